/*
 * Computes a planar embedding of a graph whose edges may carry direction codes.
 * createPlanarization numbers the nodes so that each node comes after the sources of its incoming
 * edges coded 1, and throws if that is impossible. It then picks two edge sets whose edges do not
 * cross when drawn as arcs on either side of that order, and hides every other edge except the
 * links between consecutive nodes. It can optionally chain unlinked consecutive nodes, and it
 * sorts each node's out-edges into a rotation from which faces and the outer face follow. The
 * steps share node and edge maps that dispose frees at the end, so they must run in this order on
 * one graph.
 */
package y.layout.planar;

import java.lang.reflect.Method;
import java.util.Comparator;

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
import y.layout.DefaultEdgeLayout;
import y.layout.DefaultGraphLayout;
import y.layout.DefaultNodeLayout;
import y.util.D;

/*********************************************************************************
 *  Planarization for directed graphs: orders the nodes, splits the edges into   *
 *  two maximum-weighted independent sets and builds the embedding from them.    *
 ********************************************************************************/
public class GT implements InitialPlanarSubgraph
{
  /**
   * Embedding being built; its graph is the one all maps below belong to.
   */
  private PlanarInformation planar;
  private Graph graph;

  /**
   * Edges that belong to neither set and are not order links, hidden after the partition and left
   * hidden.
   */
  private EdgeList hiddenEdges;
  /**
   * True for every edge joining nodes that are consecutive in the vertex order; such edges take no
   * part in the set computation.
   */
  private EdgeMap isOrderLink;
  /**
   * Null outside a run unless a caller set it; dispose resets it to null.
   */
  private EdgeMap isDirected = null;
  /**
   * True only when createPlanarization created isDirected itself, so dispose never frees a
   * caller's map.
   */
  private boolean disposeDirected = false;

  /**
   * directionErrorPot counts per node the incoming edges coded 1 whose source is not yet ordered;
   * downwardLink and upwardLink hold the order link to the predecessor and successor, null at the
   * ends of the order.
   */
  private NodeMap directionErrorPot, downwardLink, upwardLink;
  /**
   * Created empty in the constructor and returned by getDummyLinks.
   */
  private EdgeList dummyLinks;
  /**
   * Per node, its visible incident edges split into those leading to lower and to higher numbers,
   * rebuilt by prepareSets before each set computation.
   */
  private NodeMap downwardEdges, upwardEdges;

  /**
   * isValid turns true after the first complete run and gates the getters.
   */
  private boolean allowRandomization, isValid;

  /**
   * Nodes in vertex order; position k holds the node numbered k.
   */
  private NodeList orderedNodes;
  /**
   * Package visible because the comparators read it; numbers run from 1 to the node count.
   */
  NodeMap orderNumbers;

  /**
   * The two computed edge sets.
   */
  private EdgeList MIS1, MIS2;
  /**
   * Maps each node to the first set's edges at it, null where it has none; MIS2Incidents does the
   * same for the second set.
   */
  private NodeMap MIS1Incidents;
  private NodeMap MIS2Incidents;

  /**
   * An edge leaving the first ordered node that has edges; the face containing it becomes the
   * outer face.
   */
  private Edge outerFaceDeterminationEdge = null;
  /**
   * The node at which outerFaceDeterminationEdge is chosen, set during the vertex order.
   */
  private Node outerFaceDeterminationNode = null;

  /**
   * Receives one EdgeDirectionConstraint per nonempty group of reverse edges coded 2 or 1.
   */
  private YList constrainedPaths;

  /**
   * When true, augmentST runs after the set computation; augmentationEdges then holds the created
   * edges.
   */
  private boolean performST = false;
  private EdgeList augmentationEdges;

  /**
   * First and last node of the vertex order, returned by getSource and getSink.
   */
  private Node globalSource = null;
  private Node globalSink = null;

  /**
   * Creates a new embedder for planar graphs. It initializes all
   * necessary datastructures. The constructor MUST be called before
   * an embedding is conducted.
   */
  public GT (boolean allowRandomization)
  {
    // The lists are created once per instance; orderedNodes and hiddenEdges are cleared at the
    // start of each run.
    this.orderedNodes = new NodeList ();
    this.hiddenEdges = new EdgeList ();
    this.MIS1 = new EdgeList ();
    this.MIS2 = new EdgeList ();
    this.isValid = false;
    this.constrainedPaths = new YList ();
    this.dummyLinks = new EdgeList ();
    this.allowRandomization = allowRandomization;
  }

  /**
   * Connects consecutive nodes of the vertex order that have no order link
   * by a new directed edge, so the graph gets a single source and sink.
   */
  private void augmentST ()
  {
    // Replaced on every call, so it only lists this run's edges.
    this.augmentationEdges = new EdgeList ();

    Edge edge;
    Node predNode;
    NodeCursor nodes;

    // The first node has no predecessor, so the walk starts at the second node with predNode one
    // step behind.
    nodes = this.orderedNodes.nodes ();
    predNode = nodes.node ();
    nodes.next ();

    while (nodes.ok ())
    {
      Node node = nodes.node ();
      // A node without a downward link is not joined to its predecessor; the new edge, coded 1,
      // runs from the predecessor to it. Example: with order a, b, c and only b and c linked, the
      // edge a to b is added.
      if (this.downwardLink.get (node) == null)
      {
        edge = this.graph.createEdge (predNode, node);
        // Registered as an original edge and as both link entries, so createCircularEdgeOrder
        // places it like any order link.
        this.planar.markAsOriginalEdge (edge);
        this.downwardLink.set (node, edge);
        this.upwardLink.set (predNode, edge);
        this.isDirected.setInt (edge, 1);
        this.augmentationEdges.add (edge);
      }
      predNode = nodes.node ();
      nodes.next ();
    }
  }

  /**
   * Returns a nodelist of a graph.
   */
  private NodeList buildGraphNodeList (Graph graph)
  {
    // A separate list lets computeVertexOrder remove placed nodes without touching the graph.
    NodeCursor nodeCursor = graph.nodes ();
    NodeList nodeList = new NodeList ();

    while (nodeCursor.ok ())
    {
      nodeList.add (nodeCursor.node ());
      nodeCursor.next ();
    }

    return nodeList;
  }

  /**
   * This method checks if the ordering satisfies the postcondition
   * of the algorithm: only the first node of the ordering may be a source
   * and only the last node may be a sink.
   */
  private void checkSTPostcondition ()
  {
    int numberOfNodes = this.graph.nodeCount ();

    NodeCursor nodes = this.graph.nodes ();

    while (nodes.ok ())
    {
      Node node = nodes.node ();

      // Uses inDegree and outDegree of the stored edge direction, not the isDirected codes, and
      // counts only visible edges.
      if (this.orderNumbers.getInt (node) != 1)
      {
        if (node.inDegree () == 0)
        {
          throw new RuntimeException ("Node " + node + " is an invalid source!");
        }
      }

      if (this.orderNumbers.getInt (node) != numberOfNodes)
      {
        if (node.outDegree () == 0)
        {
          throw new RuntimeException ("Node " + node + " is an invalid sink!");
        }
      }
      nodes.next ();
    }
  }

