/*
 * Computes a minimum-cost flow by successive shortest paths and returns its total cost. solve
 * replaces unbounded capacities by the sum of positive supplies, saturates and reverses every
 * negative-cost edge so all costs become non-negative, and adds an opposite partner edge of zero
 * capacity and negated cost for each edge to carry residual capacity. It then repeatedly runs
 * Dijkstra on reduced costs from a node with positive excess to the nearest node with negative
 * excess, pushes as much as the path and both excesses allow, and updates node potentials. Finally
 * it turns reversed edges back, writes the flow and optionally node duals via Bellman-Ford.
 */
package y.algo;

import java.util.Comparator;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YList;
import y.util.D;
import y.util.EdgeMapHandler;

public class SSPMinCostFlowSolver  {


  /**
   * Node potentials and remaining excess (supply not yet routed), both indexed by Node.index();
   * solve fills them and the inner Dijkstra reads and updates them.
   */
  private double[] pi;
  private double[] ex;

  /**
   * turnedMap marks edges reversed for negative cost, active reports residual > 0, and reverse
   * links each edge to its partner in both directions.
   */
  private EdgeMap turnedMap;
  private EdgeMap active;
  private EdgeMap reverse;

  /**
   * Finite capacity used wherever cap holds Double.MAX_VALUE; solve sets it to the sum of positive
   * supplies, which no edge can need to exceed.
   */
  private double infinitive = Double.MAX_VALUE;


  private void determineDuals(Graph graph, NodeMap distances, EdgeMap residualMap, EdgeMap costMap) {
    // for determing the duals with Bellmann Ford
    // all edges with residual cap "0" can be removed.
    EdgeList hidden = new EdgeList();
    {
      EdgeCursor ec = graph.edges();
      while( ec.ok() ) {
        Edge e = ec.edge();
        // Edges without residual capacity are hidden so Bellman-Ford relaxes only edges that could
        // still carry flow; they are unhidden at the end.
        if( residualMap.getDouble(e) == 0 ) {
          graph.hide(e);
          hidden.add(e);
        }
        ec.next();
      }
    }
    BellmannFordShortestPath bf = new BellmannFordShortestPath();

    NodeCursor nc2 = graph.nodes();
    while( nc2.ok() ) {
      distances.setDouble(nc2.node(), Double.MAX_VALUE);
      nc2.next();
    }

    nc2 = graph.nodes();
    while( nc2.ok() ) {
      Node n = nc2.node();
      // A node still at MAX_VALUE was not reached by an earlier run and starts its own;
      // BellmannFordShortestPath.start writes negated distances, so reached nodes leave MAX_VALUE
      // and are skipped.
      if( distances.getDouble(n) == Double.MAX_VALUE ) {
        bf.start(graph, n, costMap, distances);
      }
      nc2.next();
    }

    EdgeCursor hc = hidden.edges();
    while( hc.ok() ) {
      graph.unhide(hc.edge());
      hc.next();
    }
  }


  /**
   * Flow is capacity minus remaining residual, and the products with cost are summed. Example: cap
   * 5, residual 2, cost 4 gives flow 3 and adds 12; partner edges have cap 0 and get flow 0.
   */
  private double determineFlow(Graph g, EdgeMap flow, EdgeMap residual, EdgeMap cap, EdgeMap costs) {
    // compute the flow and write it into the flow map
    double cost = 0;
    EdgeCursor ec2 = g.edges();
    while( ec2.ok() ) {
      Edge e = ec2.edge();
      double c = cap.getDouble(e);

      // Residuals were initialized from infinitive, so the same value must be subtracted from
      // here.
      c = (c==Double.MAX_VALUE)?infinitive:c;

      if( c>0 )
        flow.setDouble(e, c - residual.getDouble(e));
      else
        flow.setDouble(e, 0);

      cost += costs.getDouble(e) * flow.getDouble(e);
      ec2.next();
    }
    return cost;
  }

  private void determineInfiniteCapacities(Graph g, NodeMap supply) {
    // compute for every edge with entry Double.MAX_VALUE in the cap map
    // a real cap depending on the supply and demands
    // the sum of all pos. supplies is an upper bound for the real cap
    double sum = 0;
    // Example: supplies 3, -2, 5, -6 give infinitive 8.
    NodeCursor nc = g.nodes();
    while( nc.ok() ) {
      Node n = nc.node();
      double c = supply.getDouble(n);
      if( c>0 ) sum += c;
      nc.next();
    }
    this.infinitive = sum;
  }

