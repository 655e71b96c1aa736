package y.layout.planar;

import java.util.Vector;

import y.algo.GraphComponentTool;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YList;
import y.util.D;

/**
* This class represents a planar graph which has exactly one source (s) and one sink (t).
* An object of this class is used to augment a general planar graph into a st-planar graph
**/
public class PlanarSTGraph
{
  //! contains the augmentation information for the input graph
  private PlanarInformation planar;
  //! the input graph
  private Graph graph;
  //! EdgeList storing the newly inserted augmentation Edges
  private EdgeList augmentationEdges;
  //! A List of EdgeDirectionConstraints that must be satisfied in order to enforce
  //! that the graph containing these paths is actually an st-graph
  private YList constrainedPaths;
  //! check if the st-construction was executed
  private boolean isValid;
  //! stores if an edge is directed from one node to another (1 = forward, 2 = backward)
  private EdgeMap isDirected;
  //! the globale source
  private Node globalSource = null;
  //! the global sink
  private Node globalSink = null;
  //! type source
  public static final int SOURCE = 0;
  //! type internal
  public static final int INTERNAL = 1;
  //! type sink
  public static final int SINK = 2;
  //! type large
  public static final int LARGE_ANGLE = 1;
  //! type small
  public static final int SMALL_ANGLE = 0;
  //! type vain
  public static final int VAIN_ANGLE = 2;

  /**
  * Constructor to a planar st-graph
  * @param _planar augmentation information for the input graph
  * @param _isDirected array containing directions for _graphs edges
  **/
  public PlanarSTGraph(PlanarInformation _planar, EdgeMap _isDirected)
  {
    planar = _planar;
    graph = _planar.getGraph();
    // graph must be assigned before this call, because the new edge map is created on it.
    setDirectedEdges(_isDirected);
    augmentationEdges = new EdgeList();
    constrainedPaths = new YList();
    isValid = false;
  }

  /**
  * augment the graph to a st-Graph
  **/
  public void augment()
  {
    YList todo = new YList();
    D.bug(this,0,"STARTING ST-AUGMENTATION");
    // Only connected graphs are handled. A disconnected graph throws before anything is changed.
    if(!(new GraphComponentTool()).isConnected(graph))
      throw new RuntimeException("graph is not connected: cannot handle this yet!");

    //1 put all faces in an yList of faces
    todo.clear();
    for (FaceCursor fc = planar.faces(); fc.ok(); fc.next())
    {
      todo.add(fc.face());
    }
    
    //2 saturate all faces except the outer face
    while(!todo.isEmpty())
    {
      // Each call pops one face and may push two, so the loop also handles every face created by a
      // split.
      this.saturateFace(todo,planar.getOuterFace());
    }
    
    //3 saturate outer face
    this.saturateOuterFace();
    
    //4 determine global source and sink
    determineSourceAndSink();
    
    //5 check if we have a st-Graph here
    isValid = true;
    // Throws unless the result has exactly one source and one sink.
    check();
  }
  
  /**
  * after augmentation, call this method to check if each node has an incoming
  * or an outgoing edge. If this condition is true this means that there is
  * exactly one source and one sink. This has been ensured already by always
  * using the first edge, but to make sure, consider applications of this class!!
  **/
  private void check()
  {
    checkST();
    if (globalSource == null) throw new RuntimeException("No global source defined !");
    if (globalSink == null) throw new RuntimeException("No global sink defined !");
  }
  
