/*
 * Fixes each vertex to a single size derived from how many edges it has per side: the minimum and
 * maximum queries return the same stored Dimension, and the has* queries are true exactly for
 * vertices. setQuasiOrthogonalShape must run before any size query, since it fills the map that
 * dispose releases.
 */
package y.layout.orthogonal.kandinsky;

import java.awt.Dimension;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.layout.LayoutGraph;
import y.layout.orthogonal.general.QuasiOrthogonalShape;
import y.util.D;

class BigNodeModel implements NodeModel {

  private QuasiOrthogonalShape qos;
  private NodeMap size;
  private int grid;

  public BigNodeModel(int grid) {
    this.grid = grid;
  }

  public boolean centerEdges() {
    return false;
  }

  public void dispose() {
    qos.getGraph().disposeNodeMap(size);
  }

  public int getBorderHeight(Node v) {
    return 0;
  }

  public int getBorderWidth(Node v) {
    return 0;
  }

  public int getMaxHeight(Node v) {
    return ((Dimension) size.get(v)).height;
  }

  public int getMaxWidth(Node v) {
    return ((Dimension) size.get(v)).width;
  }

  public int getMinHeight(Node v) {
    return ((Dimension) size.get(v)).height;
  }

  public int getMinWidth(Node v) {
    return ((Dimension) size.get(v)).width;
  }

  public double getNewGridFactor() {
    return 1.0;
  }

  public int getNodeGrid() {
    return 1;
  }

  public boolean hasMaxHeight(Node v) {
    return isSplit(v);
  }

  public boolean hasMaxWidth(Node v) {
    return isSplit(v);
  }

  public boolean hasMinHeight(Node v) {
    return isSplit(v);
  }

  public boolean hasMinWidth(Node v) {
    return isSplit(v);
  }

  public boolean isChangingSize() {
    return false;
  }

  public boolean isSplit(Node v) {
    return qos.isVertex(v);
  }

  public void setQuasiOrthogonalShape(QuasiOrthogonalShape qos) {
    D.bug(this, "Big Node Model !");
    this.qos = qos;
    LayoutGraph g = (LayoutGraph)qos.getGraph();
    size = qos.getGraph().createNodeMap();
    NodeCursor nc = qos.getGraph().nodes();
    while (nc.ok()) {
      final Node n = nc.node();
      if (qos.isVertex(n)) {

        Dimension dim = null;
        int[] dir = qos.getDirectionDegrees(n);
        // With at most one edge per side a vertex gets 0x0. Otherwise each extent is the larger
        // count of two opposite sides minus one. Example: dir = {3,1,2,0} gives width max(3,2)-1 =
        // 2 and height max(1,0)-1 = 0, and with grid 10 the size becomes 2*10+5 by 0*10+5, that is
        // 25 by 5.
        if (dir[0] <= 1 && dir[1] <= 1 && dir[2] <= 1 && dir[3] <= 1) {
          dim = new Dimension(0, 0);
        } else {
          int height = dir[1] > dir[3] ? dir[1] : dir[3];
          int width = dir[0] > dir[2] ? dir[0] : dir[2];
          if (height > 0)
            height --;
          if (width > 0)
            width --;
          dim = new Dimension(width, height);
        }
        size.set(n, dim);
        // grid / 2 is integer division, so an odd grid rounds the padding down.
        g.setSize(n, dim.getWidth() * grid + grid / 2,  dim.getHeight() * grid + grid / 2);
      }
      nc.next();
    }
  }

}
