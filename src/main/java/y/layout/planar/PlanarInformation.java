/*
 * Maintains the faces of a graph in which each edge is paired with a reverse edge, so that every
 * face is a cyclic list of directed edges produced by walking followingEdge. calcFaces builds all
 * faces from scratch. After that, bridgeFace, splitFace, subdivideEdge, unsplitFace and
 * reconstructEdge update faceList and the faceOf map in place as edges and crossing nodes are
 * added or removed. When an original edge is cut at crossing nodes, its segments are tracked in
 * edgeToSegments, segmentsToEdge and replacedOriginalEdges, so that doEdgeRecovery or
 * doRemoveOriginalEdges can restore it later. Per-node first incoming and outgoing edges are kept
 * in lazily created UpwardInfo objects. All maps live on the graph from the constructor until
 * dispose.
 */
package y.layout.planar;

import java.util.Vector;

import y.algo.GraphComponentTool;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YList;
import y.geom.YPointCursor;
import y.geom.YPointPath;
import y.layout.LayoutGraph;
import y.util.D;

/**
 * A general data structure for representing and 
 * managing faces of edge-bicircular graphs.
 * 
 * Depending on the property history of the graphs the 
 * following information will be maintained:
 * 
 * Crossings
 * Graphhierarchy (node/edge/segment/edgepath/originalEdge)
 * Upwardinformation (first incoming / first outgoing) 
 * 
 */

public class PlanarInformation
{
  /**
   * The direction values held in a dirMap.
   */
  public final static int NO_DIRECTION = 0;
  /**
   * Direction codes read and written in a caller's dirMap. Whenever a reverse edge is created with
   * a dirMap, INCREASING and DECREASING are swapped for it and NO_DIRECTION is kept.
   */
  public final static int INCREASING = 1;
  public final static int DECREASING = 2;
        
  private Graph      	      graph;
  /**
   * Holds the currently valid Face objects. Each operation that rebuilds faces removes the faces
   * it consumes and adds the faces it creates, so the list and faceOf stay consistent.
   */
  public YList  	            faceList;
  /**
   * Set only by callers through setOuterFace. calcFaces clears it, and unsplitFace moves it to the
   * merged face.
   */
  private Face                outerFace;      

  /**
   * Holds VERTEX or CROSSING per node. A node with no entry counts as a vertex and not as a
   * crossing.
   */
  private NodeMap             typeMap;
  /**
   * Holds one UpwardInfo per node, created on first access by getUpwardInfo.
   */
  private NodeMap 	          upwardInfo;	
  /**
   * Symmetric pairing: setReverse stores both e->r and r->e, so getReverse(getReverse(e)) is e
   * again.
   */
  private EdgeMap             reverseEdge;  
  /**
   * Maps each directed edge to the one face whose boundary walk contains it.
   */
  private EdgeMap             faceOf;
  /**
   * True for the reverse edges made by createReverse and for the backward halves made by
   * subdivideEdge. dispose hides exactly these edges.
   */
  private EdgeMap             insertedEdge; 
  /**
   * True for edges that existed at construction, and for edges marked later or restored by a UNIFY
   * that leaves a one-edge path.
   */
  private EdgeMap             isOriginalEdge;
 
  /**
   * Maps a replaced original edge to the ordered EdgeList of its current segments, from source to
   * target. Every segment is also mapped to that same list object, so splitting one segment
   * updates the path for all of them.
   */
  public EdgeMap              edgeToSegments;
  /**
   * Maps each segment to the original edge it is part of. getUnsplitEdge falls back to the edge
   * itself when there is no entry.
   */
  public EdgeMap              segmentsToEdge;

  /**
   * Original edges that are currently represented by segments through crossing nodes, and still
   * await recovery.
   */
  public EdgeList             replacedOriginalEdges;

  /**
   * Written by isPlanar and not read anywhere else in this class.
   */
  private int  genus;

  /**
   * Values for the sort argument of updateEdgeRecoveryInfo. SPLIT replaces one edge by several
   * segments, and UNIFY merges consecutive segments into one edge.
   */
  public static final int UNIFY = 1;
  public static final int SPLIT = 0;
  
  private static final int INT_VERTEX = 0;
  private static final int INT_CROSSING = 1;
  /**
   * Shared boxed values stored in typeMap. isCrossing and isVertex compare them by intValue.
   */
  private static final Integer VERTEX = new Integer(INT_VERTEX);
  private static final Integer CROSSING = new Integer(INT_CROSSING);

  /**
   * Creates all edge and node maps on g and marks every edge present now as original. No reverses
   * or faces exist yet: calcFaces needs each edge to have a registered reverse, for example one
   * made by createReverse.
   */
  public  PlanarInformation(Graph g)
  {
    graph = g;
    reverseEdge = graph.createEdgeMap();
    faceOf = graph.createEdgeMap();
    insertedEdge = graph.createEdgeMap();
    isOriginalEdge = graph.createEdgeMap(); 
    edgeToSegments = graph.createEdgeMap();    
    segmentsToEdge = graph.createEdgeMap();
    typeMap = graph.createNodeMap();
        
    upwardInfo = graph.createNodeMap();
    faceList = new YList();
   
    // initialize edge information
    EdgeCursor ec = graph.edges();
    while(ec.ok()){
      // Edges created later through createReverse or subdivideEdge are not marked here, which is
      // how SPLIT tells an original edge from a segment.
      isOriginalEdge.setBool(ec.edge(),true);
      ec.next();
    }

    replacedOriginalEdges = new EdgeList();
  }

  /**
   * creates a new Face consisting of e and its reverse
   */
	public Face bridgeFace(Edge e){
	 	// Passes null corners, so the faces at both endpoints are taken from the nodes' first out
	 	// edges.
	 	return bridgeFace(e, null, null);
	}
		
  /**
   * creates a new Face consisting of e and its reverse
   */
  public Face bridgeFace(Edge e, Edge leftEdge, Edge rightEdge){	
	 return bridgeFace(e, leftEdge, rightEdge, null);
  }
  