  /**
   * Computes the edge partitioning of the graph.
   */
  private void computeEdgePartitioning ()
  {
    // Hides each order link, collecting it in nodeGenerated, and gives every other edge its own
    // node in a separate partitionGraph, linked both ways through copyMap and edgeMap; the order
    // links stay hidden on return.
    YList nodeGenerated = new EdgeList ();
    Graph partitionGraph = new Graph ();
    NodeMap copyMap = partitionGraph.createNodeMap ();
    EdgeMap edgeMap = this.graph.createEdgeMap ();

    Node newNode;
    Edge edge;

    EdgeCursor edges = this.graph.edges ();
    while (edges.ok ())
    {
      edge = edges.edge ();

      if (this.isOrderLink.getBool (edge))
      {
        nodeGenerated.add (edge);
        this.graph.hide (edge);
      }
      else
      {
        newNode = partitionGraph.createNode ();
        copyMap.set (newNode, edge); // stores the edge to the newly created node
        edgeMap.set (edge, newNode); // stores the correspondent node to edge
      }
      edges.next ();
    }
    
    edges = this.graph.edges ();
    this.graph.disposeEdgeMap (edgeMap);
  }

  /**
   * Computes maximum-weighted sets of non-crossing edges between currentNode
   * and the upper end of its highest upward edge. Directed edges weigh 2,
   * all others 1. For every edge that leads down to currentNode, the set
   * found for it and its weight are stored in edgeMap and weightMap.
   */
  private void computeMaxIndSet (Node currentNode, Object [] orderedNodes, 
    EdgeMap edgeMap, EdgeMap weightMap)
  {
    EdgeList edgeList = new EdgeList ();
    EdgeList tempList;
    Edge lastEdge;
    NodeList nodesInG;
    // Edges coded 0 or 2 weigh 1, so an edge coded 1 counts as two others.
    int bigNumber = 2; // has to be greater than 1
    int nodeOrder;
    double weight, tempWeight;

    // sets and weights collected while sweeping upward from currentNode
    EdgeMap localEdgeMap = this.graph.createEdgeMap ();
    // Both local maps are freed on return; only edgeMap and weightMap, owned by the caller, keep
    // results.
    EdgeMap localWeightMap = this.graph.createEdgeMap ();

    // the upward edge of currentNode that reaches the highest node
    lastEdge = (Edge) ((EdgeList) this.upwardEdges.get (currentNode)).last ();

    nodesInG = new NodeList ();

    // Only nodes numbered startVal to endVal are examined. Example: node 3 with upward neighbours
    // 4 and 7 gives the window 3 to 7.
    int endVal = this.orderNumbers.getInt (lastEdge.opposite (currentNode));
    int startVal = this.orderNumbers.getInt (currentNode);

    EdgeCursor edgeCursor = this.graph.edges ();

    // Every edge starts each window with an empty set and weight 0, so values from an earlier
    // window cannot leak in.
    while (edgeCursor.ok ())
    {
      Edge actualEdge = edgeCursor.edge ();
      edgeList = new EdgeList ();

      localEdgeMap.set (actualEdge, edgeList);
      localWeightMap.setDouble (actualEdge, 0);

      edgeCursor.next ();
    }

    // collect all neighbours of the nodes in [startVal, endVal] that lie in that range
    for (int i = startVal; i <= endVal; i++)
    {
      // The array index equals the order number, because the dummy source sits at index 0 and the
      // real nodes follow in order.
      Node Ui = (Node) orderedNodes [i];

      edgeCursor = Ui.edges ();
      while (edgeCursor.ok ())
      {
        Node next = edgeCursor.edge ().opposite (Ui);
        nodeOrder = this.orderNumbers.getInt (next);
        // A neighbour counts only if it lies inside the window; findCell below keeps each node
        // once although several window nodes may reach it.
        if (nodeOrder <= endVal && nodeOrder >= startVal)
        {
          if (nodesInG.findCell (next) == null)
          {
            nodesInG.add (next);
          }
        }
        edgeCursor.next ();
      }
    }

    // Sorting by number makes the sweep visit the window from currentNode upward; currentNode is
    // first, being lowest and adjacent to lastEdge's upper end.
    nodesInG.sort (new Comparator ()
    {
      public int compare (Object citizen1, Object citizen2)
      {
        return GT.this.orderNumbers.getInt ((Node) citizen1) - GT.this.orderNumbers.getInt ((Node) citizen2);
      }
    });

    // edgeList and weight hold the heaviest set found so far among edges ending at or below the
    // node being swept.
    edgeList = new EdgeList ();
    weight = 0; //computed weight

    NodeCursor nodeCursor = nodesInG.nodes ();

    nodeCursor.toFirst ();

    EdgeList edgeListTemp;

    while (nodeCursor.ok ())
    {
      Node actualNode = nodeCursor.node ();

      edgeListTemp = new EdgeList ();
      tempWeight = 0;

      // Downward edges are sorted nearest first, so this scan sees the edges to nodes above
      // currentNode, then stops at the first edge to currentNode or below.
      edgeCursor = ((EdgeList) this.downwardEdges.get (actualNode)).edges ();
      edgeCursor.toFirst ();

      while (edgeCursor.ok () && this.orderNumbers.getInt (edgeCursor.edge ().opposite (actualNode)) > startVal)
      {
        Edge actualEdge = edgeCursor.edge ();

        // The strict comparison keeps the earliest of equally heavy sets; a local weight is above
        // 0 only for edges given a set by the upward step at a lower node of this window.
        if (tempWeight < localWeightMap.getDouble (actualEdge))
        {
          edgeListTemp = (EdgeList) localEdgeMap.get (actualEdge);
          tempWeight = localWeightMap.getDouble (actualEdge);
        }
        edgeCursor.next ();
      }

      // The running best only grows, so a node whose own candidates are lighter inherits the best
      // set from below.
      if (tempWeight > weight)
      {
        edgeList = edgeListTemp;
        weight = tempWeight;
      }

      // if actualNode has an edge down to currentNode, extend the best set by it
      if (edgeCursor.ok () && this.orderNumbers.getInt (edgeCursor.edge ().opposite (actualNode)) == startVal)
      {
        // This edge from currentNode spans exactly the part swept so far, so its set is the best
        // set inside plus itself. Example: a best weight of 3 and an edge coded 1 give 5; coded 0
        // or 2, they give 4.
        Edge futureLink = edgeCursor.edge ();

        // tempList is a fresh copy stored for the edge, while edgeList itself also gains the edge,
        // so nodes further up build on it with the raised weight.
        tempList = new EdgeList ();
        edgeCursor = edgeList.edges ();

        while (edgeCursor.ok ())
        {
          tempList.add (edgeCursor.edge ());
          edgeCursor.next ();
        }

        tempList.add (futureLink);
        edgeList.add (futureLink);

        if (this.isDirected.getInt (futureLink) == 1)
        {
          weight += bigNumber;
        }
        else
        {
          weight += 1;
        }

        //set up attributes
        edgeMap.set (futureLink, tempList);
        weightMap.setDouble (futureLink, weight);
      }//end if futureLink.

      // combine the best set with the sets of actualNode's upward edges up to endVal
      edgeCursor = ((EdgeList) this.upwardEdges.get (actualNode)).edges ();
      // Only upward edges that end inside the window count. Each combines the running best with
      // the set stored for that edge when its lower end was currentNode, which happened earlier
      // because the caller goes from the top down.
      edgeCursor.toFirst ();

      while (edgeCursor.ok () && this.orderNumbers.getInt (edgeCursor.edge ().opposite (actualNode)) <= endVal)
      {
        Edge actualEdge = edgeCursor.edge ();

        // currentNode's own upward edges are skipped; they are handled as futureLink edges at
        // their upper ends.
        if (actualNode != nodesInG.firstNode ())
        {
          // merge the best set with the set stored for actualEdge
          EdgeCursor newCursor1 = edgeList.edges ();
          newCursor1.toFirst ();

          EdgeCursor newCursor2 = ((EdgeList) edgeMap.get (actualEdge)).edges ();
          newCursor2.toFirst ();

          YList unionList = new EdgeList ();

          while (newCursor1.ok ())
          {
            unionList.add (newCursor1.edge ());
            newCursor1.next ();
          }

          while (newCursor2.ok ())
          {
            unionList.add (newCursor2.edge ());
            newCursor2.next ();
          }

          //set up attributes
          localEdgeMap.set (actualEdge, unionList);
          // Example: a running weight of 2 and a stored weight of 3 give this edge a local weight
          // of 5, which the scan at its upper end can pick.
          localWeightMap.setDouble (actualEdge, weight + weightMap.getDouble (actualEdge));
        }

        edgeCursor.next ();
      }
      nodeCursor.next ();
    }

    this.graph.disposeEdgeMap (localEdgeMap);
    this.graph.disposeEdgeMap (localWeightMap);
  }