  /**
  * called from check()
  * checks if the subgraph composed of all planar calculated augmentation edges is directed
  * and if it is a st-graph. throws an exception if either one is not true
  */
  public void checkST()
  {
    D.bug(this,0,"Check if augmented graph is an st-graph");
    int sinks;
    int sources;
    
    sources = 0;
    sinks = 0;
    for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
    {
      int outCount = 0;
      int inCount = 0;
      int dontKnow = 0;
      Node n = nc.node();
      
      // Each edge is stored together with its reverse, so the out-edges of n cover both
      // directions. A value of 1 counts as outgoing, 2 as incoming, and any other value counts as
      // neither.
      for(EdgeCursor ec = n.outEdges(); ec.ok(); ec.next())
      {
        int dir = isDirected.getInt(ec.edge());
        if (dir == 1)
        {
          outCount++;
        }
        else
          if(dir == 2)
        {
          inCount ++;
        }
        else
          dontKnow++;
      }
      // A node with both kinds of edge, or neither, counts as internal.
      if ((inCount > 0) && (outCount == 0))
      {
        D.bug(this,0,n+" is SINK");
        sinks++;
      }
      else
        if ((outCount > 0) && (inCount == 0))
      {
        D.bug(this,0,n+" is SOURCE");
        sources++;
      }
      else
        D.bug(this,0,n+" is INTERNAL NODE");
    }
    // An st-graph needs exactly one source and one sink; two sinks, for example, throw here.
    if (sources != 1 || sinks != 1)
    {
      throw new RuntimeException("subgraph is not s-t ! (sources: "+sources+",sinks: "+sinks+")");
    }
    //again this should always be true!!
    if (!planar.isPlanar())
      throw new RuntimeException("st-graph is noy planar");
    
  }

  
  /**
  * determine the global source and sink of the graph.
  * Only one of each is allowed. This is checked by the calling method
  **/
  private void determineSourceAndSink()
  {
    //3.1 determine global source and global sink
    for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
    {
      int outCount = 0;
      int inCount = 0;
      Node n = nc.node();
      
      for(EdgeCursor ec = n.outEdges(); ec.ok(); ec.next())
      {
        int dir = isDirected.getInt(ec.edge());
        if (dir == 1)
        {
          outCount++;
        }
        else
          if(dir == 2)
        {
          inCount ++;
        }
      }
      // If several nodes qualify, the last one in node order wins and overrides the values set
      // during outer-face saturation. check() then rejects that case.
      if ((inCount > 0) && (outCount == 0))
      {
        globalSink = n;
      }
      else
        if((outCount > 0) && (inCount == 0))
      {
        globalSource = n;
      }
    }
  }
  
  /**
  * @return the augmentation edges
  **/
  public EdgeList getAugmentationEdges()
  {
    // The getters require augment() to have reached its final check.
    if (!isValid)
      throw new RuntimeException("Invalid Execution Order: call 'assignUpward' first!");
    return(augmentationEdges);
  }
  
  /**
  * @return the constrained path
  **/
  public YList getConstrainedPaths()
  {
    if (!isValid)
      throw new RuntimeException("Invalid Execution Order: call 'assignUpward' first!");
    return(constrainedPaths);
  }
  
  /**
  * @return the global sink
  **/
  public Node getSink()
  {
    if (!isValid)
      throw new RuntimeException("Invalid Execution Order: call 'assignUpward' first!");
    return(globalSink);
  }
  
