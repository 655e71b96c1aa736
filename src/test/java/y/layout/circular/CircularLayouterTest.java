/*
 * Checks CircularLayouter's two styles on cycle blocks joined by a bridge. By default each
 * biconnected block must lie on its own circle with separate centres. A child block with a fixed
 * radius must face its parent through the cut node. The single-cycle style must put all nodes on
 * one circle and drop old bends. assertOnCircle tests a block by equal distances from the
 * centroid.
 */
package y.layout.circular;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Node;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraph;
import y.layout.LayoutGraphs;

/** E4: circular layout, BCC compact and single cycle. */
class CircularLayouterTest
{
  /** Two 5-cycles 0..4 and 5..9 joined by the bridge 4-5. */
  private static DefaultLayoutGraph twoCycles()
  {
    // Eleven edges: i and (i+1)%5 close each ring, so i = 4 gives {4, 0} and {9, 5}; e[10] is the
    // bridge 4-5.
    int[][] e = new int[11][];
    for (int i = 0; i < 5; i++)
    {
      e[i] = new int[] {i, (i + 1) % 5};
      e[5 + i] = new int[] {5 + i, 5 + (i + 1) % 5};
    }
    e[10] = new int[] {4, 5};
    return LayoutGraphs.build(10, e);
  }

  /** Asserts that nodes from..to-1 lie on one circle and returns its centre. */
  private static double[] assertOnCircle(LayoutGraph g, Node[] v, int from, int to)
  {
    // Averages the block's centres; for nodes spaced evenly round a circle this is the circle's
    // centre.
    double sx = 0, sy = 0;
    for (int i = from; i < to; i++)
    {
      sx += g.getCenterX(v[i]);
      sy += g.getCenterY(v[i]);
    }
    // evenly spaced nodes have their centroid at the centre
    double[] c = {sx / (to - from), sy / (to - from)};
    double r = Math.hypot(g.getCenterX(v[from]) - c[0], g.getCenterY(v[from]) - c[1]);
    // A radius above 1 rules out all nodes stacked on one point, where every distance would
    // trivially match.
    assertTrue(r > 1);
    for (int i = from; i < to; i++)
      assertEquals(r, Math.hypot(g.getCenterX(v[i]) - c[0], g.getCenterY(v[i]) - c[1]), 1e-6);
    return c;
  }

  @Test
  void eachBlockLiesOnItsOwnCircle()
  {
    DefaultLayoutGraph g = twoCycles();
    Node[] v = LayoutGraphs.nodes(g);
    new CircularLayouter().doLayout(g);
    double[] a = assertOnCircle(g, v, 0, 5);
    double[] b = assertOnCircle(g, v, 5, 10);
    // The two circles must have distinct centres, more than 1 apart.
    assertTrue(Math.hypot(a[0] - b[0], a[1] - b[1]) > 1);
    assertFalse(LayoutGraphs.anyOverlap(g));
    assertEquals(11, g.edgeCount());
  }

  @Test
  void aChildBlockOnTheAxesFacesItsParent()
  {
    // with a fixed radius the 4-cycle 5..8 lies exactly on the axes of its centre
    DefaultLayoutGraph g = LayoutGraphs.build(9, new int[][] {{0, 1}, {1, 2}, {2, 3}, {3, 4}, {4, 0},
        {5, 6}, {6, 7}, {7, 8}, {8, 5}, {4, 5}});
    Node[] v = LayoutGraphs.nodes(g);
    CircularLayouter c = new CircularLayouter();
    c.getSingleCycleLayouter().setAutomaticRadius(false);
    c.doLayout(g);
    // Every other node of the child block must be farther from node 4 than node 5 is, so the block
    // turns node 5 toward its parent.
    for (int i = 6; i < 9; i++)
      assertTrue(LayoutGraphs.dist(g, v[4], v[5]) < LayoutGraphs.dist(g, v[4], v[i]), "node " + i);
  }

  @Test
  void singleCyclePutsAllNodesOnOneCircle()
  {
    DefaultLayoutGraph g = twoCycles();
    CircularLayouter c = new CircularLayouter();
    c.setLayoutStyle(CircularLayouter.SINGLE_CYCLE);
    // A bend at (500, 500) on the first edge must be gone afterwards, so the layout rewrites old
    // edge paths.
    g.getLayout(g.firstEdge()).addPoint(500, 500);
    c.doLayout(g);
    assertOnCircle(g, LayoutGraphs.nodes(g), 0, 10);
    assertFalse(LayoutGraphs.anyOverlap(g));
    assertEquals(0, g.getLayout(g.firstEdge()).pointCount(), "old bend");
  }
}
