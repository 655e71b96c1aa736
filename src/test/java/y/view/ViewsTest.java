/*
 * Covers three view parts: the JTree of a TreeView, a LayoutMorpher moving a graph to a given
 * layout over several animation frames, and background renderers. paint sizes a view to 200x200,
 * lays out its children and paints the canvas into an image, so the background tests can sample
 * pixels at known positions.
 */
package y.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import y.anim.AnimationEvent;
import y.base.Edge;
import y.base.Node;
import y.layout.DefaultEdgeLayout;
import y.layout.DefaultGraphLayout;
import y.layout.DefaultNodeLayout;

/** F4 tree view, F5 animated layout change and F6 background renderers. */
class ViewsTest
{
  @Test
  void treeViewListsTheNodes()
  {
    Graph2D g = new Graph2D();
    g.createNode(0, 0, "A");
    g.createNode(50, 0, "B");
    JTree tree = new TreeView(g).getJTree();
    assertEquals(2, tree.getRowCount());
    // Rows follow creation order, so row 1 is B.
    assertEquals("B", tree.getPathForRow(1).getLastPathComponent().toString());
    g.createNode(100, 0, "C");
    // updateViews is what lets the tree pick up node C as a third row.
    g.updateViews();
    assertEquals(3, tree.getRowCount());
  }

  @Test
  void layoutMorpherMovesTheGraphToTheLayoutFrameByFrame()
  {
    Graph2D g = new Graph2D();
    Node a = g.createNode(0, 0, 30, 30, "A");
    Node b = g.createNode(100, 0, 30, 30, "B");
    Edge e = g.createEdge(a, b);
    DefaultGraphLayout layout = new DefaultGraphLayout();
    // The target layout puts a at (200,200) and b at (400,300), each 30x30, and gives the edge one
    // bend at (215,315).
    layout.setNodeLayout(a, new DefaultNodeLayout(200, 200, 30, 30));
    layout.setNodeLayout(b, new DefaultNodeLayout(400, 300, 30, 30));
    DefaultEdgeLayout el = new DefaultEdgeLayout();
    el.addPoint(215, 315);
    layout.setEdgeLayout(e, el);
    final int[] frames = new int[1];
    // Counts frames while keeping the view's own handling of each animation event.
    Graph2DView view = new Graph2DView(g)
    {
      public void animationPerformed(AnimationEvent ev)
      {
        frames[0]++;
        super.animationPerformed(ev);
      }
    };
    view.setSize(300, 300);
    // The assertions that follow expect the morph to be over when execute returns: more than one
    // frame shown, b at (400,300) and one bend at y 315.
    new LayoutMorpher(view, layout).execute();
    assertTrue(frames[0] > 1, "frames shown: " + frames[0]);
    assertEquals(400, g.getX(b), 1e-6);
    assertEquals(300, g.getY(b), 1e-6);
    assertEquals(1, g.getRealizer(e).bendCount());
    assertEquals(315, g.getRealizer(e).getBend(0).getY(), 1e-6);
  }

  /** Paints a shown-size view into an image, as the canvas does on screen. */
  static BufferedImage paint(Graph2DView view)
  {
    view.setSize(200, 200);
    view.doLayout();
    BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
    view.getCanvas().paint(img.createGraphics());
    return img;
  }

  @Test
  void backgroundRenderersPaintTheBackground()
  {
    Graph2D g = new Graph2D();
    Node n = g.createNode(100, 100, 10, 10, "");
    Graph2DView view = new Graph2DView(g);
    DefaultBackgroundRenderer def = (DefaultBackgroundRenderer)view.getBackgroundRenderer();
    def.setColor(Color.yellow);
    // The 8x8 tile has one blue pixel at (0,0); the rest stays black, since a new RGB image starts
    // at zero.
    BufferedImage tile = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    tile.setRGB(0, 0, Color.blue.getRGB());
    def.setImage(tile);
    def.setMode(DefaultBackgroundRenderer.DYNAMIC);
    view.setViewPoint(-10, -10);
    // the image's corner pixel lies at the world origin, 10 pixels into the view
    BufferedImage img = paint(view);
    // One pixel left of the origin the test expects yellow, at the origin the blue corner, and one
    // pixel right of it the black of the tile.
    assertEquals(Color.yellow.getRGB(), img.getRGB(9, 10));
    assertEquals(Color.blue.getRGB(), img.getRGB(10, 10));
    assertEquals(Color.black.getRGB(), img.getRGB(11, 10));

    // One ring of radius 30 around n's center, world (100,100) and pixel (110,110), in green on
    // white. 20 pixels to the right falls inside the ring and 40 pixels falls outside it.
    RadialBackgroundRenderer radial = new RadialBackgroundRenderer(view, Color.white);
    radial.setCenterNode(n);
    radial.addRadial(30);
    radial.setRadialColors(Color.green, Color.green);
    view.setBackgroundRenderer(radial);
    img = paint(view);
    assertEquals(Color.green.getRGB(), img.getRGB(100 + 10 + 20, 100 + 10));
    assertEquals(Color.white.getRGB(), img.getRGB(100 + 10 + 40, 100 + 10));
  }
}