  /**
  * @return the global source
  **/
  public Node getSource()
  {
    if (!isValid)
      throw new RuntimeException("Invalid Execution Order: call 'assignUpward' first!");
    return(globalSource);
  }
  
  
  /**
  * if a face contains more than two sources and sinks, it has to be saturated.
  * a face contains a) a sequence of LSS or SSL with respect to angles or
  * b) a sequence of LL in the form of
  *    1) an ascending triangle
  *    2) at least one source or sink
  * This method inserts an edge such that the a) and b1) are removed
  **/
  private void saturateFace(YList faces, Face out)
  {
    int sources = 0;
    int sinks = 0;
    int largeAngle = 0;
    int smallAngle = 0;
    // The face leaves the queue for good; only the two faces it splits into are re-added.
    Face todo = (Face)faces.pop();
    Edge in = null;
    EdgeCursor firstEdge,nextEdge;
    Node[] verticesInFace ;
    Edge[] node2edge_in;
    Node current;
    String angleSequence = "";
    int currentIndex = 0;
    int someAngle;
    
    
    //1. walk around the first face
    firstEdge = todo.edges();
    nextEdge = firstEdge;
    in = nextEdge.edge();
    // A face walk records at most one angle per edge. The two extra slots hold the wrap-around
    // copies added in step 3.
    verticesInFace = new Node[firstEdge.size()+2];
    node2edge_in = new Edge[firstEdge.size()+2];
    int[] node2edge_inType = new int[firstEdge.size()+2];
    
    D.bug(this,0,"\nSATURATE FACE: "+todo);
    
    while (nextEdge.ok())
    {
      Edge inEdge = nextEdge.edge();
      current = inEdge.target();
      int dirOut = isDirected.getInt(inEdge);
      nextEdge.cyclicNext();
      Edge outOfCurrent = nextEdge.edge();
      int dirInCurrent = isDirected.getInt(outOfCurrent);
      //determine if we really have an angle
      if(dirOut != dirInCurrent)
      {
        
        // A change of direction between the edge into current and the edge leaving it makes
        // current a source or sink of this face. The angle is large (L) only when the leaving edge
        // is the node's first incoming or first outgoing edge, otherwise small (S).
        if (dirOut == 1)
        {
          //out is sink
          if(outOfCurrent == planar.getFirstIncoming(outOfCurrent.source()))
          {
            largeAngle++;
            angleSequence = angleSequence.concat("L");
          }
          else
          {
            smallAngle++;
            angleSequence = angleSequence.concat("S");
          }
          node2edge_inType[currentIndex] = SINK;
          sinks++;
        }
        else
        {
          //out is source
          if(outOfCurrent == planar.getFirstOutgoing(outOfCurrent.source()))
          {
            largeAngle++;
            angleSequence = angleSequence.concat("L");
          }
          else
          {
            smallAngle++;
            angleSequence = angleSequence.concat("S");
          }
          node2edge_inType[currentIndex] = SOURCE;
          sources++;
        }
        verticesInFace[currentIndex] = current;
        node2edge_in[currentIndex] = inEdge;
        currentIndex++;
      }
      // The walk stops once the edge leaving the current node is the face's first edge, so each
      // boundary node is visited once.
      if (outOfCurrent == in)
      {
        break;
      }
    }
    //2. determine the number of sources and sinks
    someAngle = Math.abs(largeAngle-smallAngle);
    
    //so we don't end up trying to add a self-loop!!!
    if(someAngle != 2 && todo != out)
    {
      // Inner faces must satisfy |L - S| == 2; for example, one source and one sink that are both
      // small give L=0 and S=2. The outer face is exempt and is finished later by
      // saturateOuterFace.
      throw new RuntimeException("sum of angles ("+someAngle+") (L: "+largeAngle+" S: "+smallAngle+") wrong in face: "+todo);
    }
    // A face with exactly one source and one sink is already saturated and is not split.
    if (sources == 1 && sinks == 1)
    {
      D.bug(this,0,"only one source and one sink -> face saturation not necessary!");
      return;
    }
    
    //additionally we need to know if the face already is like a triangle ascending from left to/over right
    //if we have 2 angles and these angles are BOTH large!!!
    //we already know that we have at least one source or one sink
    
    //3. add 2 more entries to the object arrays as we want to handle the angles after the current vertex
    verticesInFace[currentIndex] = verticesInFace[0];
    // Entries 0 and 1 are copied to the end so that index j = i + 2 stays valid when the pattern
    // wraps. This is why the arrays are two slots longer than the edge count.
    node2edge_in[currentIndex] = node2edge_in[0];
    node2edge_inType[currentIndex] = node2edge_inType[0];
    currentIndex++;
    verticesInFace[currentIndex] = verticesInFace[1];
    node2edge_in[currentIndex] = node2edge_in[1];
    node2edge_inType[currentIndex] = node2edge_inType[1];
    int i,j;
    
    //4. check for LSS sequence in current face
    angleSequence = angleSequence.concat(angleSequence.substring(0,2));
    
    //check for LSS
    i = angleSequence.indexOf("LSS");
    // The first two angles are appended so that a pattern wrapping past the end is found. For
    // example, "SSL" becomes "SSLSS", with LSS at index 2. This needs at least two recorded
    // angles.
    if(i == -1)
    {
      // Only the outer face may lack an LSS pattern. It is left unchanged here for
      // saturateOuterFace.
      if(todo != out)
      {
        throw new RuntimeException("LSS not found in "+todo+" Sequence is "+angleSequence);
      }
      return;
    }
    // The new edge skips the middle angle. It joins the vertex of the L angle with the vertex two
    // angles later.
    j = i+2;
    
    //5. currently we have:
    //          inserted edge
    //    u.         ------------>.w
    //    .outgoing ^ in to current u  |        | outgoing
    //              |                  |        V
    //              ._________________.z
    //           unhandled
    //           edge in verticesInFace[j]
    
    //Currently an edge is inserted between node2edge[i] and node2edge[j]
    
    //insert edge between verticesInFace[i] and verticesInFace[j]
    EdgeList currentPath = new EdgeList();
    EdgeList reversePath = new EdgeList();
    Node source = verticesInFace[i];
    Node target = verticesInFace[j];
    Edge oldEdge_1 = node2edge_in[i];
    Edge oldEdge_2 = node2edge_in[j];
    int prevType = node2edge_inType[i];
    int currType = node2edge_inType[j];
    Edge newEdge = null;
    // If vertex i is a source of this face, the new edge points into it; otherwise it points out
    // of it. This matches the first incoming or first outgoing update below.
    if(node2edge_inType[i] == SOURCE)
    {
      newEdge = graph.createEdge(target,source);
    }
    else
    {
      newEdge = graph.createEdge(source,target);
    }
    planar.markAsOriginalEdge(newEdge);
    
    // The face is split between the two stored incoming edges. The reverse of newEdge is looked up
    // only after this call.
    Face[] newFaces = planar.splitFace(todo,newEdge,oldEdge_1,oldEdge_2);
    //set first incoming and outgoing
    if(prevType == SOURCE)
    {
      //source has now incoming edge
      planar.setFirstIncoming(source,planar.getReverse(newEdge));
      // When the outer face itself is split, the outer face is reset to the face of the half of
      // newEdge chosen in this branch.
      if(todo == out)
      {
        planar.setOuterFace(planar.faceOf(planar.getReverse(newEdge)));
      }
    }
    else
    {
      //source has now outgoing edge
      planar.setFirstOutgoing(source,newEdge);
      if(todo == out)
      {
        planar.setOuterFace(planar.faceOf(newEdge));
      }
    }
    // The forward half gets 1 and the reverse half gets 2, the encoding every direction count in
    // this class relies on.
    isDirected.setInt(newEdge,1);
    isDirected.setInt(planar.getReverse(newEdge),2);
    D.bug(this,0,"  inserted edge "+newEdge+" direction "+isDirected.getInt(newEdge));
    D.bug(this,0,"  reverse edge  "+planar.getReverse(newEdge)+" direction "+isDirected.getInt(planar.getReverse(newEdge)));
    // Both halves go back into the queue because each may still hold more than one source or sink.
    // The loop in augment ends once every popped face needs no further split.
    faces.add(newFaces[0]);
    faces.add(newFaces[1]);
    
    //update data structures
    this.augmentationEdges.add(newEdge);
    currentPath.add(newEdge);
    reversePath.add(planar.getReverse(newEdge));
    
    // Each inserted edge yields two single-edge constraints: the edge itself with direction 1 and
    // its reverse with direction 2.
    EdgeDirectionConstraint currentConstraint = new EdgeDirectionConstraint(currentPath,EdgeDirectionConstraint.INCREASING);
    constrainedPaths.add(currentConstraint);
    
    EdgeDirectionConstraint reverseConstraint = new EdgeDirectionConstraint(reversePath,EdgeDirectionConstraint.DECREASING);
    constrainedPaths.add(reverseConstraint);
    
  } 
  
