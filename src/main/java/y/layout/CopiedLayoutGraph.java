package y.layout;

import java.awt.Rectangle;
import java.util.Hashtable;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.GraphInterface;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YCursor;
import y.geom.YPoint;

/**
 * A copy version of an existing layout graph instance.
 * Layout changes are transferred back to the original graph by
 * {@link #commitLayoutToOriginalGraph()}.
 */
public class CopiedLayoutGraph extends DefaultLayoutGraph {
  private NodeMap copyToOrigNodeMap;
  private EdgeMap copyToOrigEdgeMap;
  /**
   * Keyed by original nodes and original edges alike, mapping each to its copy.
   */
  private Hashtable origToCopyTable;

   private GraphLayout originalLayout;

   /**
    * Creates a CopiedLayoutGraph from the original graph.
    * The association between the created graph objects and their counterparts in the
    * original graph is kept.
    * @param originalGraph describes the structure of the original graph
    * @param originalLayout is used to obtain the layout information to be copied
    */
  public CopiedLayoutGraph(GraphInterface originalGraph,  GraphLayout originalLayout) {
    // Kept so commitLayoutToOriginalGraph writes back into this layout.
    this.originalLayout = originalLayout;
    copyToOrigNodeMap = createNodeMap();
    copyToOrigEdgeMap = createEdgeMap();
    origToCopyTable = new Hashtable();

    // Nodes are copied before edges so createEdge finds both endpoint copies in origToCopyTable.
    for(YCursor nodes = originalGraph.nodeObjects(); nodes.ok(); nodes.next()) {
      Object origNode = nodes.current();
      Node copyNode = createNode();
      origToCopyTable.put(origNode, copyNode);
      copyToOrigNodeMap.set(copyNode, origNode);
      nodeLayoutMap.set(copyNode, new DefaultNodeLayout(
                              originalLayout.getNodeLayout(origNode)));
      NodeLabelLayout[] origNodeLabelLayout =
                              originalLayout.getNodeLabelLayout(origNode);
      NodeLabelLayout[] copyLabelLayout =
                              new NodeLabelLayout[origNodeLabelLayout.length];
      for(int i=0; i<copyLabelLayout.length;i++) {
        // The array is new, but its entries are the same label layout objects the original layout
        // returned. getFeature looks labels up by these objects.
        copyLabelLayout[i] = origNodeLabelLayout[i];
        nodeLabelFeatureMap.put(copyLabelLayout[i], copyNode);
      }
      nodeLabelMap.set(copyNode, copyLabelLayout);
    }
    for(YCursor edges = originalGraph.edgeObjects(); edges.ok(); edges.next()) {
      Object origEdge = edges.current();
      Edge copyEdge = createEdge(
                          (Node)origToCopyTable.get(originalGraph.getSource(origEdge)),
                          (Node)origToCopyTable.get(originalGraph.getTarget(origEdge)));
      copyToOrigEdgeMap.set(copyEdge, origEdge);
      origToCopyTable.put(origEdge, copyEdge);
      edgeLayoutMap.set(copyEdge, new DefaultEdgeLayout(
                          originalLayout.getEdgeLayout(origEdge)));
      EdgeLabelLayout[] origedgeLabelLayout =
                         originalLayout.getEdgeLabelLayout(origEdge);
      EdgeLabelLayout[] copyEdgeLabelLayout =
                                 new EdgeLabelLayout[origedgeLabelLayout.length];
      for(int i=0; i<copyEdgeLabelLayout.length;i++){
        copyEdgeLabelLayout[i] =  origedgeLabelLayout[i];
        edgeLabelFeatureMap.put(  copyEdgeLabelLayout[i], copyEdge);
      }
      edgeLabelMap.set(copyEdge, copyEdgeLabelLayout);
    }

    // Each provider is wrapped so that queries with this graph's nodes and edges are answered for
    // their originals.
    Object[] dataProviderKeys = originalGraph.getDataProviderKeys();
    for(int i = 0; i < dataProviderKeys.length; i++) {
      DataProvider dp = originalGraph.getDataProvider(dataProviderKeys[i]);
      addDataProvider(dataProviderKeys[i], new GraphDataDelegator(dp));
    }
  }

    /**
     * Creates a CopiedLayoutGraph from another LayoutGraph.
     * This constructor is equivalent with the constructor
     * {@link #CopiedLayoutGraph(GraphInterface, GraphLayout)} with the given graph
     * passed both as original graph and as original layout.
     */
  public CopiedLayoutGraph(LayoutGraph graph) {
    // The same object supplies both the structure and the layout.
    this(graph,graph);
  }

