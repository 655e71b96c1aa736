package y.layout.planar;

import java.util.Comparator;

import y.algo.BCC;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.util.D;

/**
 * This class creates an initial planarization by calling an InitialPlanarSubgraph class
 * on each of the biconnected components of the given graph and then combining the corresponding
 * edge orders of the resulting faces.
 * The InitialPlanarSubgraph utilized is the one passed to the constructor.
 * <p>
 * The control flow roughly looks as follows:
 * <ul>
 *    <li>determine all BCCs of the given graph</li>
 *    <li>test each BCC for planarity using an InitialPlanarSubgraph</li>
 *    <li>combine the edge orders of all BCCs to one global order</li>
 * </ul>
 */
class BCCSubgraph implements InitialPlanarSubgraph {

  /**
   * The same planarizer is reused for every component, and its hidden edges are read after each
   * call.
   */
  private InitialPlanarSubgraph ips = null;
  private PlanarInformation planar;
  private Graph graph;
  /**
   * Filled from every component and not cleared between createPlanarization calls.
   */
  private EdgeList hiddenEdges;
  /**
   * getHiddenEdges throws until createPlanarization has finished.
   */
  private boolean isValid;

  /**
   * Per-node edge lists that accumulate across components; dispose releases them at the end of
   * createPlanarization.
   */
  private NodeMap inEdgeOrder = null;
  private NodeMap outEdgeOrder = null;

  /**
   * Creates an instance that delegates to the given InitialPlanarSubgraph
   * for each biconnected component.
   */
  public BCCSubgraph(InitialPlanarSubgraph ips) {
    this.ips = ips;
    hiddenEdges = new EdgeList();
    isValid = false;
  }

