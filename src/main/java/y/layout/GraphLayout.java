package y.layout;

import java.awt.Rectangle;

/**
 * This interface defines methods for accessing the layout of a
 * graph from an external class.
 * @see y.layout.LayoutGraph
 */
public interface GraphLayout
{

  /**
   * Gets the bounding box of the graph.
   */
  Rectangle getBoundingBox();

  /**
   * Returns the label layout for the specified edge.
   *
   * @return An array with references to objects, implementing <code>EdgeLabelLayout</code>,
   *         or null.
   */
  EdgeLabelLayout[] getEdgeLabelLayout(Object edge);

  /**
   * Returns the layout of an edge.
   *
   * @return An object implementing the <code>EdgeLayout</code> interface or null.
   */
  EdgeLayout getEdgeLayout(Object edge);

  /**
   * Returns the label layout of the specified node.
   *
   * @return An array with references to objects, implementing <code>NodeLabelLayout</code>,
   *         or null.
   */
  NodeLabelLayout[] getNodeLabelLayout(Object node);

  /**
   * Returns the layout of a node.
   *
   * @return An object implementing the <code>NodeLayout</code> interface or null.
   */
  NodeLayout getNodeLayout(Object node);
}