    /**
   * creates a new Face consisting of e and its reverse
   */
  public Face bridgeFace(Edge e, Edge leftEdge, Edge rightEdge, EdgeMap dirMap){	
    // Builds one face that runs reverse(e) from v to u, then around a face touching u, then e from
    // u to v, then around a face touching v. The faces spliced in are removed from faceList, and
    // all their edges are reassigned to the new face.
    Face bridgeFace = new Face();
    Node  u = e.source();
    Node  v = e.target(); 
 
    //modify graph
    Edge reverseEdge = createReverse(e);  // creates a new edge.
		                                      // edges are exactly created in e/reverse e pairs.
                                        	
    //modify bridgeFace  
    
    if(dirMap!=null){
			// The reverse gets the opposite direction, as in splitFace with dirMap.
			int d = dirMap.getInt(e);
			// For example, if e holds INCREASING, its reverse gets DECREASING. NO_DIRECTION, or
			// any other value, is copied unchanged.
			dirMap.setInt(reverseEdge, d == INCREASING ? DECREASING : (d == DECREASING ? INCREASING : d));
		}
    
    //left
    if(leftEdge == null){  //left corner
	    // A degree of 2 here means u touches only e and its new reverse, so there is no other face
	    // at u to splice in.
	    if(u.degree() == 2){  //3-connected
				//insert reverse(e), e with opposite direction
				bridgeFace.appendEdge(reverseEdge);
		    faceOf.set(reverseEdge, bridgeFace);
				bridgeFace.appendEdge(e);
		    faceOf.set(e, bridgeFace);
			}
			else{  //2-connected
				//insert reverse (e)
				bridgeFace.appendEdge(reverseEdge);
		    faceOf.set(reverseEdge, bridgeFace);
				        
				//go in clockwise direction along u
	      Edge po = u.firstOutEdge();
	      // If u's first out edge is e itself, this way of finding an older face at u fails, and
	      // the method throws.
	      if(po==e){
          throw (new RuntimeException("Schoener Scheiss"));
	      }
	      
	      //remove the face po belongs to from the facelist	  		
	  		Face inheritingFace = faceOf(po);
	  		// The inherited face stops existing, because every one of its edges moves into
	  		// bridgeFace.
	  		faceList.remove(inheritingFace);
		    EdgeCursor ec = inheritingFace.edges();
		    while(ec.ok() && ec.edge().source() != u)
		    	ec.cyclicNext();
		    Edge start = ec.edge();
		    bridgeFace.appendEdge(start);  //first Edge from po to end	    		    		    
		    faceOf.set(start, bridgeFace);
                        
		    // The cursor is advanced past start, so that the loop ends when the cycle comes back
		    // around to start.
		    ec.cyclicNext();	    
		    //add additional edges to bridgeFace until reaching end
		    while (ec.ok() && ec.edge() != start){	 		   		  			    	 			    
		      bridgeFace.appendEdge(ec.edge());	
		      faceOf.set(ec.edge(), bridgeFace);				      			      
		      ec.cyclicNext();	    
		    } 
			  
		    bridgeFace.appendEdge(e);  //wrap up bridgeFace				
		    faceOf.set(e, bridgeFace);
	  	}
	  }
	  else{
			//insert reverse (e)
			bridgeFace.appendEdge(reverseEdge); 
			faceOf.set(reverseEdge, bridgeFace);
        
			// The face of leftEdge is appended starting right after leftEdge and ending with
			// leftEdge. The walk stays continuous only if leftEdge ends at u, so that e can follow
			// it.
			Face inheritingFace = faceOf(leftEdge);                  
	  		faceList.remove(inheritingFace);
		       
	 		EdgeCursor ec = inheritingFace.edges();
                        
	 		while(ec.ok() && ec.edge() != leftEdge)
	 			ec.cyclicNext();
	 			
	 		ec.cyclicNext();   	 			
	 		//add remaining edges to bridgeFace	
	 		while(ec.ok() && ec.edge() != leftEdge){
	 			Edge ecEdge = ec.edge();
	 				
	 			bridgeFace.appendEdge(ecEdge);
	 			faceOf.set(ecEdge, bridgeFace);
	 			      
	 			ec.cyclicNext();
	 		}
      
	 		bridgeFace.appendEdge(leftEdge);
	 		faceOf.set(leftEdge, bridgeFace);

	 		bridgeFace.appendEdge(e);  	 			 					
	 		faceOf.set(e, bridgeFace);
	  }
 
    //right  
 
    if(rightEdge == null){ //right corner
      // With degree 2 at v, the face already closes: e ends at v, and reverse(e) at the front
      // starts at v.
      if (v.degree() == 2){  //3-connected -> finished
			}
			else{
	      //go in counter-clockwise direction along v      
	      Edge pi = v.firstOutEdge();
	      if(pi == reverseEdge){
          throw (new RuntimeException("kerle kerle"));
	      }
	      //remove the face pi belongs to from the facelist	  		
	  		Face inheritingFace = faceOf(pi);
	  		faceList.remove(inheritingFace);
		    EdgeCursor ec = inheritingFace.edges();
		    while(ec.ok() && ec.edge().source() != v)
		    	ec.cyclicNext();
		    Edge start = ec.edge();
		    bridgeFace.appendEdge(start);  //first Edge from pi to start  		    		    
		    faceOf.set(start, bridgeFace);
            
		    ec.cyclicNext();	    
		    //add additional edges to bridgeFace until reaching start
		    while (ec.ok() && ec.edge() != start){	 		   		  			    	 			    
		      bridgeFace.appendEdge(ec.edge());	
		      faceOf.set(ec.edge(), bridgeFace);				      
		      ec.cyclicNext();	    
		    }	
	  	}	  	     	  		    	
	  }
	  else{ //rightEdge != null
	    // The face of rightEdge is appended after e, from the edge after rightEdge around to
	    // rightEdge itself.
	    Face inheritingFace = faceOf(rightEdge);                  
	  		faceList.remove(inheritingFace);
		       
	 		EdgeCursor ec = inheritingFace.edges();
                        
	 		while(ec.ok() && ec.edge() != rightEdge)
	 			ec.cyclicNext();
	 			
	 		ec.cyclicNext();   	 			
	 		//add remaining edges to bridgeFace	
	 		while(ec.ok() && ec.edge() != rightEdge){
	 			Edge ecEdge = ec.edge();				
	 			bridgeFace.appendEdge(ecEdge);
	 			faceOf.set(ecEdge, bridgeFace);
	 			      
	 			ec.cyclicNext();
	 		}
	 		
	 		bridgeFace.appendEdge(rightEdge);
	 		faceOf.set(rightEdge, bridgeFace);	 				
	  }	  

    faceList.add(bridgeFace);

    return bridgeFace;
  }
  
  /**
   * Rebuilds faceList from scratch by starting a face walk at each edge not yet on a face. Every
   * edge therefore ends up in exactly one face, or the walk throws.
   */
  public void calcFaces()
  {
    EdgeCursor ec;
    Edge e0;

    faceList = new YList();

	// With no edges, the list stays empty and the method returns before the outer face is reset.
	if(graph.edgeCount()==0){
		return;
	}

    int i = 0;

    // A temporary marker so that each directed edge starts at most one walk. It is disposed once
    // all faces are built.
    EdgeMap used = graph.createEdgeMap();
    for (ec = graph.edges(); ec.ok(); ec.next()) {
      e0 = ec.edge();
      if (!used.getBool(e0)) {
        createFace(e0, used);
      }
    }
    graph.disposeEdgeMap(used);

    // The outer face is not chosen here. Callers have to set it again after each recomputation.
    setOuterFace(null);
  }
  
	
	/**
	 * Counts the nodes whose typeMap entry is CROSSING. Unmarked nodes are not counted.
	 */
	public int countCrossings(){
		int c = 0;
		NodeCursor nc = graph.nodes();
		while(nc.ok()){
			if( isCrossing(nc.node()) ){
				c++;
			}
			nc.next();
		}
		return c;
	}

	/**
	 * Walks followingEdge from firstEntry, appending edges and recording their face, until it
	 * reaches an edge already used.
	 */
	protected Face createFace(Edge firstEntry, EdgeMap used){
    Face f = new Face();
    Edge e = firstEntry;
    boolean go = true; 
        
    do {
      f.appendEdge(e);
      faceOf.set(e, f);
      used.setBool(e, true);
            
      Edge e0 = followingEdge(e);
      // Reaching a used edge other than the starting one means two walks claim the same edge, so
      // the rotation system does not form closed faces and the method throws.
      if (used.getBool(e0)) {
        if (!e0.equals(firstEntry)) {
        	throw (new RuntimeException("Graph is not Planar !")); 
        }
        go = false;
      }
      e = e0;
    } while (go);

    faceList.add(f);
    return f;
    
  }
    
   
  /**
   * Each call returns a new HashtableFaceMap. disposeFaceMap does nothing with it.
   */
  public FaceMap createFaceMap(){
  	return new HashtableFaceMap();
  }

