/*
 * Checks how realizers draw nodes, edges, arrows and labels into images, and the geometry they
 * compute. That geometry covers border crossings, clipped edge ends, segment hits, hot spots,
 * label boxes and bounding boxes. The drawing tests paint a view's canvas or a single realizer
 * into a BufferedImage and sample pixels at world points converted with toViewCoordX and
 * toViewCoordY. The geometry tests read the realizers' results directly. shape builds a
 * ShapeNodeRealizer from a type, a size and a center.
 */
package y.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import y.base.Edge;
import y.base.Node;

/** F1, a graph drawn in a view, and the geometry rules of realizers and labels. */
class RealizerTest
{
  @Test
  void shapeAndImageNodesEdgesArrowsAndLabelsAreDrawn(@TempDir File dir) throws Exception
  {
    // A 20x20 all-blue PNG is written to a temporary directory and loaded by the image realizer
    // through its file URL.
    File png = new File(dir, "blue.png");
    BufferedImage blue = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D bg = blue.createGraphics();
    bg.setColor(Color.blue);
    bg.fillRect(0, 0, 20, 20);
    ImageIO.write(blue, "png", png);
    Graph2D g = new Graph2D();
    ShapeNodeRealizer sr = shape(ShapeNodeRealizer.ELLIPSE, 60, 60, 40, 40);
    sr.setFillColor(Color.red);
    Node s = g.createNode(sr);
    ImageNodeRealizer ir = new ImageNodeRealizer();
    ir.setImageURL(png.toURI().toURL());
    // setToImageSize makes the node 20x20 before it is centered at (240,60), so the sample at that
    // center hits blue.
    ir.setToImageSize();
    ir.setCenter(240, 60);
    Node t = g.createNode(ir);
    EdgeRealizer er = g.getRealizer(g.createEdge(s, t));
    // The bend at (150,200) turns the edge into a V, so the green sample at (150,199) lies just
    // above the bend, on the line.
    er.appendBend(150, 200);
    er.setLineColor(Color.green);
    er.setLineType(LineType.LINE_3);
    er.setArrow(Arrow.STANDARD);
    EdgeLabel label = new EdgeLabel("Label");
    er.addLabel(label);

    Graph2DView view = new Graph2DView(g);
    view.setSize(300, 300);
    view.doLayout();
    // Zoom 1 centered at (150,150) maps world 0..300 onto the 300-pixel image, so every sample
    // lies inside it.
    view.setZoom(1);
    view.setCenter(150, 150);
    BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
    view.getCanvas().paint(img.createGraphics());

    assertEquals(Color.red.getRGB(), img.getRGB(view.toViewCoordX(60), view.toViewCoordY(60)));
    assertEquals(Color.blue.getRGB(), img.getRGB(view.toViewCoordX(240), view.toViewCoordY(60)));
    assertEquals(Color.green.getRGB(), img.getRGB(view.toViewCoordX(150), view.toViewCoordY(199)));
    // a point of the arrow head beside the line, 8 back from the tip and 3 to the side
    Point2D tip = er.getTargetIntersection();
    // (dx,dy) becomes the unit vector from the bend to the tip: subtracting 8 times it goes back
    // along the line, and (-3dy, 3dx) steps 3 to the side.
    double dx = tip.getX() - 150, dy = tip.getY() - 200, len = Math.sqrt(dx*dx + dy*dy);
    dx /= len;
    dy /= len;
    assertEquals(Color.green.getRGB(), img.getRGB(view.toViewCoordX(tip.getX() - 8*dx - 3*dy),
      view.toViewCoordY(tip.getY() - 8*dy + 3*dx)));
    // the label text is drawn in black inside the label's box
    boolean text = false;
    y.geom.YRectangle box = label.getBox();
    // Scans every pixel of the label box in view coordinates; any pure black pixel counts as text.
    for(int x = view.toViewCoordX(box.getX()); x < view.toViewCoordX(box.getX() + box.getWidth()); x++)
    {
      for(int y = view.toViewCoordY(box.getY()); y < view.toViewCoordY(box.getY() + box.getHeight()); y++)
      {
        text |= img.getRGB(x, y) == Color.black.getRGB();
      }
    }
    assertTrue(text);
  }

  private static ShapeNodeRealizer shape(byte type, double cx, double cy, double w, double h)
  {
    ShapeNodeRealizer r = new ShapeNodeRealizer();
    r.setShapeType(type);
    r.setSize(w, h);
    r.setCenter(cx, cy);
    return r;
  }

