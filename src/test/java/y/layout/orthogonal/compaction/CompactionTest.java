/*
 * Builds a four-node constraint graph by hand and runs both compaction algorithms on it, expecting
 * the same coordinates from each. Every real edge gets a reverse with the opposite shape. Two
 * parallel virtual edges of weight 0 tie c to b. The vertical and horizontal ConstraintGraphs are
 * both built from the one ExtendedQOS, and the result lands in a single NodeMap of YPoints.
 */
package y.layout.orthogonal.compaction;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;
import y.geom.YPoint;

/** Compaction: both algorithms keep the minimal and maximal distances of the constraint graphs. */
class CompactionTest
{
  /**
   * a -4-> b and c -1-> d along real edges; c to b is held at exactly 1 by a virtual minimal and
   * a virtual maximal distance, the way NodeSplitter fixes node sizes. So c cannot stay at 0.
   */
  @Test
  void pathAndFlowCompactionKeepTheDistances()
  {
    // Both algorithms share one loop and one set of expected values, so a mismatch fails with the
    // offending class name as its message.
    CompactionAlgorithm[] algorithms = {new SSPCompactor(), new FlowCompactor()};
    for (int i = 0; i < algorithms.length; i++)
    {
      Graph g = new Graph();
      Node a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode();
      ExtendedQOS q = new ExtendedQOS(g);
      Edge ab = g.createEdge(a, b);
      q.setShape(ab, '>');
      q.setMinDist(ab, 4);
      // The reverse edge only gets the opposite shape; the minimum distance is set on the forward
      // edge alone.
      q.setShape(q.createReverse(ab), '<');
      Edge cd = g.createEdge(c, d);
      q.setShape(cd, '>');
      q.setMinDist(cd, 1);
      q.setShape(q.createReverse(cd), '<');
      // Two parallel edges from c to b: one carries the minimal distance and the other the
      // maximal, so together they fix b minus c at exactly 1.
      Edge min = g.createEdge(c, b);
      Edge max = g.createEdge(c, b);
      q.setShape(min, '>');
      q.setShape(max, '>');
      q.setMinDist(min, 1);
      q.setMaxDist(max, 1);
      q.setVirtual(min, true);
      q.setVirtual(max, true);
      q.setWeight(min, 0);
      q.setWeight(max, 0);

      NodeMap coordinates = g.createNodeMap();
      algorithms[i].compact(new ConstraintGraph(ConstraintGraph.VERTICAL, q),
        new ConstraintGraph(ConstraintGraph.HORIZONTAL, q), q, coordinates);
      String name = algorithms[i].getClass().getName();
      // Worked values: a at 0, b at 0 + 4 = 4, c held at 4 - 1 = 3, and d at least 3 + 1 = 4, so d
      // lines up with b. Only '>' and '<' shapes occur, and every y is expected to be 0.
      assertEquals(new YPoint(0, 0), coordinates.get(a), name);
      assertEquals(new YPoint(4, 0), coordinates.get(b), name);
      assertEquals(new YPoint(3, 0), coordinates.get(c), name);
      assertEquals(new YPoint(4, 0), coordinates.get(d), name);
    }
  }
}