  /**
   * Undoes removeNegativeCostArcs for marked edges. Example: cap 4, reversed edge left with
   * residual 1 means 3 of the 4 pre-sent units were sent back, so the original edge gets residual
   * 3 (flow 1) and its partner residual 1.
   */
  private void reinsertNegativeCostArcs(Graph graph, EdgeMap costMap, EdgeMap residualMap, EdgeMap capMap) {
    EdgeCursor ec = graph.edges();
    while( ec.ok() ) {
      Edge e = ec.edge();
      if( turnedMap.getBool(e) ) {
        double cap = capMap.getDouble(e);
        cap = (cap == Double.MAX_VALUE)?infinitive:cap;
        double residual = cap - residualMap.getDouble(e);
        graph.reverseEdge(e);
        // re-reverse the edge
        residualMap.setDouble(e, residual);
        costMap.setDouble(e, -costMap.getDouble(e));
        // The partner is reversed as well so it stays opposite to e, with residual equal to e's
        // flow and the negated restored cost.
        Edge rev = (Edge)reverse.get(e);
        graph.reverseEdge(rev);
        residualMap.setDouble(rev,cap-residual);
        costMap.setDouble(rev,-costMap.getDouble(e));
      }
      ec.next();
    }
  }

  /**
   * Treats each negative-cost edge as saturated: it is reversed with positive cost, and its
   * residual r is moved in supply. Example: u→v, cost -2, residual 4 becomes v→u, cost 2,
   * supply(u) -= 4, supply(v) += 4; the caller's supply map is changed.
   */
  private void removeNegativeCostArcs(Graph graph, EdgeMap costMap, EdgeMap residualMap, NodeMap supplyMap) {
    EdgeCursor ec = graph.edges();
    while( ec.ok() ) {
      Edge e = ec.edge();
      if( costMap.getDouble(e)<0 ) {
        graph.reverseEdge(e);
        turnedMap.setBool(e, true);
        costMap.setDouble(e, -costMap.getDouble(e));

        double r = residualMap.getDouble(e);
        // After reversal e.source() is the original head, which receives r.
        supplyMap.setDouble(e.source(), supplyMap.getDouble(e.source()) + r);
        supplyMap.setDouble(e.target(), supplyMap.getDouble(e.target()) - r);
      }
      ec.next();
    }
  }


  /**
   * Same as the six-argument form with no dual values written.
   */
  public double solve(final Graph graph, final EdgeMap cap, final EdgeMap costs, final NodeMap supply, final EdgeMap flow) {
    return solve(graph, cap, costs, supply, flow, null);
  }


