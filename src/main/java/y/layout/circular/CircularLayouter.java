/*
 * Places a graph's nodes on circles. With the SINGLE_CYCLE style the whole graph goes to the
 * SingleCycleLayouter. Otherwise the graph is split into partitions, one per super node of a
 * PartitionGraph. Each partition is laid out around the origin, the partition graph is directed as
 * a tree from its largest partition, and a PartitionTreeLayouter places the super nodes using
 * preferred angles taken from the partition layouts. Finally each partition is rotated toward its
 * parent and shifted to its super node's center. The graph field is set in doLayoutCore, and every
 * helper reads coordinates from it, so doLayoutCore must run first.
 */
package y.layout.circular;

import java.awt.Rectangle;
import java.util.Comparator;

import y.algo.GraphHider;
import y.algo.TreeTool;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.YPoint;
import y.layout.AbstractLayouter;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.tree.BalloonLayouter;
import y.util.D;

/**
 * Layouter that places the nodes of a graph on circles.
 * This class serves as the single access point to this layouter and its
 * substructures.
 */
public class CircularLayouter extends AbstractLayouter
{
  public static byte BCC_COMPACT = (byte)0;
  private static byte BCC_ISOLATED = (byte)1;

    /**
     * The layout style intended when
     * <code>getLayoutStyle() == SINGLE_CYCLE</code>.
     */
  public static byte SINGLE_CYCLE = (byte)2;

  /**
   * Default style; doLayoutPartitioned passes it to makePartition to choose how nodes are grouped.
   */
  private byte layoutStyle = CircularLayouter.BCC_COMPACT;

  /**
   * Holds the graph of the current doLayoutCore call; calcPreferredAngles, rotate and rotateNodes
   * read and write node centers here.
   */
  private LayoutGraph graph;
  private SingleCycleLayouter singleCycleLayouter = new SingleCycleLayouter();

  // uses a PartitionTreeLayouter
  private PartitionTreeLayouter treeLayouter = new PartitionTreeLayouter();

  /**
   * Builds a table from each original node's index to its super node's index, then walks the tree
   * from its root. The table is sized by nodeCount, so it relies on node indices staying below
   * that count.
   */
  void calcPreferredAngles(PartitionGraph pg, EdgeMap inAngles, NodeMap outAngles)
  {
    int[] superNodeTable = new int[graph.nodeCount()]; // for better performance

    NodeCursor nc = pg.nodes();
    for (; nc.ok(); nc.next())
    {
      Node superNode = nc.node();
      NodeCursor subnc = pg.getSubGraph(superNode).nodes();
      for (; subnc.ok(); subnc.next())
        superNodeTable[subnc.node().index()] = superNode.index();
    }

    calcPreferredAngles(pg, TreeTool.getRoot(pg), superNodeTable, inAngles, outAngles);
  }

  /**
   * Depth-first over the directed partition tree. For each tree edge it adds up the centers of the
   * connecting original edges' endpoints, with x negated, on both sides and turns each sum into an
   * angle with atan2. Example: one connection whose parent-side node lies at (10,0) gives dx=-10,
   * dy=0, so atan2(0,-10) is 180 degrees, minus the parent's own angle.
   */
  void calcPreferredAngles(PartitionGraph pg,
                           Node targetNode, int[] superNodeTable,
                           EdgeMap inAngles,
                           NodeMap outAngles)
  {
    int tnIndex = targetNode.index();
    double targetAngle = outAngles.getDouble(targetNode);

    EdgeCursor ec = targetNode.outEdges();
    for (; ec.ok(); ec.next())
    {
      Edge edge = ec.edge();
      EdgeList connections = pg.getEdgeSet(edge);

      double dxSource = 0;
      double dySource = 0;
      double dxTarget = 0;
      double dyTarget = 0;

      EdgeCursor ec2 = connections.edges();
      for (; ec2.ok(); ec2.next())
      {
        Edge connectionEdge = ec2.edge();
        Node leftNode;
        Node rightNode;

        // The endpoint inside targetNode's partition is the parent side; the other endpoint
        // belongs to the child.
        if (superNodeTable[connectionEdge.source().index()] == tnIndex)
        {
          leftNode = connectionEdge.source();
          rightNode = connectionEdge.target();
        } 
        else
        {
          leftNode = connectionEdge.target();
          rightNode = connectionEdge.source();
        }

        dxTarget -= graph.getCenterX(leftNode);
        dyTarget += graph.getCenterY(leftNode);
        dxSource -= graph.getCenterX(rightNode);
        dySource += graph.getCenterY(rightNode);
      }

      // A zero sum, such as a singleton partition centered at the origin, stores no angle for this
      // edge.
      if (dxTarget != 0 || dyTarget != 0)
      {
        double angle = (Math.toDegrees(Math.atan2(dyTarget, dxTarget)) - targetAngle);
        while (angle < 0) angle += 360;
        inAngles.setDouble(edge, angle);
      }

      if (dxSource != 0 || dySource != 0)
      {
        double angle = Math.toDegrees(Math.atan2(dySource, dxSource));
        if (angle < 0) angle += 360;
        // The child's angle is written before the recursion below, so the child's call reads it as
        // its targetAngle.
        outAngles.setDouble(edge.target(), angle);
      }

      calcPreferredAngles(pg, edge.target(), superNodeTable, inAngles, outAngles);
    }
  }

