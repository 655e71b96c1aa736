package y.layout.orthogonal.compaction;

import java.util.Comparator;
import java.util.Iterator;

import y.algo.TopologicalSort;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.layout.orthogonal.general.Direction;
import y.util.D;

/**
 * This class handles the internal constraint graphs that are used for the
 * compaction.
 * It allows to query the segments that have to be separated and add
 * additional constraints.
 */
public class ConstraintGraph {

  private int type;

  private ExtendedQOS qos;

  /* Constraint Graph Types */
  public static final short VERTICAL = 0;
  public static final short HORIZONTAL = 1;

  /**
   * MAXINT in the matrix means "no min-dist constraint" between two segments; the diagonal is 0.
   * Each entry is compared with MAXINT before anything is added to it, so sums never overflow.
   */
  private static final int MAXINT = Integer.MAX_VALUE;

  private NodeMap minSegmentMap;
  /* The min-dist distances are kept in a matrix indexed by segment */
  private Matrix minDistMatr;
  /**
   * Holds one node per segment. An edge is created whenever a matrix entry leaves MAXINT.
   */
  private Graph minDist;

  private NodeMap maxSegmentMap;
  private Graph maxDist;
  private EdgeMap maxDistValue;

  private int segmentCount;
  private YList segments;
  /**
   * Maps an index from 0 to segmentCount-1 to its segment; it is filled at the end of
   * createSegments.
   */
  private Segment[] segmentOfIndex;


  /* Constructor for this Class
   * initializes maps and starts separation
   */
  public ConstraintGraph(int t, ExtendedQOS q) {
    this.type = t;
    this.qos = q;
    // The segments must exist first, because the matrix is sized by segmentCount and the distance
    // setup looks segments up through q.
    createSegments(t, q);

    initDistances();
  }

  /* Calculates the all-pair longest-path by relaxing the edges
   * in topological order
   */
  public void allPairLongestPath() {
    D.bug(this, 3, "-----> All Pair Longest Path:" );
    // index of the current segment
    int k;
    // distance along the current edge
    int weight;
    // current Edge
    EdgeCursor edges;
    // sorted nodes
    NodeCursor nodes = TopologicalSort.start(minDist).nodes();
    // current Node
    Node node;
    Node target;

    while(nodes.ok()) {

      node = nodes.node();

      k = minDistSegment(node).index();

      edges = node.outEdges();

      while(edges.ok()) {
        target = edges.edge().target();
        int targetIndex = minDistSegment(target).index();

        // get the current distance between the two segments
        weight = minDistMatr.get(k,targetIndex);

        for(int i=0;i<segmentCount;i++) {

          // Rows that do not reach k are skipped; adding a weight to MAXINT would overflow.
          if(minDistMatr.get(i,k) < MAXINT) {
            int dist = minDistMatr.get(i,k) + weight;

            if((dist > minDistMatr.get(i,targetIndex)) || (minDistMatr.get(i,targetIndex) == MAXINT )) {
              // create the edge if it does not exist yet
              if(minDistMatr.get(i,targetIndex) == MAXINT ) {

                // Every new finite entry gets a matching edge, so the graph keeps up with the
                // matrix.
                minDist.createEdge(segmentOfIndex[i].getMinDistNode(), target);

              }
                minDistMatr.set(i,targetIndex,dist);
              }
            }
        }
        edges.next();
      }
      nodes.next();

    }
  }

  /* Returns true if the two segments are separated yet
   *
   */
  public boolean areSeparated(Segment s, Segment t) {
    // Only the s-to-t direction is checked; for s == t the diagonal 0 gives true.
    return minDistMatr.get(s.index(),t.index()) != MAXINT;
  }