  /** 
   * Calculates all maximum-weighted independent sets L(e).
   */
  private void computeMaximumIndependentSets ()
  {
    // A dummy source and sink joined by dummyEdge bracket the order, so the last computation, at
    // the source, spans all nodes, and the set stored for dummyEdge is the best overall.
    Node sourceNode = this.graph.createNode ();
    Node sinkNode = this.graph.createNode ();
    int lowestOrderNum = 0;
    // With n ordered nodes the real numbers are 1 to n, and the dummies get 0 and n+1. The loops
    // start at n-1 because node n has no higher neighbour. Example: n = 3 gives dummies 0 and 4
    // and loops over 2, 1, 0.
    int largestOrderNum = this.orderedNodes.size () - 1;

    EdgeList notCompletedEdges = new EdgeList ();

    this.upwardEdges = this.graph.createNodeMap ();
    this.downwardEdges = this.graph.createNodeMap ();

    this.MIS1Incidents = this.graph.createNodeMap ();
    this.MIS2Incidents = this.graph.createNodeMap ();

    Edge dummyEdge = this.graph.createEdge (sourceNode, sinkNode);

    EdgeMap edgeMap = this.graph.createEdgeMap ();
    EdgeMap weightMap = this.graph.createEdgeMap ();

    this.orderedNodes.addFirst (sourceNode);
    this.orderNumbers.setInt (sourceNode, lowestOrderNum);
    this.orderedNodes.addLast (sinkNode);
    this.orderNumbers.setInt (sinkNode, largestOrderNum + 2);

    // cast nodelist to array // easier to iterate through
    Object [] orderedNodes = this.orderedNodes.toArray ();

    // Cleared so that edges from an earlier run are not reported again.
    this.hiddenEdges.clear ();

    EdgeCursor edgeCursor = this.graph.edges ();
    Edge currentEdge;

    // Order links sit out the computation and are shown again at the end; all other edges,
    // dummyEdge included, start with an empty set and weight 0.
    while (edgeCursor.ok ())
    {
      currentEdge = edgeCursor.edge ();
      if (this.isOrderLink.getBool (currentEdge))
      {
        notCompletedEdges.add (currentEdge);
        this.graph.hide (currentEdge);
      }
      else
      {
        edgeMap.set (currentEdge, new EdgeList ());
        weightMap.setDouble (currentEdge, 0);
      }
      edgeCursor.next ();
    }

    // Must run after the order links are hidden, so they never enter the upward or downward lists.
    this.prepareSets ();

    // Going from the top down ensures that every edge whose lower end is above the current node
    // already has its set and weight.
    for (int i = largestOrderNum; i >= lowestOrderNum; --i)
    {
      Node sinkNumberNode = (Node) orderedNodes [i];
      if (!(((EdgeList) this.upwardEdges.get (sinkNumberNode)).isEmpty ()))
      {
        computeMaxIndSet (sinkNumberNode, orderedNodes, edgeMap, weightMap);
      }
    }

    // first set
    this.MIS1 = (EdgeList) edgeMap.get (dummyEdge);
    // The set for dummyEdge ends with dummyEdge itself, which is dropped; what remains is the
    // first set.
    this.MIS1.remove (dummyEdge);

    // Each edge of the first set is listed at both ends and hidden, so the second computation sees
    // only the edges left over.
    edgeCursor = this.MIS1.edges ();
    while (edgeCursor.ok ())
    {
      Edge uncompletedEdge = edgeCursor.edge ();
      Node source = uncompletedEdge.source ();
      Node target = uncompletedEdge.target ();

      if (this.MIS1Incidents.get (source) == null)
      {
        YList edges = new EdgeList ();
        edges.add (uncompletedEdge);
        this.MIS1Incidents.set (source, edges);
      }
      else
      {
        ((EdgeList) this.MIS1Incidents.get (source)).add (uncompletedEdge);
      }

      if (this.MIS1Incidents.get (target) == null)
      {
        YList edges = new EdgeList ();
        edges.add (uncompletedEdge);
        this.MIS1Incidents.set (target, edges);
      }
      else
      {
        ((EdgeList) this.MIS1Incidents.get (target)).add (uncompletedEdge);
      }

      notCompletedEdges.add (uncompletedEdge);
      this.graph.hide (uncompletedEdge);

      edgeCursor.next ();
    }

    // Resets the values of all still-visible edges, dummyEdge included, before the second set is
    // computed.
    edgeCursor = this.graph.edges ();

    while (edgeCursor.ok ())
    {
      edgeMap.set (edgeCursor.edge (), new EdgeList ());

      weightMap.setDouble (edgeCursor.edge (), 0);

      edgeCursor.next ();
    }

    // Rebuilt because the first set's edges are now hidden.
    this.prepareSets ();

    for (int i = largestOrderNum; i >= lowestOrderNum; --i)
    {
      Node sinkNumberNode = (Node) orderedNodes [i];

      if (!(((EdgeList) this.upwardEdges.get (sinkNumberNode)).isEmpty ()))
      {
        computeMaxIndSet (sinkNumberNode, orderedNodes, edgeMap, weightMap);
      }
    }
    this.MIS2 = (EdgeList) edgeMap.get (dummyEdge);

    this.MIS2.remove (dummyEdge);

    edgeCursor = this.MIS2.edges ();

    while (edgeCursor.ok ())
    {
      Edge uncompletedEdge = edgeCursor.edge ();

      Node source = uncompletedEdge.source ();
      Node target = uncompletedEdge.target ();

      if (this.MIS2Incidents.get (source) == null)
      {
        YList edges = new EdgeList ();
        edges.add (uncompletedEdge);
        this.MIS2Incidents.set (source, edges);
      }
      else
      {
        ((EdgeList) this.MIS2Incidents.get (source)).add (uncompletedEdge);
      }

      if (this.MIS2Incidents.get (target) == null)
      {
        YList edges = new EdgeList ();
        edges.add (uncompletedEdge);
        this.MIS2Incidents.set (target, edges);
      }
      else
      {
        ((EdgeList) this.MIS2Incidents.get (target)).add (uncompletedEdge);

      }
      // Hidden like the first set's edges, so that the sweep below does not count them as
      // leftovers.
      notCompletedEdges.add (uncompletedEdge);
      this.graph.hide (uncompletedEdge);

      edgeCursor.next ();
    }

    // remove dummy nodes
    this.orderedNodes.remove (sourceNode);
    this.orderedNodes.remove (sinkNode);

    // Removing the dummy nodes also removes dummyEdge.
    this.graph.removeNode (sourceNode);
    this.graph.removeNode (sinkNode);

    // hide all remaining edges and remember them
    edgeCursor = this.graph.edges ();
    // Edges still visible belong to neither set and are not order links; they stay hidden and are
    // listed in hiddenEdges.
    while (edgeCursor.ok ())
    {
      currentEdge = edgeCursor.edge ();
      this.hiddenEdges.add (currentEdge);
      this.graph.hide (currentEdge);
      edgeCursor.next ();
    }

    EdgeCursor uncomplEdges = notCompletedEdges.edges ();

    // show order links and the edges of both sets again
    while (uncomplEdges.ok ())
    {
      // Order links and the edges of both sets become visible again, so the graph now holds
      // exactly the edges to embed.
      this.graph.unhide (uncomplEdges.edge ());
      uncomplEdges.next ();
    }

    // clean up
    this.graph.disposeEdgeMap (edgeMap);
    this.graph.disposeEdgeMap (weightMap);
  }