  /**
   * Creates the target->source twin, pairs the two in both directions and marks the twin as
   * inserted, so that dispose hides it.
   */
  public Edge createReverse(Edge e){
    Edge reverse = graph.createEdge(e.target(), e.source());
        
    setReverse(e, reverse);
        
    //mark as inserted, for dispose
    insertedEdge.setBool(reverse,true);
    return reverse;
  }

  /**
   * Hides every inserted edge and then releases all maps created in the constructor. The object
   * must not be used after this, because its maps are gone.
   */
  public void dispose(){
    EdgeCursor ec = graph.edges();
    while(ec.ok()) {
      Edge e = ec.edge();
    	if(insertedEdge.getBool(e)){
    		graph.hide(e);    	
    	}
    	ec.next();
    }
    graph.disposeEdgeMap(reverseEdge);
    graph.disposeEdgeMap(insertedEdge);
    graph.disposeEdgeMap(faceOf);
    graph.disposeNodeMap(upwardInfo);
    graph.disposeNodeMap(typeMap);
    graph.disposeEdgeMap(isOriginalEdge);
    graph.disposeEdgeMap(edgeToSegments);
    graph.disposeEdgeMap(segmentsToEdge);        
  }

  public void disposeFaceMap(FaceMap fm){
  }

  /**
   * Works only when the graph is a LayoutGraph. Each replaced original edge is unhidden and given
   * a bend path built from its segments, and afterwards all crossing nodes are removed.
   */
  public void doEdgeRecovery(){
  	LayoutGraph lg = (LayoutGraph)graph;
  	
  	Edge         orgEdge;
		EdgeCursor   ecSegments;
		EdgeCursor   ec;
		Edge         currentSegment;
    YPointCursor pc;
  	
  	YPointPath pathForOriginalEdge;
  	Vector points = new Vector(); 
  	 	
  	for(ec = replacedOriginalEdges.edges(); ec.ok(); ){
  		//collect Points to build a new bend path
  		points.clear();
      
  		orgEdge = ec.edge();
      // The original edge was hidden while split, so it has to come back before its points are
      // set.
      graph.unhide(orgEdge);
  		// Segments are listed from source to target, so concatenating their bend points in this
  		// order gives the original edge's path. For example, segments with points [p1] and [p2,
  		// p3] give [p1, p2, p3].
  		ecSegments = ((EdgeList)edgeToSegments.get(orgEdge)).edges();
  		while(ecSegments.ok()){
  			currentSegment = ecSegments.edge();
  			pc = lg.getPoints(currentSegment).points();
  			while(pc.ok()){
  				points.add( pc.point() );
          pc.next();
  			}
  			ecSegments.next();
  		}
      
      pathForOriginalEdge = new YPointPath(points);
      lg.setPoints(orgEdge,pathForOriginalEdge);
            
      // The end points are taken from the outer ends of the path: the source port from the first
      // segment and the target port from the last.
      ecSegments.toFirst();
      lg.setSourcePointRel(orgEdge,lg.getSourcePointRel(ecSegments.edge()));
  						
      ecSegments.toLast();
      lg.setTargetPointRel(orgEdge,lg.getTargetPointRel(ecSegments.edge()));
  						
      // The recovery entry is cleared, and the edge is taken off replacedOriginalEdges.
      edgeToSegments.set(ec.edge(),null);
      replacedOriginalEdges.pop();

      ec.next();
  	}
  	
	  D.bug(this,0,"  REMOVING ALL CROSSING NODES");
	  // Removing a crossing node also removes its segment edges, so only the recovered originals
	  // remain between vertices.
	  NodeCursor nc = graph.nodes();	  
	  while(nc.ok()){
	  	if(isCrossing(nc.node())){	  		
	  		graph.removeNode(nc.node());
	  	}	  	
	  	nc.next();
    }
  }
 
  
  /**
   * removes the original edges from the dedicated data structures
   */
  public void doRemoveOriginalEdges(EdgeList edges){
  	
  	// For each listed edge, removes it from the face structure by merging the faces on its two
  	// sides. If the edge was split at crossings, each of its segments is removed this way, and the
  	// crossings it passed through are then dissolved.
  	Edge         orgEdge;
		EdgeCursor   ecSegments;
		EdgeCursor   ec;
		ListCell	   cell;
		Edge         currentSegment;

		for(ec = edges.edges(); ec.ok(); ){		
  		orgEdge = ec.edge();

  		cell = replacedOriginalEdges.findCell(orgEdge);
		  if(cell!=null){
        NodeList nodeList = new NodeList();
        NodeCursor nc;
  			// The segment list is read before the edge's cell is removed, since the cell removal
  			// does not touch edgeToSegments.
  			EdgeList segments = ((EdgeList)edgeToSegments.get(orgEdge));
  			replacedOriginalEdges.removeCell(cell);
  			
  			ecSegments = segments.edges();
  			while(ecSegments.ok()){
  				currentSegment = ecSegments.edge();
  				// Hiding the segment and its reverse merges the faces on both sides of it.
  				unsplitFace(currentSegment);
  				// Every segment except the last ends at a crossing node, and those nodes are
  				// collected. For example, an edge split into three segments gives two crossings.
  				if(currentSegment.target()!=ec.edge().target()){
            nodeList.add(ecSegments.edge().target());
  				}
  				ecSegments.next();
  			}
        // Each collected crossing now keeps only the other path's two segments and their reverses.
        // reconstructEdge merges them back into one edge and throws if the in-degree and
        // out-degree are not both 2.
        nc = nodeList.nodes();
        while(nc.ok()){
          reconstructEdge(nc.node());
          nc.next();
        }
  		}
  		else{
  			// An edge without segments merges its two faces directly.
  			unsplitFace(ec.edge());
  		}
			ec.next();
  	}
  }
  
  private String edgeString(Edge e){
  	String retValue = new String();
  	
  	return retValue;
  }

  
  public int faceCount(){
    return(faceList.size());
  }

  public Face faceOf(Edge e){
    return((Face)faceOf.get(e));
  }

  /**
   * The cursor runs over the live faceList, in its current order.
   */
  public FaceCursor faces(){
    return(new FaceCursorImplYList(faceList));}

  public Edge  followingEdge(Edge e){
    // Finds reverse(e) among the out edges at e's target and returns the next out edge in cyclic
    // order. This is the rule that turns the adjacency order into face boundaries. reverse(e) must
    // be one of t's out edges, because the search stops only when it finds it.
    Node    t = e.target();
    Edge    rev = getReverse(e);
    EdgeCursor ec = t.outEdges();
    while (ec.edge() != rev) ec.cyclicNext();
    ec.cyclicNext();
    return(ec.edge());
  }

  /**
   * An edge that was never split is returned as a one-element path, so callers can treat every
   * edge as a list of segments.
   */
  public EdgeCursor getCurrentPath(Edge originalEdge){
  	if(replacedOriginalEdges.findCell(originalEdge)==null){
  		EdgeList segment = new EdgeList();
  		segment.add(originalEdge);
  		return segment.edges();
  	}  	
  	return ((EdgeList)edgeToSegments.get(originalEdge)).edges();
  }