  /**
   * Besides filling flow, adds a partner edge per edge to graph and writes entries for them into
   * cap and costs; distances, when not null, receives dual values.
   */
  public double solve(final Graph graph, final EdgeMap cap, final EdgeMap costs, final NodeMap supply, final EdgeMap flow, final NodeMap distances) {
    D.bug(this, "Solve Flow !");

    // Must precede residual initialization, which reads infinitive.
    determineInfiniteCapacities(graph, supply);

    EdgeMap residualMap = graph.createEdgeMap();
    EdgeCursor ec = graph.edges();
    while( ec.ok() ) {
      Edge e = ec.edge();
      double c = cap.getDouble(e);
      residualMap.setDouble(e, (c==Double.MAX_VALUE)?infinitive:c);
      ec.next();
    }

    turnedMap = graph.createEdgeMap();

    // we must transform the graph so that all Costs are positive
    removeNegativeCostArcs(graph, costs, residualMap, supply);

    active = new ActiveEdge(residualMap);

    reverse = graph.createEdgeMap();

    // copy all edges, of course with switched source/target

    EdgeCursor ec2 = graph.edges();
    ec2.toLast();
    while( ec2.ok() ) {
      Edge e = ec2.edge();
      Edge rev = graph.createEdge(e.target(), e.source());
      // Partner residual starts at 0: nothing can be sent back until flow crosses e; its negated
      // cost refunds cost when flow is undone.
      cap.setDouble(rev, 0);
      residualMap.setDouble(rev, 0);
      costs.setDouble(rev, -costs.getDouble(e));
      reverse.set(e, rev);
      reverse.set(rev, e);
      ec2.prev();
    }

    pi = new double[graph.nodeCount()];
    ex = new double[graph.nodeCount()];

    NodeList sources = new NodeList();
    YList       sinks   = new NodeList();
    NodeCursor nc = graph.nodes();
    while( nc.ok() ) {
      pi[nc.node().index()]=0;
      double nval = supply.getDouble(nc.node());
      // ex starts from supply, which already includes the saturation shifts.
      ex[nc.node().index()] = nval;

      if( nval<0 )
        sinks.add(nc.node());
      if( nval>0 )
        sources.add(nc.node());

      nc.next();
    }

    NodeMap parentEdge = graph.createNodeMap();
    DijkstraShortestPath dspa = new DijkstraShortestPath(graph);


    ReducedCosts redCosts = new ReducedCosts(pi, costs);

    EdgeList path = new EdgeList();
    // Ends when all positive excess has been routed.
    while( sources.size()>0 ) {
      // pick one node from the source list
      Node src = sources.firstNode();

      // Returns the first settled node with negative excess; parentEdge then traces a shortest
      // path back to src.
      Node snk = dspa.start(src, redCosts, parentEdge);

      // now find the maximal possible Flow we can push forward along
      // this shortest path

      path.clear();
      double pcap = Double.MAX_VALUE;
      // Walks parent edges from sink to source; pcap becomes the smallest residual on the path.
      for( Node cur = snk; cur!=src; ) {
        Edge re = (Edge)parentEdge.get(cur);
        pcap = Math.min(pcap, residualMap.getDouble(re));
        path.add(re);
        cur = re.opposite(cur);
      }

      // now compute the 'real' amount of waterfall

      double mxfl = Math.min(Math.min(pcap, ex[src.index()]), -ex[snk.index()]);

      // and the nodes excesses
      ex[src.index()] -= mxfl;
      // Amount pushed is the minimum of pcap, the source's excess and the sink's deficit. Example:
      // pcap 5, ex[src] 3, ex[snk] -7 gives 3; the source drops to 0 and leaves the list, the sink
      // stays at -4.
      ex[snk.index()] += mxfl;
      if( ex[src.index()]==0 ) sources.remove(src);
      if( ex[snk.index()]==0 ) sinks.remove(snk);

      // push the waterfall along the shortest path
      EdgeCursor pec = path.edges();
      while( pec.ok() ) {
        Edge re = pec.edge();
        // Path residual shrinks and the partner's grows by the same amount, so the push can later
        // be undone.
        residualMap.setDouble(re, residualMap.getDouble(re) - mxfl);
        Edge rre = (Edge)reverse.get(re);
        residualMap.setDouble(rre, residualMap.getDouble(rre) + mxfl);
        pec.next();
      }
    }

    // reinsert the negative cost arcs
    reinsertNegativeCostArcs(graph, costs, residualMap, cap);


    // Runs after reinsertion so turned edges are read in their original direction.
    double cost = determineFlow(graph, flow, residualMap, cap, costs);


    // Duals are derived from the final residual graph.
    if( distances!=null ) determineDuals(graph, distances, residualMap, costs);

    graph.disposeEdgeMap(residualMap);
    graph.disposeEdgeMap(turnedMap);

    return cost;
  }

  // edges with remaining residual caps
  class ActiveEdge extends EdgeMapHandler {
    EdgeMap cap;
    ActiveEdge(EdgeMap cap) {
      this.cap = cap;
    }

    /**
     * Dijkstra relaxes an edge only while this is true, meaning residual > 0.
     */
    public boolean getBool(Object arg) {
      return cap.getDouble((Edge)arg)>0;
    }
  }

  // used to register a DP that gives reduced costs
  class ReducedCosts extends EdgeMapHandler {
    double[] potential;
    EdgeMap  cost;

    ReducedCosts(double[] potential, EdgeMap cost) {
      this.potential = potential;
      this.cost = cost;
    }

    /**
     * Reduced cost c - pi[source] + pi[target]. Example: cost 3, pi[source] 5, pi[target] 2 gives
     * 0.
     */
    public double getDouble(Object ae) {
      Edge e = (Edge)ae;
      return cost.getDouble(e) - potential[e.source().index()] + potential[e.target().index()];
    }
  }


  /**
   * Implements Dijkstra's Single Source Shortest Paths algorithm using a Priority Queue.
   */
  private class DijkstraShortestPath {
    /**
     * Reused across calls to start, which resets both for every node.
     */
    double[] Dist;
    boolean[] finished;

    Graph graph;

    /**
     * Creates a new DijkstraShortestPath instance for the given graph.
     */
    public DijkstraShortestPath(Graph graph) {
      Dist = new double[graph.nodeCount()];
      finished = new boolean[graph.nodeCount()];
      this.graph = graph;
    }


