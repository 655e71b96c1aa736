package y.layout.orthogonal.kandinsky;

import y.base.Node;
import y.layout.orthogonal.general.QuasiOrthogonalShape;

/**
 * Specifies how to layout the nodes given the current structure.
 * Note: if the nodes are moved in any way this will render the methods incoherent.
 */
interface NodeModel {
  /**
   * @return true if the edges for this nodeModel should emanate from the center, else false.
   */
  boolean centerEdges();

  /**
   * All calculations are finnished. Free all resources.
   */
  void dispose();

  /**
   * @return the height of the border of node or -1 if determined by splitSize.
   * The border determines the amount of space for edges.
   */
  int getBorderHeight(Node node);

  /**
   * @return the width of the border of node or -1 if determined by splitSize.
   * The border determines the amount of space for edges.
   */
  int getBorderWidth(Node node);

  /**
   * @return the height of the node or -1 if determined by splitSize.
   * The node determines the size of the edges.
   */
  int getMaxHeight(Node node);

  /**
   * @return the width of the node or -1 if determined by splitSize.
   * The node determines the size of the edges.
   */
  int getMaxWidth(Node node);

  /**
   * @return the height of the node or -1 if determined by splitSize.
   */
  int getMinHeight(Node node);

  /**
   * @return the width of the node or -1 if determined by splitSize.
   */
  int getMinWidth(Node node);

  /**
   * @return the new grid factor
   */
  double getNewGridFactor();

  /**
   * The fixed-size Kandinsky model returns 2 here; the point and prescribed-size models return 1.
   */
  int getNodeGrid();

  /**
   * @return true if node has maxHeight or false if not
   * (in this case maxHeigt is ignored)
   */
  boolean hasMaxHeight(Node node);

  /**
   * @return true if node has maxWidth or false if not
   * (in this case maxWidth is ignored)
   */
  boolean hasMaxWidth(Node node);

  /**
   * @return true if node has minHeight or false if not
   */
  boolean hasMinHeight(Node node);

  /**
   * @return true if node has minWidth or false if not
   * (in this case minWidth is ignored)
   */
  boolean hasMinWidth(Node node);

  /**
   * @return true if the sizes of one or more nodes is changed in this run,
   * false otherwise.
   */
  boolean isChangingSize();

  /**
   * In every model shown, the has* methods give the same answer as this method for each node.
   */
  boolean isSplit(Node node);

  /**
   * Must be called before any per-node query, because the implementations build their state here.
   */
  void setQuasiOrthogonalShape(QuasiOrthogonalShape np);

}
