/*
 * Assigns x-coordinates to layered nodes by pulling each node horizontally toward the weighted
 * mean position of its neighbors, then straightening chains of segment nodes. initStructures and
 * initializePositions record each layer's order in the left and right neighbor maps and pack every
 * layer tightly. Each round runs three sweeps (top-down on in-edges, bottom-up on out-edges, inner
 * layers on all edges): each sweep groups touching nodes into blocks, shifts each block by its
 * mean force as far as its neighbors allow, and minNode follows. Rounds stop after MAX_ROUNDS or
 * once getZ, the weighted horizontal edge length, stops decreasing; findChains and minPath then
 * align chains. The maps must be filled before touches, verifyMovement or getMaximumExtent are
 * called.
 */
package y.layout.hierarchic;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.layout.LayoutGraph;

/**
 *  This class implements the pendulums drawing step algorithm for hierarchical layouts.
 * 
 *  The algorithm is based on the metaphor of pendulums that pull the nodes to a vertical
 *  alignment with their neighbors. The local moves are coordinated and constrained by a
 *  pairwise neighborhood structure that is embedded in each layer. This structure expresses
 *  the partial ordering of the nodes within each layer.
 * 
 *  The Pendulums are rearranged in Layer-by-Layer sweeps in three phases. The first sweep
 *  is top down, the second sweep is in the opposite direction, the third sweep
 *  again is top to bottom.
 *  
 *  In every sweep the actual layer is partitioned into blocks. A block consists of
 *  adjacent touching nodes within each rank that must be moved in the same direction.
 *  The blocks are shifted as far as the pendulum forces favor and the neighborhood
 *  constraints permit.
 *  After the sweeps the graph is searched for chains of segment nodes, and each chain
 *  is straightened as far as the local neighborhood constraints allow.
 * 
 * @see y.layout.hierarchic.AbstractDrawer
*/

public class PendularDrawer extends AbstractDrawer {
  //If set to true, the algorithm allows placement for nodes only at multiples
  //of the grid that is given by max(minimalMultiEdgeDistance, minimalEdgeDistance).
  private boolean useGrid = false;

  /**
   * Grid spacing for dummy nodes when useGrid is set: the larger of the two edge distances, but at
   * least 1.
   */
  private double bendGridWidth;
  /**
   * Grid spacing for other nodes: the node distance rounded down to a multiple of bendGridWidth,
   * e.g. node distance 25 and bend grid 10 give 20.
   */
  private double nodeGridWidth;

  /**
   * Weight of an edge whose two ends both have a dummyMap entry; segmentEndFactor weights edges
   * with exactly one such end.
   */
  private double segmentFactor=10;
  private double segmentEndFactor=2;

  /**
   * Tolerance that lets touches, minNode and straightenPath ignore tiny gaps and moves.
   */
  static final double EPSILON = 0.00001;

  private LayoutGraph graph;
  /**
   * Each node's direct right and left neighbor in its layer; the first node has no left entry and
   * the last has no right entry.
   */
  protected NodeMap right, left;

  private int MAX_ROUNDS = 10;

  static final boolean DEBUG = false;

  /**
   * Only serves as a non-null marker in minNode's visited map.
   */
  private static String token;

  static {
    token = "TOKEN";
  }

