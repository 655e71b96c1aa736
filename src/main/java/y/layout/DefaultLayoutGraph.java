/*
 * Keeps per-graph maps from nodes and edges to their layouts and label layout arrays, and fills
 * them lazily. A getter that finds nothing stores a default (a DefaultNodeLayout, a
 * DefaultEdgeLayout or an empty label array) and returns it, so these getters never return null
 * and later calls see the same object. Two Hashtables map label layouts back to their node or edge
 * for getFeature.
 */
package y.layout;

import java.util.Hashtable;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeMap;

/**
 * A layout graph that holds the layouts and labels of its nodes and edges itself.
 * Layouts that were not set are created on first access.
 */
public class DefaultLayoutGraph extends LayoutGraph {
  /**
   * Maps created by this graph and keyed by its own nodes and edges; the label maps hold arrays,
   * the layout maps single layout objects.
   */
  NodeMap nodeLayoutMap;
  EdgeMap edgeLayoutMap;
  NodeMap nodeLabelMap;
  EdgeMap edgeLabelMap;
  /**
   * Keyed by label layout objects, with the owning node or edge as value; as field initializers
   * they exist before the constructor body runs.
   */
  Hashtable nodeLabelFeatureMap = new Hashtable();
  Hashtable edgeLabelFeatureMap = new Hashtable();

  /**
   * Creates an empty graph. The maps exist before any subclass constructor creates nodes.
   */
  public DefaultLayoutGraph() {
    this.nodeLayoutMap = createNodeMap();
    this.nodeLabelMap = createNodeMap();
    this.edgeLayoutMap = createEdgeMap();
    this.edgeLabelMap = createEdgeMap();
  }

  /**
   * Get the edge the labellayout belongs to
   * @param edgeLabelLayout the label layout of the edge
   * @return the edge associated to the given labellayout
   */
  public Edge getFeature(EdgeLabelLayout edgeLabelLayout) {
    // Returns null for a label layout that was never put into the map.
    return (Edge)edgeLabelFeatureMap.get(edgeLabelLayout);
  }

  /**
   * Get the node the labellayout belongs to
   * @param nodeLabelLayout the label layout of the node
   * @return the node associated to the given labellayout
   */
  public Node getFeature(NodeLabelLayout nodeLabelLayout) {
    return (Node)nodeLabelFeatureMap.get(nodeLabelLayout);
  }


    /**
     * Returns the label layout for the specified edge.
     * If no layout for this edge is available, an Array of length  0 will be returned.
     **/
   public EdgeLabelLayout[] getLabelLayout(Edge edge) {
     EdgeLabelLayout[] labels = (EdgeLabelLayout[])edgeLabelMap.get(edge);
     // The empty array is stored, so later calls return the same instance.
     if (labels == null) {
       labels = new EdgeLabelLayout[0];
       edgeLabelMap.set(edge,labels);
     }
     return labels;
   }

   /**
   * Returns the label layout for the specified node.
    * If no label for this node is available, an Array of length  0 will be returned.
   **/
   public NodeLabelLayout[] getLabelLayout(Node node) {
     // The stored array itself is returned, not a copy, so writing into its elements changes the
     // labels this graph holds.
     NodeLabelLayout[] labels = (NodeLabelLayout[])nodeLabelMap.get(node);
     if (labels == null) {
       labels = new NodeLabelLayout[0];
       nodeLabelMap.set(node,labels);
     }
     return labels;
   }

  /**
   * Returns the layout for the specified edge.
   * If no layout for this edge is available, a new default layout is
   * created, stored and returned.
   **/
  public EdgeLayout getLayout(Edge edge) {
    EdgeLayout layout = (EdgeLayout)edgeLayoutMap.get(edge);
    if (layout == null) {
      // The new layout is stored, so repeated calls return the same object and changes to it
      // persist.
      layout = new DefaultEdgeLayout();
      edgeLayoutMap.set(edge,layout);
    }
    return layout;
  }

  /**
   * Returns the layout for the specified node.
   * If no layout for this node is available, a new default layout is
   * created, stored and returned.
   **/
  public NodeLayout getLayout(Node node){
    NodeLayout layout = (NodeLayout)nodeLayoutMap.get(node);
    if (layout == null) {
      // Same lazy creation as getLayout(Edge), with a DefaultNodeLayout.
      layout = new DefaultNodeLayout();
      nodeLayoutMap.set(node,layout);
    }
    return layout;
  }

}
