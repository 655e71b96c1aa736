package com.hp.ov;

import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;

/** Lays out a bus-like graph, i.e. a linear chain of nodes each connected to the next by a single out-edge, as a snaking path on a grid.
*/
public class BusLayouter extends GridLayouter {
  /**
   * Only the first node with in-degree 0 and out-degree 1 is tried. The walk counts the start node
   * and then one more per followed out-edge, so a 3-node chain gives 3. An empty graph is not
   * linear.
   */
  public boolean isGraphLinear(LayoutGraph graph) {
    // The graph is linear if, starting at the first node with in-degree 0 and out-degree 1, following single out-edges reaches every node.
    boolean isLinear = false;
    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      if (nc.node().inDegree() == 0 && nc.node().outDegree() == 1) {
        int nodeCount = 1;
        Node nextNode = nc.node();
        while (nextNode != null && nextNode.outDegree() == 1 && nodeCount <= graph.nodeCount()) {
          ++nodeCount;
          nextNode = nextNode.firstOutEdge().target();
        }
        if (nodeCount == graph.nodeCount()) {
          isLinear = true;
        }
        break;
      }
      nc.next();
    }
    return isLinear;
  }
        
  public boolean canLayoutCore(LayoutGraph graph) {
    // Only linear graphs can be laid out.
    return isGraphLinear(graph);
  }

  public void doLayoutCore(LayoutGraph graph) {
    if (isGraphLinear(graph)) {
      double halfSize = minimalNodeDistance/2;
      double quarterSize = minimalNodeDistance/4;

      // Start at grid position (0, 0).
      int y = 0;
      int x = 0;
      // This is the row length in grid cells. For example, 9 nodes with gridRatio 1 give
      // round(3.0) = 3.
      long sqrRatio = Math.max(1, Math.round(Math.sqrt(graph.nodeCount() * gridRatio)));

      // Clear all edge bends.
      EdgeCursor ec = graph.edges();
      while (ec.ok()) {
        graph.getEdgeLayout(ec.edge()).clearPoints();
        ec.next();
      }

      // Find the initial Node object.
      Node initialNode = null;
      NodeCursor nc = graph.nodes();
      while (nc.ok() && initialNode == null) {
        if (nc.node().inDegree() == 0 && nc.node().outDegree() == 1) {
          initialNode = nc.node();
        }
        nc.next();
      }
      // The first node sits a quarter step up and left of cell (0,0)'s centre. With
      // minimalNodeDistance 40 it lands at (10,10) instead of (20,20).
      double a = halfSize - quarterSize, b = halfSize - quarterSize;
      graph.setCenter(initialNode, new YPoint(a, b));

      // Traverse from the initial Node to the last.
      Node node = initialNode.firstOutEdge().target();
      // The first node was placed above and the node with out-degree 0 is placed after the loop,
      // so this loop handles only the middle nodes.
      while (node.outDegree() > 0) {
        // Place node in the correct drawing position.
        a = halfSize + x*minimalNodeDistance;
        b = halfSize + y*minimalNodeDistance;
        graph.setCenter(node, new YPoint(a, b));

        // Update all connecting edges' bends.
        ec = node.edges();
        while (ec.ok()) {
          // Every edge touching the node, incoming and outgoing, gets a bend a quarter step above
          // the node centre.
          graph.getEdgeLayout(ec.edge()).addPoint(a, b - quarterSize);
          ec.next();
        }

        // Visit next node and update map coordinates.
        node = node.firstOutEdge().target(); // visit next Node object in bus-like structure.
        if (node.outDegree() > 0) {
          // Rows alternate direction: x grows on even rows and shrinks on odd rows, so the chain
          // snakes back and forth.
          if (y % 2 == 0) { 
            ++x; 
          }
          // When x reaches a multiple of the row length, the incoming edge of the next node drops
          // one row. It goes out a quarter step in the direction of travel first.
          if (x % sqrRatio == 0) {
            // End of a row: bend the incoming edge down to the next row.
            a = (y % 2 == 0) ? a + quarterSize : a - quarterSize;
            EdgeLayout el2 = graph.getEdgeLayout(node.firstInEdge());
            el2.addPoint( a, b - quarterSize);
            el2.addPoint( a, b - quarterSize + minimalNodeDistance);
            ++y;
          }
          if (y % 2 != 0) { 
            --x;
          }
        }
      } // end while(...)

      // Place the last node.
      a = (y % 2 == 0) ? a + quarterSize : a - quarterSize;
      graph.setCenter(node, new YPoint(a, b - quarterSize));
    } // end if().
  } // end method doLayoutCore(...).

}