  /* Create all segments defined by the type of the ConstraintGraph
  */
  private void createSegments(int type, ExtendedQOS q) {

    Graph g;
    g = q.getGraph();
    Edge edge;

    /* direction along which the nodes of a segment are chained
     */
    Direction entrance;

    // opposite direction
    Direction exit;

    // nodes of the segment in the min-dist and the max-dist graph
    Node maxCoord;
    Node minCoord;
    NodeCursor nc;
    Segment s;
    short segtype;
    Node temp;

    /* Get entrance- and exit-directions - one dimensional
     */
    switch(type) {
      case     VERTICAL:
        entrance = Direction.DOWN;
        exit = Direction.UP;
        segtype = 0;
        break;
      case   HORIZONTAL:
        entrance = Direction.RIGHT;
        exit = Direction.LEFT;
        segtype = 1;
        break;
      // For an unknown type nothing is created and the graphs stay null.
      default:
        D.bug("Constraint Graph Constructor: Unknown type:"+type);
        return;
    }

    minDist = new Graph();
    minSegmentMap = minDist.createNodeMap();

    maxDist = new Graph();
    maxSegmentMap = maxDist.createNodeMap();

    segments = new YList();

    maxDistValue = maxDist.createEdgeMap();

    segmentCount = 0;

    nc = g.nodes();



    while(nc.ok()) {


      /* if the current nodes does not have an entrance edge in this direction
       * a new segment is created
       *
       */
      if(searchEdge(nc.node(), exit, q) == null) {
         // Each segment gets one node in minDist and one in maxDist, and both are mapped back to
         // it.
         maxCoord = minDist.createNode();
         minCoord = maxDist.createNode();

         s = new Segment(maxCoord,minCoord,segmentCount,segtype);
         segments.add(s);
         segmentCount++;

         minSegmentMap.set(maxCoord,s);
         maxSegmentMap.set(minCoord, s);
         q.setSegment(nc.node(), type, s);

         /* First node belongs to the segments .... important for first
          * segment in the chain
          */

         s.addNode(nc.node());

         /* First spacing -> more Nodes possible
          */
         if( type == 0 && q.getXSpacing( nc.node() ) > 1) {
           s.setSpacing(q.getXSpacing(nc.node()));
         }
         if( type == 1 && q.getYSpacing( nc.node() ) > 1) {
           s.setSpacing(q.getYSpacing(nc.node()));
         }

         edge = searchEdge(nc.node(), entrance, q);

         /* if a node has an edge in the specified direction, the node is
          * added to the segment
          */

         while(edge != null) {

           temp = edge.target();
           s.addNode(temp);

           if( type == 0 && q.getXSpacing( temp ) > 1) {
             s.setSpacing(q.getXSpacing(temp));
           }
           if( type == 1 && q.getYSpacing( temp ) > 1) {
             s.setSpacing(q.getYSpacing(temp));
           }

           q.setSegment(temp, type, s);
           // Both the edge and its reverse are mapped to the segment, so either orientation finds
           // it.
           q.setSegment(edge, s);
           q.setSegment(q.getReverse(edge),s);

           edge = searchEdge(temp, entrance, q);

          }

       }

       nc.next();

    }
    segmentOfIndex = new Segment[segmentCount];
    Segment seg;
    Iterator ii = segments.iterator();
    while(ii.hasNext()) {
      seg = (Segment)ii.next();
      segmentOfIndex[seg.index()] = seg;
    }
  }

  /* returns the max-dist
   * stored for the given edge of the max-dist graph
   */
  public double getMaxDist(Edge e) {
    return maxDistValue.getDouble(e);
  }

  public Graph getMaxDistGraph() {
    return maxDist;
  }

  public double getMinDist(Edge e) {
    return getMinDist(e.source(),e.target());
  }

  /* get the current minDistance
   *
   */
  public double getMinDist(Node n, Node m) {
    int iM = minDistSegment(n).index();
    int iN = minDistSegment(m).index();
    return minDistMatr.get(iM,iN);
  }

  /* search the minimal distance
   * between the two segments of the same oriention
   */
  public int getMinDist(Segment s, Segment t) {
    if(s.getType() == this.type && t.getType() == this.type) {
      return minDistMatr.get(s.index(),t.index());
    }
    throw new RuntimeException("Invalid call to get min-dist !");
  }

  public Graph getMinDistGraph() {
    return minDist;
  }

  public int getSegmentCount() {
    return segmentCount;
  }