  /** 
   * This method creates the vertex order for the algorithm.
   */
  private void computeVertexOrder ()
  {
    NodeList presentDegree, neighbours;
    Node actualNode;

    presentDegree = new NodeList ();
    neighbours = new NodeList ();

    EdgeList collectedEdges = new EdgeList ();
    EdgeList laterHideEdges;

    // next order number, starting at 1
    int mark = 1;
    int smallestDegree = 0;

    // freeNodes holds the nodes not yet ordered.
    NodeList freeNodes = this.buildGraphNodeList (this.graph);
    NodeCursor freeNodesIterator;

    // order number of each node
    this.orderNumbers = this.graph.createNodeMap ();

    // downward link, null if node is source
    this.downwardLink = this.graph.createNodeMap ();

    // upward link, null if node is sink
    this.upwardLink = this.graph.createNodeMap ();
    this.isOrderLink = this.graph.createEdgeMap ();

    // Reads isDirected, which createPlanarization has ensured before calling this.
    this.initDirectionErrorPotential ();

    this.orderedNodes.clear ();

    NodeCursor actualNodes;
    EdgeCursor incidentEdges;

    // determine where to start at
    NodeCursor nodeC;
    EdgeCursor edgeC;
    // nodes of smallest degree without incoming directed edges
    NodeList zeroPotentialNodes = presentDegree;
    // Degrees here count all edges, since nothing is hidden yet.
    freeNodes.sort (new InitialDegreeComparator ());
    freeNodesIterator = freeNodes.nodes ();
    freeNodesIterator.toFirst ();
    int degree = freeNodesIterator.node ().degree ();

    // Scans the degree groups upward until one holds a node with no pending incoming edge coded 1.
    // Example: degrees 1, 1, 3 with both degree-1 nodes at potential 1 try degree 2, find nothing,
    // then take the group of degree 3.
    while (freeNodesIterator.ok () && zeroPotentialNodes.isEmpty ())
    {
      while (freeNodesIterator.ok () && freeNodesIterator.node ().degree () == degree)
      {
        if (this.directionErrorPot.getInt (freeNodesIterator.node ()) == 0)
        {
          zeroPotentialNodes.add (freeNodesIterator.node ());
        }
        freeNodesIterator.next ();
      }
      degree++;
    }

    if (zeroPotentialNodes.isEmpty ())
    {
      throw new RuntimeException ("Graph consists only of directed circles");
    }

    Node startNode;

    // Decide at which node to start.
    if (this.allowRandomization == true)
    {
      // With randomization, equal candidates are picked at random, so repeated runs may give
      // different orders.
      startNode = this.randomSelectNode (zeroPotentialNodes);
    }
    else
    {
      startNode = zeroPotentialNodes.firstNode ();
    }

    // the outer face is later determined by an edge at the first node that has edges
    this.outerFaceDeterminationNode = startNode;
    this.outerFaceDeterminationEdge = null;

    this.orderNumbers.setInt (startNode, mark++);// give number
    this.orderedNodes.add (startNode);
    freeNodes.remove (startNode);// remove from free
    // hide incident edges and lower the potential of the neighbours
    incidentEdges = startNode.edges ();
    incidentEdges.toFirst ();

    // Hiding the placed node's edges makes degree() of the other nodes count only edges to
    // unordered nodes, which the later degree comparisons rely on; each edge coded 1 lowers the
    // potential of its other end by one.
    while (incidentEdges.ok ())
    {
      Edge laterHideEdge = incidentEdges.edge ();
      Node laterHideEdgesOpposite = laterHideEdge.opposite (startNode);

      if (this.isDirected.getInt (laterHideEdge) == 1)
      {
        int customedNodeDegree = this.directionErrorPot.getInt (laterHideEdgesOpposite);
        this.directionErrorPot.setInt (laterHideEdgesOpposite, customedNodeDegree - 1);
      }
      neighbours.add (laterHideEdgesOpposite);
      collectedEdges.add (laterHideEdge);
      this.graph.hide (laterHideEdge);
      incidentEdges.next ();
    }

    // Each pass places exactly one node, so the loop runs once per remaining node.
    while (!(freeNodes.isEmpty ()))
    {
      // prefer neighbours of the last node, then any remaining node
      zeroPotentialNodes.clear ();
      if (!neighbours.isEmpty ())
      {
        // All neighbours are unordered, because edges to ordered nodes are already hidden; a node
        // reached by parallel edges appears more than once.
        neighbours.sort (new NeighborDegreeComparator ());
        actualNodes = neighbours.nodes ();
        actualNodes.toFirst ();
        smallestDegree = actualNodes.node ().degree ();
        while (actualNodes.ok () && zeroPotentialNodes.isEmpty ())
        {
          while (actualNodes.ok () && actualNodes.node ().degree () == smallestDegree)
          {
            if (this.directionErrorPot.getInt (actualNodes.node ()) == 0)
            {
              zeroPotentialNodes.add (actualNodes.node ());
            }
            actualNodes.next ();
          }
          smallestDegree++;
        }
      }

      // Falls back to all free nodes when the last node had no unordered neighbour, or when none
      // of them is free of pending edges coded 1.
      if (neighbours.isEmpty () || zeroPotentialNodes.isEmpty ())
      {
        freeNodes.sort (new RemainingDegreeComparator ());
        nodeC = freeNodes.nodes ();
        nodeC.toFirst ();
        degree = nodeC.node ().degree ();

        while (nodeC.ok () && zeroPotentialNodes.isEmpty ())
        {
          while (nodeC.ok () && nodeC.node ().degree () == degree)
          {
            if (this.directionErrorPot.getInt (nodeC.node ()) == 0)
            {
              zeroPotentialNodes.add (nodeC.node ());
            }
            nodeC.next ();
          }
          degree++;
        }
      }

      if (zeroPotentialNodes.isEmpty ())
      {
        throw new RuntimeException ("Graph contains a directed circle");
      }

      // Decide which node to add next.
      if (this.allowRandomization == true)
      {
        startNode = this.randomSelectNode (zeroPotentialNodes);
      }
      else
      {
        startNode = zeroPotentialNodes.firstNode ();
      }

      // No node ordered so far had edges, so the outer face is determined at this one.
      if (collectedEdges.isEmpty ())
      {
        this.outerFaceDeterminationNode = startNode;
      }

      // mark rises by one per placed node, so numbers run from 1 to n without gaps and match the
      // list positions.
      this.orderNumbers.setInt (startNode, mark++);

      neighbours.clear ();

      incidentEdges = startNode.edges ();
      incidentEdges.toFirst ();

      while (incidentEdges.ok ())
      {
        Edge laterHideEdge = incidentEdges.edge ();
        Node laterHideEdgesOpposite = laterHideEdge.opposite (startNode);
        if (this.isDirected.getInt (laterHideEdge) == 1)
        {
          int customedNodeDegree = this.directionErrorPot.getInt (laterHideEdgesOpposite);
          this.directionErrorPot.setInt (laterHideEdgesOpposite, customedNodeDegree - 1);
        }
        neighbours.add (laterHideEdgesOpposite);
        collectedEdges.add (laterHideEdge);
        this.graph.hide (laterHideEdge);
        incidentEdges.next ();
      }
      this.orderedNodes.add (startNode);
      freeNodes.remove (startNode);
    }

    // Every edge was hidden while nodes were placed; all are shown again before the order links
    // are marked.
    laterHideEdges = collectedEdges;
    incidentEdges = laterHideEdges.edges ();

    //uncover connections
    while (incidentEdges.ok ())
    {
      Edge uncoveredEdge = incidentEdges.edge ();
      this.graph.unhide (uncoveredEdge);
      incidentEdges.next ();
    }

    // determine the role of each edge
    actualNodes = this.orderedNodes.nodes ();
    actualNodes.toFirst ();

    // Every edge to the predecessor or successor is marked as an order link; with parallel edges
    // the link maps keep the last one seen.
    while (actualNodes.ok ())
    {
      actualNode = actualNodes.node ();
      ListCell cell = this.orderedNodes.findCell (actualNode);
      edgeC = actualNode.edges ();
      while (edgeC.ok ())
      {
        Edge edge = edgeC.edge ();
        if (actualNode != this.orderedNodes.first ()
          && edge.opposite (actualNode) == this.orderedNodes.predCell (cell).getInfo ())
        {
          // edge connects to the predecessor in the order
          this.isOrderLink.setBool (edge, true);
          this.downwardLink.set (actualNode, edge);
        }
        else if (actualNode != this.orderedNodes.last ()
          && edge.opposite (actualNode) == this.orderedNodes.succCell (cell).getInfo ())
        {
          // edge connects to the successor in the order
          this.isOrderLink.setBool (edge, true);
          this.upwardLink.set (actualNode, edge);
        }
        edgeC.next ();
      }
      actualNodes.next ();
    }
    // first and last node of the order are source and sink
    actualNodes = this.orderedNodes.nodes ();

    //set up source
    actualNodes.toFirst ();
    this.globalSource = actualNodes.node ();

    //set up sink
    actualNodes.toLast ();
    this.globalSink = actualNodes.node ();
  }