  /**
   * Commits this graph's layout information to the original graph
   */
  public void commitLayoutToOriginalGraph() {
    for(NodeCursor nodes = nodes(); nodes.ok(); nodes.next()) {
      Node copyNode = nodes.node();
      Object origNode = copyToOrigNodeMap.get(copyNode);
      NodeLayout copyNodeLayout = getLayout(copyNode);
      if (copyNodeLayout != null) {
        NodeLayout nodeLayout = originalLayout.getNodeLayout(origNode);
        nodeLayout.setSize(copyNodeLayout.getWidth(),copyNodeLayout.getHeight());
        nodeLayout.setLocation(copyNodeLayout.getX(),copyNodeLayout.getY());
      }
      NodeLabelLayout[] labelLayout = getLabelLayout(copyNode);
      if (labelLayout != null) {
        NodeLabelLayout[] nodeLabelLayout = originalLayout.getNodeLabelLayout(origNode);
        // Indexes the copy's array with the original's label count. Both arrays have equal length
        // when built in the constructor, and this must still hold here.
        for(int i=0; i<nodeLabelLayout.length; i++) {
          nodeLabelLayout[i].setModelParameter(labelLayout[i].getModelParameter());
        }
      }
    }
    for(EdgeCursor edges = edges(); edges.ok(); edges.next()) {
      Edge copyEdge = edges.edge();
      Object origEdge = copyToOrigEdgeMap.get(copyEdge);
      EdgeLayout copyEdgeLayout = getLayout(copyEdge);
      if ( copyEdgeLayout != null ) {
        EdgeLayout edgeLayout = originalLayout.getEdgeLayout(origEdge);
        edgeLayout.setSourcePoint(copyEdgeLayout.getSourcePoint());
        edgeLayout.setTargetPoint(copyEdgeLayout.getTargetPoint());
        // The original's bends are cleared and re-added in order, so it ends with exactly the
        // copy's points.
        edgeLayout.clearPoints();
        for(int pointCnt=0; pointCnt<copyEdgeLayout.pointCount(); pointCnt++) {
          YPoint p = copyEdgeLayout.getPoint(pointCnt);
          edgeLayout.addPoint(p.getX(),p.getY());
        }
      }
    }
  }

    /**
     * Creates a GraphLayout instance that answers queries for the original graph's
     * objects with this instance's layout information.
     */
  GraphLayout getLayoutForOriginalGraph () {
    // Results are this graph's own layout objects, so writes through the view change the copy, not
    // the original.
    return new GraphLayout() {
      public Rectangle getBoundingBox() {
        return CopiedLayoutGraph.this.getBoundingBox();
      }
      public EdgeLabelLayout[] getEdgeLabelLayout(Object edge) {
        return CopiedLayoutGraph.this.getLabelLayout(
                      (Edge)origToCopyTable.get(edge));
      }
      public EdgeLayout getEdgeLayout(Object edge) {
          return CopiedLayoutGraph.this.getLayout(
                        (Edge)origToCopyTable.get(edge));
        }
      public NodeLabelLayout[] getNodeLabelLayout(Object node) {
          return CopiedLayoutGraph.this.getLabelLayout(
                        (Node)origToCopyTable.get(node));
        }
      public NodeLayout getNodeLayout(Object node) {
          return CopiedLayoutGraph.this.getLayout(
                        (Node)origToCopyTable.get(node));
        }
      };
  }

    /**
     * A DataProvider that originally provided its data for the original graph's objects.
     * If this instance is registered at a CopiedLayoutGraph, the nodes and edges of that
     * graph are matched to those of the original graph before the data are returned.
     * @see DataProvider
     */
  class GraphDataDelegator implements DataProvider {
    DataProvider actualProvider;

    GraphDataDelegator(DataProvider toWrap) {
      this.actualProvider = toWrap;
    }

    public Object get(Object nodeOrEdge) {
      return actualProvider.get(translate(nodeOrEdge));
    }

    public boolean getBool(Object nodeOrEdge) {
      return actualProvider.getBool(translate(nodeOrEdge));
    }

    public double getDouble(Object nodeOrEdge) {
      return actualProvider.getDouble(translate(nodeOrEdge));
    }

    public int getInt(Object nodeOrEdge) {
      return actualProvider.getInt(translate(nodeOrEdge));
    }

    /**
     * Nodes and edges of this graph map to their originals. Any other key passes through
     * unchanged.
     */
    Object translate(Object o) {
      if(o instanceof Node)
        return copyToOrigNodeMap.get((Node)o);
      else if (o instanceof Edge)
        return copyToOrigEdgeMap.get((Edge)o);
      else
        return o;
    }
  }
}