  @Test
  void borderIntersectionFollowsTheShape()
  {
    Point2D p = new Point2D.Double();
    // The ellipse is 100 wide and centered at 0, so a ray from the center toward (200,0) leaves it
    // at x 50.
    ShapeNodeRealizer ellipse = shape(ShapeNodeRealizer.ELLIPSE, 0, 0, 100, 50);
    assertTrue(ellipse.findIntersection(0, 0, 200, 0, p));
    assertEquals(50, p.getX(), 0.01);
    assertEquals(0, p.getY(), 0.01);
    // the diamond's border crosses the diagonal at a quarter of width and height
    ShapeNodeRealizer diamond = shape(ShapeNodeRealizer.DIAMOND, 0, 0, 100, 100);
    // On the diagonal, the diamond's border satisfies |x|/50 + |y|/50 = 1, which gives x = y = 25.
    assertTrue(diamond.findIntersection(0, 0, 100, 100, p));
    assertEquals(25, p.getX(), 0.01);
    assertEquals(25, p.getY(), 0.01);
    // no crossing from outside, nor to a point inside
    assertFalse(ellipse.findIntersection(200, 0, 300, 0, p));
    assertFalse(ellipse.findIntersection(0, 0, 10, 0, p));
    // a port on the bottom border, where the hierarchic layouter puts it, is its own crossing
    ShapeNodeRealizer rect = shape(ShapeNodeRealizer.RECT, 0, 0, 100, 50);
    // The rectangle's bottom is at y 25, and the segment starts right on it at (10,25).
    assertTrue(rect.findIntersection(10, 25, 10, 200, p));
    assertEquals(25, p.getY(), 0.01);
  }

  @Test
  void edgePathIsClippedAtTheNodeBorders()
  {
    Graph2D g = new Graph2D();
    Node s = g.createNode(shape(ShapeNodeRealizer.RECT, 0, 0, 40, 40));
    Node t = g.createNode(shape(ShapeNodeRealizer.ELLIPSE, 200, 0, 60, 60));
    Edge e = g.createEdge(s, t);
    EdgeRealizer er = g.getRealizer(e);
    // The source rectangle spans -20..20, so the straight edge leaves it at x 20; the target
    // ellipse has radius 30 around x 200, so the edge enters at 170.
    assertEquals(20, er.getSourceIntersection().getX(), 0.01);
    assertEquals(170, er.getTargetIntersection().getX(), 0.01);
    // a bend below: the path leaves the source through its bottom side
    er.appendBend(0, 100);
    // The bottom of the 40x40 source is at y 20; after moving it up by 50 below, the bottom is at
    // -30.
    assertEquals(20, er.getSourceIntersection().getY(), 0.01);
    // moving a node moves the clipped end with it
    g.getRealizer(s).moveBy(0, -50);
    assertEquals(-30, er.getSourceIntersection().getY(), 0.01);
    // segments count from 1 at the source; 0 is a miss
    assertEquals(1, er.containsSeg(0, 50));
    assertEquals(2, er.containsSeg(100, 50));
    assertEquals(0, er.containsSeg(100, 0));
  }

  @Test
  void aSelfLoopWithItsBendBelowThePortIsDrawnBelow()
  {
    Graph2D g = new Graph2D();
    Node n = g.createNode(100, 100, 20, 20, "");
    EdgeRealizer er = g.getRealizer(g.createEdge(n, n));
    er.appendBend(100, 160);
    // The min y must come out above 100, not 0, so calcUnionRect is expected to ignore this
    // negative-size start rectangle.
    java.awt.geom.Rectangle2D r = new java.awt.geom.Rectangle2D.Double(0, 0, -1, -1);
    er.calcUnionRect(r);
    assertEquals(160, r.getMaxY(), 1.0);
    // A min y above 100 means no part of the loop is drawn above the node's center.
    assertTrue(r.getMinY() > 100);
  }

  @Test
  void aGraphWithoutRealizersIsCopied()
  {
    Graph2D g = new Graph2D();
    // Both nodes and the edge have null realizers, and the copy constructor is still expected to
    // copy every element.
    Node a = g.createNode((NodeRealizer)null);
    g.createEdge(a, g.createNode(), (EdgeRealizer)null);
    Graph2D copy = new Graph2D(g);
    assertEquals(2, copy.nodeCount());
    assertEquals(1, copy.edgeCount());
  }

