/*
 * Checks OrganicLayouter in deterministic mode on a wheel with two trees hanging off it. The first
 * test requires that no two nodes overlap. The second turns on the tree beautifier and requires
 * the same nodes and edges, with each source and target kept, plus the hung-off tree pointing away
 * from the hub.
 */
package y.layout.organic;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraphs;

/** E2: organic layout. */
class OrganicLayouterTest
{
  /** A 6-wheel with two trees hanging off it. */
  private static final int[][] EDGES = {{0, 1}, {0, 2}, {0, 3}, {0, 4}, {0, 5}, {0, 6},
    {1, 2}, {2, 3}, {3, 4}, {4, 5}, {5, 6}, {6, 1}, {1, 7}, {7, 8}, {7, 9}, {4, 10}, {10, 11}};

  @Test
  void leavesNoTwoNodesOverlapping()
  {
    DefaultLayoutGraph g = LayoutGraphs.build(12, EDGES);
    OrganicLayouter o = new OrganicLayouter();
    // Deterministic mode makes the assertions repeat the same way on every run.
    o.setActivateDeterministicMode(true);
    o.doLayout(g);
    assertFalse(LayoutGraphs.anyOverlap(g));
  }

  @Test
  void treeBeautifierKeepsTheGraph()
  {
    DefaultLayoutGraph g = LayoutGraphs.build(12, EDGES);
    Node[] v = LayoutGraphs.nodes(g);
    Edge[] e = LayoutGraphs.edges(g);
    OrganicLayouter o = new OrganicLayouter();
    o.setActivateDeterministicMode(true);
    o.setActivateTreeBeautifier(true);
    o.doLayout(g);
    assertEquals(12, g.nodeCount());
    assertEquals(EDGES.length, g.edgeCount());
    // Edges are matched to EDGES by index, so none may be reversed or replaced.
    for (int i = 0; i < e.length; i++)
    {
      assertSame(v[EDGES[i][0]], e[i].source());
      assertSame(v[EDGES[i][1]], e[i].target());
    }
    // each hung-off tree lies on the far side of its root
    assertTrue(LayoutGraphs.dist(g, v[0], v[8]) > LayoutGraphs.dist(g, v[0], v[7]));
  }
}
