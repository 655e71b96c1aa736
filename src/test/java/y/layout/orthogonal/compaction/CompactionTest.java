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
    CompactionAlgorithm[] algorithms = {new SSPCompactor(), new FlowCompactor()};
    for (int i = 0; i < algorithms.length; i++)
    {
      Graph g = new Graph();
      Node a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode();
      ExtendedQOS q = new ExtendedQOS(g);
      real(q, a, b, 4);
      real(q, c, d, 1);
      virtual(q, c, b, 1, 1);

      NodeMap coordinates = g.createNodeMap();
      algorithms[i].compact(new ConstraintGraph(ConstraintGraph.VERTICAL, q),
        new ConstraintGraph(ConstraintGraph.HORIZONTAL, q), q, coordinates);
      String name = algorithms[i].getClass().getName();
      assertEquals(new YPoint(0, 0), coordinates.get(a), name);
      assertEquals(new YPoint(4, 0), coordinates.get(b), name);
      assertEquals(new YPoint(3, 0), coordinates.get(c), name);
      assertEquals(new YPoint(4, 0), coordinates.get(d), name);
    }
  }

  /** p -10-> q and c -1-> q along real edges; virtual edges hold c at least 1 and at most 2 right of p. */
  @Test
  void flowCompactionKeepsAMaximalDistanceAgainstTheEdgeLengths()
  {
    Graph g = new Graph();
    Node p = g.createNode(), q = g.createNode(), c = g.createNode();
    ExtendedQOS s = new ExtendedQOS(g);
    real(s, p, q, 10);
    real(s, c, q, 1);
    virtual(s, p, c, 1, 2);

    NodeMap coordinates = g.createNodeMap();
    new FlowCompactor().compact(new ConstraintGraph(ConstraintGraph.VERTICAL, s),
      new ConstraintGraph(ConstraintGraph.HORIZONTAL, s), s, coordinates);
    assertEquals(new YPoint(10, 0), coordinates.get(q));
    assertEquals(new YPoint(2, 0), coordinates.get(c));
  }

  /** A real edge from s to t, minDist long, with its reverse. */
  private static void real(ExtendedQOS q, Node s, Node t, int minDist)
  {
    Edge e = s.getGraph().createEdge(s, t);
    q.setShape(e, '>');
    q.setMinDist(e, minDist);
    q.setShape(q.createReverse(e), '<');
  }

  /** Holds t between min and max right of s by a virtual minimal and a virtual maximal distance. */
  private static void virtual(ExtendedQOS q, Node s, Node t, int min, int max)
  {
    Edge minEdge = s.getGraph().createEdge(s, t);
    Edge maxEdge = s.getGraph().createEdge(s, t);
    q.setShape(minEdge, '>');
    q.setShape(maxEdge, '>');
    q.setMinDist(minEdge, min);
    q.setMaxDist(maxEdge, max);
    q.setVirtual(minEdge, true);
    q.setVirtual(maxEdge, true);
    q.setWeight(minEdge, 0);
    q.setWeight(maxEdge, 0);
  }
}