  /** 
   * Creates reverse edges and a circular out-edge order for each node:
   * first the downward link, then the incident edges of the first set,
   * then the upward link, then the incident edges of the second set.
   * Missing links are skipped.
   */
  private void createCircularEdgeOrder ()
  {
    EdgeCursor edges = this.graph.edges ();
    NodeCursor nodes = this.graph.nodes ();
    EdgeList type1Constr = new EdgeList ();
    EdgeList type2Constr = new EdgeList ();
    Edge actualEdge, reverseEdge;

    // generate reverse edges first
    
    edges.toLast ();
    // Each visible edge gets a reverse edge whose code swaps 1 and 2, since the reverse runs the
    // other way; reverses of directed edges are grouped by their new code into constraints.
    while (edges.ok ())
    {
      actualEdge = edges.edge ();
      reverseEdge = this.planar.createReverse (actualEdge);
      switch (this.isDirected.getInt (actualEdge))
      {
        case 0:
          this.isDirected.setInt (reverseEdge, 0);
          break;
        case 1:
          this.isDirected.setInt (reverseEdge, 2);
          type2Constr.add (reverseEdge);
          break;
        case 2:
          this.isDirected.setInt (reverseEdge, 1);
          type1Constr.add (reverseEdge);
          break;
      }
      edges.prev ();
    }
    
    // create type2 constraints

    if (!type2Constr.isEmpty ())
    {
      EdgeDirectionConstraint constraint =
        new EdgeDirectionConstraint (type2Constr, 2);
      this.constrainedPaths.add (constraint);
    }
    // create type1 constraints

    if (!type1Constr.isEmpty ())
    {
      EdgeDirectionConstraint constraint =
        new EdgeDirectionConstraint (type1Constr, 1);
      this.constrainedPaths.add (constraint);
    }

    // create circular edge order
    while (nodes.ok ())
    {
      Node actualNode = nodes.node ();
      EdgeList fixedEdges = new EdgeList ();
      EdgeList incomingOnlyList1;
      EdgeList incomingOnlyList2;

      Edge firstIn = null;
      Edge firstOut = null;
      boolean alreadySetIn = false;

      // Example: neighbours at differences -4, -1, 2, 5 sort as -1, -4, 5, 2 in the first set and
      // as 2, 5, -4, -1 in the second, so the rotation runs predecessor, first set, successor,
      // second set.
      incomingOnlyList1 = (EdgeList) this.MIS1Incidents.get (actualNode);
      if (incomingOnlyList1 != null)
      {
        incomingOnlyList1.sort (new Mis1IncidentComparator (actualNode, this));
      }
      incomingOnlyList2 = (EdgeList) this.MIS2Incidents.get (actualNode);
      if (incomingOnlyList2 != null)
      {
        incomingOnlyList2.sort (new Mis2IncidentComparator (actualNode, this));
      }

      Edge linkEdge;

      // Each edge enters fixedEdges in the copy that starts at actualNode, using its reverse if
      // needed, since only out-edges are reordered.
      if ((linkEdge = (Edge) this.downwardLink.get (actualNode)) != null)
      {
        if (linkEdge.source () == actualNode)
        {
          fixedEdges.add (linkEdge);
        }
        else
        {
          fixedEdges.add (this.planar.getReverse (linkEdge));
        }

        // A downward link coded 1 becomes firstIn unless an edge of the second set replaces it
        // below.
        if (this.isDirected.getInt (linkEdge) == 1)
        {
          firstIn = linkEdge;
        }
      }

      EdgeCursor incomingCursor;
      
      if (incomingOnlyList1 != null)
      {
        incomingCursor = incomingOnlyList1.edges ();
        incomingCursor.toFirst ();
        while (incomingCursor.ok ())
        {
          Edge actualIncomingEdge = incomingCursor.edge ();

          if (actualIncomingEdge.source () == actualNode)
          {
            fixedEdges.add (actualIncomingEdge);
          }
          else
          {
            fixedEdges.add (this.planar.getReverse (actualIncomingEdge));
          }
          
          // At the chosen node, the first out-edge taken from the first set, else the upward link,
          // else the second set, fixes the outer face; the downward link is never used for it.
          if (actualNode == this.outerFaceDeterminationNode && this.outerFaceDeterminationEdge == null)
          {
            this.outerFaceDeterminationEdge = (Edge) fixedEdges.last ();
          }

          if (this.isDirected.getInt (actualIncomingEdge) == 1)
          {
            // firstIn keeps the downward link or the first incoming edge coded 1 of the first set;
            // firstOut keeps the first outgoing one.
            if (actualNode == actualIncomingEdge.target () && firstIn == null)
            {
              firstIn = actualIncomingEdge;
            }
            if (actualNode == actualIncomingEdge.source () && firstOut == null)
            {
              firstOut = actualIncomingEdge;
            }
          }
          incomingCursor.next ();
        }
      }

      if ((linkEdge = (Edge) this.upwardLink.get (actualNode)) != null)
      {
        if (linkEdge.source () == actualNode)
        {
          fixedEdges.add (linkEdge);
        }
        else
        {
          fixedEdges.add (this.planar.getReverse (linkEdge));
        }

        if (actualNode == this.outerFaceDeterminationNode && this.outerFaceDeterminationEdge == null)
        {
          this.outerFaceDeterminationEdge = (Edge) fixedEdges.last ();
        }

        // The upward link becomes firstOut only if no edge of the first set did.
        if (this.isDirected.getInt (linkEdge) == 1)
        {
          if (firstOut == null)
          {
            firstOut = linkEdge;
          }
        }
      }

      if (incomingOnlyList2 != null)
      {
        incomingCursor = incomingOnlyList2.edges ();
        while (incomingCursor.ok ())
        {
          Edge anotherActualEdge = incomingCursor.edge ();

          if (anotherActualEdge.source () == actualNode)
          {
            fixedEdges.add (anotherActualEdge);
          }
          else
          {
            fixedEdges.add (this.planar.getReverse (anotherActualEdge));
          }

          if (actualNode == this.outerFaceDeterminationNode && this.outerFaceDeterminationEdge == null)
          {
            this.outerFaceDeterminationEdge = (Edge) fixedEdges.last ();
          }

          if (this.isDirected.getInt (anotherActualEdge) == 1)
          {
            if (firstOut == null && actualNode == anotherActualEdge.source ())
            {
              firstOut = anotherActualEdge;
            }
            // The first incoming edge coded 1 of the second set replaces any earlier firstIn,
            // while firstOut keeps the first one found in the earlier groups.
            if (actualNode == anotherActualEdge.target () && !alreadySetIn)
            {
              alreadySetIn = true;
              firstIn = anotherActualEdge;
            }
          }
          incomingCursor.next ();
        }
      }

      // set first incoming edge
      if (firstIn != null)
      {
        // For an edge that ends at actualNode, its reverse starts there.
        this.planar.setFirstIncoming (actualNode, this.planar.getReverse (firstIn));
      }
      else
      {
        this.planar.setFirstIncoming (actualNode, null);
      }

      // set first outgoing edge
      this.planar.setFirstOutgoing (actualNode, firstOut);

      // Out-edges are sorted by their position in fixedEdges.
      SortedEdgeComparator sortedEdgeComparator = new SortedEdgeComparator (fixedEdges);
      actualNode.sortOutEdges (sortedEdgeComparator);
      nodes.next ();
    }
  }

