/*
 * Produces topological orders of a directed graph as node lists and node-to-position maps.
 * getOrder runs an iterative depth-first search from each node without incoming edges, counting
 * only selected edges when a map is given, and prepends each node once its successors are
 * finished, giving reverse post-order; getOrderNumbers numbers that list from 0. start and
 * getTopNumbers do the same via Dfs from a single start node.
 */
package y.algo;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YList;

public class TopologicalSort {

  /**
   * WHITE is null, so a node never set in the state map reads as unvisited.
   */
  private static final Object WHITE=null;
  private static final Object GRAY=new Object();
  private static final Object BLACK=new Object();

  public static NodeList getOrder( Graph g ) {
    return getOrder( g, null );
  }

  public static NodeList getOrder( Graph g, EdgeMap selectedEdges ) {
    YList processing = new NodeList();
    NodeList order_list = new NodeList();
    NodeMap states = g.createNodeMap();

    // Put nodes with in_degree = 0 to the roots stack
    for( NodeCursor nc = g.nodes(); nc.ok(); nc.next() ) {
      Node node = nc.node();
      int degree = 0;
      if( selectedEdges != null ) {
        for( EdgeCursor ec = node.inEdges(); ec.ok(); ec.next() ) {
          if( selectedEdges.getBool( ec.edge() ) ) {
            degree++;
          }
        }
      } else {
        degree = node.inDegree();
      }
      // Nodes reachable only from within cycles are never started from and may be absent from the
      // result.
      if( degree == 0 ) {
        // Do dfs from node       
        processing.push( node );
        while( !processing.isEmpty() ) {
          Node current = (Node)processing.pop();
          // A node is popped first while white, turns gray and is pushed back beneath its
          // successors; popped again as gray, it turns black and is prepended; copies popped when
          // black are ignored. Example: a→b→c prepends c, b, a, giving [a,b,c].
          if( states.get( current ) == GRAY ) {
            // back: current gets black
            states.set( current, BLACK );
            order_list.addFirst( current );
          } else if( states.get( current ) == WHITE ) {
            // trace: current gets gray
            states.set( current, GRAY );
            processing.push( current );
            for( EdgeCursor ec = current.outEdges(); ec.ok(); ec.next() ) {
              Edge out = ec.edge();
              if( selectedEdges == null || selectedEdges.getBool( out ) ) {
                Node next = out.target();
                if( states.get( next ) == WHITE ) {
                  processing.push( next );
                }
              }
            }
          }
        } // while
      }
    } // for
    
    // dispose of the node map
    g.disposeNodeMap(states);

    return order_list;
  }

  public static NodeMap getOrderNumbers(Graph g) {
    NodeMap numbers = g.createNodeMap();

    NodeList order = getOrder(g);
    int i = 0;
    for ( NodeCursor nc = order.nodes(); nc.ok(); nc.next()) {
      numbers.setInt(nc.node(), i++);
    }

    return numbers;
  }

  public static NodeMap getTopNumbers(Graph g) {
    NodeMap numbers = g.createNodeMap();

    NodeList order = start(g);
    int i = 0;
    for ( NodeCursor nc = order.nodes(); nc.ok(); nc.next()) {
      numbers.setInt(nc.node(), i++);
    }

    return numbers;
  }

  public static NodeList start(Graph g) {
    final NodeList order = new NodeList();

    if (g.nodeCount() > 0) {
    // Starts at the first node with in-degree 0, otherwise at the first node.
    Node startNode = g.firstNode();

    for ( NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      Node n = nc.node();
      if (n.inDegree() == 0) {
        startNode = n;
        break;
      }
    }

    Dfs dfs = new Dfs() {
      protected void postVisit(Node n, int number, int lowNumber) {
        order.addFirst(n);
      }
    };

    dfs.setDirectedMode(true);
    dfs.start(g, startNode);

    }

    return order;

  }
}