  /**
  * This method handles the case if no LSS sequence was found in other faces.
  * First we will do a gift wrapping from left to right and check angles.
  * As each vertex is alone, it can only have rg LSL angles
  * As soon as the face is saturated, we need to run the SSL/LSS gift wrapping again, let's see
  **/
  private void saturateOuterFace()
  {
    Face f = null;
    Edge in,out;
    Node currentNode = null;
    //the first direction constraint
    EdgeList firstConstraint = new EdgeList();
    //the second direction constraint
    EdgeList secondConstraint = new EdgeList();
    //the third direction constraint
    EdgeList thirdConstraint = new EdgeList();
    
    String angleSequence;
    
    EdgeCursor outEnum;
    NodeMap sourceWithoutOutgoing;
    
    D.bug(this,0,"AUGMENTING OUTER FACE");
    // Each round rebuilds the angle sequence from the current outer face, because every inserted
    // edge changes that face. Rounds stop when no LSL remains.
    do
    {
      //normal list
      Vector nodes = new Vector();
      Vector edge2prev = new Vector();
      
      //empty the string
      angleSequence = "";
      
      // Node types are recomputed into a new map each round, since inserted edges change them.
      sourceWithoutOutgoing = graph.createNodeMap();
      f = planar.getOuterFace();
      
      //1.2 walk along the outer face and check what is
      //    source, sink ....
      //    additionally input edge and node are stored in vector
      outEnum = f.edges();
      Edge startEdge = outEnum.edge();
      
      while (outEnum.ok())
      {
        in = outEnum.edge();
        currentNode = in.target();
        int dirIn = isDirected.getInt(in);
        outEnum.cyclicNext(); 
        out = outEnum.edge();
        int dirOut = isDirected.getInt(out);
        D.bug(this,1,"currentNode: "+currentNode);
        D.bug(this,1,"  inedge: "+in+" direction: "+dirIn);
        D.bug(this,1,"  outedge: "+out+"  direction: "+dirOut);
        if((dirIn != dirOut))
        {
          if(dirIn == 1)
          {
            //out is sink
            if(out == planar.getFirstIncoming(out.source()))
            {
              angleSequence = angleSequence.concat("L");
              D.bug(this,2,"  1.1 angle is large");
            }
            else
            {
              angleSequence = angleSequence.concat("S");
              D.bug(this,2,"  1.2 angle is small");
            }
          }
          else
          {
            //out is source
            if(out == planar.getFirstOutgoing(out.source()))
            {
              angleSequence = angleSequence.concat("L");
              D.bug(this,2,"  2.1 angle is large");
            }
            else
            {
              angleSequence = angleSequence.concat("S");
              D.bug(this,2,"  2.2 angle is small");
            }
          }
          
          //2.self loops should have edge into node at index 0, which is from above
          //   determine if we have a source or a sink or an internal node for current vertex
          int outCount = 0;
          int inCount = 0;
          int dontKnow = 0;
          Node n = currentNode;
          
          // Every edge has a reverse half marked 2, so counting out-edges alone sees both outgoing
          // (1) and incoming (2) edges.
          for(EdgeCursor ec = n.outEdges(); ec.ok(); ec.next())
          {
            int dir = isDirected.getInt(ec.edge());
            if (dir == 1)
            {
              outCount++;
            }
            else if(dir == 2)
            {
              inCount ++;
            }
            else
              dontKnow++;
          }
          
          if ((inCount > 0) && (outCount == 0))
          {
            D.bug(this,0,n+" is SINK");
            sourceWithoutOutgoing.setInt(n,SINK);
          }
          else if ((outCount > 0) && (inCount == 0))
          {
            D.bug(this,0,n+" is SOURCE");
            sourceWithoutOutgoing.setInt(n,SOURCE);
          }
          else
          {
            D.bug(this,0,n+" is INTERNAL NODE");
            sourceWithoutOutgoing.setInt(n,INTERNAL);
          }
          
          nodes.add(currentNode);
          edge2prev.add(in);     
        }
        else
        {
          D.bug(this,0,currentNode+" is an INTERNAL NODE");
        }
        if (out == startEdge)
        {
          break;
        }
      } 
      
      
      
      // The first two entries are repeated at the end so that an LSL wrapping around is found and
      // index i + 2 stays in range. This needs at least two angles on the outer face.
      nodes.add(nodes.elementAt(0));
      edge2prev.add(edge2prev.elementAt(0));
      nodes.add(nodes.elementAt(1));
      edge2prev.add(edge2prev.elementAt(1));    
      angleSequence = angleSequence.concat(angleSequence.substring(0,2));
      D.bug(this,0,"*** lSymbolSequence: "+angleSequence);
      //check for LSL
      int i = angleSequence.indexOf("LSL");
      if(i == -1)
        break;
      D.bug(this,0,"startindex: "+i);
      int edgeIndex = i;
      Node first = (Node)nodes.elementAt(edgeIndex);
      // The new edge joins the nodes of the two L angles and skips the node with the S angle
      // between them.
      Node second = (Node)nodes.elementAt(edgeIndex+2);
      Edge firstEdge = (Edge)edge2prev.elementAt(edgeIndex);
      Edge secondEdge = (Edge)edge2prev.elementAt(edgeIndex+2);
      //LS source found!!!!
      //l u
      //s v
      //insert edge uv
      //v is already handled
      if(sourceWithoutOutgoing.getInt(first) == SOURCE)
      {
        // If the first L node is a source, it gets an edge to the second node and becomes the
        // global source candidate. The outer face is reset to the face of the new edge.
        Edge newEntry = graph.createEdge(first,second);
        planar.markAsOriginalEdge(newEntry);
        Face[] newFaces = planar.splitFace(planar.getOuterFace(),newEntry,firstEdge,secondEdge);
        isDirected.setInt(newEntry,1);
        isDirected.setInt(planar.getReverse(newEntry),2);
        //perform also the *FirstX allocations
        planar.setOuterFace(planar.faceOf(newEntry));
        planar.setFirstOutgoing(first,newEntry);
        planar.setFirstIncoming(second,planar.getReverse(newEntry));
        
        //add edge to constraining path list
        thirdConstraint.add(planar.getReverse(newEntry));
        this.augmentationEdges.add(newEntry);
        firstConstraint.add(newEntry);
        // set global source to first
        
        globalSource = first;
        D.bug(this,0,"connected "+first+" with "+second);
        //set second's source map to an internal node
        sourceWithoutOutgoing.setInt(second,INTERNAL);
      }
      else
      {
        // Otherwise the edge runs from the second node into the first, which is recorded as the
        // global sink candidate.
        Edge newEntry = graph.createEdge(second,first);
        planar.markAsOriginalEdge(newEntry);
        Face[] newFaces = planar.splitFace(planar.getOuterFace(),newEntry,firstEdge,secondEdge);
        isDirected.setInt(newEntry,1);
        isDirected.setInt(planar.getReverse(newEntry),2);
        //perform also the *FirstX allocations
        planar.setOuterFace(planar.faceOf(planar.getReverse(newEntry)));
        planar.setFirstOutgoing(second,newEntry);
        planar.setFirstIncoming(first,planar.getReverse(newEntry));
        
        //add edge to constraining path list
        thirdConstraint.add(planar.getReverse(newEntry));
        
        this.augmentationEdges.add(newEntry);
        secondConstraint.add(newEntry);
        // set global sink to first
        globalSink = first;
        D.bug(this,0,"connected "+second+" with "+first);
        sourceWithoutOutgoing.setInt(first,INTERNAL);
      }    
      
    } while (true);
    /*
    as far as I know the following algorithm does even work without a tree
    anyway here is my argument how to prove that this SourceToSink-algorithm works for trees
    
    A tree always has 2 leaves, 
    it is not allowed to add edges from leaf to leaf or between leaves
    edges in the outerface of the tree must be directed according to our algorithm
    This means that directing the edges within the tree does not effect this outer face
    as it would still have rg LSL angles !
    the inserted edges build a ascending triangle. As you can easily see, this even holds
    for only one edge non-tree edge being inserted into a tree :-) 
    and this is only one source and one sink!!!!!!!
    */
    
    //else we have an ascending triangle => resume planarity test
    EdgeDirectionConstraint c_1 = new EdgeDirectionConstraint(firstConstraint,EdgeDirectionConstraint.INCREASING);
    // The outer-face edges form three constraints: edges leaving the new source with direction 1,
    // edges entering the new sink with direction 1, and all their reverse halves with direction 2.
    EdgeDirectionConstraint c_2 = new EdgeDirectionConstraint(secondConstraint,EdgeDirectionConstraint.INCREASING);
    EdgeDirectionConstraint c_3 = new EdgeDirectionConstraint(thirdConstraint,EdgeDirectionConstraint.DECREASING);
    this.constrainedPaths.add(c_1);
    this.constrainedPaths.add(c_2);
    this.constrainedPaths.add(c_3);
    
    //construct the dual!!
    DualPlanarInformation dual = new DualPlanarInformation(planar);
    //the node map can be disposed again
    graph.disposeNodeMap(sourceWithoutOutgoing);
    
  }
  