  /**
   * This is the main-method for planarization of a graph.
   */
  public void createPlanarization (PlanarInformation planarInformation)
  {
    this.planar = planarInformation;
    this.graph = planarInformation.getGraph ();

    // Graphs without nodes or edges return at once; isValid and all fields stay as they were, and
    // dispose is not called.
    if (this.graph.nodeCount () == 0)
    {
      return;
    }
    if (this.graph.edgeCount () == 0)
    {
      return;
    }

    // Without a caller's map every edge counts as undirected, and dispose frees the created map.
    if (this.isDirected == null)
    {
      this.isDirected = this.graph.createEdgeMap ();

      EdgeCursor edges = this.graph.edges ();

      while (edges.ok ())
      {
        this.isDirected.setInt (edges.edge (), 0);
        edges.next ();
      }
      this.disposeDirected = true;
    }
    else
    {
      this.disposeDirected = false;
    }

    // The order matters: the sets need the numbers and order links, augmentST and the rotation
    // need the links and set incidences, and faces need every node's out-edges sorted.
    this.computeVertexOrder ();

    this.computeMaximumIndependentSets ();

    if (this.performST)
    {
      this.augmentST ();
    }

    this.createCircularEdgeOrder ();

    this.planar.calcFaces ();
    // The face holding the chosen edge becomes the outer face.
    this.planar.setOuterFace (this.planar.faceOf (this.outerFaceDeterminationEdge));
    this.isValid = true;
    // Frees the maps, so later calls see only the results kept in lists and fields.
    this.dispose ();
  }

