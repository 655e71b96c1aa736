package y.layout;

import java.awt.Rectangle;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import y.algo.GraphComponentTool;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YRectangle;
import y.util.D;

/**
 * The class ComponentLayouter implements the LayoutAlgorithm interface.
 * In particular it decomposes a graph into the connected components, 
 * applies the LayoutAlgorithms to these components and arranges them.
 *
 */
public class ComponentLayouter implements LayoutAlgorithm {

  /**
   * May be null. Then doLayout only arranges the components and canLayout returns true.
   */
  LayoutAlgorithm coreLayouter;

  // desired layout size
  double preferredWidth, preferredHeight;

  public ComponentLayouter() {
    // 400 by 400 gives the default aspect ratio of 1.
    this.setPreferredLayoutSize(400d, 400d);
  }

  /**
   * Creates a new instance of ComponentLayouter
   */
  public ComponentLayouter(LayoutAlgorithm coreLayouter) {
    this();
    this.setCoreLayouter(coreLayouter);
  }

  /**
   * Specifies which LayoutAlgorithm should be applied for the calculation
   * of the single components.
   */
  public void setCoreLayouter(LayoutAlgorithm coreLayouter) {
    this.coreLayouter = coreLayouter;
  }

  /**
   * Specifies the layout perspective that this algorithm achieves.
   * An AspectRatio bigger than 1 indicates that the components are arranged
   * from left to right to fill a layout that is wider as high, any lower
   * value means a vertical perspective of the layout.
   */
  public void setPreferredLayoutSize(double pWidth, double pHeight) {
    this.preferredWidth = pWidth;
    this.preferredHeight = pHeight;
  }

  /**
   * calculates for each graph component the connected layout by invoking the
   * configured core layout algorithm and arranges the components.
   */
  public void doLayout(LayoutGraph graph) {
    D.bug(this, "Do the component layout ..");

    // 1. calculate the connected components of the graph
    // ==================================================
    D.bug(this, "-> Calculate the connected components..");
    D.bug(this, "--> Number of nodes "+graph.nodeCount());
    D.bug(this, "--> Number of edges "+graph.edgeCount());
    GraphComponentTool graphComponentTool = new GraphComponentTool();
    NodeMap compIndices = graph.createNodeMap();
    // Component indices are used directly as array positions, so they must lie in 0..compCount-1.
    int compCount = GraphComponentTool.markComponentNodes(graph,compIndices);
    D.bug(this, "--> Number of components: "+compCount);

    // 2. calculate a (maximized) layout foreach component
    // ===================================================
    D.bug(this, "-> Layout the components..");
    NodeList[] nodeLists = new NodeList[compCount];
    EdgeList[] edgeLists = new EdgeList[compCount];
    YRectangle[] componentRectangles = new YRectangle[compCount];
    int i;

    for (i = 0; i < compCount; i++){
      nodeLists[i] = new NodeList();
      edgeLists[i] = new EdgeList();
    }

      // cut off the edges
    for (EdgeCursor ec = graph.edges(); ec.ok(); ){
      Edge e = ec.edge();
      // Both endpoints of an edge lie in the same component, so the source's index is enough to
      // file it.
      edgeLists[compIndices.getInt(e.source())].add(e);
      graph.hide(e);
      ec.next();
    }

    // cut off the nodes
    for (NodeCursor nc = graph.nodes(); nc.ok(); ){
      Node v = nc.node();
      nodeLists[compIndices.getInt(v)].add(v);
      graph.hide(nc.node());
      nc.next();
    }

    // Each component is shown alone so the core layouter and the bounding box see only that
    // component. Its nodes come back before its edges so every edge finds its endpoints present.
    for (i = 0; i < compCount; i++){
      NodeCursor nodeCursor = nodeLists[i].nodes();
      for (; nodeCursor.ok(); nodeCursor.next()) {
        graph.unhide(nodeCursor.node());
      }

      EdgeCursor edgeCursor = edgeLists[i].edges();
      for (; edgeCursor.ok(); edgeCursor.next())
        graph.unhide(edgeCursor.edge());

      // Now call the core layout algorithm
      D.bug(this, "--> Number of nodes in component:"+graph.nodeCount());
      D.bug(this, "--> Number of edges in component:"+graph.edgeCount());
      if (coreLayouter != null){
        coreLayouter.doLayout(graph);
      }
      // calculate the bounding boxes and hide the components again (breakdown)
      Rectangle r = graph.getBoundingBox();
      componentRectangles[i] = new YRectangle(r.x, r.y, r.width, r.height);
      // cut off the edges
      for (edgeCursor = edgeLists[i].edges(); edgeCursor.ok(); edgeCursor.next()) {
        graph.hide(edgeCursor.edge());
      }
        // cut off the nodes
      for (nodeCursor = nodeLists[i].nodes(); nodeCursor.ok(); nodeCursor.next()) {
        graph.hide(nodeCursor.node());
      }
    }

    // breakup the connected components (restore original)
    for (i = 0; i < compCount; i++){
      // 2.a append the node
      NodeCursor nodeCursor = nodeLists[i].nodes();
      for (; nodeCursor.ok(); nodeCursor.next()) {
        graph.unhide(nodeCursor.node());
      }
    }

    // All nodes are restored before any edge, so every edge's endpoints are visible again when it
    // is unhidden.
    for (i = 0; i < compCount; i++){
      // 2.b append the edges
      EdgeCursor edgeCursor = edgeLists[i].edges();
      for (; edgeCursor.ok(); edgeCursor.next())
        graph.unhide(edgeCursor.edge());
    }

    // 3. arrange the components
    // =========================
    D.bug(this, "-> Arrange the components..");
    // The ratio is width over height, e.g. 800 by 400 gives 2.
    arrangeComponentGraphs(graph, nodeLists, edgeLists, componentRectangles,
                                 preferredWidth/preferredHeight
                          );
    D.bug(this, "done !");

    // dispose node Map in any case
    graph.disposeNodeMap(compIndices);
  }

