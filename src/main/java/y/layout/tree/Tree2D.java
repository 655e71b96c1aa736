package y.layout.tree;

import y.base.Edge;
import y.base.Node;
import y.base.NodeCursor;
import y.layout.LayoutGraph;

/**
 * A holder class for a tree. It can dynamically determine its depth,
 * check if a node is leaf or root and determine the parent of a node.
 */
class Tree2D
{
  LayoutGraph graph;
  Node root;

  public Tree2D( LayoutGraph g )
  {
    graph = g;
    _findRoot();
  }

  private void _findRoot()
  {
    for( NodeCursor nc = graph.nodes(); nc.ok(); nc.next() )
    {
      // The first node without incoming edges is taken as root. It stays null for an empty graph.
      if( nc.node().inDegree() == 0 )
      {
        root = nc.node();
        return;
      }
    }
  }

  public int getDepth()
  {
    if( root == null )
      return -1;
    return getDepth( root );
  }

  private int getDepth( Node n )
  {
    // Counts nodes on the longest downward path, so a single leaf has depth 1.
    int maxDepth = 0;
    for( NodeCursor nc = n.successors(); nc.ok(); nc.next() )
    {
      maxDepth = Math.max( maxDepth, getDepth( nc.node() ) );
    }
    return maxDepth + 1;
  }

  public Node getRoot()
  {
    // Searches again, in case no root was found at construction.
    if( root == null )
      _findRoot();
    return root;
  }

  public boolean isLeaf( Node n )
  {
    int deg = n.outDegree();
    return (deg == 0);
  }

  public boolean isRoot( Node n )
  {
    return (root == n);
  }

  public Node parent( Node n )
  {
    // works because in a tree every single node has at most one parent
    Edge e = parentEdge( n );
    // A null parent edge means n has no parent and is reported as null.
    return (e == null) ? null : e.source();
  }

  public Edge parentEdge( Node n )
  {
    // works because in a tree every single node has at most one parent
    return n.inEdges().edge();
  }
}