  public void dispose ()
  {
    // Frees the run's node maps and isOrderLink; isDirected is freed only if it was created by
    // createPlanarization, and the reference is dropped either way.
    this.graph.disposeNodeMap (this.MIS1Incidents);
    this.graph.disposeNodeMap (this.MIS2Incidents);
    this.graph.disposeNodeMap (this.orderNumbers);
    this.graph.disposeNodeMap (this.downwardLink);
    this.graph.disposeNodeMap (this.upwardLink);
    this.graph.disposeNodeMap (this.upwardEdges);
    this.graph.disposeNodeMap (this.downwardEdges);
    this.graph.disposeNodeMap (this.directionErrorPot);

    this.graph.disposeEdgeMap (this.isOrderLink);

    if (this.disposeDirected)
    {
      this.graph.disposeEdgeMap (this.isDirected);
    }

    this.isDirected = null;
  }

  public EdgeList getAugmentationEdges ()
  {
    // Null on an instance that has never run augmentST; otherwise it holds the edges added by the
    // latest run that did.
    if (this.isValid)
    {
      return this.augmentationEdges;
    }
    else
    {
      throw new RuntimeException ("Invalid Execution Order: call 'assignUpward' first!");
    }
  }

  /**
   * Returns the constraints on paths that must be retained for upward planarization.
   * 
   * @return YList   A List containing EdgeDirectionConstraints which apply on Paths of edges.
   */
  public YList getConstrainedPaths ()
  {
    // createCircularEdgeOrder only appends to this list, so it holds the constraints of every run
    // on this instance.
    if (this.isValid)
    {
      return this.constrainedPaths;
    }
    else
    {
      throw new RuntimeException ("Invalid Execution Order: call 'createPlanarization' first!");
    }
  }

  public EdgeList getDummyLinks ()
  {
    if (this.isValid)
    {
      return this.dummyLinks;
    }
    else
    {
      throw new RuntimeException ("Invalid Execution Order: call 'createPlanarization' first!");
    }
  }

  public EdgeList getHiddenEdges ()
  {
    // These edges remain hidden in the graph after the run.
    if (this.isValid)
    {
      return this.hiddenEdges;
    }
    else
    {
      throw new RuntimeException ("Invalid Execution Order: call 'createPlanarization' first!");
    }
  }

  public boolean getPerfomST ()
  {
    return this.performST;
  }

  public Node getSink ()
  {
    // The last node of the latest run's vertex order.
    if (this.isValid)
    {
      return this.globalSink;
    }
    else
    {
      throw new RuntimeException ("Invalid Execution Order: call 'assignUpward' first!");
    }
  }

  public Node getSource ()
  {
    // The first node of the latest run's vertex order.
    if (this.isValid)
    {
      return this.globalSource;
    }
    else
    {
      throw new RuntimeException ("Invalid Execution Order: call 'assignUpward' first!");
    }
  }

  /**
   * Initializes the directionErrorPot map with the number of
   * incoming directed edges of each node.
   */
  private void initDirectionErrorPotential ()
  {
    NodeCursor nodeIterator = this.graph.nodes ();
    EdgeCursor outgoingIterator = graph.edges ();

    this.directionErrorPot = graph.createNodeMap ();

    nodeIterator.toFirst ();

    // Every node starts at 0; each edge coded 1 then adds one at its target, and edges coded 2 are
    // not counted. Example: edges a to b and c to b, both coded 1, give b potential 2 and a and c
    // potential 0.
    while (nodeIterator.ok ())
    {
      this.directionErrorPot.setInt (nodeIterator.node (), 0);
      nodeIterator.next ();
    }

    outgoingIterator.toFirst ();

    while (outgoingIterator.ok ())
    {
      Edge actualOutEdge = outgoingIterator.edge ();
      if (this.isDirected.getInt (actualOutEdge) == 1)
      {
        int customedNodeDegree = this.directionErrorPot.getInt (actualOutEdge.target ());
        this.directionErrorPot.setInt (actualOutEdge.target (), customedNodeDegree + 1);
      }
      outgoingIterator.next ();
    }
  }

  private void prepareSets ()
  {
    NodeCursor actualNodes = this.graph.nodes ();

    while (actualNodes.ok ())
    {
      Node actualNode = actualNodes.node ();

      YList myDownwardEdges = new EdgeList ();
      YList myUpwardEdges = new EdgeList ();

      EdgeCursor newEdges = actualNode.edges ();
      while (newEdges.ok ())
      {
        Edge actualEdge = newEdges.edge ();
        // An edge to a node with an equal or lower number counts as downward, so a self-loop lands
        // in the downward list.
        if ((this.orderNumbers.getInt (actualNode) < this.orderNumbers.getInt (actualEdge.opposite (actualNode))))
        {
          myUpwardEdges.add (actualEdge);
        }
        else
        {
          myDownwardEdges.add (actualEdge);
        }
        newEdges.next ();
      }

      // Both lists are sorted nearest neighbour first; computeMaxIndSet relies on this when it
      // stops at the first edge outside the window and when it takes the last upward edge as the
      // farthest.
      myDownwardEdges.sort (new DownwardEdgeComparator (actualNode, this));
      myUpwardEdges.sort (new UpwardEdgeComparator (actualNode, this));

      this.upwardEdges.set (actualNode, myUpwardEdges);
      this.downwardEdges.set (actualNode, myDownwardEdges);

      actualNodes.next ();
    }
  }

  /**
   * Picks a random node from the given list.
   */
  private Node randomSelectNode (NodeList choice)
  {
    if (choice.size () == 0)
    {
      throw new RuntimeException ("Given an empty list!");
    }

    // floor of a value in [0,1) times the size gives an index from 0 to size-1. Example: size 3
    // and 0.7 give 2.1, so index 2.
    double indexD = Math.floor (Math.random () * choice.size ());
    Integer index = new Double (indexD).intValue ();
    return (Node) choice.elementAt (index.intValue ());
  }

  /**
   * Set an {@link y.base.EdgeMap} containing direction information
   * for all edges: 0 for undirected edges, 1 for edges directed from
   * source to target, 2 for edges directed from target to source.
   * If no map is set, all edges are treated as undirected.
   */
  public void setDirectedEdges (EdgeMap isDirected)
  {
    // The map is used as given, and dispose drops the reference without freeing it, so it must be
    // set again before each run.
    this.isDirected = isDirected;
  }

  public void setPerfomST (boolean performST)
  {
    // Takes effect only for runs of createPlanarization started afterwards.
    this.performST = performST;
  }