  /**
   * arranges the connected graphs in rows whose overall width/height ratio
   * approximates aspectRatio (1 is the default).
   */
  protected void arrangeComponentGraphs(LayoutGraph graph, NodeList[] componenNodes,
                                        EdgeList[] componenEdges,
                                        YRectangle[] componentRectangles,
                                        double aspectRatio)
  {
    // first trivial case: only one component!
    if (componenNodes.length <= 1){
      // With zero or one component a single row is used. With zero components nothing moves.
      D.bug(this, "Switch to linear arrangement");
      arrangeComponentGraphs(graph, componenNodes, componenEdges, componentRectangles, true);
      return;
    }

    int i;
    // create Hashtable
    Hashtable compIdx = new Hashtable();
    YList componentRects = new YList();
    int surplus = 0, x = 0, y= 0;

    D.bug(this, "Init Datastructures");
    for (i = 0; i < componenNodes.length; i++) {

      double w, h;
        YRectangle boundingBox;

        boundingBox = componentRectangles[i];
        // Adds 40 in each direction as the gap between neighbouring components.
        w = boundingBox.getWidth()+40d;
        h = boundingBox.getHeight()+40d;
        // The x value here is only a running counter and is never used for placement. The
        // rectangle serves as the compIdx key leading back to component i.
        YDimension bb1 = new YRectangle(x++, boundingBox.getY(), w, h);
        componentRects.add(bb1);
      compIdx.put(bb1, new Integer(i));
      // Sums the padded areas, e.g. two 60 by 60 boxes pad to 100 by 100 and give 20000. The
      // compound assignment truncates each area to int.
      surplus += (bb1.getWidth()*bb1.getHeight());
    }

    componentRects.sort(new Comparator(){
      public int compare(Object o1, Object o2){
        YDimension r1 = (YRectangle) o1;
        YDimension r2 = (YRectangle) o2;
        return  (int)r2.getHeight() - (int)r1.getHeight();
      }
    });

    // calculate the needed raster
    //
    int rasterWidth = (int)(aspectRatio * Math.sqrt(surplus/aspectRatio));
    int needed = 0, old = 0, rowHeight = 0, row = 0;
    int oldRasterWidth = rasterWidth;
    int lastCoverage = 0;

    // calculate the needed raster
    //
    D.bug(this, "Calculate raster");
    YList rows = new YList();
    do {
      YList r = new YList();
      rows.add(r);
      old = 0;
      needed = 0;
      rowHeight = 0;
      for (YCursor c = componentRects.cursor(); c.ok(); ) {
        Object o = c.current();
        YDimension bb = (YRectangle)o;
        // it's a good idea that componentArrangement goes from left to right
        if (((needed+bb.getWidth())>(rasterWidth)) && (r.size() > 0)) {
          old = Math.max(old, needed);
          needed = 0;
          r = new YList();
          r.add(o);
          rows.add(r);
        } else {
          r.add(o);
        }
        needed += bb.getWidth();
        // Only the first rectangle of each row adds to rowHeight, as an estimate of the total
        // height.
        if (r.size() == 1)
          rowHeight += ((YRectangle)r.first()).getHeight();
        c.next();
      }
      needed = Math.max(old, needed);

      // if we has a good width/height ratio and we have a lower raster use it
      if (!((aspectRatio*(rowHeight))>(needed)) || (lastCoverage == needed)) {
        break;
      } else {
        lastCoverage = needed;
        // new ratio
        rows.clear();
        rasterWidth = (int)(rasterWidth * 1.1);
      }
    } while(rows.isEmpty());

    // displace the subgraphs
    D.bug(this, "displace");
    // Rows are stacked top to bottom, each as tall as its tallest padded rectangle. Within a row,
    // rectangles sit side by side at their padded widths.
    y = 0;
    for (YCursor c = rows.cursor(); c.ok(); ){
      x = 0;
      YList r = (YList)c.current();
      for (YCursor cc = r.cursor(); cc.ok(); cc.next()){
        YDimension bb = (YRectangle) cc.current();
        int idx = ((Integer)compIdx.get(bb)).intValue();
        setOrigin(graph, componenNodes[idx],
                  componenEdges[idx],
                  new YPoint(x, y) , componentRectangles[idx]);
        x += bb.getWidth();
      }
      y += getRowHeight(r);
      c.next();
    }
  }