  public void initDistances() {
    initMinDist(type, qos);
    initMaxDist(type, qos);
  }

  /* Initial filling of the max-dist graph
   *
   */
  private void initMaxDist(int type, ExtendedQOS q) {
    EdgeCursor edges;
    Edge edge;
    Graph g;
    Direction origin = null;
    Direction target = null;

    Segment s;
    Segment t;

    g = q.getGraph();

    edges = maxDist.edges();

    /* first clear all existing edges
     */
    while(edges.ok()) {
      maxDist.removeEdge(edges.edge());
      edges.next();
    }

    D.bug(this, 5,"Init max-dist graph: " );
    switch(type) {
      case  VERTICAL:
        origin = Direction.RIGHT;
        target = Direction.LEFT;
        break;
      case HORIZONTAL:
        origin = Direction.DOWN;
        target = Direction.UP;

        break;
      default:
        D.bug(this, 5,"Constraint Graph Constructor: Unknown type:"+type);
        return;
    }
    edges = g.edges();

    while(edges.ok()) {

      edge = edges.edge();

      if(q.hasMaxDist(edge)) {

        s = null;
        t = null;

        /* Case 1
         * Pointed to the correct coordinates
         *
         */
        if(q.getDirection(edge).equals(origin)) {

          s = q.getSegment(edge.source(), type );
          t = q.getSegment(edge.target(), type );
        }

        /* Case 2
         * Pointed in the opposite direction
         * source and target are swapped
         */
        if(q.getDirection(edge).equals(target)) {

          s = q.getSegment(edge.target(), type);
          t = q.getSegment(edge.source(), type);
        }

        if((s != null)&&(t != null)) {
           setMaxDist(s,t,q.getMaxDist(edge));
        }
      }
      edges.next();
    }
  }

  /* Initial filling of the min-dist matrix
   *
   */
  private void initMinDist(int type, ExtendedQOS q) {
    EdgeCursor edges;
    Edge edge;
    Graph g;
    Direction origin = null;
    Direction target = null;

    Segment s;
    Segment t;

    g = q.getGraph();

    D.bug(this,5,"Init the minDist Matrix with Dimension: "+segmentCount);
    minDistMatr = new Matrix(segmentCount);
    for(int i=0;i < segmentCount; i++) {
      for(int j=0; j < segmentCount; j++) {
        if(i != j) {
          minDistMatr.set(i,j,MAXINT);
        } else {
          minDistMatr.set(i,j,0);
        }
      }
    }

    edges = minDist.edges();
    while(edges.ok()) {
      minDist.removeEdge(edges.edge());
      edges.next();
    }
    switch(type) {
      case  VERTICAL:
        origin = Direction.RIGHT;
        target = Direction.LEFT;
        break;
      case HORIZONTAL:
        origin = Direction.DOWN;
        target = Direction.UP;
        break;
      default:
      D.bug(this,1,"Constraint Graph Constructor: Unknown type:"+type);
      return;
    }

    edges = g.edges();

    while(edges.ok()) {

      edge = edges.edge();

      if(q.hasMinDist(edge)) {

        s = null;
        t = null;

        /* Case 1
         * Pointed to the correct coordinates
         *
         */
        if(q.getDirection(edge).equals(origin)) {

          s = q.getSegment(edge.source(), type );
          t = q.getSegment(edge.target(), type );
        }

        /* Case 2
         * Pointed in the opposite direction
         * source and target are swapped
         */
        if(q.getDirection(edge).equals(target) ) {
          s = q.getSegment(edge.target(), type);
          t = q.getSegment(edge.source(), type);
        }

        if((s != null)&&(t != null)) {
            setMinDist(s,t,q.getMinDist(edge));
        }
      }
      edges.next();
    }
  }

  /* segment with the maximum coordinates
   *
   */
  public Segment maxDistSegment(Node n) {
    return (Segment)maxSegmentMap.get(n);
  }

  public EdgeCursor minDistEdges() {
    return minDist.edges();

  }

  /* segment with the minimum coordinates
   *
   */
  public Segment minDistSegment(Node n) {
    return (Segment)minSegmentMap.get(n);
  }

