/*
 * Checks OrthogonalLayouter under both node models, with and without length reduction and space
 * postprocessing. Planar graphs must get no crossings and K5 exactly one. check lays a graph out
 * and verifies the node and edge counts, non-overlapping nodes, grid centres and axis-parallel
 * edge segments. It also requires edge ends on node borders and segments clear of other nodes,
 * then counts crossings between segments of different edges. Random planar graphs with random node
 * sizes cover mixed sizes.
 */
package y.layout.orthogonal;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import y.algo.PlanarityTest;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.YCursor;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraphs;

/** E3: orthogonal layout of a planar graph and of K5. */
class OrthogonalLayouterTest
{
  /** A cube (nodes 0-7) and a separate triangle (8-10). */
  private static final int[][] CUBE_AND_TRIANGLE = {{0, 1}, {1, 2}, {2, 3}, {3, 0}, {4, 5}, {5, 6},
    {6, 7}, {7, 4}, {0, 4}, {1, 5}, {2, 6}, {3, 7}, {8, 9}, {9, 10}, {10, 8}};
  /**
   * K5, the complete graph on five nodes, is not planar; the test expects exactly one crossing.
   */
  private static final int[][] K5 = {{0, 1}, {0, 2}, {0, 3}, {0, 4}, {1, 2}, {1, 3}, {1, 4},
    {2, 3}, {2, 4}, {3, 4}};

  @Test
  void drawsOnTheGridWithCrossingsOnlyWhereNotPlanar()
  {
    // Every combination of node model 0 or 1 and length reduction off or on, with space
    // postprocessing on.
    for (int model = 0; model <= 1; model++)
      for (int r = 0; r <= 1; r++)
      {
        // length reduction switches from the path to the flow compaction
        check(LayoutGraphs.build(11, CUBE_AND_TRIANGLE), model, r == 1, true, 0);
        check(LayoutGraphs.build(5, K5), model, r == 1, true, 1);
      }
  }

  /**
   * Fixed node sizes and port offsets rule out some of the separations that close the faces
   * into rectangles, so that the order of the closings decides whether a face is closed and an
   * edge kept out of a node; without space postprocessing the compaction's result is the layout.
   */
  @Test
  void edgesEndOnTheirNodesWithMixedSizesAndWithoutSpacePostprocessing()
  {
    int[][] tree = {{0, 1}, {0, 2}, {0, 3}, {1, 4}, {1, 5}, {2, 6}, {3, 7}, {3, 8}, {8, 9}};
    // seven graphs of one sequence, and one of another whose faces close only when they are
    // decomposed again in another order
    long[][] sequences = {{12, 7}, {1019, 1}};
    for (int s = 0; s < sequences.length; s++)
    {
      Random random = new Random(sequences[s][0]);
      // The counter rises only for planar graphs; a non-planar draw is skipped, so the loop runs
      // until enough planar graphs come up.
      for (int graphs = 0; graphs < sequences[s][1]; )
      {
        // 8 to 15 nodes and n + n/2 edges, e.g. 12 edges for n = 8.
        int n = 8 + random.nextInt(8);
        int[][] edges = new int[n + n / 2][];
        for (int i = 0; i < edges.length; i++)
          edges[i] = new int[] {random.nextInt(n), (i + 1 + random.nextInt(n - 1)) % n};
        DefaultLayoutGraph g = LayoutGraphs.build(n, edges);
        if (!new PlanarityTest().isPlanar(g))
          continue;
        graphs++;
        for (int model = 0; model <= 1; model++)
          for (int r = 0; r <= 1; r++)
          {
            // The fixed 10-node tree with 30x30 nodes is checked without space postprocessing on
            // every pass.
            check(LayoutGraphs.build(10, tree), model, r == 1, false, 0);
            // New sizes from 20..59 by 20..49 are drawn on each pass from the same Random, so
            // these draws also shape every later graph of the sequence.
            for (Node v : LayoutGraphs.nodes(g))
              g.setSize(v, 20 + random.nextInt(40), 20 + random.nextInt(30));
            check(g, model, r == 1, false, 0);
            check(g, model, r == 1, true, 0);
          }
      }
    }
  }