  /**
   * only a small variation of the algorithm above: simply arranges the
   * connected components in a row or in a column, dependent on the boolean
   * parameter linear (if set it will be a row else a column)
   */
  protected void arrangeComponentGraphs(LayoutGraph graph, NodeList[] componenNodes,
                                        EdgeList[] componenEdges,
                                        YRectangle[] componentRectangles,
                                        boolean linear)
  {
    double px = 0d;
    double py = 0d;
    int i;

    D.bug(this, "Linear arrangement");
    for (i = 0; i < componenNodes.length; i++) {
      D.bug(this, "Calc bb");
      YDimension boundingBox = (YDimension)componentRectangles[i];
      D.bug(this, "BB: "+boundingBox);
      if (linear) {
        D.bug(this, "Leftbound: "+px);
        setOrigin(graph, componenNodes[i], componenEdges[i],
                  new YPoint(px, 0d), componentRectangles[i]);
        // The next component starts 40 right of this box, e.g. width 100 at px 0 puts the next at
        // 140.
        px += boundingBox.getWidth()+40d;
      } else {
        setOrigin(graph, componenNodes[i], componenEdges[i],
                  new YPoint(0d, py), componentRectangles[i]);
        py += boundingBox.getHeight()+40d;
      }
    }
  }

  public boolean canLayout(LayoutGraph graph){
    if (coreLayouter == null)
      return true;

    // Stays true only while the core layouter accepts each component on its own. The first refusal
    // ends the checks, but the graph is still fully restored below.
    boolean canLayout = true;
 // 1. calculate the connected components of the graph
    // ===================================================
    GraphComponentTool graphComponentTool = new GraphComponentTool();
    NodeMap compIndices = graph.createNodeMap();
    int compCount = GraphComponentTool.markComponentNodes(graph,compIndices);

    // 2. for each component get edges and nodes
    // =========================================
    NodeList[] nodeLists = new NodeList[compCount];
    EdgeList[] edgeLists = new EdgeList[compCount];
    int i;
    for (i = 0; i < compCount; i++){
      nodeLists[i] = new NodeList();
      edgeLists[i] = new EdgeList();
    }

    // cut off the edges and nodes
    for (EdgeCursor ec = graph.edges(); ec.ok(); ){
      Edge e = ec.edge();
      edgeLists[compIndices.getInt(e.source())].add(e);
      graph.hide(e);
      ec.next();
    }
    // cut off the nodes
    for (NodeCursor nc = graph.nodes(); nc.ok(); ){
      Node v = nc.node();
      nodeLists[compIndices.getInt(v)].add(v);
      graph.hide(nc.node());
      nc.next();
    }


    // 3. check if core layouter can layout one component
    // ==================================================
    for (i = 0; (i < compCount)&& (canLayout); i++){
      // now assemble one component and insert into empty graph
      // add nodes
      NodeCursor nodeCursor = nodeLists[i].nodes();
      for (; nodeCursor.ok(); nodeCursor.next()) {
        graph.unhide(nodeCursor.node());
      }
      EdgeCursor edgeCursor = edgeLists[i].edges();
      for (; edgeCursor.ok(); edgeCursor.next())
        graph.unhide(edgeCursor.edge());

      // check if core layouter can layout this component
      canLayout = coreLayouter.canLayout(graph);

      // breakdown component
      // cut off the edges
      for (edgeCursor = edgeLists[i].edges(); edgeCursor.ok(); edgeCursor.next()) {
        graph.hide(edgeCursor.edge());
      }
      // cut off the nodes
      for (nodeCursor = nodeLists[i].nodes(); nodeCursor.ok(); nodeCursor.next()) {
        graph.hide(nodeCursor.node());
      }
    }

    // 4. breakup the connected components (restore original)
    // ======================================================
    for (i = 0; i < compCount; i++){
      // 4.1. add the nodes
      // node
      for (NodeCursor nc = nodeLists[i].nodes(); nc.ok(); nc.next()) {
        graph.unhide(nc.node());
      }
    }
    // Nodes first, then edges, so no edge is unhidden without its endpoints.
    for (i = 0; i < compCount; i++){
      // 4.2. add the edges
      for(EdgeCursor ec = edgeLists[i].edges(); ec.ok(); ec.next()) {
        graph.unhide(ec.edge());
      }
    }

    // dispose node Map
    graph.disposeNodeMap(compIndices);

    return canLayout;
  } // canLayout