  /* returns the first non-virtual outgoing edge with the specified direction
   * used for initialisation of the segments
   */
  private Edge searchEdge(Node node, Direction direction, ExtendedQOS q) {
    EdgeCursor cursor = node.outEdges();
    Edge edge;

    while(cursor.ok()) {
      edge = cursor.edge();
      if(q.getDirection(edge).equals(direction) &&
        // virtual edges are not considered for segments
        !q.isVirtual(edge)) {
        return edge;
      }
      cursor.next();
    }

    return null;
  }

  public Segment segment(Node n) {
    return qos.getSegment(n, type);
  }
  public Iterator segmentIterator() {
    return segments.iterator();
  }

  /* Returns the string representation of the all relations of
   * segments defining a min-dist
   * and the distance between the two segments
   */
  String segmentMinDistString() {
    StringBuffer sb;
    sb = new StringBuffer();
    Segment source;
    Segment target;

    sb.append("Min Dist relations: "+type+"\n");

    EdgeCursor edges = this.minDist.edges();

    while(edges.ok()) {
      Edge edge = edges.edge();

      source = minDistSegment(edge.source());
      target = minDistSegment(edge.target());

      sb.append(edge.toString() + " " + minDistMatr.get(source.index(),target.index())+"\n");

      edges.next();
    }
    return sb.toString();
  }

  /* returns the String representation of the segments
   * defined by the current constraint-graph
   * Usefull for debugging
   *
   */
  String segmentString() {
    StringBuffer sb;
    YCursor cursor;
    sb = new StringBuffer();
    sb.append("Segments of type: "+type+"\n");

    for(cursor = segments.cursor();cursor.ok();cursor.next()) {
      sb.append(cursor.current().toString() + "\n");
    }

    return sb.toString();
  }

  /* returns a list cursor for all segments
   */
  public YCursor segments() {
    return this.segments.cursor();
  }


  /* Separates given two segments - create additional
   * constraints ( minDist ) if necessary
   * Update internal structures
   */
  public void separate(Segment source, Segment target) {
    // The source of the min-dist edge
    Segment u;

    // The target of the min-dist edge
    Segment w;

    // In-Edges from source
    EdgeCursor incEdges;

    // OutEdges from target
    EdgeCursor outEdges;

    // current minDist between u,w
    int currentminDist;

    // sum
    int tempminDist;

    // source and its predecessors are separated from target and
    // its successors
    incEdges = source.getMinDistNode().inEdges();
    Segment tref;
    Segment gref = source;

    while(true) {
      outEdges = target.getMinDistNode().outEdges();
      tref = target;

      while(true) {

        u = gref;
        w = tref;
        currentminDist = minDistMatr.get(u.index(),w.index());

        // A newly separated pair gets distance 1 and a matching edge.
        if(currentminDist == MAXINT) {
          minDist.createEdge(u.getMinDistNode(),w.getMinDistNode());
          minDistMatr.set(u.index(),w.index(),1);
        } else {
          tempminDist = (minDistMatr.get(u.index(),source.index()) + minDistMatr.get(target.index(),w.index()))+1 ;
          // if true -> update
          if(tempminDist > currentminDist) {
            minDistMatr.set(u.index(),w.index(),tempminDist);
          }
        }
        if(!outEdges.ok()) break;

        tref = minDistSegment(outEdges.edge().target());
        outEdges.next();
      }

      if(!incEdges.ok()) break;

      gref = minDistSegment(incEdges.edge().source());
      incEdges.next();
    }

  }


  /* Sets the max dist between segment s and segment t
   *
   */
  public void setMaxDist(Segment s, Segment t,int dist) {
    // Each call adds a new edge, so repeated calls for the same pair leave parallel edges.
    Edge e = maxDist.createEdge(s.getMaxDistNode(),t.getMaxDistNode());
    maxDistValue.setDouble(e,dist);
  }

