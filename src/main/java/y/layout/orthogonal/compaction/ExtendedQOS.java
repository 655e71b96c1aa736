package y.layout.orthogonal.compaction;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;
import y.layout.orthogonal.general.EdgeTupel;
import y.layout.orthogonal.general.QuasiOrthogonalShape;

/**
 * This extended QuasiOrthogonalShape gives an algorithm like the
 * compaction algorithm access to more specialized informations.
 * It will proide access on vitual edges, costs and informations
 * about splitable edges and graphnodes.
 */
public class ExtendedQOS extends QuasiOrthogonalShape {
  private final static int INT_CORNER = 3;
  private final static Integer CORNER = new Integer(INT_CORNER);
  protected NodeMap segmentMapH;
  protected NodeMap segmentMapV;
  protected NodeMap xSpacingMap;
  protected NodeMap ySpacingMap;

  public ExtendedQOS(Graph graph) {
    super(graph);
    segmentMapH = graph.createNodeMap();
    segmentMapV = graph.createNodeMap();
    xSpacingMap = graph.createNodeMap();
    ySpacingMap = graph.createNodeMap();
  }
  
  /**
   * Every tupel is created here, which is what lets getExtendedEdgeTupel cast without failing.
   */
  protected EdgeTupel createEdgeTupel() {
    return new ExtendedEdgeTupel();
  }
  
  /**
   * Releases the four node maps this class created on the graph, after the base class has disposed
   * its own.
   */
  public void dispose() {
    super.dispose();
    getGraph().disposeNodeMap(segmentMapH);
    getGraph().disposeNodeMap(segmentMapV);
    getGraph().disposeNodeMap(xSpacingMap);
    getGraph().disposeNodeMap(ySpacingMap);
  }

  private ExtendedEdgeTupel getExtendedEdgeTupel(Edge e) {
    return (ExtendedEdgeTupel)getEdgeTupel(e);
  }
  
  /**
   * @return the maximal distance value to be inserted into the ConstraintGraph.
   */
  public int getMaxDist(Edge e) {
    return getExtendedEdgeTupel(e).getMaxDist();
  }

  /**
   * @return the minimal distance value to be inserted into the ConstraintGraph.
   */
  public int getMinDist(Edge e) {
    return getExtendedEdgeTupel(e).getMinDist();
  }

  /**
   * @return the Segment for the given Edge.
   */
  public Segment getSegment(Edge e) {
    return getExtendedEdgeTupel(e).getSegment();
  }

  /**
   * @param which 0 for the vertical, 1 for the horizontal Segment.
   * @return the Segment for the given Node.
   */
  public Segment getSegment(Node n, int which) {
    if (which == 0)
      return (Segment)segmentMapV.get(n);
    if (which == 1)
      return (Segment)segmentMapH.get(n);
    return null;
  }
  
  /**
   * @return true, if the Edge is splitable.
   */
  public boolean getSplitable(Edge e) {
    return getExtendedEdgeTupel(e).getSplitable();
  }

  /**
   * @return the weight for the given Edge.
   */
  public double getWeight(Edge e) {
    return getExtendedEdgeTupel(e).getWeight();
  }

  /**
   * @return the horizontal spacing between for the above and below Nodes.
   */
  public int getXSpacing(Node n) {
    // Unset nodes read 0, and so does an explicit 0. Both give the default spacing of 1.
    int s = xSpacingMap.getInt(n);
    if (s == 0) return 1;
    return s;
  }

  /**
   * @return the vertical spacing between for the left and right Nodes.
   */
  public int getYSpacing(Node n) {
    int s = ySpacingMap.getInt(n);
    if (s == 0) return 1;
    return s;
  }

  /**
   * @return true, if a maximal distance is given.
   */
  public boolean hasMaxDist(Edge e) {
    // Setting the distance to Integer.MAX_VALUE is the same as giving none.
    return (getExtendedEdgeTupel(e).getMaxDist() != Integer.MAX_VALUE);
  }

  /**
   * @return true, if a minimal distance is given.
   */
  public boolean hasMinDist(Edge e) {
    // Setting the distance to Integer.MIN_VALUE is the same as giving none.
    return (getExtendedEdgeTupel(e).getMinDist() != Integer.MIN_VALUE);
  }

  /**
   * @return true, if the Node is marked as corner.
   */
  public boolean isCorner(Node n) {
    Integer type = getType(n);
    // A node with no type set counts as a corner.
    if (type == null) return true;
    return (type.intValue() == INT_CORNER);
  }

  /**
   * @return true, if the Edge is virtual.
   */
  public boolean isVirtual(Edge e) {
    return getExtendedEdgeTupel(e).isVirtual();
  }

  /**
   * @param n the node to be marked as corner.
   */
  public void markAsCorner(Node n) {
    setType(n, CORNER);
  }

  /**
   * Sets an additional maximal distance to the ConstraintGraph.
   */
  public void setMaxDist(Edge e, int mindist) {
    // The argument is stored as the maximal distance.
    getExtendedEdgeTupel(e).setMaxDist(mindist);
  }

  /**
   * Sets an additional minimal distance to the ConstraintGraph.
   */
  public void setMinDist(Edge e, int mindist) {
    getExtendedEdgeTupel(e).setMinDist(mindist);
  }

  /**
   * Sets the Segment for the Edge.
   */
  public void setSegment(Edge e, Segment s) {
    getExtendedEdgeTupel(e).setSegment(s);
  }

  /**
   * Sets the Segment for the node and direction.
   */
  public void setSegment(Node n, int dir, Segment s) {
    // Any value other than 0 or 1 leaves both maps unchanged.
    if (dir == 0)
      segmentMapV.set(n, s);
    if (dir == 1)
      segmentMapH.set(n, s);
  }
  
  /**
   * Sets whether the Edge is splitable.
   */
  public void setSplitable(Edge e, boolean splitfree) {
    // The argument is stored as the splitable flag.
    getExtendedEdgeTupel(e).setSplitable(splitfree);
  }

  /**
   * Marks the edge as virtual.
   */
  public void setVirtual(Edge e, boolean virt) {
    getExtendedEdgeTupel(e).setVirtual(virt);
  }

  /**
   * Sets a weight for the Edge, default is 1.
   * The sum of all weights will be optimized.
   */
  public void setWeight(Edge e, double weight) {
    getExtendedEdgeTupel(e).setWeight(weight);
  }

  /**
   * Sets the horizontal spacing between for the above and below Nodes.
   * Default one is 1.
   */
  public void setXSpacing(Node n, int spacing) {
    xSpacingMap.setInt(n, spacing);
  }

  /**
   * Sets the vertical spacing between for the left and right Nodes.
   * Default is 1.
   */
  public void setYSpacing(Node n, int spacing) {
    ySpacingMap.setInt(n, spacing);
  }
}