  /**
  * This method is called by the constructor. It copies the given
  * edge directions into the own edge map
  **/
  private void setDirectedEdges(EdgeMap set)
  {
    isDirected = graph.createEdgeMap();
    // With null, the map is created but no direction is copied.
    if (set == null)
      return;
    // Only edges present now are copied. Edges added later get their direction when they are
    // inserted.
    for(EdgeCursor ec = graph.edges();ec.ok();ec.next())
    {
      Edge e = ec.edge();
      isDirected.setInt(e,set.getInt(e));
    }
  }
  
  //=================DEBUG METHODS ====================================================================
  private void showFaces()
  {
    Face current;
    FaceCursor fc;
    D.bug(this,0,"\nSHOWING FACES");
    for (fc = planar.faces(); fc.ok(); fc.next())
    {
      current = fc.face();
      D.bug(this,0,"Face: "+current);
    }
    D.bug(this,0,"Outer Face: "+planar.getOuterFace());
  }
  
  private void showFirstInAndOut()
  {
    NodeCursor nc = graph.nodes();
    D.bug(this,0,"SHOWING FIRST IN AND OUT");
    for (;nc.ok(); nc.next())
    {
      Node current = nc.node();
      D.bug(this,0,"currentNode: "+current);
      D.bug(this,0,"  first in : "+planar.getFirstIncoming(current));
      D.bug(this,0,"  first out: "+planar.getFirstOutgoing(current));
    }
  }
  //==================DEBUG METHODS=====================================================================
}
