package y.layout.labeling;

import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.geom.IntersectionAlgorithm;
import y.geom.PlaneObject;
import y.geom.YRectangle;
import y.layout.DefaultLayoutGraph;
import y.layout.GraphLayout;
import y.layout.LabelCandidate;
import y.layout.LayoutGraph;
import y.util.D;
import y.util.Timer;

/**
 * Implements algorithms for the labeling task 
 * on the basis of the maximum independendet set (MIS) problem.<br> 
 * It builds a conflict graph and uses abstract method solveMIS to get a labeling.
 * The solution of the MIS problem is the labeling. 
 * @see y.layout.labeling.SALabeling solveMIS with a Simulated Annealing approach.
 */
public abstract class MISLabelingAlgorithm extends AbstractLabelingAlgorithm
{
  /** 
   * conflict graph for the label candidates, 
   * nodes represent candidates or possible positions for the labels,
   * edges represent intersection between the candidates.
   * 
   * The active label positions should be choosen without any conflicts.
   * Graphtheoretic this means no edges between them, so they form a independent set
   * in the conflictgraph.
   * 
   * The task is to find a independent set of manximum profit.
   * For more than one possible position of a label, 
   * there should be only one candidate in the independent set.
   */
  protected Graph conflictGraph;
  /**
   * maps nodes A of the conflictgraph to label candidates B,
   * so every node A represent a possible position for a label B.
   */
  protected NodeMap nodesToBoxes;
  /** 
   * maps a node A of the conflict graph to an integer ID of the label B, 
   * B would be placed if node A is in a good independent set.
   */  
  protected NodeMap nodesToID;

  protected static boolean showGraph = false;
	
  /** 
   * returns a profit value for a node of the conflict graph
   * If such a node is in a maximal independent set, 
   * the sum of the profit would be the total profit of the labeling.
   */
  protected NodeMap assignProfit()
  {
    // Each value is the candidate's profit minus its overlap penalty, so it can be negative. For
    // example, a profit of 0.8 and a penalty of 0.3 give 0.5.
    NodeMap retMap = conflictGraph.createNodeMap();
    NodeCursor nc  = conflictGraph.nodes();
    
    while(nc.ok())
    {
      Node n = nc.node();
      LabelCandidate b = (LabelCandidate) nodesToBoxes.get(n);

      double profit = getProfit(b);
      retMap.setDouble(n, profit - b.getOverlappPenalty());
      nc.next();
    }
    return retMap;
  }

  /**
   * builds a conflict graph for the candidates of the labels
   * @see y.layout.labeling.AbstractLabelingAlgorithm
   */
  public void createConflictGraph(Label[] labels)
  { 
    // With showGraph set, the graph is a DefaultLayoutGraph so that the GraphLayout cast below
    // succeeds. Both uses must stay under the same flag.
    if (showGraph) conflictGraph = new DefaultLayoutGraph();
    else conflictGraph = new Graph();
  	
    nodesToBoxes = conflictGraph.createNodeMap();
    nodesToID    = conflictGraph.createNodeMap();
   
    // Nodes must exist and be mapped to their candidates before createEdges, because the
    // intersection test reads each box through nodesToBoxes.
    createNodes(labels); 
    createEdges();

    if (showGraph)
    {
      GraphLayout gl = (GraphLayout) conflictGraph;
      NodeCursor nc = conflictGraph.nodes();
      while(nc.ok())
      {
        Node n = nc.node();
        LabelCandidate b = (LabelCandidate) nodesToBoxes.get(n);
        // Each candidate becomes a 3 by 3 node at its candidate location, so the conflict graph
        // can be viewed over the drawing.
        gl.getNodeLayout(n).setSize(3, 3);
        gl.getNodeLayout(n).setLocation(b.getLocation().getX(), b.getLocation().getY());
        nc.next();
      }
    }            
  }
  
  protected void createEdges()
  {
      Timer t = new Timer();
      D.bug(this, "create edges in conflict graph");
      intersectionSL();
    D.bug(this,"Time: "+ t);
  }
  
  /**
   * Creates nodes for the label candidates.
   * @param labels Array with all labels for the labeling. 
   */
  protected void createNodes(Label[] labels)
  {
    for (int i = 0; i < labels.length; i++)
    {
      Label tempLabel = labels[i];
      // A label whose candidate list is null gets no nodes, and propagateSolution later places it
      // with placeDefault.
      YList blist = labels[i].getCandidates();
      if (blist != null)
      {
        YCursor bc = blist.cursor();
      
        while (bc.ok())
        {
          LabelCandidate b = (LabelCandidate) bc.current();
          Node n = conflictGraph.createNode();
          nodesToBoxes.set(n, b);
          // The stored ID is the array index i, not the label's own id. propagateSolution uses it
          // to index the same labels array.
          nodesToID.setInt(n, i);
          bc.next();
        }
      }
    }
  }
  