  /** Assigns the coordinates of the nodes iteratively until a given
      stopping rule is applied.
  */
  public void assignCoordinates(LayoutGraph graph, NodeList[] layers) {
    // Sets graph and creates the neighbor maps, which initializePositions fills, so this call must
    // come first.
    initStructures(graph);

    initializePositions(layers);

    int round = 0;
    int phase;
    double z = getZ();
    double optimalz = Double.POSITIVE_INFINITY;
    YList partition;

    // The first round always runs because optimalz starts at infinity; later rounds run only if
    // the previous round lowered the cost.
    while (round < MAX_ROUNDS && z < optimalz) {
      round++;
      optimalz = z;

      //top down
      for (phase = 1; phase < layers.length; phase++) {
        // Direction -1 takes forces from in-edges only; layer 0 is skipped.
        partition = partitionLayer(layers[phase], -1);
        shakePartition(partition, -1);
      }
      //bottom up
      for (phase = layers.length - 2; phase >= 0; phase--) {
        // Direction 1 takes forces from out-edges only; the last layer is skipped.
        partition = partitionLayer(layers[phase], 1);
        shakePartition(partition, 1);
      }
      // Direction 0 uses all edges and touches only the inner layers.
      for (phase = 1; phase < layers.length - 1; phase++) {
        partition = partitionLayer(layers[phase], 0);
        shakePartition(partition, 0);
      }

      // A per-node relaxation pass after the block sweeps.
      minNode();

      z = getZ();
    }

    YList chains = findChains();

    minPath(chains);

    disposeStructures(graph);
  }

  /** Should dispose all data structures that have been created.
  */
  protected void disposeStructures(LayoutGraph graph){
    graph.disposeNodeMap(left);
    graph.disposeNodeMap(right);
  }

  /** Finds paths that have to be straightened.
  */
  protected YList findChains(){
    // Maps each node already placed in a chain to that chain, so no chain is collected twice.
    NodeMap visit=graph.createNodeMap();
    YList chains=new YList();

    NodeCursor nodes=graph.nodes();
    while (nodes.ok()){
      Node n=nodes.node();
      if (visit.get(n)==null && isSegmentNode(n)){
        // Walks up to the chain's head while the single predecessor is still a segment node.
        while (n.inDegree()==1 && isSegmentNode(n.predecessors().node())){
          n=n.predecessors().node();
        }
        NodeList chain=new NodeList();
        chain.add(n);
        visit.set(n,chain);
        // Walks down until a node has out-degree other than one or its successor is not a segment
        // node; that successor is not added.
        while (n.outDegree()==1){
          n=n.successors().node();
          if (!isSegmentNode(n))
            break;
          chain.add(n);
          visit.set(n,chain);
        }
        // Single-node chains are dropped, since there is nothing to straighten.
        if (chain.size()>1) chains.add(chain);
      }
      nodes.next();
    }

    graph.disposeNodeMap(visit);
    return chains;
  }

  /**
   * Returns the weight of the given edge.
  */
  protected double getEdgeWeight(Edge e) {
    // With the default factors, an edge between two nodes without dummyMap entries weighs 1, an
    // edge with one such entry 2, and one with two entries 10, so runs of dummies pull straighter.
    if (dummyMap.get(e.source())==null){
      if (dummyMap.get(e.target())==null){
        return 1.0;
      } else{
        return segmentEndFactor;
      }
    } else{
      if (dummyMap.get(e.target())==null){
        return segmentEndFactor;
      } else{
        return segmentFactor;
      }
    }
  }

  /**
   * With b true, gives the smallest center x allowed by the left neighbor, e.g. neighbor at x 0
   * and width 30, gap 10, n width 20 gives 50; with b false, the largest center x allowed by the
   * right neighbor. A missing neighbor gives an unbounded value.
   */
  protected double getMaximumExtent(Node n, boolean b) {
    if (b) {
      Node temp = (Node) left.get(n);
      if (temp == null) {
          return -Double.MAX_VALUE;
      } else {
         return  graph.getX(temp) + graph.getNodeLayout(temp).getWidth() +
                getMinimalLayerDistance(n, true) +
                graph.getNodeLayout(n).getWidth() / 2.0;
      }
    } else {
      Node temp =  (Node) right.get(n);
      if (temp == null) {
        return Double.MAX_VALUE;
      } else {
        return graph.getX(temp) - getMinimalLayerDistance(n, false) - graph.getNodeLayout(n).getWidth() / 2.0;
      }
    }
  }