  /**
	 * gets the first incoming edge
   */
  public Edge getFirstIncoming(Node source){
    return getUpwardInfo(source).getFirstIncoming();
  }
  
	/**
	 * gets the first outgoing edge
	 */
  public Edge getFirstOutgoing(Node source){
    return getUpwardInfo(source).getFirstOutgoing();
  }

  public Graph getGraph(){
    return graph;
  }

  public Face getOuterFace(){
    return outerFace;
  }

  /**
   * Returns null for an edge that has never been paired.
   */
  public Edge getReverse(Edge e){
    return (Edge) reverseEdge.get(e);
  }

  protected Integer getType(Node n){
    return (Integer) typeMap.get(n);
  }

  /**
   * Retrieves the unsplit edge to which this edge segment belongs.
   * @param segment the segment
   * @return the original edge to which this segment belongs.
   */
  public Edge getUnsplitEdge(Edge segment){
    // Segments map to their original edge, and any other edge maps to itself.
    Edge found = (Edge)segmentsToEdge.get(segment);
    if ( found == null ) {
      found = segment;
    }
    return found;
  }

  /**
   * Creates and stores an empty UpwardInfo on first access, so the first-in and first-out getters
   * return null for a node that has never been set.
   */
  protected UpwardInfo getUpwardInfo(Node n){
    UpwardInfo ui = (UpwardInfo) upwardInfo.get(n);
    if(ui == null) {
      ui = new UpwardInfo();
      upwardInfo.set(n, ui);
    }
    return ui;
  }

	/**
	 * creates the reverse of e and inserts e and its reverse
	 * into the face f
	 */
  public void insertNodeWithEdge(Edge e, Node c, Face f){
    // Adds e and its new reverse into f as a consecutive pair. The edge that ends at c goes first,
    // so that the face walks out to c and straight back.
    Edge reverse = createReverse(e);

    if (e.target().equals(c)) 
      f.insertEdges(e, reverse);
    else 
      f.insertEdges(reverse, e);

    faceOf.set(e, f);
    faceOf.set(reverse, f);
  }


  public boolean isCrossing(Node n){
  	Integer nType = getType(n);
  	if(nType==null){
  		return false;
  	}
  	return (nType.intValue()==INT_CROSSING);
  }


  public boolean isInsertedEdge(Edge edge){
    return insertedEdge.getBool(edge);
  }

  /**
   * Computes the genus from Euler's formula, summed over components. Each of the k components
   * contributes 2 to V - E + F, and an isolated node has no face walk, so s is subtracted.
   */
  public boolean isPlanar(){  	
  	Graph graph = getGraph();

  	int m = graph.nodeCount();
  	int e = graph.edgeCount();
  	
  	// e counts both directions of every edge, which is why e/2 appears below.
  	int f = faces().size();
  	
		new GraphComponentTool();
  	int k = GraphComponentTool.getComponentNodes(graph).size();

  	int s = 0;
  	NodeCursor nc = graph.nodes();
  	while (nc.ok()) {
    	if (nc.node().degree()==0){
      	s++;
    	}
    	nc.next();
  	}

  	// For example, a triangle with reverses has m=3, e=6, f=2, k=1 and s=0, which gives
  	// (3+2-3-0-2)/2 = 0. A single isolated node has m=1, k=1, s=1 and f=0, which also gives 0.
  	genus = (e/2 + 2*k - m - s - f)/2;
  	if(genus==0){
  		return true;
  	}
  	return false;
  }

  public boolean isVertex(Node n){
  	Integer nType = getType(n);
  	if(nType==null){
  		return true;
  	}
  	return (nType.intValue()==INT_VERTEX);
  }

  public void markAsCrossing(Node n){
  	setType(n, CROSSING);
  }

  public void markAsInsertedEdge(Edge e){
    insertedEdge.setBool(e, true);
  }

  public void markAsOriginalEdge(Edge e){
    isOriginalEdge.setBool(e, true);
  }
  
 	public void markAsVertex(Node n) {
    setType(n, VERTEX);
  }

	/**
	 * 
	 * - reconstruient edge zum besitzer !
	 * - removes the crossing c and merges the adjacent faces
	 */
  public Edge reconstructEdge(Node c){
    // 1. to=>c    2.c=>from
    Edge to, from, reverseFrom, reverseTo, recoveredReverse;

    // Dissolves a crossing node c by joining its forward path e1 (into c) and e3 (out of c) into
    // one edge, and its backward path e2 and e4 into that edge's new reverse. It rebuilds the two
    // affected faces, removes c and records the merge as UNIFY.
    Edge recovered = null;
    EdgeList le = new EdgeList();
    Face newFacePlus = new Face();
    Face newFaceMinus = new Face();

    // This method should only be used for node with degree 4 and indeg=outdeg=2
    if (c.inDegree() == 2 && c.outDegree() == 2) {
      // get first and second Edge in AdjFaceList 
	  EdgeCursor ec = c.inEdges();
      // The two in-edges and the two out-edges are taken in the order the cursors give them. Which
      // one belongs to which path is decided below.
      to = ec.edge();
      ec.next();
      reverseTo = ec.edge();
      
      ec = c.outEdges();
      reverseFrom = ec.edge();
      ec.next();
      from = ec.edge();

      Edge e1,e2,e3,e4;
      // The incoming edge that is not marked inserted is taken as the forward piece e1, and the
      // other incoming edge becomes e2.
      if (isInsertedEdge(to)) {
        e1 = reverseTo;
        e2 = to;
      }
      else {
        e1 = to;
        e2 = reverseTo;
      }
      
      // reverse(e1) leaves c back toward e1's source, so it is e4. The other out edge continues
      // the forward path as e3.
      if (reverseFrom == getReverse(e1)) {
        // unify new Edge
        e3 = from;
        e4 = reverseFrom;
      }
      else {
        e3 = reverseFrom;
        e4 = from;
      }

			// Wenn orginEdge = e1 dann kein neue Edge!
			Edge orgEdge = (Edge)segmentsToEdge.get(e1);
			// If the forward path already spans the whole original edge, the hidden original is
			// unhidden and reused instead of creating a new edge.
			if( (e1.source()==orgEdge.source()) && (e3.target()==orgEdge.target()) ){
				recovered = orgEdge;
				// unhide only ! newFace needs to be created here
				graph.unhide(orgEdge);
			}
			else{
		    // Otherwise the pieces span only part of a longer split original, and a new segment
		    // from e1's source to e3's target replaces them.
		    recovered = graph.createEdge(e1.source(), e3.target());
			}

      // In e1's face, recovered takes e1's place and e3 is dropped. This relies on e3 directly
      // following e1 in that face.
      EdgeCursor ecFaces = faceOf(e1).edges();

      faceList.remove(faceOf(e1));
      for(ecFaces.toFirst(); ecFaces.ok(); ecFaces.next()) {
        if (ecFaces.edge() == e1) {
          newFacePlus.appendEdge(recovered);
          faceOf.set(recovered, newFacePlus);
        }
        else { 
          if (ecFaces.edge() != e3) {
            newFacePlus.appendEdge(ecFaces.edge());
            faceOf.set(ecFaces.edge(), newFacePlus);
          }
        }
      }
      faceList.add(newFacePlus);

      // set Reverse Edges
      recoveredReverse = createReverse(recovered);

		  //assert that e2 is reverse(e1) and e4 is reverse(e3)
      if (e2.source() != recoveredReverse.source() || 
          e4.target() != recoveredReverse.target()){ 

        // The new reverse has to run from e2's source to e4's target, which are the outer ends of
        // the backward path. If they do not match, the paths were paired wrongly and the method
        // throws.
        throw (new RuntimeException("Reverse Edge Restauration failed!"));
      }
	  
		// change firstIn and firstOut Entries 		
      if(getFirstOutgoing(e1.source()) == e1) {
        // Any first-in or first-out entry that pointed to a removed piece is moved to the merged
        // edge or its reverse, so the entries keep pointing to live edges.
        setFirstOutgoing(e1.source(), recovered);
      }

      if(getFirstIncoming(e1.source()) == e1) {
        setFirstIncoming(e1.source(), recovered);
      }
		
      if(getFirstOutgoing(e2.source()) == e2) {
        setFirstOutgoing(e2.source(), recoveredReverse);
      }

      if(getFirstIncoming(e2.source()) == e2) {
        setFirstIncoming(e2.source(), recoveredReverse);
      }			

      // In e4's face, the new reverse takes e2's place and e4 is dropped.
      ecFaces = faceOf(e4).edges();

      faceList.remove(faceOf(e4));
      for(ecFaces.toFirst(); ecFaces.ok(); ecFaces.next()) {
        if (ecFaces.edge() == e2){ 
          newFaceMinus.appendEdge(recoveredReverse);
          faceOf.set(recoveredReverse, newFaceMinus);
        }
        else { 
          if (ecFaces.edge() != e4){ 
            newFaceMinus.appendEdge(ecFaces.edge());
            faceOf.set(ecFaces.edge(), newFaceMinus);
          }
        }
      }	
      faceList.add(newFaceMinus);
      
      //change DataStructure
      graph.removeNode(c);
      // The list is [e1, e3] in path order, which UNIFY requires, because it matches the list
      // cells one after another.
      le.addFirst(e3);
      le.addFirst(e1);
      updateEdgeRecoveryInfo(recovered, le, UNIFY);        

    }
    else{ 
      // no crossing
      throw (new RuntimeException("Node is not a crossing"));
    }
    
    return recovered;
  }