  public boolean canLayoutCore(LayoutGraph graph)
  {
    return true;
  }

  /**
   * Strict comparison keeps the first super node among equally large partitions; an empty
   * partition graph gives null.
   */
  Node determineRoot(PartitionGraph pg)
  {
    int size = -1;
    Node root = null;

    // find the SuperNode with the largest subgraph - it will be root
    NodeCursor nc = pg.nodes();
    for(; nc.ok(); nc.next())
    {
      Node n = nc.node();
      if (pg.getSubGraph(n).size() > size)
      {
        root = n;
        size = pg.getSubGraph(n).size();
      }
    }
    return root;
  }

  public void doLayoutCore(LayoutGraph graph)
  {
    // don't layout the trivial graphs
    if (graph.nodeCount() < 2) return;


    this.graph = graph;

    // if SINGLE_CYCLE, use SingleCycleLayouter
    if (getLayoutStyle() == CircularLayouter.SINGLE_CYCLE)
    {
      LayoutTool.resetPaths(graph);
      singleCycleLayouter.doLayoutCore(graph);
      return;
    }

    // otherwise use the partitioned layout
    doLayoutPartitioned();
  }

  /**
   * Each partition gets coordinates relative to the origin here; the last loop offsets them by
   * their super node's center.
   */
  void doLayoutPartitioned()
  {
    LayoutTool.resetPaths(graph);
    LayoutTool.resetPorts(graph);

    PartitionGraph pg = new PartitionGraph(graph);
    pg.makePartition(layoutStyle);
    pg.calcSubEdges();

    // layout the separated blocks/insular nodes
    GraphHider hider = new GraphHider(graph);
    hider.hideAll();
    NodeCursor nc = pg.nodes();
    for(; nc.ok(); nc.next())
    {
      Node n = nc.node();

      NodeList subGraph = pg.getSubGraph(n);
      // Multi-node partitions are laid out as one cycle on only their own edges, and the bounding
      // box becomes the super node's size. A singleton takes its node's size and is centered at
      // the origin.
      if (subGraph.size() > 1)
      {
        EdgeList subEdges = pg.getSubEdges(n);
        GraphHider.unhideSubgraph(graph, subEdges.edges());
        singleCycleLayouter.doLayoutCore(graph);
        Rectangle box = graph.getBoundingBox();
        pg.setSize(n, box.getWidth(), box.getHeight());
      }
      else // size == 1
      {
        Node gn = subGraph.firstNode();
        pg.setSize(n, graph.getSize(gn));
        graph.setCenter(gn, 0, 0);
      }
      graph.clear();
    }
    hider.unhideAll();

    Node root = determineRoot(pg);
    // Points tree edges away from the root; the recursive walks below follow only out-edges.
    TreeTool.directTree(pg, root);

    NodeMap inAngles = pg.createNodeMap();
    EdgeMap outAngles = pg.createEdgeMap();
    // Fills the EdgeMap with each tree edge's angle at its parent and the NodeMap with each
    // child's angle toward its parent.
    calcPreferredAngles(pg, outAngles, inAngles);
    // Ascending order is needed by nicifyRootNode's gap scan and by the tree layouter.
    sortEdgesByCustomAngles(pg, outAngles);
    nicifyRootNode(pg, root, outAngles);

    treeLayouter.setPreferredAngles(outAngles, inAngles);
    treeLayouter.doLayoutCore(pg);

    // Must run before the offset loop, because rotate turns nodes about the origin.
    rotateNodes(pg, root, inAngles);


    NodeCursor pgc = pg.nodes();
    for(;pgc.ok(); pgc.next())
    {
      Node superNode = pgc.node();
      YPoint c = pg.getCenter(superNode);
      pg.getSize(superNode);
      NodeList subGraph = pg.getSubGraph(superNode);

      NodeCursor gc = subGraph.nodes();
      for(; gc.ok(); gc.next())
      {
        Node n = gc.node();
        graph.setCenter(n, c.getX() + graph.getCenterX(n), c.getY() + graph.getCenterY(n));
      }
    }
  }