  /**
   * The required gap between n and its left or right layer neighbor; 0 when there is no neighbor.
   */
  protected double getMinimalLayerDistance(Node n, boolean onLeft) {
    Node neighbor;
    if (onLeft) {
      if (this.left.get(n) == null) {
        return 0.0;
      } else {
        neighbor = (Node) this.left.get(n);
      }
    } else {
      if (this.right.get(n) == null) {
        return 0.0;
      } else {
        neighbor = (Node) this.right.get(n);
      }
    }

    // Two neighboring entries whose edges share a source or a target get the multi-edge
    // distance.
    Edge e1 = (Edge) this.dummyMap.get(n);
    Edge e2 = (Edge) this.dummyMap.get(neighbor);
    // Both nodes carry a dummyMap edge only when both are dummies; otherwise the node distance
    // applies.
    if ((e1 != null) && (e2 != null)) {
      if (e1.source() == e2.source() || e1.target() == e2.target()) {
        return this.getMinimalMultiEdgeDistance();
      } else {
        return this.getMinimalEdgeDistance();
      }
    } else {
      return getMinimalNodeDistance();
    }
  }

  /**
   * Weighted mean of the horizontal offsets from v's center to the far ends of the edges; e.g.
   * weights 1 and 2 with offsets +30 and -6 give (30 - 12) / 3 = 6.
   */
  protected double getPendulumForce(Node v, EdgeCursor ec) {
    double z = 0.0;
    double weight = 0.0;

    for (ec.toFirst(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      double w = getEdgeWeight(e);
      weight += w;
      z += w*(graph.getCenterX(e.opposite(v)) - graph.getCenterX(v));
    }

    // Also covers an empty cursor, where weight stays 0 and dividing would give 0/0.
    if (z == 0.0) {
        return 0.0;
    }

    return z / weight;
  }

  /**
   * Averages the single-node forces over a block; direction picks in-edges, all edges or
   * out-edges.
   */
  protected double getPendulumForce(YCursor yc, int direction) {
    double total = 0.0;
    int n = 0;

    for (yc.toFirst(); yc.ok(); yc.next()) {
      n++;
      Node v = (Node) yc.current();
      if (direction == -1) {
        total += getPendulumForce(v, v.inEdges());
      } else if (direction == 0) {
        total += getPendulumForce(v, v.edges());
      } else {
        total += getPendulumForce(v, v.outEdges());
      }
    }

    return total / n;
  }

  /**
   * Returns the weighted sum of the horizontal edge lengths.
  */
  protected double getZ() {
    double z = 0.0;

    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();


      // Each edge is reached from both of its ends, so every edge is counted twice.
      for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()){
        Edge e = ec.edge();
        z+=getEdgeWeight(e)*Math.abs(graph.getCenterX(e.source()) - graph.getCenterX(e.target()));
      }
    }
    return z;
  }


  protected void initStructures(LayoutGraph g) {
    setLayoutGraph(g);
    bendGridWidth =
        Math.max(getMinimalMultiEdgeDistance(), getMinimalEdgeDistance());
    // Keeps the grid width positive, since it is used as a divisor.
    if (bendGridWidth < 1) bendGridWidth = 1;
    // The cast truncates, rounding the node distance down to whole bend-grid steps.
    nodeGridWidth =
        (int) (getMinimalNodeDistance() / bendGridWidth) * bendGridWidth;

    this.right = graph.createNodeMap();
    this.left = graph.createNodeMap();
  }

  /**
   * All pendulums start placed next to eachother.
  */
  protected void initializePositions(NodeList[] layers) {
    assignYCoords(graph, layers);
    for (int i = 0; i < layers.length; i++) {
      double xPos = 0.0;
      Node old = null;
      for (NodeCursor nc = layers[i].nodes(); nc.ok(); nc.next()) {
        Node n = nc.node();
        // Links consecutive nodes in the layer order; these links define the allowed ordering for
        // all later moves.
        if (old != null) {
          this.right.set(old, n);
          this.left.set(n, old);
        }

        old = n;
        // The first node has no left gap, so its left edge sits at 0; e.g. widths 20 and 30 with
        // gap 10 give centers 10 and 20 + 10 + 15 = 45.
        double newxPos =
            xPos + (graph.getNodeLayout(n).getWidth() / 2.0
                + getMinimalLayerDistance(n, true));
        // Snapping rounds to the nearest grid multiple, e.g. 45 on a grid of 20 gives (int)(55 /
        // 20) * 20 = 40.
        if (this.useGrid) {
          if (dummyMap.get(n) == null) {
            newxPos = (int) ((newxPos + nodeGridWidth / 2.0) / nodeGridWidth)
                * nodeGridWidth;
          } else {
            newxPos = (int) ((newxPos + bendGridWidth / 2.0) / bendGridWidth)
                * bendGridWidth;
          }
        }

        graph.setCenter(n, newxPos, graph.getCenterY(n));

        // xPos becomes the right edge of the node just placed.
        xPos = newxPos + graph.getNodeLayout(n).getWidth() / 2.0;
      }
    }
  }

  /**
   * True when one degree is 1 and the other is at most 1, so chain ends count too: in 1 and out 0
   * is true, in 1 and out 2 is false.
   */
  protected boolean isSegmentNode(Node v) {
    if (v.inDegree() == 1) {
        return v.outDegree() < 2;
    } else {
        if (v.outDegree()==1) {
            return v.inDegree() < 2;
        } else {
            return false;
        }
    }
  }

  protected void minNode() {
    // The queue starts with every node, so each node is popped at least once unless the cap is
    // reached first.
    NodeList nq = new NodeList(graph.nodes());
    NodeMap visited = graph.createNodeMap();

    int count=0;
    // Caps the work at nodeCount squared pops.
    while (!nq.isEmpty() && count<graph.nodeCount()*graph.nodeCount()) {
      count++;
      Node n = nq.popNode();
      visited.set(n, token);
      double z = this.getPendulumForce(n, n.edges());
      // The move is clipped so v keeps its gaps to both layer neighbors.
      z = verifyMovement(n, z);
      if (Math.abs(z) > EPSILON) {
        move(n, z);
        // A neighbor already popped is unmarked and queued again; unmarked neighbors are still
        // waiting in the queue and are not added twice.
        for (NodeCursor nc = n.neighbors(); nc.ok(); nc.next()) {
          if (visited.get(nc.node()) != null) {
            visited.set(nc.node(), null);
            nq.addLast(nc.node());
          }
        }
      }
    }

    graph.disposeNodeMap(visited);
  }

  protected boolean minPath(YList chains){
    YCursor nc;
    ListCell a, b;
    boolean result = false;
    boolean changed;
    // extent holds the lowest and highest center x that every node in the current run from a
    // onward may take.
    double[] extent = new double[2];
    double[] old = new double[2];
    double[] newextent = new double[2];

    do{
      changed=false;

      for(nc=chains.cursor();nc.ok();nc.next()){
        NodeList currentNL=(NodeList) nc.current();
        Node firstNode=currentNL.firstNode();

        extent[0] = getMaximumExtent(firstNode, true);
        extent[1] = getMaximumExtent(firstNode, false);

        a = currentNL.firstCell();
        b = currentNL.firstCell().succ();
        while (b!=null){
          Node currentNode=(Node) b.getInfo();
          newextent[0] = getMaximumExtent(currentNode, true);
          newextent[1] = getMaximumExtent(currentNode, false);
          // Intersects the run's range with the range of the next node.
          old[0] = Math.max(extent[0],newextent[0]);
          old[1] = Math.min(extent[1],newextent[1]);

          // An empty intersection ends the run before b; a run of two or more nodes is
          // straightened and a new run starts at b.
          if (old[1]<old[0]){
            ListCell oldA=b.pred();
            if (oldA!=null && oldA!=a) {
              changed |= straightenPath(a,oldA,extent);
              result |= changed;
            }

            a=b;
            extent[0] = newextent[0];
            extent[1] = newextent[1];
          } else {
            extent[0] = old[0];
            extent[1] = old[1];
          }

          b=b.succ();
        }

        // Straightens the final run; the outer loop repeats over all chains as long as some node
        // moved in the last pass.
        changed |= straightenPath(a,currentNL.lastCell(),extent);
        result |= changed;
      }
    } while (changed);

    return result;
  }

  /**
   * Grid snapping uses the same nearest-multiple rounding as initializePositions.
   */
  protected void move(Node v, double z) {
    double newpos=graph.getCenterX(v)+z;
    if (this.useGrid){
      if (dummyMap.get(v)==null){
        newpos=(int) ((newpos+(nodeGridWidth/2.0))/ nodeGridWidth)* nodeGridWidth;
      } else{
        newpos=(int) ((newpos+(bendGridWidth/2.0))/ bendGridWidth)* bendGridWidth;
      }
    }

    graph.setCenter(v, newpos,
                    graph.getCenterY(v));
  }

  protected void move(YCursor p, double z) {
    for (p.toFirst(); p.ok(); p.next()) {
      move((Node) p.current(), z);
    }
  }

  /** separates a layerblock into non blockable partitions
  */
  protected YList partitionLayer(NodeList nl, int dir) {
    // Every node starts in a block of its own.
    YList partition = new YList();

    for (NodeCursor nc = nl.nodes(); nc.ok(); nc.next()) {
      NodeList pl = new NodeList();
      pl.add(nc.node());
      partition.add(pl);
    }

    boolean modified;
    do {
      modified = false;

      ListCell lc = partition.firstCell();
      while (lc != null) {
        NodeList pl1 = (NodeList) lc.getInfo();
        lc = lc.succ();
        if (lc != null) {
          NodeList pl2 = (NodeList) lc.getInfo();
          // Merges neighboring blocks when they touch and the left block is pulled right at least
          // as hard as the right block, so they would collide and must move together.
          if (touches((Node) pl1.last(), pl2.firstNode())
              && getPendulumForce(pl1.cursor(), dir)
                  >= getPendulumForce(pl2.cursor(), dir)) {
            modified = true;
            pl1.addAll(pl2.cursor());
            partition.removeCell(lc);
            lc = lc.succ();
          }
        }
      }
    } while (modified);

    return partition;
  }

  protected void setLayoutGraph(LayoutGraph g) {
    graph = g;
  }

  protected void shakePartition(YList partition, int dir) {
    YCursor pc = partition.cursor();
    while (pc.ok()) {
      NodeList pl = (NodeList) pc.current();
      double f = getPendulumForce(pl.cursor(), dir);
      // A block moving right is limited by its last node's right neighbor, a block moving left by
      // its first node's left neighbor; its nodes touch, so the whole block shifts by that clipped
      // amount.
      if (f >= 0) {
        double z = this.verifyMovement((Node) pl.last(), f);
        this.move(pl.cursor(), z);
      } else {
        double b = this.verifyMovement(pl.firstNode(), f);
        this.move(pl.cursor(), b);
      }
      pc.next();
    }
  }

  protected boolean straightenPath(ListCell a, ListCell b, double[] extent){
    boolean result=false;

    // A run of one node is left alone.
    if (a==b) return false;
    Node node1=(Node) a.getInfo();
    Node node2=(Node) b.getInfo();

    double middleExtent=(extent[0]+extent[1])/2;
    // With no left bound, the lower bound becomes the smallest center x among the run's ends and
    // their outer neighbors, kept at or below extent[1], and the run is aligned there; extent is
    // changed in place.
    if (extent[0]<=-Double.MAX_VALUE){
      extent[0]=Math.min(graph.getCenterX(node1),graph.getCenterX(node2));
      double helpExtent=extent[0];
      if (node1.inDegree()==1)
        helpExtent=Math.min(helpExtent,
                           graph.getCenterX(node1.predecessors().node()));
      if (node2.outDegree()==1)
        helpExtent=Math.min(helpExtent,
                           graph.getCenterX(node2.successors().node()));
      extent[0]=helpExtent;

      if (extent[0]>extent[1]) extent[0]=extent[1];
      middleExtent=extent[0];
    }
    // The mirror case for an open right bound; when both bounds are open, the run is aligned on
    // the upper bound.
    if (extent[1]>=Double.MAX_VALUE){
      extent[1]=Math.max(graph.getCenterX(node1),graph.getCenterX(node2));
      double helpExtent=extent[1];
      if (node1.inDegree()==1)
        helpExtent=Math.max(helpExtent,
                           graph.getCenterX(node1.predecessors().node()));
      if (node2.outDegree()==1)
        helpExtent=Math.max(helpExtent,
                           graph.getCenterX(node2.successors().node()));
      extent[1]=helpExtent;

      if (extent[1]<extent[0]) extent[1]=extent[0];
      middleExtent=extent[1];
    }

    // Moves every node from a through b inclusive, reporting true if any moved by more than
    // EPSILON.
    while (true){
      Node n=(Node) a.getInfo();
      if (!result && Math.abs(graph.getCenterX(n)-middleExtent)>EPSILON ) result=true;
      graph.setCenter(n, middleExtent,graph.getCenterY(n));
      a=a.succ();
      if (a==b.succ()) break;
    }

    return result;
  }

  /** answers true iff the nodes touches
  */
  protected boolean touches(Node n1, Node n2) {
    // n2 must be n1's direct right or left neighbor; true when the free space between them is
    // below the required gap plus EPSILON.
    Node neighbor = (Node) this.right.get(n1);
    if (neighbor == n2) {
        return (graph.getCenterX(neighbor)
                - graph.getNodeLayout(neighbor).getWidth() / 2.0
                - graph.getCenterX(n1)
                - graph.getNodeLayout(n1).getWidth() / 2.0 - EPSILON
                < getMinimalLayerDistance(n1, false));
    } else {
      neighbor = (Node) this.left.get(n1);
      if (neighbor == n2) {
          return ((graph.getCenterX(n1)
                - graph.getNodeLayout(n1).getWidth() / 2.0)
                - graph.getCenterX(neighbor)
                - graph.getNodeLayout(neighbor).getWidth() / 2.0 - EPSILON
                < getMinimalLayerDistance(n1, true));
      } else {
          return false;
      }
    }
  }

  /**
   * Clips a move so v keeps its gap; e.g. left neighbor center 0 and width 20, v center 50 and
   * width 20, gap 10 give a limit of 0 + 10 - 50 + 10 + 10 = -20, so a move of -35 becomes -20.
   */
  protected double verifyMovement(Node v, double z) {
    Node n;
    if (z == 0.0) {
        return z;
    }
    if (z < 0.0) {
      n = (Node) this.left.get(v);

      if (n == null) {
          return z;
      }

      return Math.max(z,
                   graph.getCenterX(n) + graph.getNodeLayout(n).getWidth() / 2.0
                   - graph.getCenterX(v) + getMinimalLayerDistance(v, true) +
                   graph.getNodeLayout(v).getWidth() / 2.0);
    } else {
      n = (Node) this.right.get(v);
      if (n == null) {
          return z;
      }
      return Math.min(z,
                   graph.getCenterX(n) - graph.getNodeLayout(n).getWidth() / 2.0
                   - graph.getCenterX(v) - getMinimalLayerDistance(v, false) -
                   graph.getNodeLayout(v).getWidth() / 2.0);
    }
  }

}
