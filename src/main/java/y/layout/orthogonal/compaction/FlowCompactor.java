package y.layout.orthogonal.compaction;

import java.util.Iterator;

import y.algo.SSPMinCostFlowSolver;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.geom.YPoint;
import y.layout.DefaultGraphLayout;
import y.layout.DefaultNodeLayout;
import y.layout.orthogonal.general.Direction;
import y.util.D;

/**
 * A compaction algorithm that computes the segment locations
 * by a min cost flow on the inverted minimal distance graph.
 */
public class FlowCompactor implements CompactionAlgorithm {
  private ExtendedQOS qos;
  private ConstraintGraph vcg;
  private ConstraintGraph hcg;
  private Graph graph;
  /**
   * The flow graph layout is built only while this is true.
   */
  private static boolean showGraph = false;
  
  /**
   * initiates the compaction algorithm.
   */
  public void compact(
    ConstraintGraph vcg, 
    ConstraintGraph hcg, 
    ExtendedQOS qos, 
    NodeMap layout) {
    D.bug(this, 3, "Flow Compaction");
    this.vcg = vcg;
    this.hcg = hcg;
    // setShape also sets graph, which getSupply reads. Calling compact(cg, dir) on its own needs
    // setShape first.
    setShape(qos);
    
    compact(vcg, Direction.RIGHT);
    compact(hcg, Direction.DOWN);
    
    //Write results back
    NodeCursor nc = qos.getGraph().nodes();
    while (nc.ok()) {
      Node n = nc.node();
      int x = hcg.segment(n).getLocation();
      int y = vcg.segment(n).getLocation();
      // The vertical graph's location becomes the point's x coordinate, and the horizontal graph's
      // location becomes its y coordinate.
      layout.set(n, new YPoint(y, x));
      nc.next();
    }
  }

  /**
   * does the actual compaction
   */
  public void compact(ConstraintGraph cg, Direction dir) {
    //Init MCF
    //get Constraints for different directions
    
    Graph minDistGraph = cg.getMinDistGraph();
    //this is the new MCF.
    Graph f = new Graph();
    
    //layout of the flow graph, only used if showGraph is true
    DefaultGraphLayout l = null;
    if (showGraph) l = new DefaultGraphLayout();
    
    //single map for new->old mcf graph nodes
    NodeMap newToMinDist = f.createNodeMap();
    NodeMap minDistToNew = minDistGraph.createNodeMap();
    //map for original QOS to new ones.
    EdgeMap edgeToOriginal = f.createEdgeMap();
    //init nodes in flowgraph
    NodeCursor nc = minDistGraph.nodes();
    while (nc.ok()) {
      Node n = nc.node();
      Node fn = f.createNode();
      newToMinDist.set(fn, n);
      minDistToNew.set(n, fn);
      if (showGraph) {
        DefaultNodeLayout fnl = new DefaultNodeLayout();
        fnl.setSize(25, 25);
        l.setNodeLayout(fn, fnl);
      }
      nc.next();
    }
    //edges in flowgraph
    EdgeCursor ec = minDistGraph.edges();
    while (ec.ok()) {
      Edge e = ec.edge();
      //because inverse cost function of lp...
      Edge nfe = f.createEdge( 
        (Node)minDistToNew.get(e.target()), 
        (Node)minDistToNew.get(e.source()));
      edgeToOriginal.set(nfe, e);
      ec.next();
    }
    EdgeMap cost = getCost(f, cg, edgeToOriginal, newToMinDist, minDistToNew);
    EdgeMap capacity = getCapacity(f);
    NodeMap supply = getSupply(f, cg, minDistToNew, dir);
    NodeMap cut = f.createNodeMap();
    EdgeMap flow = f.createEdgeMap();
    //compute mcf on f
    SSPMinCostFlowSolver mcf = new SSPMinCostFlowSolver();
    // cut receives the node potentials of the solution. Each segment's location is the negated
    // potential of its min distance node.
    mcf.solve(f, capacity, cost, supply, flow, cut);
    
    //write results back to segments
    nc = cg.getMinDistGraph().nodes();
    while (nc.ok()) {
      Segment s = cg.minDistSegment(nc.node());
      int loc = (int)cut.getDouble(
        (Node)minDistToNew.get(nc.node()));
      s.setLocation(-loc);
      nc.next();
    }    
  }

