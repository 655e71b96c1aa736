/*
 * Builds the small fixed graphs the y.algo tests count by hand, plus seeded random weighted graphs
 * for cross-checking algorithms. Every builder goes through build, so node i is the i-th node
 * created and edge k comes from the k-th pair. Tests rely on nodes and edges returning them in
 * that same order.
 */
package y.algo;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;

/** Builds the small graphs the y.algo tests share. */
class Graphs
{
  /** A graph with nodes 0..n-1 and an edge {a,b} for every pair given. */
  static Graph build(int n, int[][] edges)
  {
    Graph g = new Graph();
    Node[] v = new Node[n];
    for (int i = 0; i < n; i++)
      v[i] = g.createNode();
    for (int i = 0; i < edges.length; i++)
      g.createEdge(v[edges[i][0]], v[edges[i][1]]);
    return g;
  }

  static Node[] nodes(Graph g)
  {
    Node[] v = new Node[g.nodeCount()];
    int i = 0;
    for (y.base.NodeCursor nc = g.nodes(); nc.ok(); nc.next())
      v[i++] = nc.node();
    return v;
  }

  static Edge[] edges(Graph g)
  {
    Edge[] e = new Edge[g.edgeCount()];
    int i = 0;
    for (y.base.EdgeCursor ec = g.edges(); ec.ok(); ec.next())
      e[i++] = ec.edge();
    return e;
  }

  static Graph complete(int n)
  {
    // There is one pair for each i<j, so n(n-1)/2 edges in all; for example K5 has 10.
    int[][] e = new int[n * (n - 1) / 2][];
    int k = 0;
    for (int i = 0; i < n; i++)
      for (int j = i + 1; j < n; j++)
        e[k++] = new int[]{i, j};
    return build(n, e);
  }

  static Graph k33()
  {
    int[][] e = new int[9][];
    // Pair i joins left node i/3 (0..2) to right node 3+i%3 (3..5); for example, i=4 gives the
    // edge 1-4.
    for (int i = 0; i < 9; i++)
      e[i] = new int[]{i / 3, 3 + i % 3};
    return build(6, e);
  }

  static Graph cube()
  {
    int[][] e = new int[12][];
    int k = 0;
    // Nodes are the eight 3-bit numbers, and each edge sets one missing bit. For example, i=5
    // (101) links only to 7, so every edge is listed once, 12 in all.
    for (int i = 0; i < 8; i++)
      for (int b = 1; b < 8; b <<= 1)
        if ((i & b) == 0)
          e[k++] = new int[]{i, i | b};
    return build(8, e);
  }

  /** A random connected graph (a random tree plus extra edges) with weights 1..20. */
  static Graph random(long seed, int n, int extra, EdgeMap[] weightsOut)
  {
    java.util.Random rnd = new java.util.Random(seed);
    int[][] e = new int[n - 1 + extra][];
    // Each node i links to a random earlier node, so the first n-1 edges form a spanning tree and
    // the graph is connected. Extra edges may repeat a pair or form self-loops.
    for (int i = 1; i < n; i++)
      e[i - 1] = new int[]{rnd.nextInt(i), i};
    for (int i = 0; i < extra; i++)
      e[n - 1 + i] = new int[]{rnd.nextInt(n), rnd.nextInt(n)};
    Graph g = build(n, e);
    EdgeMap w = g.createEdgeMap();
    for (y.base.EdgeCursor ec = g.edges(); ec.ok(); ec.next())
      w.setDouble(ec.edge(), 1 + rnd.nextInt(20));
    // The weight map goes out through the one-element array because the graph itself is the return
    // value.
    weightsOut[0] = w;
    return g;
  }
}