    public Node start(Node source, EdgeMap costs, NodeMap parentEdge) {

      // Orders by Dist, ties by index, so distinct nodes never compare equal; a node's Dist must
      // not change while it is in the tree.
      AVLTree q = new AVLTree(
        new Comparator() {
          public int compare(Object o1, Object o2) {
            Node n1 = (Node)o1;
            Node n2 = (Node)o2;

            double s1 = Dist[n1.index()];
            double s2 = Dist[n2.index()];

            if( s1==s2 )
              return n1.index()-n2.index();
            else if( s1<s2 )
              return -1;
            else
              return 1;
          }
        }
      );

      NodeCursor nc = graph.nodes();
      while( nc.ok() ) {
        Node n = nc.node();
        Dist[n.index()] = Double.MAX_VALUE;
        finished[n.index()] = false;
        nc.next();
      }

      Dist[source.index()] = 0;
      q.insert(source);

      Node snk=null;
      while( !q.isEmpty() ) {

        // get the vertex u with minimal dist from the queue
        Node u = (Node)q.getMin();
        q.delete(u);

        int ui = u.index();
        // The minimum being unreachable means all remaining nodes are too.
        if( Dist[ui]==Double.MAX_VALUE ) break;

        finished[ui] = true;


        // The first settled node with negative excess is the nearest sink, so the search stops
        // there.
        if( ex[ui]<0 ) { snk = u; break; }

        // consider all successor edges of u
        EdgeCursor ec = u.outEdges();
        while( ec.ok() ) {
          Edge e = ec.edge();

          // it is only possible to route additional flow along active edges
          if( active.getBool(e) ) {
            Node v = e.opposite(u);
            if( Dist[ui] + costs.getDouble(e) < Dist[v.index()] ) {
              // Removed before Dist changes, since its tree position depends on Dist.
              if( q.contains(v) )
                q.delete(v);

              Dist[v.index()] = Dist[ui] + costs.getDouble(e);
              q.insert(v);
              parentEdge.set(v, e);
            }

          }
          ec.next();
        }
      }

      // update potentials

      double d = Dist[snk.index()];
      // Shifts each settled node's potential by d - Dist; an edge between settled nodes then gets
      // reduced cost old + Dist[u] - Dist[v], which is non-negative after relaxation, keeping
      // Dijkstra valid next round.
      nc = graph.nodes();
      while( nc.ok() ) {
        Node n = nc.node();
        if( finished[n.index()] )
          pi[n.index()] = pi[n.index()] - Dist[n.index()] + d;

        nc.next();
      }


      return snk;
    }
  }


  private class BellmannFordShortestPath {

    BellmannFordShortestPath() {
    }

    /**
     * Relaxes all edges nodeCount times from start, then writes the negated distance of every
     * reached node into distances; unreached nodes keep their values. Returns the parent edge map.
     */
    public NodeMap start(Graph g, Node start, EdgeMap costs, NodeMap distances) {
      // simple dynamic programming approach

      D.bug(this,"BellmannFord started.");

      NodeMap parent = g.createNodeMap();
      NodeMap dist = g.createNodeMap();

      NodeCursor nc = g.nodes();
      while( nc.ok() ) {
        Node v = nc.node();
        dist.setDouble(v, Double.MAX_VALUE);
        parent.set(v, null);
        nc.next();
      }

      dist.setDouble(start, 0);
      Edge lastRel=null;
      double lastVal=0;

      for( int i=0; i<=g.nodeCount()-1; i++ ) {
        EdgeCursor ec = g.edges();
        while( ec.ok() ) {
          Edge e = ec.edge();
          double d;
          if( dist.getDouble(e.target()) > (d = dist.getDouble(e.source()) + costs.getDouble(e)) ) {
            dist.setDouble(e.target(), d);
            parent.set(e.target(), e);
          }
          ec.next();
        }
      }


      // fill result map

      NodeCursor nc2 = g.nodes();
      while( nc2.ok() ) {
        Node n = nc2.node();
        // Unreached nodes still hold MAX_VALUE and are skipped.
        double d = -dist.getDouble(n);
        if( d!=-Double.MAX_VALUE ) {
          distances.setDouble(n, d);
        }
        nc2.next();
      }

      g.disposeNodeMap(dist);
      D.bug(this,"BellmannFord finished.");
      return parent;



    }
  }

}