  private EdgeMap getCapacity(Graph f) {
    EdgeMap edgemap = f.createEdgeMap();
    EdgeCursor ec = f.edges();
    while (ec.ok()) {
      Edge e = ec.edge();
      // Double.MAX_VALUE makes every edge uncapacitated.
      edgemap.setDouble(e, Double.MAX_VALUE);
      ec.next();
    }
    return edgemap;
  }

  private EdgeMap getCost(Graph f, 
      ConstraintGraph cg, 
      EdgeMap edgeToOriginal,
      NodeMap newToMinDist,
      NodeMap minDistToNew) {
    EdgeMap edgemap = f.createEdgeMap();
    //fill edges with costs
    EdgeCursor ec = f.edges();
    while (ec.ok()) {
      Edge e = ec.edge();
      int cost = 0;
      //outgoing edges
      Edge co = (Edge)edgeToOriginal.get(e);
      //MinDist set directly
      cost = (int) cg.getMinDist(co);
      // A minimal distance of 3 becomes cost -3.
      edgemap.setDouble(e, -cost);
      ec.next();
    }
    //get Max dist to edges
    NodeCursor nc = f.nodes();
    while (nc.ok()) {
      Node n = nc.node();      
      //m is the maxnode of the segment of n
      Node m = cg.minDistSegment(
        (Node)newToMinDist.get(n)).getMaxDistNode();
      //get incoming maxdist edge
      if (m.inDegree() > 0) {
        Edge me = m.inEdges().edge();
        Edge nme = f.createEdge(
          (Node)minDistToNew.get(
          cg.maxDistSegment(me.source()).getMinDistNode()), 
          n);
        // A max distance edge runs from the min distance node of the segment owning the edge's
        // source into n, with the maximal distance as a positive cost.
        edgemap.setDouble(nme, cg.getMaxDist(me));
      }
      nc.next();
    }
    
    return edgemap;
  }

  private NodeMap getSupply(Graph f, 
    ConstraintGraph cg, 
    NodeMap minDistToNew,
    Direction dir) {
    NodeMap supply = f.createNodeMap();
    // Every segment's min distance node starts with supply 0.
    Iterator it = cg.segmentIterator();
    //set zero to all Segments
    while (it.hasNext()) {
      Node m = ((Segment)it.next()).getMinDistNode();
      supply.setDouble((Node)minDistToNew.get(m), 0.0);
    }
    //set additional infos
    EdgeCursor ec = this.graph.edges();
    while (ec.ok()) {
      Edge e = ec.edge();
      Segment src = null;
      Segment tgt = null;
      double weight = qos.getWeight(e);
      // Zero-weight edges and edges in other directions do not affect supply.
      if ( (weight != 0) && 
           (qos.getDirection(e).equals(dir)) ) {
        //Edge has to be optimized
        src = cg.segment(e.source());
        tgt = cg.segment(e.target());
        //remove the weight from the supply of src
        Node m = src.getMinDistNode();
        double s = supply.getDouble(
          (Node)minDistToNew.get(m))
          - weight;
        supply.setDouble((Node)minDistToNew.get(m), s);
        //add the weight to the supply of tgt
        m = tgt.getMinDistNode();
        s = supply.getDouble(
          (Node)minDistToNew.get(m))
          + weight;
        supply.setDouble((Node)minDistToNew.get(m), s);
      }
      ec.next();
    }
    return supply;
  }

  /**
   * Sets the current shape for the compaction.
   */
  public void setShape(ExtendedQOS qos) {
    this.qos = qos;
    graph = qos.getGraph();
  }
}