  public void setFirstIncoming(Node n, Edge e){
    getUpwardInfo(n).setFirstIncoming(e);
  }

  /**
   * Records, for each node other than the two end nodes, where the runs of INCREASING and
   * DECREASING out edges begin in cyclic order. An out edge starting the INCREASING run becomes
   * the first outgoing edge, and the reverse of the edge starting the DECREASING run becomes the
   * first incoming edge.
   */
  public void setFirstIncomingAndFirstOutgoing(EdgeMap dirMap){
    Node source1 = null;
    Node source2 = null;
    NodeCursor nc = graph.nodes();
    while (nc.ok()){
      int countInc = 0;
      int countOut = 0;
      EdgeCursor ec = nc.node().outEdges();
      while (ec.ok()){
        if (dirMap.getInt(ec.edge()) == INCREASING) {
          countInc++;
        }
        else if (dirMap.getInt(ec.edge()) == DECREASING){ 
          countOut++;
        }
        ec.next();

      }
      // A node with no INCREASING out edge becomes source1, and one with no DECREASING out edge
      // becomes source2. If several qualify, the last one in node order wins. Both have to exist,
      // because they are compared with every node below.
      if (countInc == 0){ 
        source1 = nc.node();
      }

      if (countOut == 0){ 
        source2 = nc.node();
      }

      nc.next();
    }

    nc = graph.nodes();   
    while (nc.ok()){
      // The cyclic searches below stop only when they find the wanted code, so every other node
      // needs out edges of both kinds.
      if (!source2.equals(nc.node()) && !source1.equals(nc.node())) {
        int kindOfFirstEntry;
        int kindOfSecondEntry;
        EdgeCursor ec;        

        ec = nc.node().outEdges();        
        while (ec.ok() && dirMap.getInt(ec.edge()) == NO_DIRECTION){ 
          ec.cyclicNext();
        }

        kindOfFirstEntry = dirMap.getInt(ec.edge());        
        if (kindOfFirstEntry == DECREASING){ 
          kindOfSecondEntry = INCREASING;
        }
        else{ 
          kindOfSecondEntry = DECREASING;
        }

        // Searching from the first directed edge to the next edge of the other kind finds the
        // point where the run switches.
        while (ec.ok() && dirMap.getInt(ec.edge()) != kindOfSecondEntry){ 
          ec.cyclicNext();
        }        

        if (dirMap.getInt(ec.edge()) == DECREASING){ 
          setFirstIncoming(nc.node(), getReverse(ec.edge()));
        }
        else{ 
          setFirstOutgoing(nc.node(), ec.edge());
        }

        // Continuing from that point to the next edge of the first kind finds the start of the
        // other run.
        while (ec.ok() && dirMap.getInt(ec.edge()) != kindOfFirstEntry){ 
          ec.cyclicNext();
        }                 
        if (dirMap.getInt(ec.edge()) == DECREASING){ 
          setFirstIncoming(nc.node(), getReverse(ec.edge()));
        }
        else{ 
          setFirstOutgoing(nc.node(), ec.edge());
        }
      }

      nc.next();
    }
  }

  public void setFirstOutgoing(Node n, Edge e){	
    getUpwardInfo(n).setFirstOutgoing(e);
  }

	/**
	 * sets the outer face; calcFaces resets it to null
   * @param f
   */
  public void setOuterFace(Face f){
    outerFace = f;
  }

  /**
   * Pairs e and r in both directions. Any earlier partner of either edge keeps its stale entry.
   */
  public void setReverse(Edge e, Edge r){
    reverseEdge.set(e, r);
    reverseEdge.set(r, e);
  }

  protected void setType(Node n, Integer type){
  	typeMap.set(n, type);
  }


  /**
   * Prints through D.bug. With fullDetail it prints each segment with its original edge, and
   * otherwise each replaced edge with its whole segment list.
   */
  public void showEdgeRecoveryInfo(boolean fullDetail) {
	  EdgeCursor ec = replacedOriginalEdges.edges();
    EdgeCursor ecSegments; 
	  Edge currentEdge;
    EdgeList currentSegmentList;
	
	D.bug(0,"Edge recovery info:");
	if (fullDetail) {
	    while (ec.ok()){ 
        currentEdge = ec.edge();
	      currentSegmentList = ((EdgeList)edgeToSegments.get(currentEdge));
	      ecSegments = currentSegmentList.edges();
	      while (ecSegments.ok()){ 
	        D.bug(0,"    segment: "+ecSegments.edge()+
	              " org. Edge: "+segmentsToEdge.get(ecSegments.edge()));
		  ecSegments.next();
		}
		ec.next();
	    }
	    return;
	}	
	
	while (ec.ok()){ 
		currentEdge = ec.edge();
	currentSegmentList = (EdgeList)edgeToSegments.get(currentEdge);
	D.bug(0,"edge: "+currentEdge+" segments: "+currentSegmentList);
	ec.next();
	}
    }
	/**
   * Splits a face along an edge.
   * 
   * Schneide face entlang e
   *
   * @param face the face to split
   * @param e the edge along the face should be splitted
   *
   * @return an array of the two new faces
   */
  public Face[] splitFace(Face face, Edge e){
		// With null corners, the corners are searched from the face's own edge order.
		return splitFace(face, e, null, null);
	}