  /**
   * combines the results of the embedding steps of the individual
   * biconnected components to one global order
   */
  private void buildGlobalEdgeOrder() {
    EdgeList el = null;
    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      Node n = nc.node();

      // Holds the incoming order followed by the outgoing order, and serves as the sort key below.
      final EdgeList list1 = new EdgeList();

      // first add incoming (already ordered) edges
      el = (EdgeList) inEdgeOrder.get(n);
      if (el == null || el.isEmpty()) {
        planar.setFirstIncoming(n, null);
      } else {
        planar.setFirstIncoming(n, el.firstEdge());
        EdgeCursor ec = el.edges();
        while (ec.ok()) {
          list1.add(ec.edge());
          ec.next();
        }
      }

      // add outgoing (already ordered) edges
      el = (EdgeList) outEdgeOrder.get(n);
      if (el == null || el.isEmpty()) {
        planar.setFirstOutgoing(n, null);
      } else {
        planar.setFirstOutgoing(n, el.firstEdge());
        EdgeCursor ec = el.edges();
        while (ec.ok()) {
          list1.add(ec.edge());
          ec.next();
        }
      }

      // sort outgoing edges according to global order
      n.sortOutEdges(new Comparator() {
        public int compare(Object o1, Object o2) {
          Edge e1 = (Edge) o1;
          Edge e2 = (Edge) o2;
          // An edge not in list1 gets index -1 and sorts first. The difference of two indices
          // cannot overflow.
          return list1.indexOf(e1) - list1.indexOf(e2);
        }
      });
      nc.next();
    }
  }

  /**
   * Calculates an initial planarization for the given graph and stores
   * it in planar.
   * @param planar where to store the planar subgraph
   */
  public void createPlanarization(PlanarInformation planar) {
    NodeCursor nc;
    EdgeCursor ec;

    NodeList isolatedNodes = new NodeList();
    EdgeList visibleEdges = null;
    this.planar = planar;
    graph = planar.getGraph();

    inEdgeOrder = graph.createNodeMap();
    outEdgeOrder = graph.createNodeMap();

    BCC bcc = new BCC();
    YList bcclist = bcc.getBCCs(graph);

    // Hiding every edge lets each component be planarized alone; visibleEdges records the edges to
    // restore at the end.
    visibleEdges = hideAllEdges(graph);
    for (YCursor yc = bcclist.cursor(); yc.ok(); yc.next()) {
      EdgeList bccEdges = (EdgeList) yc.current();

      // make all edges of current bcc visible
      ec = bccEdges.edges();
      while (ec.ok()) {
        graph.unhide(ec.edge());
        ec.next();
      }

      // hide isolated nodes
      isolatedNodes.clear();
      // Nodes left without visible edges are hidden, so the planarizer sees only the current
      // component. Cut vertices stay because they keep edges.
      nc = graph.nodes();
      while (nc.ok()) {
        Node n = nc.node();
        if (n.degree() == 0) {
          isolatedNodes.add(n);
          graph.hide(nc.node());
        }
        nc.next();
      }

      // try to embed using initial planarizer
      ips.createPlanarization(planar);

      // remember order of edges for nodes incident to bcc
      traceComponentEdgeOrder(inEdgeOrder, outEdgeOrder);

      // collect the edges hidden by ips
      ec = ips.getHiddenEdges().edges();
      while (ec.ok()) {
        hiddenEdges.add(ec.edge());
        ec.next();
      }

      // unhide all isolated nodes
      nc = isolatedNodes.nodes();
      while (nc.ok()) {
        graph.unhide(nc.node());
        nc.next();
      }

      // hide all edges again
      ec = graph.edges();
      while (ec.ok()) {
        // Edges added by the planarizer are kept so that they are restored together with the
        // original edges.
        if (this.planar.isInsertedEdge(ec.edge())) {
          visibleEdges.add(ec.edge());
        }
        graph.hide(ec.edge());
        ec.next();
      }
    }

    // now make all visible edges visible again ...
    ec = visibleEdges.edges();
    // Everything is unhidden first and the planarizer's hidden edges are hidden afterwards;
    // reversing the order would leave those edges visible.
    while (ec.ok()) {
      graph.unhide(ec.edge());
      ec.next();
    }
    // ... but edges hidden by ips hidden
    ec = hiddenEdges.edges();
    while (ec.ok()) {
      graph.hide(ec.edge());
      ec.next();
    }

    // Runs after edges are restored, so every node sorts its complete set of out edges.
    buildGlobalEdgeOrder();
    isValid = true;
    // Releases only the node maps; the results stay in planar.
    dispose();
  }

  public void dispose() {
    graph.disposeNodeMap(inEdgeOrder);
    graph.disposeNodeMap(outEdgeOrder);
  }

  public EdgeList getHiddenEdges() {
    if (isValid)
      return hiddenEdges;
    else
      throw new RuntimeException("Invalid Execution Order: call 'createPlanarization' first!");
  }

  private EdgeList hideAllEdges(Graph g) {
    EdgeCursor ec;

    EdgeList visibleEdges = null;
    visibleEdges = new EdgeList();
    ec = g.edges();
    ec.toFirst();
    while (ec.ok()) {
      Edge e = ec.edge();
      visibleEdges.add(e);
      g.hide(e);
      ec.next();
    }
    return visibleEdges;
  }

  private void showCircularEdgeOrder() {
    D.bug(0, "CIRCULAR OUTEDGE ORDER");
    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      D.bug(0, new StringBuffer("Node: ").append(nc.node()).toString());
      EdgeCursor ec = nc.node().edges();
      while (ec.ok()) {
        D.bug(0, new StringBuffer("  edge: ").append(ec.edge()).toString());
        ec.next();
      }
      nc.next();
    }
  }

  private void showFaces() {
    D.bug(0, "SHOWING FACES");
    planar.calcFaces();
    FaceCursor fc = planar.faces();
    while (fc.ok()) {
      D.bug(0, new StringBuffer("Face: ").append(fc.face()).toString());
      fc.next();
    }
  }

  private void traceComponentEdgeOrder(NodeMap inOrder, NodeMap outOrder) {
    EdgeCursor ec;
    EdgeCursor ec2;
    NodeCursor nc = graph.nodes();

    EdgeList el = null;
    EdgeList el1 = null;
    Edge dummy = null;
    while (nc.ok()) {
      Node n = nc.node();
      Edge ein = planar.getFirstIncoming(n);
      Edge eout = planar.getFirstOutgoing(n);
      if (ein != null) {
        // The rotation is scanned starting from the reverse of the first incoming edge.
        dummy = planar.getReverse(ein);
      }

      // get previous associated list, and create new one if required
      el = (EdgeList) inOrder.get(n);
      if (el == null) {
        el = new EdgeList();
      }
      el1 = (EdgeList) outOrder.get(n);
      if (el1 == null) {
        el1 = new EdgeList();
      }
      ec = n.outEdges();
      ec.toFirst();
      // The out edges are appended after the outgoing orders of earlier components.
      if (ein == null) {
        // no first incoming edge, so all edges are 'outgoing'
        while (ec.ok()) {
          el1.add(ec.edge());
          ec.next();
        }
        outOrder.set(n, el1);
      } else {
        EdgeList el2 = new EdgeList();
        if (eout == null) {
          // all edges, followed by the previous incoming order,
          // go to the incoming part
          while (ec.ok()) {
            // The current out edges are placed before the incoming order of earlier components.
            el2.add(ec.edge());
            ec.next();
          }
          ec2 = el.edges();
          while (ec2.ok()) {
            el2.add(ec2.edge());
            ec2.next();
          }
          inOrder.set(n, el2);
        } else {
          // node has incoming and outgoing edges:
          // goto the reverse of the first incoming edge
          while (ec.ok() && ec.edge() != dummy) {
            ec.cyclicNext();
          }

          // save the edges up to the first outgoing edge
          while (ec.ok() && ec.edge() != eout) {
            el2.add(ec.edge());
            ec.cyclicNext();
          }
          ec2 = el.edges();
          while (ec2.ok()) {
            el2.add(ec2.edge());
            ec2.next();
          }
          inOrder.set(n, el2);
          // also save finally the list of outgoing edges
          while (ec.ok() && ec.edge() != dummy) {
            el1.add(ec.edge());
            ec.cyclicNext();
          }
          outOrder.set(n, el1);
        }
      }
      nc.next();
    }
  }

}
