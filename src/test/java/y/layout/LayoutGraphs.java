/*
 * Static helpers shared by the layout tests. build creates nodes and edges from index pairs. nodes
 * and edges copy a graph's elements into arrays in cursor order, and the tests index those arrays
 * by creation number. anyOverlap and dist measure the result of a layout.
 */
package y.layout;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.geom.YRectangle;

/** Builds small layout graphs for the layout tests. */
public class LayoutGraphs
{
  /** n nodes of size 30x30 at (0,0), and one edge per pair {source, target}. */
  public static DefaultLayoutGraph build(int n, int[][] edges)
  {
    // All nodes keep the graph's default location; only their size is set, so a layout has to move
    // them apart.
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node[] v = new Node[n];
    for (int i = 0; i < n; i++)
    {
      v[i] = g.createNode();
      g.setSize(v[i], 30, 30);
    }
    // Each pair holds indices into the node array; a pair like {1, 1} makes a self-loop, and an
    // index outside 0..n-1 throws.
    for (int i = 0; i < edges.length; i++)
      g.createEdge(v[edges[i][0]], v[edges[i][1]]);
    return g;
  }

  public static Node[] nodes(LayoutGraph g)
  {
    // The array is sized from nodeCount, so the cursor must yield exactly that many nodes.
    Node[] v = new Node[g.nodeCount()];
    int i = 0;
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next())
      v[i++] = nc.node();
    return v;
  }

  public static Edge[] edges(LayoutGraph g)
  {
    Edge[] e = new Edge[g.edgeCount()];
    int i = 0;
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
      e[i++] = ec.edge();
    return e;
  }

  /** Whether the boxes of two distinct nodes overlap (touching sides do not count). */
  public static boolean anyOverlap(LayoutGraph g)
  {
    Node[] v = nodes(g);
    // Checks every unordered pair once. Strict comparisons mean boxes at x 0 and x 30, both 30
    // wide, give 30 < 30 false and do not count.
    for (int i = 0; i < v.length; i++)
      for (int j = i + 1; j < v.length; j++)
      {
        YRectangle a = g.getRectangle(v[i]), b = g.getRectangle(v[j]);
        if (a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
            && a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight())
          return true;
      }
    return false;
  }

  public static double dist(LayoutGraph g, Node a, Node b)
  {
    // Measures between centres, ignoring node sizes.
    return YPoint.distance(g.getCenter(a), g.getCenter(b));
  }
}