  private void showCircularEdgeOrder ()
  {
    // Prints each node's incident edges in their current order.
    D.bug (0, "CIRCULAR OUTEDGE ORDER");
    NodeCursor nodeIterator = this.graph.nodes ();
    while (nodeIterator.ok ())
    {
      D.bug (0, "Node: " + nodeIterator.node ());

      EdgeCursor edgesList = nodeIterator.node ().edges ();

      while (edgesList.ok ())
      {
        D.bug (0, "  edge: " + edgesList.edge ());
        edgesList.next ();
      }
      nodeIterator.next ();
    }
  }

  private void showEdgeDirections ()
  {
    // Prints the direction code of every visible edge of the embedding's graph.
    D.bug (0, "*** SHOWING EDGE DIRECTIONS ***");

    Graph planarGraph = this.planar.getGraph ();

    EdgeCursor edgReOr = planarGraph.edges ();

    while (edgReOr.ok ())
    {
      D.bug (0, " Edge: " + edgReOr.edge () + " direction: " + this.isDirected.getInt (edgReOr.edge ()));
      edgReOr.next ();
    }
  }

  private void showEdgePartitionResult ()
  {
    // Prints both sets and the hidden edges of the latest partition.
    D.bug (0, "EDGE PARTITION RESULT");
    EdgeCursor edgeC;
    D.bug (0, "SET ONE");

    edgeC = this.MIS1.edges ();
    while (edgeC.ok ())
    {
      D.bug (0, " edge: " + edgeC.edge ());
      edgeC.next ();
    }

    D.bug (0, "SET TWO");
    edgeC = this.MIS2.edges ();
    while (edgeC.ok ())
    {
      D.bug (0, " edge: " + edgeC.edge ());
      edgeC.next ();
    }

    D.bug (0, "HIDDEN EDGES");
    edgeC = this.hiddenEdges.edges ();
    while (edgeC.ok ())
    {
      D.bug (0, " edge: " + edgeC.edge ());
      edgeC.next ();

    }
  }

  private void showFaces ()
  {
    D.bug (0, "SHOWING FACES");
    FaceCursor faceCursor;

    // Lists the faces, which exist only after calcFaces has run.
    faceCursor = this.planar.faces ();

    while (faceCursor.ok ())
    {
      D.bug (0, "Face: " + faceCursor.face ());
      faceCursor.next ();
    }
  }

  private void showGraphicDebug ()
  {
    DefaultGraphLayout layoutGraph = new DefaultGraphLayout ();
    NodeCursor nodeIterator = this.graph.nodes ();

    NodeLabelHandler mapper = new NodeLabelHandler ();

    while (nodeIterator.ok ())
    {
      Node actualNode = nodeIterator.node ();
      DefaultNodeLayout myNodeLayout = new DefaultNodeLayout ();
      myNodeLayout.setSize (20, 20);
      // Nodes sit on one horizontal line, 40 units apart per order number.
      myNodeLayout.setLocation (this.orderNumbers.getInt (actualNode) * 40, 0);
      layoutGraph.setNodeLayout (actualNode, myNodeLayout);
      nodeIterator.next ();
    }

    EdgeCursor edgeIterator = this.MIS1.edges ();
    while (edgeIterator.ok ())
    {
      DefaultEdgeLayout myEdgeLayout = new DefaultEdgeLayout ();
      int tempValue2 =
        this.orderNumbers.getInt (edgeIterator.edge ().target ())
          - this.orderNumbers.getInt (edgeIterator.edge ().source ());

      // The first set bends above the line. Example: an edge from number 2 to number 5 has
      // difference 3, so its bend lies at x = 80 + 60 + 10 = 150, y = -60.
      myEdgeLayout.addPoint (this.orderNumbers.getInt (edgeIterator.edge ().source ()) * 40 + tempValue2 * 20 + 10, -tempValue2 * 20);
      layoutGraph.setEdgeLayout (edgeIterator.edge (), myEdgeLayout);
      edgeIterator.next ();
    }

    edgeIterator = this.MIS2.edges ();
    while (edgeIterator.ok ())
    {
      DefaultEdgeLayout myEdgeLayout = new DefaultEdgeLayout ();
      int tempValue2 =
        this.orderNumbers.getInt (edgeIterator.edge ().target ())
          - this.orderNumbers.getInt (edgeIterator.edge ().source ());

      // The second set bends below the line, mirroring the first.
      myEdgeLayout.addPoint (this.orderNumbers.getInt (edgeIterator.edge ().source ()) * 40 + tempValue2 * 20 + 10, tempValue2 * 20);
      layoutGraph.setEdgeLayout (edgeIterator.edge (), myEdgeLayout);
      edgeIterator.next ();
    }
    try
    {
      // The viewer is looked up by reflection, and any failure, including its absence, is ignored.
      Class showClass = Class.forName ("yed.app.LayoutGraphViewer");
      Class[] classParams = new Class[3];
      classParams [0] = Class.forName ("y.base.Graph");
      classParams [1] = Class.forName ("y.layout.GraphLayout");
      classParams [2] = Class.forName ("y.base.NodeMap");

      Method myMethod = showClass.getMethod ("createFrame", classParams);
      Object[] realParams = new Object[3];
      realParams [0] = this.graph;
      realParams [1] = layoutGraph;
      realParams [2] = mapper;
      myMethod.invoke (null, realParams);
    }
    catch (Exception exc)
    {
      // the debug viewer is optional
    }
  }

  private void showIncidentEdges ()
  {
    // Prints each node's links and its incident edges from both sets.
    D.bug (0, "INCIDENT EDGES");

    NodeCursor nodeC = this.graph.nodes ();

    while (nodeC.ok ())
    {
      Node myNode = nodeC.node ();
      D.bug (0, " Node: " + myNode + " ->: " + (Edge) this.upwardLink.get (myNode));
      D.bug (0, " Node: " + myNode + " <-: " + (Edge) this.downwardLink.get (myNode));

      EdgeCursor edgeC;

      if (this.MIS1Incidents.get (myNode) != null)
      {
        edgeC = ((EdgeList) this.MIS1Incidents.get (myNode)).edges ();
        while (edgeC.ok ())
        {
          D.bug (0, "  MIS1: Node: " + myNode + " Edge: " + edgeC.edge ());
          edgeC.next ();
        }
      }

      if (this.MIS2Incidents.get (myNode) != null)
      {
        edgeC = ((EdgeList) this.MIS2Incidents.get (myNode)).edges ();
        while (edgeC.ok ())
        {
          D.bug (0, "  MIS2: Node: " + myNode + " Edge: " + edgeC.edge ());
          edgeC.next ();
        }
      }
      nodeC.next ();
    }
  }

  private void showVertexOrder ()
  {
    // Walks the nodes in graph order, not vertex order, printing each number.
    NodeCursor nodeC = this.graph.nodes ();
    D.bug (0, "VERTEX ORDER");
    while (nodeC.ok ())
    {
      Node largest = nodeC.node ();
      D.bug (0, "Node: " + largest + " index: " + this.orderNumbers.getInt (largest));
      nodeC.next ();
    }
  }
}