  /**
   * Inserts the reverse of e and splits face along e and that reverse. Both halves keep the face's
   * orientation, are added to faceList, and are returned as [part after leftEdge, part after
   * rightEdge].
   */
  public Face[] splitFace(Face face, Edge e, Edge leftEdge, Edge rightEdge){
  	if(leftEdge!=null && faceOf(leftEdge)!=face){
  		throw new RuntimeException("Fatal Error in edge to face assignment!");
  	}
  	if(rightEdge!=null && faceOf(rightEdge)!=face){
  		throw new RuntimeException("Fatal Error in edge to face assignment!");
  	}
  	
  	// The old face is dropped, since all its edges move into the two new faces.
  	faceList.remove(face);
  		
		EdgeCursor ec = face.edges();

		//find left corner
		if(leftEdge==null){
		  // The left corner is the first face edge that ends at e's source.
		  while(ec.ok() && ec.edge().target() != e.source() ){
	    	ec.cyclicNext();
	  	}
	  	leftEdge = ec.edge();		  	
		}
	
		//find right corner
		if(rightEdge==null){
	    // The right search continues from where the left search stopped, and picks the next edge
	    // that ends at e's target. For example, face a(1→2), b(2→3), c(3→4), d(4→1) with e = 1→3
	    // gives leftEdge d and rightEdge b.
	    while(ec.ok() && ec.edge().target() != e.target()) {
	    	ec.cyclicNext();
	  	}
	  	rightEdge = ec.edge();
		}
  		
		Face[] retValue = new Face[2];
      	
    Edge reverse1 = createReverse(e);
    Face newFace1 = new Face();
    Face newFace2 = new Face();

		Edge edgeFace1;
		Edge edgeFace2;
		
		// Normally leftEdge ends at e's source, so the first face is closed by the reverse.
		// Corners given the other way round swap which face gets e. In the example, face 1 is a,
		// b, 3→1 and face 2 is c, d, e.
		if(leftEdge.target()==e.target()){			
			edgeFace1 = e;;
			edgeFace2 = reverse1;			
		}
		else{
			edgeFace1 = reverse1;
			edgeFace2 = e;
		}
		
		faceOf.set(edgeFace1, newFace1);
		faceOf.set(edgeFace2, newFace2);
		
		// The cursor is reset because the corner searches may have left it anywhere, or it may not
		// have moved at all when both corners were given.
		ec.toFirst();
		//spring zu leftEdge
		while(ec.ok() && ec.edge() != leftEdge){
    	ec.cyclicNext();
  	}
		//gehe weiter bis zu rightEdge
  	ec.cyclicNext();  	
  	// The edges after leftEdge, up to and including rightEdge, form the first face.
  	while(ec.ok() && ec.edge() != rightEdge){
  		faceOf.set(ec.edge(), newFace1);
    	newFace1.appendEdge(ec.edge());
    	ec.cyclicNext();
  	}
  	//wrap up
		faceOf.set(rightEdge, newFace1);
		newFace1.appendEdge(rightEdge);
		newFace1.appendEdge(edgeFace1);		
		
    faceList.add(newFace1);

		retValue[0] = newFace1;		
  
		//steige ab bis weider leftEdge
		ec.cyclicNext();
		// The remaining edges, after rightEdge and up to and including leftEdge, form the second
		// face.
		while(ec.ok() && ec.edge() != leftEdge){
    	faceOf.set(ec.edge(), newFace2);
    	newFace2.appendEdge(ec.edge());
    	ec.cyclicNext();
  	}
		//wrap up
		faceOf.set(leftEdge, newFace2);
		newFace2.appendEdge(leftEdge);
		newFace2.appendEdge(edgeFace2);
				
    faceList.add(newFace2);

		retValue[1] = newFace2;
   	          	
    return retValue;    
  }


  /**
   * Works the same way as the four-argument splitFace, and additionally writes the reverse's
   * direction into dirMap.
   */
  public Face[] splitFace(Face faceToSplit, Edge edgeToSplit, Edge leftEdge, Edge rightEdge, EdgeMap dirMap){
 	if(leftEdge!=null && faceOf(leftEdge)!=faceToSplit){
  	throw new RuntimeException("Fatal Error in edge to face assignment!");
  }
  if(rightEdge!=null && faceOf(rightEdge)!=faceToSplit){
  	throw new RuntimeException("Fatal Error in edge to face assignment!");
  }
  	
    faceList.remove(faceToSplit);
    
	  EdgeCursor ec = faceToSplit.edges();

    //find left corner
    if(leftEdge==null){
      while(ec.ok() && ec.edge().target() != edgeToSplit.source() ){
         ec.cyclicNext();
      }
      leftEdge = ec.edge();
    }
                   
     //find right corner
    if(rightEdge==null){
      while(ec.ok() && ec.edge().target() != edgeToSplit.target()) {
        ec.cyclicNext();
      }
      rightEdge = ec.edge();
    }
      
    Edge reverse = createReverse(edgeToSplit);
    
    // The reverse gets the opposite code. Unknown codes leave the reverse's entry unset.
    switch(dirMap.getInt(edgeToSplit)){
      case NO_DIRECTION:
        dirMap.setInt(reverse,NO_DIRECTION);
      break;
      case INCREASING:
        dirMap.setInt(reverse,DECREASING);
      break;
      case DECREASING:
        dirMap.setInt(reverse,INCREASING);
      break;
      default:
      break;
      
    };

  	Face[] retValue = new Face[2];
    Face newFace1 = new Face();
    Face newFace2 = new Face();

	Edge e1;
	Edge e2;

	if(leftEdge.target()==edgeToSplit.target()){
	  e1 = edgeToSplit;
	  e2 = reverse;
	}
	else{
	  e1 = reverse;
	  e2 = edgeToSplit;
	}

	faceOf.set(e1, newFace1);
	faceOf.set(e2, newFace2);
	
	ec.toFirst();
	//spring zu leftEdge
	while(ec.ok() && ec.edge() != leftEdge){
      ec.cyclicNext();
  	}
	//gehe weiter bis zu rightEdge
  	ec.cyclicNext();  	
  	while(ec.ok() && ec.edge() != rightEdge){
  	  faceOf.set(ec.edge(), newFace1);
	  newFace1.appendEdge(ec.edge());
      ec.cyclicNext();
  	}
  	//wrap up
	faceOf.set(rightEdge, newFace1);
	newFace1.appendEdge(rightEdge);
	newFace1.appendEdge(e1);		
		
    faceList.add(newFace1);

	retValue[0] = newFace1;		
  
	//steige ab bis weider leftEdge
	ec.cyclicNext();
	while(ec.ok() && ec.edge() != leftEdge){
      faceOf.set(ec.edge(), newFace2);
      newFace2.appendEdge(ec.edge());
      ec.cyclicNext();
  	}
	//wrap up
	faceOf.set(leftEdge, newFace2);
	newFace2.appendEdge(leftEdge);
	newFace2.appendEdge(e2);
  	
    faceList.add(newFace2);

	retValue[1] = newFace2;   	
 	return retValue;
    
  }