  /**
   * Height of the tallest padded rectangle in the row, truncated to int.
   */
  private int getRowHeight(YList r) {
    double rowHeight = 0d;
    for (YCursor c = r.cursor(); c.ok(); c.next()) {
      YDimension bb = (YRectangle)c.current();
      rowHeight = Math.max(bb.getHeight(), rowHeight);
    }
    return (int)rowHeight;
  }

  /**
   * Moves a component so that its bounding box's top-left corner lands on origin. E.g. a box at
   * (30,50) and origin (0,140) give dx = -30, dy = 90. Edge points get the same offset so they
   * stay with their nodes.
   */
  private void setOrigin(LayoutGraph graph, NodeList nodes, EdgeList edges,
                         YPoint origin, YRectangle boundingBox){

    double dx = -boundingBox.getX()+origin.getX();
    double dy = -boundingBox.getY()+origin.getY();

    for (NodeCursor nc = nodes.nodes(); nc.ok(); nc.next()){
      YPoint l = graph.getLocation(nc.node());
      graph.setLocation(nc.node(), new YPoint(l.getX()+dx,
                                              l.getY()+dy));
    }

    for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()){
      Edge e = ec.edge();
      Vector np = new Vector();
      for (YCursor pCur = graph.getPoints(e).cursor(); pCur.ok(); pCur.next()){
        YPoint p = (YPoint)pCur.current();
        np.addElement(new YPoint(p.getX()+dx, p.getY()+dy));
      }
      graph.setPoints(e, new YPointPath(np));
    }
  }
}