  @Test
  void iconPortIsDrawnOnAnUnselectedEdge()
  {
    Graph2D g = new Graph2D();
    EdgeRealizer er = g.getRealizer(g.createEdge(g.createNode(shape(ShapeNodeRealizer.RECT, 20, 50, 20, 20)),
      g.createNode(shape(ShapeNodeRealizer.RECT, 90, 50, 20, 20))));
    // The icon is 12x12 and all black, since the pixels of a new TYPE_INT_RGB image start at zero.
    er.setSourcePort(new InterfacePort(new javax.swing.ImageIcon(new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB))));
    BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    // Only the edge realizer is painted, onto a transparent ARGB image, so the sample must come
    // from the port icon.
    er.paint(img.createGraphics());
    // the black icon spans 30..41 beside the source, off the line at y 50
    assertEquals(Color.black.getRGB(), img.getRGB(35, 45));
  }

  @Test
  void hotSpotsAndResizeAroundTheCenter()
  {
    ShapeNodeRealizer r = shape(ShapeNodeRealizer.RECT, 100, 100, 40, 20);
    // The 40x20 rectangle spans 80..120 by 90..110. The expected codes are 0 at the top-left
    // corner, 1 near the top middle, 5 at the bottom-right, 6 just left of the middle and 8 at the
    // center.
    assertEquals(0, r.hotSpotHit(80, 90));
    assertEquals(1, r.hotSpotHit(101, 91));
    assertEquals(5, r.hotSpotHit(120, 110));
    assertEquals(6, r.hotSpotHit(79, 100));
    assertEquals(8, r.hotSpotHit(100, 100));
    // setSize keeps the center, so growing to 60x40 moves the top from 90 to 80.
    r.setSize(60, 40);
    assertEquals(100, r.getCenterX(), 0);
    assertEquals(80, r.getY(), 0);
  }

  @Test
  void labelPositions()
  {
    Graph2D g = new Graph2D();
    Node a = g.createNode(0, 0, 40, 20, "a");
    Node b = g.createNode(200, 0, 40, 20, "b");
    NodeLabel nl = g.getRealizer(a).getLabel();
    nl.setModel(NodeLabel.EIGHT_POS);
    // Node a spans y -10..10, so a label below it must start at y 10 or lower down.
    nl.setPosition(NodeLabel.S);
    assertTrue(nl.getAbsY(g.getRealizer(a).getY()) >= 10);
    // a free label moves to each new offset
    nl.setModel(NodeLabel.FREE);
    nl.setFreeOffset(1, 1);
    // Reading the position between the two offsets checks that a value worked out once is not
    // reused after the offset changes.
    nl.getAbsX(g.getRealizer(a).getX());
    nl.setFreeOffset(5, 7);
    assertEquals(g.getRealizer(a).getX() + 5, nl.getAbsX(g.getRealizer(a).getX()), 0);

    EdgeRealizer er = g.getRealizer(g.createEdge(a, b));
    EdgeLabel head = new EdgeLabel("head", EdgeLabel.SIX_POS);
    EdgeLabel tail = new EdgeLabel("tail", EdgeLabel.SIX_POS);
    EdgeLabel port = new EdgeLabel("port", EdgeLabel.SIX_POS);
    er.addLabel(head);
    er.addLabel(tail);
    er.addLabel(port);
    // The edge runs left to right along y 0, from x 20 at a to x 180 at b.
    head.setPosition(EdgeLabel.HEAD);
    tail.setPosition(EdgeLabel.TAIL);
    // above and below a left to right edge
    assertTrue(head.getBox().getY() + head.getHeight() <= 0);
    assertTrue(tail.getBox().getY() >= 0);
    // port label positions read back as set; a position outside the model changes nothing
    port.setPosition((byte)15);
    assertEquals(15, port.getPosition());
    port.setPosition((byte)16);
    assertEquals(16, port.getPosition());
    port.setPosition(EdgeLabel.CENTER);
    assertEquals(16, port.getPosition());
    // A port label at position 16 is expected to lie beyond x 100, the edge's midpoint, on the
    // target side.
    assertTrue(port.getBox().getX() > 100);
    // a free label keeps its place relative to the source end when the edge changes
    head.setModel(EdgeLabel.FREE);
    // The offset (5,30) is measured from the source end, and moving b down by 100 must not change
    // it.
    head.setOffset(5, 30);
    g.getRealizer(b).moveBy(0, 100);
    assertEquals(er.getSourceIntersection().getX() + 5, head.getLocation().getX(), 0);
    assertEquals(er.getSourceIntersection().getY() + 30, head.getLocation().getY(), 0);
  }

  @Test
  void boundingBoxStartsEmpty()
  {
    Graph2D g = new Graph2D();
    g.createNode(500, 400, 40, 20, "");
    Rectangle box = g.getBoundingBox();
    // A single 40x20 node centered at (500,400) gives (480,390,40,20); if the box started
    // non-empty, it would stretch out to the origin.
    assertEquals(new Rectangle(480, 390, 40, 20), box);
  }
}