   /**
   * Splits a face along an edge and sets the direction of the
   * new reverse edge in dirMap.
   *
   * @param faceToSplit the face to split
   * @param edgeToSplit the edge along the face should be splitted
   * @param dirMap the direction of each edge
   *
   * @return an array of the two new faces
   */
  public Face[] splitFace(Face faceToSplit, Edge edgeToSplit, EdgeMap dirMap){
  	// Both corners are searched in the face, as in the two-argument splitFace.
  	return splitFace(faceToSplit, edgeToSplit, null, null, dirMap);
  }


	/**
	 * Gives the new reverse of e a one-edge face of its own, and puts e next to self in self's
	 * face, using the same replaceEdge call pattern as subdivideEdge.
	 */
	public void splitFaceWithSelfLoop(Edge self, Edge e) {
		Edge reverse = createReverse(e);
    Face newFace = new Face();
    newFace.appendEdge(reverse);
    faceList.add(newFace);
    faceOf.set(reverse, newFace);

    //set face of self loop
    Face f = faceOf(self);
    f.replaceEdge(self, e, self);
    faceOf.set(e, f);
	}
	
  /**
   * Subdivides a given edge by introducing a new crossing node.
   * After calling this method, the given edge and its reverse will be hidden
   * and replaced by newly introduced edges.
   * @param beginEdge The edge to be subdivided.
   * @return The inserted crossing node.
   */
  public Node subdivideEdge(Edge beginEdge){
    // Splits beginEdge and its reverse at a new crossing node into four edges. The face entries,
    // the reverse pairing, the first in and out entries and the segment records are all moved to
    // the new edges, and the two old edges are hidden.
    Edge e, r, r1, r2, s;

    r = getReverse(beginEdge);

    Node u = beginEdge.source();
    Node v = beginEdge.target();

    // add new edges
    Node newCrossing = graph.createNode();
    markAsCrossing(newCrossing);
    
    // The reference edges and zero flags place each new edge beside the edge it replaces in the
    // adjacency order. This keeps followingEdge, and therefore every face walk, unchanged.
    e = graph.createEdge(u, beginEdge, newCrossing, null, 0, 0);
    insertedEdge.setBool(e,false);
    s = graph.createEdge(newCrossing, null, v, beginEdge, 0, 0);
    insertedEdge.setBool(s,false);

    // The backward pieces are marked inserted and the forward pieces are not. reconstructEdge
    // later relies on this to tell the two paths apart.
    r1 = graph.createEdge(v, r, newCrossing, null, 0, 0);
    insertedEdge.setBool(r1,true);
    r2 = graph.createEdge(newCrossing, null, u, r, 0, 0);
    insertedEdge.setBool(r2,true);

    // test if first(un)incoming/outgoing edges must be updated
    Node source = beginEdge.source();
    Node source2 = r.source();
    // Entries at u that named beginEdge now name e. Entries at v that named r now name r1, the
    // piece that leaves v.
    if (beginEdge == getFirstIncoming(source)){ 
      setFirstIncoming(source, e);
    }

    if (beginEdge == getFirstOutgoing(source)){ 
      setFirstOutgoing(source, e);        
    }

    if (r == getFirstIncoming(source2)){
      setFirstIncoming(source2, r1);
    }
    if (r == getFirstOutgoing(source2)){
      setFirstOutgoing(source2, r1);        
    }

    // update Hashmap segmentsToEdge and edgeToSegments
    EdgeList le = new EdgeList();
    
    le.add(e);
    le.add(s);
    
    // Records e and s, in path order, as the replacement for beginEdge.
    updateEdgeRecoveryInfo(beginEdge,le,SPLIT);

    // The forward pieces inherit beginEdge's face and the backward pieces inherit r's face, and
    // each pair replaces the old edge at the same place in the boundary.
    Face face = faceOf(beginEdge); 
    Face faceR = faceOf(r);

    // update faceOf information
    faceOf.set(e, face);
    faceOf.set(s, face);
    faceOf.set(r1, faceR);
    faceOf.set(r2, faceR);

    // split all faces
    face.replaceEdge(beginEdge, e, s);
    faceR.replaceEdge(r,r1,r2); 
	
    // hide old edges and set new ones as reverse
    setReverse(e, r2); 
    setReverse(s, r1);

    // Hiding the edges only after the faces are rebuilt keeps the old edges available for the
    // lookups above.
    graph.hide(beginEdge);
    graph.hide(r);

    return newCrossing;
  }

  /**
   * Subdivides a given edge by introducing a new crossing node.
   * After calling this method, the given edge and its reverse will be hidden
   * and replaced by newly introduced edges, which inherit their directions
   * in dirMap.
   * @param beginEdge The edge to be subdivided.
   * @return The inserted crossing node.
   */
  public Node subdivideEdge(Edge beginEdge, EdgeMap dirMap){
    // Works like subdivideEdge(Edge), and additionally copies the direction of beginEdge to both
    // forward pieces and the direction of r to both backward pieces.
    Edge e, r, r1, r2, s;

    r = getReverse(beginEdge);

		//handle direction
		int d = dirMap.getInt(beginEdge);
		int dRev = dirMap.getInt(r);
		
    Node u = beginEdge.source();
    Node v = beginEdge.target();

    // add new edges
    Node newCrossing = graph.createNode();
    markAsCrossing(newCrossing);
    
    e = graph.createEdge(u, beginEdge, newCrossing, null, 0, 0);
    insertedEdge.setBool(e,false);
    // The directions are read before any change, and each piece keeps the code of the edge it
    // replaces.
    dirMap.setInt(e,d);
    
    s = graph.createEdge(newCrossing, null, v, beginEdge, 0, 0);
    insertedEdge.setBool(s,false);
    dirMap.setInt(s,d);
    
    r1 = graph.createEdge(v, r, newCrossing, null, 0, 0);
    insertedEdge.setBool(r1,true);
    dirMap.setInt(r1,dRev);
    
    r2 = graph.createEdge(newCrossing, null, u, r, 0, 0);
    insertedEdge.setBool(r2,true);
    dirMap.setInt(r2,dRev);

    // test if first(un)incoming/outgoing edges must be updated
    Node source = beginEdge.source();
    Node source2 = r.source();
    if (beginEdge == getFirstIncoming(source)){ 
      setFirstIncoming(source, e);
    }

    if (beginEdge == getFirstOutgoing(source)){ 
      setFirstOutgoing(source, e);        
    }

    if (r == getFirstIncoming(source2)){
      setFirstIncoming(source2, r1);
    }
    if (r == getFirstOutgoing(source2)){
      setFirstOutgoing(source2, r1);        
    }

    // update Hashmap segmentsToEdge and edgeToSegments
    EdgeList le = new EdgeList();    
    le.add(e);
    le.add(s);
    
    D.bug(this,0," ***** calling SPLIT: "+beginEdge+" / "+le);
    updateEdgeRecoveryInfo(beginEdge,le,SPLIT);

    Face face = faceOf(beginEdge); 
    Face faceR = faceOf(r);

    // update faceOf information
    faceOf.set(e, face);
    faceOf.set(s, face);
    faceOf.set(r1, faceR);
    faceOf.set(r2, faceR);

    // split all faces
    face.replaceEdge(beginEdge, e, s);
    faceR.replaceEdge(r,r1,r2); 
	
    // hide old edges and set new ones as reverse
    setReverse(e, r2); 
    setReverse(s, r1);
    graph.hide(beginEdge);
    graph.hide(r);    
    
    return newCrossing;
  }
    
