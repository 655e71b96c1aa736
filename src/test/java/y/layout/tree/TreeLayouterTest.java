/*
 * Checks that TreeLayouter places every child one constant layer step below its parent, with no
 * node overlaps. BalloonLayouter must keep each edge at least its minimal edge length. Both
 * layouters must reject a cycle, through canLayout and by throwing WrongGraphStructure from
 * doLayout. Children take their order from their earlier x or y coordinates, or from a comparator
 * once one is set.
 */
package y.layout.tree;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node;
import y.base.WrongGraphStructure;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraph;
import y.layout.LayoutGraphs;

/** E5: tree and balloon layouts. */
class TreeLayouterTest
{
  /**
   * A tree rooted at 0 whose longest path is 0-2-6-7; CYCLE is a triangle.
   */
  private static final int[][] TREE = {{0, 1}, {0, 2}, {1, 3}, {1, 4}, {2, 5}, {2, 6}, {6, 7}};
  private static final int[][] CYCLE = {{0, 1}, {1, 2}, {2, 0}};

  @Test
  void treeLayouterPutsChildrenOneLayerBelowTheirParent()
  {
    DefaultLayoutGraph g = LayoutGraphs.build(8, TREE);
    new TreeLayouter().doLayout(g);
    Edge[] e = LayoutGraphs.edges(g);
    // The first edge fixes the layer step, which must exceed 30; every other edge must match it
    // within 1e-9.
    double step = g.getCenterY(e[0].target()) - g.getCenterY(e[0].source());
    assertTrue(step > 30);
    for (int i = 0; i < e.length; i++)
      assertEquals(step, g.getCenterY(e[i].target()) - g.getCenterY(e[i].source()), 1e-9);
    assertFalse(LayoutGraphs.anyOverlap(g));
  }

  @Test
  void balloonLayouterSpreadsTheTree()
  {
    DefaultLayoutGraph g = LayoutGraphs.build(8, TREE);
    BalloonLayouter b = new BalloonLayouter();
    b.doLayout(g);
    assertFalse(LayoutGraphs.anyOverlap(g));
    Edge[] e = LayoutGraphs.edges(g);
    for (int i = 0; i < e.length; i++)
      assertTrue(LayoutGraphs.dist(g, e[i].source(), e[i].target()) >= b.getMinimalEdgeLength());
  }

  @Test
  void bothRefuseACycle()
  {
    LayoutGraph g = LayoutGraphs.build(3, CYCLE);
    TreeLayouter t = new TreeLayouter();
    BalloonLayouter b = new BalloonLayouter();
    // canLayout answers false before any layout runs, and doLayout still throws on its own.
    assertFalse(t.canLayout(g));
    assertFalse(b.canLayout(g));
    assertThrows(WrongGraphStructure.class, () -> t.doLayout(g));
    assertThrows(WrongGraphStructure.class, () -> b.doLayout(g));
  }

  /** Children keep the order of their old x (root above) or y (root at the left) coordinates. */
  @Test
  void childrenKeepTheirPreviousOrder()
  {
    // Old coordinates for v1, v2 and v3 are 200, 0 and 100, so the expected order is v2, v3, v1.
    double[] old = {200, 0, 100};
    for (int yOrder = 0; yOrder < 2; yOrder++)
    {
      DefaultLayoutGraph g = LayoutGraphs.build(4, new int[][] {{0, 1}, {0, 2}, {0, 3}});
      Node[] v = LayoutGraphs.nodes(g);
      // The root is placed above its children in the first pass and to their left in the second;
      // both passes check the resulting x order.
      if (yOrder == 0)
        g.setLocation(v[0], 100, -100);
      else
        g.setLocation(v[0], -100, 100);
      for (int i = 1; i < 4; i++)
        if (yOrder == 0)
          g.setLocation(v[i], old[i - 1], 0);
        else
          g.setLocation(v[i], 0, old[i - 1]);
      new TreeLayouter().doLayout(g);
      assertTrue(g.getCenterX(v[2]) < g.getCenterX(v[3]));
      assertTrue(g.getCenterX(v[3]) < g.getCenterX(v[1]));
    }
    // a comparator that is set orders them instead
    DefaultLayoutGraph g = LayoutGraphs.build(4, new int[][] {{0, 1}, {0, 2}, {0, 3}});
    Node[] v = LayoutGraphs.nodes(g);
    TreeLayouter t = new TreeLayouter();
    // Edges are compared by decreasing index, so the edge to v3 comes first and the order becomes
    // v3, v2, v1.
    t.setComparator((a, b) -> ((Edge)b).index() - ((Edge)a).index());
    t.doLayout(g);
    assertTrue(g.getCenterX(v[3]) < g.getCenterX(v[2]));
    assertTrue(g.getCenterX(v[2]) < g.getCenterX(v[1]));
  }
}