  /**
   * The returned object is the PartitionTreeLayouter, so its settings affect how super nodes are
   * placed.
   */
  public BalloonLayouter getBalloonLayouter()
  {
    return treeLayouter;
  }

  /**
   * Returns the layout style intended when performing the layout of the graph.
   * @see #setLayoutStyle(byte)
   */
  public byte getLayoutStyle()
  {
    return layoutStyle;
  }

  public int getMaximalDeviationAngle()
  {
    return (int)treeLayouter.getMaximalDeviationAngle();
  }

  public SingleCycleLayouter getSingleCycleLayouter()
  {
    return singleCycleLayouter;
  }

  /**
   * Finds the largest angular gap between consecutive root children and rotates the root partition
   * by that gap's midpoint. The child angles are then shifted by the same amount and sorted again.
   * Example: angles 30, 100, 300 give gaps 30, 70, 200 and a wrap gap of 60, so the bisector is
   * 200 and the angles become 190, 260, 100.
   */
  void nicifyRootNode(PartitionGraph pg, Node root, EdgeMap outAngles)
  {
    if (pg.getSubGraph(root).size() > 1)
    {
      // rotate the root node to balance the positions of the child nodes.
      double biggestGapStartAngle = 0;
      double biggestGapAngle = 0;
      double bisectingAngle = 0;

      double currAngle = 0;

      EdgeCursor ec = root.outEdges();
      while (ec.ok())
      {
        currAngle = outAngles.getDouble(ec.edge());
        if (currAngle - biggestGapStartAngle > biggestGapAngle)
        {
          biggestGapAngle = currAngle - biggestGapStartAngle;
          bisectingAngle = (biggestGapStartAngle + currAngle) / 2;
        }

        biggestGapStartAngle = currAngle;
        ec.next();
      }
      // Closes the circle: the gap from the last child back to 360 is checked as well.
      currAngle = 360; // be sure the loop goes around
      if (currAngle - biggestGapStartAngle > biggestGapAngle)
      {
        bisectingAngle = (360 + biggestGapStartAngle) / 2;
      }

      rotate(pg, root, bisectingAngle);
      EdgeCursor rootChildren = root.outEdges();
      while (rootChildren.ok())
      {
        double angle = outAngles.getDouble(rootChildren.edge()) - bisectingAngle;
        while (angle < 0) angle += 360;

        outAngles.setDouble(rootChildren.edge(), angle);
        rootChildren.next();
      }
      root.sortOutEdges(new EdgeAngleComparator(outAngles));
    }
  }

  /**
   * Writes node and edge counts and elements to the debug output.
   */
  private void printGraph(Graph graph, Object label)
  {
    D.bug(label);
    D.bug("nodes: " + graph.nodeCount());
    NodeCursor nc = graph.nodes();
    for(; nc.ok(); nc.next())
    {
      D.bug(nc.node());
    }

    D.bug("edges: " + graph.edgeCount());
    EdgeCursor ec = graph.edges();
    for(; ec.ok(); ec.next())
    {
      D.bug(ec.edge());
    }
  }

