/*
 * Computes coordinates by relaxing constraints on segment locations, which only grow from 0 during
 * one placement. A pass pushes the targets of min-dist edges, then a pass pushes the sources of
 * max-dist edges, and rounds repeat until no max-dist edge moves anything. The two constraint
 * graphs are solved independently, and each node's point takes one coordinate from each.
 */
package y.layout.orthogonal.compaction;

import y.algo.TopologicalSort;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.geom.YPoint;

/**
 * Compaction by longest paths: each segment is placed as far to the left (or top) as the minimal
 * and maximal distances of the constraint graph allow, starting at 0. The sibling FlowCompactor
 * minimizes the edge lengths by a min cost flow instead; it writes the coordinates the same way.
 */
public class SSPCompactor implements CompactionAlgorithm
{
  public SSPCompactor()
  {
  }

  public void compact(ConstraintGraph vcg, ConstraintGraph hcg, ExtendedQOS qos, NodeMap coordinates)
  {
    compact(vcg);
    compact(hcg);
    for (NodeCursor nc = qos.getGraph().nodes(); nc.ok(); nc.next())
    {
      Node n = nc.node();
      // The vcg segment gives the x and the hcg segment gives the y of the node's point.
      coordinates.set(n, new YPoint(vcg.segment(n).getLocation(), hcg.segment(n).getLocation()));
    }
  }

  /**
   * Longest paths from 0 over the min-dist graph in topological order, repeated while a max-dist
   * edge (at most its value from the segment of its source to the segment of its target) pulls a
   * segment after its partner. When that still happens after one round per segment, the
   * max-dist edges contradict the minimal distances; the first one still pulling is dropped and
   * the placement starts over, so the minimal distances always hold.
   */
  public void compact(ConstraintGraph cg)
  {
    Graph g = cg.getMinDistGraph();
    Graph maxGraph = cg.getMaxDistGraph();
    EdgeMap dropped = maxGraph.createEdgeMap();
    // Computed once and reused after every restart, as dropping a max-dist edge leaves the
    // min-dist graph unchanged.
    NodeList order = TopologicalSort.start(g);
    EdgeList pulling = new EdgeList();
    do
    {
      if (!pulling.isEmpty())
      {
        dropped.setBool(pulling.firstEdge(), true);
      }
      for (NodeCursor nc = order.nodes(); nc.ok(); nc.next())
      {
        // All locations go back to 0, so the pulls of a dropped edge leave no trace in the new
        // placement.
        cg.minDistSegment(nc.node()).setLocation(0);
      }
      // Round 0 always runs; later rounds run only while the previous round moved a segment, for
      // at most nodeCount()+1 rounds in all.
      for (int round = 0; round <= g.nodeCount() && (round == 0 || !pulling.isEmpty()); round++)
      {
        for (NodeCursor nc = order.nodes(); nc.ok(); nc.next())
        {
          int loc = cg.minDistSegment(nc.node()).getLocation();
          for (EdgeCursor ec = nc.node().outEdges(); ec.ok(); ec.next())
          {
            Edge e = ec.edge();
            Segment t = cg.minDistSegment(e.target());
            // The distance is truncated to an int, so 2.7 adds 2.
            int d = loc + (int) cg.getMinDist(e);
            if (d > t.getLocation())
            {
              t.setLocation(d);
            }
          }
        }
        pulling.clear();
        for (EdgeCursor ec = maxGraph.edges(); ec.ok(); ec.next())
        {
          Edge e = ec.edge();
          Segment s = cg.maxDistSegment(e.source());
          // For a max-dist edge from s to t with value 10 and t at 30, s is raised to 20 if it
          // lies below that; s never moves down.
          int d = cg.maxDistSegment(e.target()).getLocation() - (int) cg.getMaxDist(e);
          if (!dropped.getBool(e) && d > s.getLocation())
          {
            s.setLocation(d);
            pulling.add(e);
          }
        }
      }
    }
    while (!pulling.isEmpty());
    maxGraph.disposeEdgeMap(dropped);
  }
}
