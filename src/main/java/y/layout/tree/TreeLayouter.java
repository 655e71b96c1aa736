/*
 * Places the nodes of a tree graph in horizontal layers, in three passes over per-run state held
 * in graph, tree and INFO_MAP. phase1 walks the tree bottom-up and packs each father's subtrees
 * side by side using their left and right contours, storing each son's x offset relative to its
 * father. assignXCoordinates then walks top-down from the root at x = 0 and adds these offsets.
 * assignYCoordinatesAndBends stacks the layers by their tallest node and, in orthogonal style,
 * adds bend points. Out-edges are sorted first because their order is the left-to-right order of
 * the sons.
 */
package y.layout.tree;

import java.awt.Rectangle;
import java.util.Comparator;
import java.util.Vector;

import y.algo.TreeTool;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.WrongGraphStructure;
import y.base.YCursor;
import y.base.YList;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.layout.AbstractLayouter;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;

/**
 * Lays out a rooted tree in horizontal layers, placing subtrees below their
 * common father node as close as the minimal node distance allows.
 */
public class TreeLayouter extends AbstractLayouter {
  private static final boolean DEBUG = false;
  
  /**
   * This field and graph are set anew by each doLayoutCore call, and the private passes read them
   * instead of taking parameters.
   */
  private Tree2D tree;
  private LayoutGraph graph;
  private double minimumNodeDistance = 20;
  private double minimumLayerDistance = 40;
  /**
   * Optional child order; when it is null, sortEdges picks a comparator from the root's position.
   */
  private Comparator comp;
  /**
   * Maps each node to the TreeInfo built for it by phase1; a new map is created in every
   * doLayoutCore run.
   */
  private NodeMap INFO_MAP;
  private int layoutStyle = PLAIN_STYLE;

  public static final int PLAIN_STYLE = 0;
  /**
   * Adds two bend points to each out-edge of a node with more than one son; any other style value
   * is treated as plain.
   */
  public static final int ORTHOGONAL_STYLE = 1;

  /**
   * Preorder walk that appends every node to the list of its depth, so each layer lists its nodes
   * in son order; layers needs an entry for every level of the tree.
   */
  private void addToLayers(Node node, int depth, YList[] layers) {
    layers[depth].addLast(node);
    for (NodeCursor nc = node.successors(); nc.ok(); nc.next())
      addToLayers(nc.node(), depth + 1, layers);
  }

  /**
   * A son's center x is its father's final center x plus the offset phase1 stored for the son, so
   * fathers must be placed before their sons; y is left unchanged.
   */
  private void assignXCoordinates(Node node) {
    for (NodeCursor nc = node.successors(); nc.ok(); nc.next()) {
      Node son = nc.node();

      TreeInfo info = (TreeInfo) INFO_MAP.get(son);

      graph.setCenter(son, graph.getCenterX(node)+info.offset, graph.getCenterY(son));

      assignXCoordinates(son);
    }
  }

  private void assignXCoordinates(Tree2D tree) {
    Node root = tree.getRoot();

    // The root is fixed at x = 0, and every other x is placed relative to it.
    graph.setCenter(root, 0, graph.getCenterY(root));

    assignXCoordinates(root);
  }

