/*
 * Stores a node label's model, model parameter, box and owning node exactly as passed to the
 * constructor and hands the same references back; only the parameter can be replaced later.
 */
package y.layout;

import y.base.Node;
import y.geom.YRectangle;

/**
 * Minimal <code>NodeLabelLayout</code> implementation.
 */
public class DefaultNodeLabelLayout implements NodeLabelLayout {
  private NodeLabelModel model;
  private Object param;
  private YRectangle box;
  private Node node;

  public DefaultNodeLabelLayout(NodeLabelModel model,
      Object param, YRectangle box, Node node) {
    this.model = model;
    this.param = param;
    this.box = box;
    this.node = node;
  }

  /**
  * Returns the bounding box of the label.
  */
  public YRectangle getBox() {
    return box;
  }

  public NodeLabelModel getLabelModel() {
    return model;
  }

  public Object getModelParameter() {
    return param;
  }

  public Node getNode() {
    return node;
  }

  /**
   * Only the parameter is replaced; the stored box is left as it was.
   */
  public void setModelParameter(Object param) {
    this.param = param;
  }
}
