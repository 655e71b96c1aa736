/*
 * Places no size bounds on vertices: minimum extents are 0, maximum extents are Integer.MAX_VALUE,
 * no bound is reported as active, and isChangingSize returns true.
 */
package y.layout.orthogonal.kandinsky;

import y.base.Node;
import y.layout.orthogonal.general.QuasiOrthogonalShape;

class DefaultNodeModel implements NodeModel {

  private QuasiOrthogonalShape qos;

  public boolean centerEdges() {
    return false;
  }

  public void dispose() {
  }

  public int getBorderHeight(Node v) {
    return 0;
  }

  public int getBorderWidth(Node v) {
    return 0;
  }

  public int getMaxHeight(Node v) {
    return Integer.MAX_VALUE;
  }

  public int getMaxWidth(Node v) {
    return Integer.MAX_VALUE;
  }

  public int getMinHeight(Node v) {
    return 0;
  }

  public int getMinWidth(Node v) {
    return 0;
  }

  public double getNewGridFactor() {
    return 1.0;
  }

  public int getNodeGrid() {
    return 1;
  }

  public boolean hasMaxHeight(Node v) {
    return false;
  }

  public boolean hasMaxWidth(Node v) {
    return false;
  }

  public boolean hasMinHeight(Node v) {
    return false;
  }

  public boolean hasMinWidth(Node v) {
    return false;
  }

  public boolean isChangingSize() {
    return true;
  }

  public boolean isSplit(Node v) {
    // Delegates to the shape given to setQuasiOrthogonalShape, which must be called before this
    // query.
    return qos.isVertex(v);
  }

  public void setQuasiOrthogonalShape(QuasiOrthogonalShape qos) {
    this.qos = qos;
  }
}