  /**
   * Debug output of each node's stored angle and the angle of each of its out-edges.
   */
  private void printGraph(Graph graph, Object label, EdgeMap edgeAngles, NodeMap nodeAngles)
  {
    D.bug(label);
    D.bug("nodes: " + graph.nodeCount());
    NodeCursor nc = graph.nodes();
    for(; nc.ok(); nc.next())
    {
      Node n = nc.node();
      D.bug(n + " inAngle: " + nodeAngles.get(n));

      EdgeCursor ec = n.outEdges();
      for(; ec.ok(); ec.next())
      {
        Edge e = ec.edge();
        Node target = e.target();

        D.bug(" >edge to " + target + " outAngle: " + edgeAngles.get(e));
      }
    }
  }

  /**
   * Applies the standard rotation matrix about the origin to every node of the partition. Example:
   * (10,0) by 90 degrees becomes about (0,10). Singleton partitions are left unchanged.
   */
  void rotate(PartitionGraph pg, Node targetNode, double degrees)
  {
    double rad = Math.toRadians(degrees);
    NodeList subGraph = pg.getSubGraph(targetNode);
    if (subGraph.size() <= 1) return;

    NodeCursor nc = subGraph.nodes();
    for(; nc.ok(); nc.next())
    {
      Node n = nc.node();
      double x = graph.getCenterX(n);
      double y = graph.getCenterY(n);

      double cos = Math.cos(rad);
      double sin = Math.sin(rad);
      
      graph.setCenter(n, (x * cos - sin * y) , (x * sin + cos * y));
    }
  }

  /**
   * Gives each child the angle of the vector from parent center to child center, plus its stored
   * angle when one exists, then rotates the child's partition by that angle and recurses.
   */
  void rotateNodes(PartitionGraph pg, Node targetNode, NodeMap inAngles)
  {
    YPoint s = pg.getCenter(targetNode);

    EdgeCursor ec = targetNode.outEdges();
    for(; ec.ok(); ec.next())
    {
      Node n = ec.edge().target();
      YPoint t = pg.getCenter(n);
      double dx = t.getX() - s.getX();
      double dy = t.getY() - s.getY();

      double angle = Math.atan2(dy, dx);
      double degrees = Math.toDegrees(angle);

      if (inAngles.get(n) != null) degrees += inAngles.getDouble(n);

      rotate(pg, n, degrees);

      rotateNodes(pg, n, inAngles);
    }
  }

  public void setLayoutStyle(byte layoutStyle)
  {
    this.layoutStyle = layoutStyle;
  }

  public void setMaximalDeviationAngle(int angle)
  {
    treeLayouter.setMaximalDeviationAngle(angle);
  }

  /**
   * Sorts the out-edges of every node by ascending angle.
   */
  void sortEdgesByCustomAngles(Graph appliedOnGraph, EdgeMap angleMap)
  {
    EdgeAngleComparator edgeAngleComparator = new EdgeAngleComparator(angleMap);
    NodeCursor nc = appliedOnGraph.nodes();
    for(; nc.ok(); nc.next())
    {
      // sort the out edges of each node by the custom edge angles
      (nc.node()).sortOutEdges(edgeAngleComparator);
    }
  }

  /**
   * Orders edges by increasing angle,
   * so the edge with the lowest angle comes first
   */
  class EdgeAngleComparator implements Comparator
  {
    EdgeMap angleMap;

    EdgeAngleComparator(EdgeMap angleMap)
    {
      this.angleMap = angleMap;
    }

    public int compare(Object o1, Object o2)
    {
      Edge e1 = (Edge)o1;
      Edge e2 = (Edge)o2;

      // Compares by the sign of the difference rather than casting it to int, so 0.3 against 0.1
      // still gives 1.
      double difference = angleMap.getDouble(e1) - angleMap.getDouble(e2);
      return    (difference > 0) ?  1
              : (difference < 0) ? -1 : 0;
    }
  } // End EdgeAngleComparator

} // End CircularLayouter
