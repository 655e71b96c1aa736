/*
 * Exercises the stages wrapped around a core layout, driven through HierarchicLayouter and
 * BalloonLayouter on graphs from LayoutGraphs. calcLayout must return a result without moving the
 * graph. The component stage lets a tree-only core accept a forest. Isolated nodes must be packed
 * without overlap, and self-loops and parallel edges must be routed. The orientation stage turns
 * the drawing, and the subgraph stage must lay out only selected nodes.
 */
package y.layout;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.DataProviderAdapter;
import y.base.Edge;
import y.base.Node;
import y.layout.hierarchic.HierarchicLayouter;
import y.layout.tree.BalloonLayouter;

/** E9: the stages of AbstractLayouter and calcLayout. */
class LayoutStagesTest
{
  @Test
  void calcLayoutReturnsLayoutAndLeavesGraphUnchanged()
  {
    // A chain 0→1→2, so the returned layout must stack the three nodes downward.
    DefaultLayoutGraph g = LayoutGraphs.build(3, new int[][] {{0, 1}, {1, 2}});
    Node[] v = LayoutGraphs.nodes(g);
    GraphLayout gl = new HierarchicLayouter().calcLayout(g);
    for (int i = 0; i < 3; i++)
    {
      // All nodes still sit where build left them, so calcLayout wrote nothing back into the
      // graph.
      assertEquals(0, g.getX(v[i]));
      assertEquals(0, g.getY(v[i]));
    }
    assertTrue(gl.getNodeLayout(v[0]).getY() < gl.getNodeLayout(v[1]).getY());
    assertTrue(gl.getNodeLayout(v[1]).getY() < gl.getNodeLayout(v[2]).getY());
  }

  @Test
  void componentsAreLaidOutOneByOne()
  {
    // a forest is no tree, but each component is
    DefaultLayoutGraph g = LayoutGraphs.build(4, new int[][] {{0, 1}, {2, 3}});
    BalloonLayouter balloon = new BalloonLayouter();
    // canLayoutCore sees the whole forest, while canLayout goes through the component stage;
    // disabling that stage makes canLayout refuse too.
    assertFalse(balloon.canLayoutCore(g));
    assertTrue(balloon.canLayout(g));
    balloon.enableComponentLayouter(false);
    assertFalse(balloon.canLayout(g));
  }

  /** Many components of mixed sizes are sorted by height and packed in rows. */
  @Test
  void manyComponentsArePackedWithoutOverlap()
  {
    // 100 isolated nodes; nextInt(90) gives 0..89, so sides range from 10 to 99, and seed 0 makes
    // the sizes the same on every run.
    DefaultLayoutGraph g = LayoutGraphs.build(100, new int[0][]);
    Node[] v = LayoutGraphs.nodes(g);
    java.util.Random r = new java.util.Random(0);
    for (int i = 0; i < v.length; i++)
      g.setSize(v[i], 10 + r.nextInt(90), 10 + r.nextInt(90));
    new HierarchicLayouter().doLayout(g);
    assertFalse(LayoutGraphs.anyOverlap(g));
  }

  @Test
  void selfLoopsAndParallelEdgesAreRouted()
  {
    // Edges 0→1 twice plus the self-loop 1→1; e[2] is the loop.
    DefaultLayoutGraph g = LayoutGraphs.build(2, new int[][] {{0, 1}, {0, 1}, {1, 1}});
    Edge[] e = LayoutGraphs.edges(g);
    new HierarchicLayouter().doLayout(g);
    assertEquals(3, g.edgeCount());
    assertTrue(e[2].isSelfLoop());
    assertTrue(g.getLayout(e[2]).pointCount() > 0);
    // Comparing the path strings requires the two parallel edges to get different routes.
    assertNotEquals(g.getPath(e[0]).toString(), g.getPath(e[1]).toString());
  }

  @Test
  void orientationTurnsTheLayout()
  {
    DefaultLayoutGraph g = LayoutGraphs.build(2, new int[][] {{0, 1}});
    Node[] v = LayoutGraphs.nodes(g);
    HierarchicLayouter h = new HierarchicLayouter();
    // Left to right puts the target to the right at the same height within 1e-9; bottom to top
    // then puts it above, so smaller y, on the same layouter.
    h.getOrientationLayouter().setOrientation(OrientationLayouter.LEFT_TO_RIGHT);
    h.doLayout(g);
    assertTrue(g.getCenterX(v[1]) > g.getCenterX(v[0]));
    assertEquals(g.getCenterY(v[0]), g.getCenterY(v[1]), 1e-9);
    h.getOrientationLayouter().setOrientation(OrientationLayouter.BOTTOM_TO_TOP);
    h.doLayout(g);
    assertTrue(g.getCenterY(v[1]) < g.getCenterY(v[0]));
  }

  @Test
  void subgraphStageMovesOnlySelectedNodes()
  {
    DefaultLayoutGraph g = LayoutGraphs.build(3, new int[][] {{0, 1}, {1, 2}});
    final Node[] v = LayoutGraphs.nodes(g);
    g.setLocation(v[2], 500, 500);
    // Only nodes 0 and 1 count as selected; node 2 stays at x 500, while the selected pair is
    // still laid out top-down.
    g.addDataProvider(LayoutAlgorithm.SELECTED_NODES, new DataProviderAdapter()
    {
      public boolean getBool(Object o)
      {
        return o != v[2];
      }
    });
    HierarchicLayouter h = new HierarchicLayouter();
    h.enableSubgraphLayouter(true);
    h.doLayout(g);
    assertEquals(500, g.getX(v[2]));
    assertTrue(g.getCenterY(v[1]) > g.getCenterY(v[0]));
    assertEquals(2, g.edgeCount());
  }
}
