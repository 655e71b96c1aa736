/*
 * Runs each layout module on a Graph2D shown in a counting view. Each run must end in SUCCESS,
 * take more than one animation frame, and move the node centres. The organic module's "Initial
 * Placement" names must map to the matching OrganicLayouter constants. The random module must
 * place every node inside the view's visible rectangle. graph and centers are also used by the
 * package tests.
 */
package y.module;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

import y.anim.AnimationEvent;
import y.base.Node;
import y.base.NodeCursor;
import y.layout.organic.OrganicLayouter;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.NodeRealizer;

/** G2: the layout modules, run on a view's graph. */
class LayoutModulesTest
{
  /** Eight nodes in a zigzag row: a tree 0-1-3, 1-4, 0-2-5 and the cycle 2-5-6-7-2, with edge 3-4. */
  static Graph2D graph()
  {
    Graph2D g = new Graph2D();
    Node[] n = new Node[8];
    for(int i = 0; i < n.length; i++)
    {
      // x steps by 40 while y cycles through 20, 35 and 50, giving the zigzag.
      n[i] = g.createNode(20 + 40 * i, 20 + 15 * (i % 3), 30, 20, "" + i);
    }
    int[][] es = {{0, 1}, {0, 2}, {1, 3}, {1, 4}, {2, 5}, {5, 6}, {6, 7}, {7, 2}, {3, 4}};
    for(int i = 0; i < es.length; i++)
    {
      g.setLabelText(g.createEdge(n[es[i][0]], n[es[i][1]]), "e" + i);
    }
    return g;
  }

  static double[] centers(Graph2D g)
  {
    // Holds x and y interleaved, in node cursor order, so two layouts compare with Arrays.equals.
    double[] c = new double[2 * g.nodeCount()];
    int i = 0;
    for(NodeCursor nc = g.nodes(); nc.ok(); nc.next())
    {
      c[i++] = g.getCenterX(nc.node());
      c[i++] = g.getCenterY(nc.node());
    }
    return c;
  }

  /** A view of g sized 400x400 that counts the animation frames it is shown. */
  static class CountingView extends Graph2DView
  {
    /**
     * Counts animation events; the call to super keeps the view's own handling of each one.
     */
    int frames;

    CountingView(Graph2D g)
    {
      super(g);
      setSize(400, 400);
    }

    public void animationPerformed(AnimationEvent e)
    {
      frames++;
      super.animationPerformed(e);
    }
  }

  @Test
  void eachLayoutModuleMorphsTheViewsGraphIntoANewLayout()
  {
    YModule[] modules = {new HierarchicLayoutModule(), new OrganicLayoutModule(), new OrthogonalLayoutModule(),
      new CircularLayoutModule(), new RadialLayoutModule(), new RandomLayoutModule(), new GraphTransformerModule()};
    for(int i = 0; i < modules.length; i++)
    {
      Graph2D g = graph();
      CountingView view = new CountingView(g);
      double[] before = centers(g);
      YModule m = modules[i];
      // RandomLayoutModule is the only module here without an option handler.
      assertEquals(m instanceof RandomLayoutModule, m.getOptionHandler() == null, m.getModuleName());
      m.start(g);
      assertEquals(YModule.SUCCESS, m.getExitStatus(), m.getModuleName());
      // More than one frame shows the new layout reached the view over several animation steps.
      assertTrue(view.frames > 1, m.getModuleName() + " frames: " + view.frames);
      double[] after = centers(g);
      assertFalse(java.util.Arrays.equals(before, after), m.getModuleName());
    }
  }

  /** Runs m on a new graph() without a view, after setting the given options. */
  static Graph2D run(YModule m, Object[] options)
  {
    Graph2D g = graph();
    // options alternates name and value; an odd length fails with ArrayIndexOutOfBoundsException
    // on the missing value.
    for(int i = 0; i < options.length; i += 2)
    {
      m.getOptionHandler().set((String)options[i], options[i + 1]);
    }
    m.start(g);
    return g;
  }

  @Test
  void organicInitialPlacementNamesReachTheLayouter()
  {
    String[] names = {"Random", "at (0,0)", "As Is"};
    // Parallel to names: the constant expected for each option text.
    byte[] placements = {OrganicLayouter.RANDOM, OrganicLayouter.ZERO, OrganicLayouter.AS_IS};
    // The default option text is "at (0,0)".
    assertEquals("at (0,0)", new OrganicLayoutModule().getOptionHandler().get("Initial Placement"));
    for(int i = 0; i < names.length; i++)
    {
      OrganicLayoutModule m = new OrganicLayoutModule();
      run(m, new Object[]{"Initial Placement", names[i], "Maximal Duration (sec)", Integer.valueOf(1)});
      // The module's organic field holds the layouter, which is read back after the run.
      assertEquals(placements[i], m.organic.getInitialPlacement(), names[i]);
    }
  }

  @Test
  void randomModulePlacesTheNodesInTheVisiblePartOfTheView()
  {
    Graph2D g = graph();
    Graph2DView view = new Graph2DView(g);
    view.setSize(400, 400);
    // Centring the view at 1000,1000 moves the visible rectangle away from the starting nodes, so
    // nodes found inside it were placed by reference to the view.
    view.setCenter(1000, 1000);
    Rectangle visible = view.getVisibleRect();
    new RandomLayoutModule().start(g);
    for(NodeCursor nc = g.nodes(); nc.ok(); nc.next())
    {
      NodeRealizer r = g.getRealizer(nc.node());
      assertTrue(visible.contains(r.getCenterX(), r.getCenterY()), visible + " " + r.getCenterX() + "," + r.getCenterY());
    }
  }
}
