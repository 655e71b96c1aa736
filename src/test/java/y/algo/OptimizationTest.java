/*
 * Cross-checks the optimization algorithms against each other or against answers computed by hand.
 * Dijkstra is compared with Bellman-Ford on one seeded random graph and Kruskal with Prim on
 * another, and the min-cost flow solver runs on two tiny networks with a known optimum.
 * Graphs.random draws weights from 1 to 20, so every weight is positive.
 */
package y.algo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;

/** D10-D12: shortest paths, spanning trees, min-cost flow. */
class OptimizationTest
{
  @Test
  void dijkstraDistancesEqualBellmanFords()
  {
    EdgeMap[] w = new EdgeMap[1];
    Graph g = Graphs.random(3, 40, 80, w);
    Node[] v = Graphs.nodes(g);
    NodeMap dist = g.createNodeMap();
    new DijkstraShortestPath().start(g, v[0], w[0], dist);
    NodeMap pred = new BellmannFordShortestPath().start(g, v[0], w[0]);
    int reached = 0;
    for (int i = 1; i < v.length; i++)
    {
      double d = 0;
      int hops = 0;
      // The distance is rebuilt by following Bellman-Ford's predecessor edges back towards v0 and
      // adding up their weights. The hop bound ends the walk should the predecessors ever form a
      // loop.
      for (Node n = v[i]; pred.get(n) != null && hops <= v.length; hops++)
      {
        Edge e = (Edge)pred.get(n);
        d += w[0].getDouble(e);
        n = e.source();
      }
      if (pred.get(v[i]) == null)
        assertEquals(Double.MAX_VALUE, dist.getDouble(v[i]));
      else
      {
        assertEquals(d, dist.getDouble(v[i]), "node " + i);
        reached++;
      }
    }
    assertTrue(reached > 5);

    // The summed weights along the returned path must equal the distance already computed for the
    // last node, and an empty path stands for unreachable.
    EdgeList path = new DijkstraShortestPath().getShortestPath(g, v[0], v[v.length - 1], w[0]);
    double len = 0;
    for (EdgeCursor ec = path.edges(); ec.ok(); ec.next())
      len += w[0].getDouble(ec.edge());
    assertEquals(dist.getDouble(v[v.length - 1]), path.isEmpty() ? Double.MAX_VALUE : len);
  }

  @Test
  void kruskalAndPrimTreesOfEqualWeight()
  {
    EdgeMap[] w = new EdgeMap[1];
    Graph g = Graphs.random(5, 30, 60, w);
    // Kruskal marks tree edges with booleans, while Prim's map holds a non-null value on tree
    // edges. A spanning tree of 30 nodes has 29 edges, and two minimum trees may differ in their
    // edges but not in total weight.
    EdgeMap kt = new KruskalMST().start(g, w[0]);
    EdgeMap pt = new PrimMST().start(g, g.firstNode(), w[0]);
    double kw = 0, pw = 0;
    int kc = 0, pc = 0;
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
    {
      Edge e = ec.edge();
      if (kt.getBool(e)) { kw += w[0].getDouble(e); kc++; }
      if (pt.get(e) != null) { pw += w[0].getDouble(e); pc++; }
    }
    assertEquals(29, kc);
    assertEquals(29, pc);
    assertEquals(kw, pw);
  }

  @Test
  void minCostFlowOfKnownCost()
  {
    // s=0 supplies 3, t=3 takes 3; 0->1 (cap 1, cost 1), 0->2 (cap 2, cost 4), 1->3 (cap 3, cost 1),
    // 2->3 (cap 2, cost 1), 2->1 (cap 2, cost -2)
    Graph g = Graphs.build(4, new int[][]{{0, 1}, {0, 2}, {1, 3}, {2, 3}, {2, 1}});
    Node[] v = Graphs.nodes(g);
    Edge[] e = Graphs.edges(g);
    // The arrays are indexed in edge creation order, matching the pairs passed to build.
    double[] cap = {1, 2, 3, 2, 2}, cost = {1, 4, 1, 1, -2};
    EdgeMap capM = g.createEdgeMap(), costM = g.createEdgeMap(), flow = g.createEdgeMap();
    for (int i = 0; i < e.length; i++)
    {
      capM.setDouble(e[i], cap[i]);
      costM.setDouble(e[i], cost[i]);
    }
    NodeMap supply = g.createNodeMap();
    supply.setDouble(v[0], 3);
    supply.setDouble(v[3], -3);
    // best: 1 over 0-1-3 (2), 2 over 0-2-1-3 (2*3) = 8
    assertEquals(8, new SSPMinCostFlowSolver().solve(g, capM, costM, supply, flow), 1e-9);
    // Edge 2->3 carries nothing, because the negative edge 2->1 makes 0-2-1-3 cost 4-2+1=3 per
    // unit against 5 for 0-2-3.
    double[] expected = {1, 2, 3, 0, 2};
    for (int i = 0; i < e.length; i++)
      assertEquals(expected[i], flow.getDouble(e[i]), 1e-9, "edge " + i);
    // Checks that the solver leaves edge 2->1 pointing out of v2.
    assertEquals(v[2], e[4].source());
  }

  @Test
  void minCostFlowWithDualsLeavesTheGraphsEdgesInIt()
  {
    // 2 units from 0 to 2: one over 0-1-2 (cost 2), one over 0-2 (cost 5); every edge saturated
    Graph g = Graphs.build(3, new int[][]{{0, 1}, {1, 2}, {0, 2}});
    Node[] v = Graphs.nodes(g);
    Edge[] e = Graphs.edges(g);
    EdgeMap capM = g.createEdgeMap(), costM = g.createEdgeMap();
    for (int i = 0; i < e.length; i++)
    {
      capM.setDouble(e[i], 1);
      // Edges 0->1 and 1->2 cost 1 and 0->2 costs 5, all with capacity 1. Two units therefore need
      // both routes: 2 + 5 = 7.
      costM.setDouble(e[i], i < 2 ? 1 : 5);
    }
    NodeMap supply = g.createNodeMap();
    supply.setDouble(v[0], 2);
    supply.setDouble(v[2], -2);
    // The variant taking an extra node map must also leave every original edge in the graph when
    // it returns.
    assertEquals(7, new SSPMinCostFlowSolver().solve(g, capM, costM, supply, g.createEdgeMap(), g.createNodeMap()), 1e-9);
    for (int i = 0; i < e.length; i++)
      assertTrue(g.contains(e[i]), "edge " + i);
  }
}