  /**
   * Each layer is as tall as its tallest node, layers are stacked with minimumLayerDistance
   * between them, and each node is centered vertically within its layer.
   */
  private void assignYCoordinatesAndBends(Tree2D tree) {
    YList[] layers = getLayers(tree);

    double[] heights = new double[layers.length];

    for (int i = 0; i < layers.length; i++) {
      YList layer = layers[i];

      double maxHeight = 0;

      for (YCursor lc = layer.cursor(); lc.ok(); lc.next()) {
        Node node = (Node) lc.current();
        maxHeight = Math.max(maxHeight, graph.getHeight(node));
      }

      heights[i] = maxHeight;
    }

    // y tracks the bottom of the current layer, and starting one distance above zero puts the
    // first layer's top at 0. For heights 30 and 20 with distance 40, layer 0 spans 0 to 30
    // (centers at 15) and layer 1 spans 70 to 90 (centers at 80).
    double y = -minimumLayerDistance;

    for (int i = 0; i < layers.length; i++) {
      y += (minimumLayerDistance + heights[i]);

      for (YCursor lc = layers[i].cursor(); lc.ok(); lc.next()) {
        Node node = (Node) lc.current();
        graph.setCenter(node, graph.getCenterX(node), y - heights[i] / 2);
      }
    }

    if (layoutStyle == ORTHOGONAL_STYLE)    
    {
      // y restarts as the bottom of layer 0, and bendY below is the top of the next layer.
      y = 0;
      y += heights[0];
    
      for (int i = 0; i < layers.length - 1; i++) {
        YList layer = layers[i];
        double bendY = y + minimumLayerDistance;
  
        for (YCursor lc = layer.cursor(); lc.ok(); lc.next()) {
          Node node = (Node) lc.current();
          // Only fathers with several sons get bends; a single son sits directly below its father,
          // so its edge stays straight.
          if (node.outDegree() > 1) {
            for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
              Vector points = graph.getPoints(ec.edge()).toVector();
              // Both bends lie at the same height, 0.4 of the layer distance above the top of the
              // sons' layer (16 for distance 40). The first is below the father and the second
              // above the son, giving a vertical, horizontal, vertical route. Both are appended to
              // the edge's current points.
              points.add(new YPoint(graph.getCenterX(node), bendY - minimumLayerDistance / 2.5));
              points.add(new YPoint(graph.getCenterX(ec.edge().target()), bendY - minimumLayerDistance / 2.5));
              graph.setPoints(ec.edge(), new YPointPath(points));
            }
          }
        }
  
        // Moves y to the bottom of layer i+1 for the next round.
        y = bendY + heights[i + 1];
      }
    }
  }

  /**
   * Records for each depth the largest node height found in the subtree below node.
   */
  private void calcHeights(double[] heights, int depth, Node node) {
    heights[depth] = Math.max(heights[depth], graph.getHeight(node));
    for (NodeCursor nc = node.successors(); nc.ok(); nc.next())
      calcHeights(heights, depth + 1, nc.node());
  }

  /**
   * Summing a contour's relative offsets gives the x of its deepest entry, in the frame in which
   * the first entry's offset is measured.
   */
  private double calcLastOffset(YList borders) {
    double offset = 0;
    for (YCursor bc = borders.cursor(); bc.ok(); bc.next()) {
      BorderInfo rightInfo = (BorderInfo) bc.current();
      offset += rightInfo.offset;
    }

    return offset;
  }

  /**
   * Accepts only graphs that TreeTool.isTree reports as trees; doLayoutCore rejects all others.
   */
  public boolean canLayoutCore(LayoutGraph graph) {
    return TreeTool.isTree(graph);
  }
  
  /**
   * The order of steps matters. The node map and path reset happen even for an empty graph, sons
   * are sorted before phase1 reads their order, and y placement with bends comes last because
   * bends use the final x centers.
   */
  public void doLayoutCore(LayoutGraph graph) {
    if (!canLayoutCore(graph))
      throw new WrongGraphStructure("Graph is not a rooted tree");

    this.graph = graph;
    
    tree = new Tree2D(graph);
    LayoutTool.resetPaths(graph);
    
    INFO_MAP = graph.createNodeMap();
    
    if (graph.isEmpty())
      return;

    sortEdges();
    
    phase1(tree.getRoot());
    assignXCoordinates(tree);
    assignYCoordinatesAndBends(tree);
  }

  private YList[] getLayers(Tree2D tree) {
    // One list per level, with index 0 holding the root.
    YList[] layers = new YList[tree.getDepth()];

    for (int i = 0; i < layers.length; i++)
      layers[i] = new YList();

    tree.getRoot();

    addToLayers(tree.getRoot(), 0, layers);

    return layers;
  }
  
  /**
   * Returns the layout style, either PLAIN_STYLE or ORTHOGONAL_STYLE.
   * <br>
   * Default is PLAIN_STYLE.
   * @see #setLayoutStyle
   */
  public int getLayoutStyle() {
    return layoutStyle;
  }
  
  /**
   * This specifies the distance between two adjacent layers of the tree.
   * <br>
   * Default is 40.
   * @see #setMinimalLayerDistance
   */
  public double getMinimalLayerDistance() {
    return minimumLayerDistance;
  }
  /**
   * This specifies the minimum distance between two subtrees that are drawn below a
   * common father node.
   * <br>
   * Default is 20.
   * @see #setMinimalNodeDistance
   */
  public double getMinimalNodeDistance() {
    return minimumNodeDistance;
  }
  /**
   * Chooses YCoordComparator when the root lies nearer the bounding box's left side than its top,
   * otherwise XCoordComparator. For example, a root 5 from the left and 100 from the top yields
   * YCoordComparator.
   */
  private Comparator getPreferredComparator(Tree2D tree) {
    Rectangle rect = graph.getBoundingBox();

    Comparator result;
    
    if (graph.getX(tree.getRoot()) - rect.getX() < graph.getY(tree.getRoot()) - rect.getY())
      result = new YCoordComparator();
    else
      result = new XCoordComparator();
    
    return result;
  }

  /**
   * Bottom-up contour pass. Afterwards node's TreeInfo holds a left and a right border with one
   * entry per level of its subtree. Each entry gives the half width of the outermost node on that
   * level and its x relative to the entry one level above. Every son's offset is its center x
   * relative to node.
   */
  private void phase1(Node node) {
    if (tree.isLeaf(node)) {
      INFO_MAP.set(node, new TreeInfo(node));
      return;
    }

    NodeCursor nc = node.successors();

    Node leftmostSon = null;
    // The first son is the reference point x = 0 for all later sons until the centering step.
    Node rightmostSon = nc.node();
    nc.next();

    phase1(rightmostSon);

    TreeInfo rightInfo = (TreeInfo) INFO_MAP.get(rightmostSon);
    // nodeInfo takes the first son's border lists themselves, not copies, so its later appends and
    // insertions also change that son's lists.
    TreeInfo nodeInfo = new TreeInfo(rightInfo.leftBorder, rightInfo.rightBorder, 0);

    // With a single son, the son keeps offset 0 and sits directly below node; only node's own
    // entry, with offset 0, is put in front of each border.
    if (!nc.ok()) {
      nodeInfo.leftBorder.addFirst(new BorderInfo(graph.getWidth(node)/2, 0d));
      nodeInfo.rightBorder.addFirst(new BorderInfo(graph.getWidth(node)/2, 0d));
      INFO_MAP.set(node, nodeInfo);
      return;
    }

    while (nc.ok()) {
      leftmostSon = rightmostSon;
      rightmostSon = nc.node();
      nc.next();

      phase1(rightmostSon);

      rightInfo = (TreeInfo) INFO_MAP.get(rightmostSon);

      // Compares, level by level, the right border of the sons packed so far with the new son's
      // left border, for as long as both subtrees have that level.
      YCursor lc = nodeInfo.rightBorder.cursor();
      YCursor rc = rightInfo.leftBorder.cursor();

      double offset = minimumNodeDistance;

      double realLeft = 0d;
      double realRight = 0d;
      double min = Integer.MAX_VALUE;

      // realLeft and realRight sum the relative offsets to get both contours' x at the current
      // level, with the new son still placed at 0. dist is the free gap between them, and min is
      // the smallest gap over all shared levels.
      while (lc.ok() && rc.ok()) {
        BorderInfo leftInfo = (BorderInfo) lc.current();
        lc.next();
        BorderInfo rightInfo2 = (BorderInfo) rc.current();
        rc.next();

        realLeft += leftInfo.offset;
        realRight += rightInfo2.offset;

        double dist = realRight - realLeft - leftInfo.halfWidth - rightInfo2.halfWidth;
        min = Math.min(min, dist);
      }

      // Shifting the new son by minimumNodeDistance minus the smallest gap makes the closest
      // levels exactly minimumNodeDistance apart. Two leaf sons of width 30 and 50 give a gap of 0
      // - 0 - 15 - 25 = -40, so with distance 20 the second son goes to 60.
      rightInfo.offset = (offset - min);
      realRight += rightInfo.offset;

      (((BorderInfo) rightInfo.rightBorder.first())).offset = rightInfo.offset;

      // If the packed row is deeper than the new son, its remaining right-border levels are hung
      // below the new son's right border. The first of them is rebased from the old contour's last
      // shared level to the new border's deepest entry, and the rest keep their relative offsets.
      if (lc.ok() && !rc.ok()) {
        realLeft -= calcLastOffset(rightInfo.rightBorder);

        while (lc.ok()) {
          BorderInfo rightInfo2 = (BorderInfo) lc.current();
          lc.next();

          rightInfo.rightBorder.addLast(new BorderInfo(rightInfo2.halfWidth, rightInfo2.offset + realLeft));
          realLeft = 0;
        }
      } else if (!lc.ok() && rc.ok()) {
        realRight -= calcLastOffset(nodeInfo.leftBorder);

        while (rc.ok()) {
          BorderInfo leftInfo = (BorderInfo) rc.current();
          rc.next();

          nodeInfo.leftBorder.addLast(new BorderInfo(leftInfo.halfWidth, leftInfo.offset + realRight));
          realRight = 0;
        }
      }

      nodeInfo.rightBorder = rightInfo.rightBorder;
    }

    INFO_MAP.set(node, nodeInfo);

    // Half the last son's offset, negated, centers node over its first and last son; sons at 0 and
    // 60 move to -30 and 30.
    double dv = -rightInfo.offset / 2;

    nc = node.successors();

    while (nc.ok()) {
      Node son = nc.node();
      nc.next();
      rightInfo = (TreeInfo) INFO_MAP.get(son);
      rightInfo.offset += dv;
      ((BorderInfo) rightInfo.rightBorder.first()).offset += dv;
      ((BorderInfo) rightInfo.leftBorder.first()).offset += dv;
    }

    // node's own entries go in front with offset 0 only after the centering, so the next level's
    // offsets already refer to node.
    nodeInfo.leftBorder.addFirst(new BorderInfo(graph.getWidth(node)/2, 0d));
    nodeInfo.rightBorder.addFirst(new BorderInfo(graph.getWidth(node)/2, 0d));
  }

  /**
   * For a custom defined {@link java.util.Comparator} to sort the edges.
   * @param comp The comparator used to sort the children of tree nodes.
   */
  public void setComparator(Comparator comp) {
    this.comp = comp;
  }

  /**
   * Sets the layout style, either PLAIN_STYLE or ORTHOGONAL_STYLE.
   * <br>
   * Default is PLAIN_STYLE.
   * @see #getLayoutStyle
   */
  public void setLayoutStyle(int layoutStyle) {
    this.layoutStyle = layoutStyle;
  }
  
  /**
   * This specifies the distance between two adjacent layers of the tree.
   * <br>
   * Default is 40 (pixels).
   * @see #getMinimalLayerDistance
   */
  public void setMinimalLayerDistance(double minimumLayerDistance) {
    // Used as the vertical gap and, in orthogonal style, to place bend points; stored without any
    // range check.
    this.minimumLayerDistance = minimumLayerDistance;
  }
  /**
   * This specifies the minimum distance between two subtrees that are drawn below a common
   * father node.
   * <br>
   * Default is 20 (pixels).
   * @see #getMinimalNodeDistance
   */
  public void setMinimalNodeDistance(double minimumNodeDistance) {
    // Read by phase1 as the gap wanted between neighboring subtrees at their closest level; stored
    // without any range check.
    this.minimumNodeDistance = minimumNodeDistance;
  }
  private void sortEdges() {        
    // Sorting every node's out-edges fixes the order in which successors() yields its sons, which
    // phase1 takes as left to right.
    Comparator c = (comp != null) ? comp : getPreferredComparator(tree);

    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
      nc.node().sortOutEdges(c);
  }
  
  /**
   * Per-node result of phase1; offset is the node's center x relative to its father and is set
   * when the father is processed.
   */
  class TreeInfo {
    double offset;
    YList rightBorder;
    YList leftBorder;

    TreeInfo() {
      this(new YList(), new YList(), 0);
    }

    /**
     * Leaf contour with one entry of half the node width on each side. Separate objects are needed
     * because phase1's centering step shifts both first entries, and a shared object would be
     * shifted twice.
     */
    TreeInfo(Node n) {
      this();

      BorderInfo horizontalBorderInfo = new BorderInfo(graph.getWidth(n) / 2, 0);

      leftBorder.addFirst(horizontalBorderInfo);

      horizontalBorderInfo =  new BorderInfo(graph.getWidth(n) / 2, 0);
      rightBorder.addFirst(horizontalBorderInfo);
    }


    TreeInfo(YList left, YList right, double off) {
      leftBorder = left;
      rightBorder = right;
      offset = off;
    }

    public String toString() {
      return new StringBuffer("offset=").append(offset).toString();
    }
  }

  /**
   * One contour level: the half width of the outermost node and its x relative to the entry of the
   * previous level.
   */
  class BorderInfo {
    double halfWidth;
    double offset;

    BorderInfo(double width, double off) {
      halfWidth = width;
      offset = off;
    }

    public String toString() {
      return new StringBuffer("{offset:").append(offset).append(" hw:").append(halfWidth).append("}").toString();
    }
  }
}