	/**
	 * Lists each face in faceList order and flags the face equal to the outer face.
	 */
	public String toString(){
		String retValue = new String("Facelist:\n");
    FaceCursor fc;

    fc = faces();
    while(fc.ok()){
      Face f = fc.face();
      retValue = retValue + "Face :";      
      if(f == getOuterFace()){  
      		retValue = retValue + "  --> Outer-Face <---";
      }
      retValue = retValue + "\n" + f +"\n"; 
      fc.next();
    }
    return retValue;
	}

  /**
   * Removes e and its reverse by merging their two faces. The walk of e's face is copied, and
   * where e stood, the reverse's face from after the reverse around to just before it is inserted.
   * For example, [a, e, b] and [c, rev, d] become [a, d, c, b].
   */
  public void unsplitFace(Edge e){
    Edge reverseEdge;
    Face newFace = new Face();
    Face inheritingFace;
    Face inheritingReverseFace;

    reverseEdge = getReverse(e);
    
    inheritingFace = faceOf(e);
    inheritingReverseFace = faceOf(reverseEdge);

    EdgeCursor ec = inheritingFace.edges();
    EdgeCursor ecRev = inheritingReverseFace.edges();
    
    faceList.remove(inheritingFace);
    faceList.remove(inheritingReverseFace);
        
    while(ec.ok()){ 
    	Edge ecEdge = ec.edge();
    	// The reverse cursor is moved to the edge after the reverse, so the inserted part begins
    	// where e ended.
    	if(ecEdge == e){
    		while(ecRev.edge() != reverseEdge) 
    		 	ecRev.cyclicNext();
    		ecRev.cyclicNext();
    		while(ecRev.edge() != reverseEdge) {
    	  	newFace.appendEdge(ecRev.edge());
    	  	faceOf.set(ecRev.edge(), newFace);
    	  	ecRev.cyclicNext();
    		}
    	}
    	else{ 
    		newFace.appendEdge(ecEdge);
    		faceOf.set(ecEdge, newFace);
    	}
    	ec.next();
    }

    // hide edge
    graph.hide(e);
    // Both directions are hidden so that the merged face no longer contains either of them.
    graph.hide(reverseEdge);
    
    // If either old face was the outer face, the merged face takes its role.
    faceList.add(newFace);
        
    // update outerFace if necessary
    if(inheritingFace == getOuterFace() || inheritingReverseFace == getOuterFace())
    	setOuterFace(newFace);
  }

  /**
   * Keeps the segment records current. SPLIT replaces e1 by the segments in le, and UNIFY replaces
   * the consecutive segments in le by e1. Every segment of one original shares a single EdgeList,
   * so all of them see each change.
   */
  public void updateEdgeRecoveryInfo(Edge e1, EdgeList le, int sort){
  	EdgeCursor ec = le.edges();
  	if(sort==SPLIT){
	    // An original edge that is split for the first time starts a new path, which is le itself.
	    if(isOriginalEdge.getBool(e1)){
	    	D.bug(this,0,"Edge is original...");
		  	if(replacedOriginalEdges.findCell(e1)==null){
		    	replacedOriginalEdges.add(e1);
		  	}
	      edgeToSegments.set(e1,le);
		  	while(ec.ok()){
	        Edge currentSegment = ec.edge();
	        segmentsToEdge.set(currentSegment,e1);
	        edgeToSegments.set(currentSegment,le);
	        ec.next();
	      }
	    }
	    else{
	    	D.bug(this,0,"Edge is not original...");
        // A segment split again is replaced inside its existing path. For example, path [s1, s2]
        // with s2 split into [t1, t2] becomes [s1, t1, t2].
        EdgeList pathOfEdge = (EdgeList)edgeToSegments.get(e1);
		  	ListCell cell = pathOfEdge.findCell(e1);
			  Edge originalEdge = (Edge)segmentsToEdge.get(cell.getInfo());
	    	
			  ListCell insertCell = cell;  
        while(ec.ok()){
	    		Edge currentSegment = ec.edge();
	    		segmentsToEdge.set(currentSegment,originalEdge);
	    		pathOfEdge.insertAfter(currentSegment, insertCell);
	    		insertCell = pathOfEdge.succCell(insertCell);      
          ec.next();
        }
	    	// The old segment's cell goes only after the new cells are linked in behind it, and
	    	// then every segment is pointed at the path again.
	    	pathOfEdge.removeCell(cell);
	    	EdgeCursor eccc = pathOfEdge.edges();
	    	for(eccc.toFirst(); eccc.ok(); eccc.next()){
	    		edgeToSegments.set(eccc.edge(),pathOfEdge);
	    	}
	  	}
   	}
    else if(sort==UNIFY){
   
  	  // e1 takes over the path and the original edge of the first segment in le, and is inserted
  	  // in front of it.
  	  ec.toFirst();
  	  edgeToSegments.set(e1,edgeToSegments.get(ec.edge()));
    	segmentsToEdge.set(e1,segmentsToEdge.get(ec.edge()));
  	  
  	  EdgeList pathOfEdge = (EdgeList)edgeToSegments.get(e1);
  	  ListCell cell = pathOfEdge.findCell(ec.edge());
  	  pathOfEdge.insertBefore(e1,cell);
  	  while(ec.ok()){
    	  // The segments of le have to occupy consecutive cells in the same order, each one
    	  // removed as it matches. Otherwise the method throws.
    	  if (ec.edge() == pathOfEdge.getInfo(cell)){ 
	        ListCell succCell = pathOfEdge.succCell(cell);	
	    	  pathOfEdge.removeCell(cell);
	    	  cell = succCell;
        }
        else{
          throw new RuntimeException("WRONG SEGMENTS IN EDGE RECOVERY");
        }
    	  ec.next();
  	  }
  	  // If only e1 is left, the original edge is whole again. It leaves replacedOriginalEdges and
  	  // is marked original.
  	  if(pathOfEdge.size()==1){
  	  	Edge obsoleteEdge = (Edge)replacedOriginalEdges.remove(e1);
  	    isOriginalEdge.setBool(e1, true);
  	  }    
    }
    else{
  	  // Any sort value other than SPLIT or UNIFY is rejected.
  	  throw new RuntimeException("UNSPECIFIED EDGE RECOVERY");
    }
  }

  /**
   * Lists each node's first incoming and first outgoing edge, and creates empty UpwardInfo entries
   * for nodes that have none.
   */
  public String upwardDescription() {
  	StringBuffer erg = new StringBuffer("\n");
  	NodeCursor nc = graph.nodes();
  	while(nc.ok()){
  		Node n = nc.node();
  		erg.append("Node: " + n +
                 " First Incoming: "+ getFirstIncoming(n) +
  		           " First Outgoing: "+ getFirstOutgoing(n) +
  		           "\n");
  		nc.next();
  	}
    return erg.toString();
  }

  /**
   * Holds one node's first incoming and first outgoing edges. Both are null until they are set.
   */
  class UpwardInfo {
    private Edge firstIncomingEdge;
    private Edge firstOutgoingEdge;

    Edge getFirstIncoming(){
      return firstIncomingEdge;
    };

    Edge getFirstOutgoing(){
      return firstOutgoingEdge;
    };

    void setFirstIncoming(Edge e){
    	firstIncomingEdge = e;
    };

    void setFirstOutgoing(Edge e){
      firstOutgoingEdge = e;
    };
  }
}