  /**
   * returns a set of nodes of the conflictgraph.
   * If this set is a maximal independent set of this graph
   * we have solved the label maximization problem.
   * That means that we have a set of label candidates *labelCands*
   * where no candidate overlapps another part of the graph.
   */
  protected abstract NodeList solveMIS(Label[] labels);
  
  
  /**
   * implements SL-Algrithm, uses an IntersectionAlgorithm
   * with an IHandler to get the intersections between two boxes E and F.
   * Create an edge between Nodes A and B of the conflict if F and E are candidates
   * for these nodes and if E and F are intersecting.
   */
  protected void intersectionSL()
  {
// create boxes
    YList nl = new YList();
 
    NodeCursor nc = conflictGraph.nodes();
    while(nc.ok())
    {
      // There is one wrapper per conflict graph node, and the intersection algorithm reports
      // intersecting wrappers in pairs.
      nl.add(new NodeBox(nc.node()));
      nc.next();
    }

    IntersectionAlgorithm ia = new IntersectionAlgorithm();
    IHandler ihandler = new IHandler();
    // Every reported pair becomes one edge, including pairs of candidates of the same label. Edge
    // direction carries no meaning.
    ia.intersect(nl, ihandler);
    
  }
  
  
  /**
   * create a Node to box representation,
   * is used as a wrapper around a node to get box representation to
   * determine the intersection between the boxes
   */
  class NodeBox implements PlaneObject
  {
    Node node;
    
    NodeBox(Node n)
    {
      this.node = n;
    }
    /** get the boundingbox for intersection calculation */
    public YRectangle getBoundingBox()
    {
      LabelCandidate b = (LabelCandidate) nodesToBoxes.get(node);
      return b.getBoundingBox();
    }
    /** get the node */
    Node getNode() { return node;  }
  }

  /**
   * is used with the function intersect from IntersectionAlgorithm
   */
  class IHandler implements IntersectionAlgorithm.IntersectionHandler
  {
    /**
     * if a intersection between two boxes E and F,
     * then we create an edge between the nodes A and B at the conflictgraph.
     * A conflicts with B if E and F conflicts.  
     */
    public void checkIntersection(Object obj1, Object obj2)
    {
      Node n1 = ((NodeBox) obj1).getNode();
      Node n2 = ((NodeBox) obj2).getNode();
      conflictGraph.createEdge(n1, n2);
    }
  }
  
  /**
   * create labeling of the labels.
   */
  protected void label(LayoutGraph graph, Label[] labels)
  { 
    D.bug(this,"Labeling with MIS !");
// create conflict graph
    createConflictGraph(labels);
    D.bug(this,"Conflict Graph has "+conflictGraph.nodeCount()+" nodes !");    
    D.bug(this,"Conflict Graph has "+conflictGraph.edgeCount()+" edges !");
// solve MIS problem to get good labeling    
    NodeList nl = solveMIS(labels);
// translate good labeling to the label placement
    propagateSolution(labels,nl);
    // The graph is cleared only after propagateSolution, which still reads nodesToBoxes and
    // nodesToID for the solution nodes.
    conflictGraph.clear();
  }
  
  /**
   * get a node set as solution from MIS problem
   * and translate it to a labeling
   */  
  public void propagateSolution(Label[] labels, NodeList nl)
  {
    NodeCursor nc = nl.nodes();
    while(nc.ok())
    {
      Node labelPosition = nc.node();
      // The label is found through nodesToID, so labels must be the same array the conflict graph
      // was built from.
      Label l = labels[nodesToID.getInt(labelPosition)];
      LabelCandidate b   = (LabelCandidate) nodesToBoxes.get(labelPosition);
      
//      adding label into current model
      b.propagate();
      l.setPlaced(true);
      nc.next();
    }
// place all not palced labels in the default label placement 
    for (int i = 0; i < labels.length; i++)
    {
      // Labels with no node in the solution, and not already marked placed, fall back to their
      // model's default position.
      if (!labels[i].isPlaced())
        labels[i].placeDefault();
    }  
  }
}
