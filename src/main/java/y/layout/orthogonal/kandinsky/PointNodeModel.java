/*
 * Treats every node as a point: all sizes and borders are 0, the grid factor and node grid are 1,
 * and the size limits apply only to nodes the stored shape reports as vertices. Unlike the
 * fixed-size models, it reports that node sizes change. setQuasiOrthogonalShape must be called
 * before the has and isSplit queries because they read the stored shape.
 */
package y.layout.orthogonal.kandinsky;

import y.base.Node;
import y.layout.orthogonal.general.QuasiOrthogonalShape;
import y.util.D;

/**
 * Node model that treats every vertex as a point without extent.
 */
class PointNodeModel implements NodeModel {

  private QuasiOrthogonalShape qos;

  //// NodeModel

  public boolean centerEdges() {
    return true;
  }

  public void dispose() {

  }

  public int getBorderHeight(Node n) {
    return 0;
  }

  public int getBorderWidth(Node n) {
    return 0;
  }

  public int getMaxHeight(Node n) {
    return 0;
  }

  public int getMaxWidth(Node n) {
    return 0;
  }

  public int getMinHeight(Node n) {
    return 0;
  }

  public int getMinWidth(Node n) {
    return 0;
  }

  public double getNewGridFactor() {
    return 1.0d;
  }

  public int getNodeGrid() {
    return 1;
  }

  public boolean hasMaxHeight(Node n) {
    return qos.isVertex(n);
  }

  public boolean hasMaxWidth(Node n) {
    return qos.isVertex(n);
  }

  public boolean hasMinHeight(Node n) {
    return qos.isVertex(n);
  }

  public boolean hasMinWidth(Node n) {
    return qos.isVertex(n);
  }

  public boolean isChangingSize() {
    return true;
  }

  public boolean isSplit(Node n) {
    return qos.isVertex(n);
  }

  public void setQuasiOrthogonalShape(QuasiOrthogonalShape qos) {
    D.bug(this, "Point Node Model !");
    this.qos = qos;
  }

}