  private static void check(DefaultLayoutGraph g, int model, boolean lengthReduction, boolean space, int crossings)
  {
    // Counts taken before the layout, to check that it neither adds nor removes elements.
    int n = g.nodeCount(), edges = g.edgeCount();
    // Guards the caller's expectation: zero crossings exactly when the graph is planar.
    assertEquals(crossings == 0, new PlanarityTest().isPlanar(g));
    OrthogonalLayouter layouter = new OrthogonalLayouter();
    layouter.setNodeModel(model);
    layouter.setUseLengthReduction(lengthReduction);
    layouter.setUseSpacePostprocessing(space);
    // the same planarization on every run
    layouter.setUseRandomization(false);
    layouter.doLayout(g);
    String config = "model " + model + ", length reduction " + lengthReduction + ", space " + space;

    assertEquals(n, g.nodeCount(), config);
    assertEquals(edges, g.edgeCount(), config);
    assertFalse(LayoutGraphs.anyOverlap(g), config);
    Node[] nodes = LayoutGraphs.nodes(g);
    for (int i = 0; i < n; i++)
    {
      Node v = nodes[i];
      // a side of a whole number of grid cells under the uniform model and in the 30x30 graphs
      if (model == 1 || g.getWidth(v) == 30 && g.getHeight(v) == 30)
      {
        // IEEEremainder is 0 only for multiples of 25: 75 gives 0, while 80 gives 80 − 75 = 5.
        assertEquals(0, Math.IEEEremainder(g.getCenterX(v), 25), 1e-9, config);
        assertEquals(0, Math.IEEEremainder(g.getCenterY(v), 25), 1e-9, config);
      }
    }
    List segments = new ArrayList();
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
    {
      Edge e = ec.edge();
      // The drawn polyline runs from the source port through the bends to the target port.
      List points = new ArrayList();
      points.add(g.getSourcePointAbs(e));
      for (YCursor c = g.getPoints(e).cursor(); c.ok(); c.next())
        points.add(c.current());
      points.add(g.getTargetPointAbs(e));
      assertTrue(onBorder(g.getRectangle(e.source()), (YPoint) points.get(0)), config);
      assertTrue(onBorder(g.getRectangle(e.target()), (YPoint) points.get(points.size() - 1)), config);
      for (int i = 0; i + 1 < points.size(); i++)
      {
        YPoint p = (YPoint) points.get(i), q = (YPoint) points.get(i + 1);
        // Consecutive points must share x or y, so each segment is horizontal or vertical.
        assertTrue(p.getX() == q.getX() || p.getY() == q.getY(), config + ": " + e + " " + points);
        for (int k = 0; k < n; k++)
        {
          YRectangle r = g.getRectangle(nodes[k]);
          // A segment fails only if it enters the interior of another node by more than 0.5 on
          // both axes, so running along a border passes.
          assertFalse(nodes[k] != e.source() && nodes[k] != e.target()
            && Math.max(p.getX(), q.getX()) > r.getX() + 0.5 && Math.min(p.getX(), q.getX()) < r.getX() + r.getWidth() - 0.5
            && Math.max(p.getY(), q.getY()) > r.getY() + 0.5 && Math.min(p.getY(), q.getY()) < r.getY() + r.getHeight() - 0.5,
            config + ": " + e + " through " + nodes[k]);
        }
        // Each segment is kept with its edge so that crossings within one edge can be ignored.
        segments.add(new Object[] {e, p, q});
      }
    }
    // Counts each unordered segment pair once.
    int found = 0;
    for (int i = 0; i < segments.size(); i++)
      for (int j = i + 1; j < segments.size(); j++)
        if (crosses((Object[]) segments.get(i), (Object[]) segments.get(j)))
          found++;
    assertEquals(crossings, found, config);
  }

  private static boolean onBorder(YRectangle r, YPoint p)
  {
    // The point must lie within the closed box and exactly on one of its four sides, compared with
    // exact double equality.
    boolean inX = p.getX() >= r.getX() && p.getX() <= r.getX() + r.getWidth();
    boolean inY = p.getY() >= r.getY() && p.getY() <= r.getY() + r.getHeight();
    return inX && inY && (p.getX() == r.getX() || p.getX() == r.getX() + r.getWidth()
      || p.getY() == r.getY() || p.getY() == r.getY() + r.getHeight());
  }

  /** Whether a horizontal and a vertical segment of two different edges cross inside both. */
  private static boolean crosses(Object[] s, Object[] t)
  {
    // Segments of the same edge never count as crossing.
    if (s[0] == t[0])
      return false;
    YPoint s1 = (YPoint) s[1], s2 = (YPoint) s[2], t1 = (YPoint) t[1], t2 = (YPoint) t[2];
    // If s is not horizontal, roles swap only when t is horizontal; two non-horizontal segments
    // never cross here.
    if (s1.getY() != s2.getY())
      return t1.getY() == t2.getY() && crosses(t, s);
    // Strict bounds exclude touching ends: s (0,0)-(10,0) and t (5,-5)-(5,5) cross, but t at x 10
    // does not.
    return t1.getX() == t2.getX()
      && between(t1.getX(), s1.getX(), s2.getX()) && between(s1.getY(), t1.getY(), t2.getY());
  }

  private static boolean between(double x, double a, double b)
  {
    return x > Math.min(a, b) && x < Math.max(a, b);
  }
}