  /* Insert the minDist between two segments
   * Checks if there is already one, and if this should be replaced
   * (bigger min-dist )
   */
  public void setMinDist(Segment s, Segment t,int dist) {
    if(s.getType() == this.type && t.getType() == this.type) {
      if(minDistMatr.get(s.index(),t.index()) == MAXINT) {
        minDistMatr.set(s.index(),t.index(),dist);
        minDist.createEdge(s.getMinDistNode(),t.getMinDistNode());
      } else if(minDistMatr.get(s.index(),t.index()) < dist) {
          minDistMatr.set(s.index(),t.index(),dist);
      }
      return;
    }
    throw new RuntimeException("Invalid call to set min-dist !");
  }

  /* Transitive Reduction of the Graph
   *
   */
  public void transReduction() {
    Matrix path;

    Node curr;
    Segment s;
    int i;
    int weight;
    int targetIndex;
    int successorIndex;

    // index of the current segment
    int k;

    NodeMap topNum;

    // current Edge
    EdgeCursor edges;

    // target node of the current edge
    Node successor;

     // sorted nodes
    NodeCursor nodes;

    D.bug(this, 3, "-----> Transitive Reduction:" );

    // set up edge order
    topNum = TopologicalSort.getTopNumbers(minDist);
    D.bug(this,4, "Number edges:");
    final EdgeMap orderedEdges = minDist.createEdgeMap();

    edges = minDist.edges();
    while(edges.ok()) {
      Edge e = edges.edge();
      orderedEdges.setInt(e,topNum.getInt(e.target()));
      edges.next();
    }

    // Sort edges around Node
    D.bug(this,4, "Sort edges around nodes:");
    Comparator c =


    new Comparator() {
      public int compare(Object o1, Object o2) {
        Edge e1 = (Edge) o1;
        Edge e2 = (Edge) o2;

        return orderedEdges.getInt(e1) - orderedEdges.getInt(e2);
      }
    };

    nodes = minDist.nodes();

    while(nodes.ok()) {

      Node node = nodes.node();
      D.bug(this,5,"Sort: "+minDistSegment(node));

      if (node.outDegree() > 0) {
        node.sortOutEdges(c);
      }
      nodes.next();
    }

    // The maps are only needed for sorting and are released before the main pass.
    minDist.disposeNodeMap(topNum);
    minDist.disposeEdgeMap(orderedEdges);

    // longest paths found so far
    path = new Matrix(segmentCount);

    nodes = TopologicalSort.start(minDist).nodes();
    nodes.toLast();

    while( nodes.ok() ) {

      curr = nodes.node();

      D.bug(this,4, "Examing node: "+minDistSegment(curr));

      s = minDistSegment(curr);

      k = s.index();

      // Row k is rebuilt from scratch; the rows of k's successors were filled in earlier
      // iterations.
      for( i = 0;i<segmentCount;i++) {

        path.set(k,i,MAXINT);

      }
      path.set(k,k,0);

      edges = curr.outEdges();

      while(edges.ok()) {

        successor = edges.edge().target();

        successorIndex = minDistSegment(successor).index();

        weight = minDistMatr.get(k,successorIndex);

        D.bug(this,4, "Examing edge: "+minDistSegment(edges.edge().target())+" W: "+weight);
        targetIndex = k; // path always ends in target


        // The edge is kept when no path to its target is known yet, or the known one is shorter
        // than the edge's weight.
        if(path.get(k,successorIndex) == MAXINT || path.get(targetIndex,successorIndex) < weight) {

          for(i = 0;i<segmentCount;i++) {

             // Targets the successor cannot reach are skipped, so MAXINT is never added to.
             if(path.get(successorIndex,i) != MAXINT) {

               int dist2 = minDistMatr.get(successorIndex,i) + weight;

               if( path.get(k,i) == MAXINT || path.get(k,i) < dist2) {

                 path.set(targetIndex,i,dist2);
               }
             }
          }
        } else {
          // the edge is implied by a longer path and therefore redundant
          minDist.removeEdge(edges.edge());

          D.bug(this,4,"Remove Edge ! ");
        }
        edges.next();
      }

      // prepare next iteration
      nodes.prev();
    }
  }
}
