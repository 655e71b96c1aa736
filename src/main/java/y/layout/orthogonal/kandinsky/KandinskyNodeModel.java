/*
 * Gives every vertex of a quasi orthogonal shape the same fixed footprint. setQuasiOrthogonalShape
 * resizes each vertex in the layout graph to 1.5 grid units square and records the largest
 * per-side degree. After that, the getters report a size of 2 for every node and a border equal to
 * that degree. The size bounds apply only to nodes the shape reports as vertices.
 * setQuasiOrthogonalShape must run before any query, since isSplit reads the stored shape and the
 * other values stay 0 until then.
 */
package y.layout.orthogonal.kandinsky;

import y.base.Node;
import y.base.NodeCursor;
import y.layout.LayoutGraph;
import y.layout.orthogonal.general.QuasiOrthogonalShape;
import y.util.D;

/**
 * This just contains nodes with a fixed size such that the maximum degree
 * on every side does not exceed 1 <  the maximum degree in the graph < nodesize.
 */
class KandinskyNodeModel implements NodeModel {

  private QuasiOrthogonalShape qos;
  private int size = 0;
  private int grid;
  /**
   * Largest first or third entry over all four direction rows of every vertex, never below 1; it
   * sets both the border and, doubled, the grid factor.
   */
  private int maxDegree;

  public KandinskyNodeModel(int grid) {
    this.grid = grid;
  }

  //// NodeModel

  public boolean centerEdges() {
    return true;
  }

  public void dispose() {
  }

  public int getBorderHeight(Node n) {
    return maxDegree;
  }

  public int getBorderWidth(Node n) {
    return maxDegree;
  }

  public int getMaxHeight(Node n) {
    return size;
  }

  public int getMaxWidth(Node n) {
    return size;
  }

  public int getMinHeight(Node n) {
    return size;
  }

  public int getMinWidth(Node n) {
    return size;
  }

  public double getNewGridFactor() {
    return 2 * maxDegree;
  }

  public int getNodeGrid() {
    return 2;
  }

  public boolean hasMaxHeight(Node n) {
    return isSplit(n);
  }

  public boolean hasMaxWidth(Node n) {
    return isSplit(n);
  }

  public boolean hasMinHeight(Node n) {
    return isSplit(n);
  }

  public boolean hasMinWidth(Node n) {
    return isSplit(n);
  }

  public boolean isChangingSize() {
    return false;
  }

  public boolean isSplit(Node n) {
    return qos.isVertex(n);
  }

  public void setQuasiOrthogonalShape(QuasiOrthogonalShape qos) {
    D.bug(this, "Kandinsky Node Model !");
    this.qos = qos;
    // Starts at 1, so a shape whose vertices have all direction entries at 0 still yields a border
    // of 1 and a grid factor of 2.
    maxDegree = 1;

    LayoutGraph g = (LayoutGraph)qos.getGraph();
    NodeCursor nc = qos.getGraph().nodes();
    while (nc.ok()) {
      Node n = nc.node();
      if (qos.isVertex(n)) {
        g.setSize(nc.node(), (grid * 1.5), (grid * 1.5));

        int[][] dirDeg = qos.getDetailedDirectionDegrees(n);
        maxDegree = Math.max(maxDegree, dirDeg[0][0]);
        maxDegree = Math.max(maxDegree, dirDeg[1][0]);
        maxDegree = Math.max(maxDegree, dirDeg[2][0]);
        maxDegree = Math.max(maxDegree, dirDeg[3][0]);

        maxDegree = Math.max(maxDegree, dirDeg[0][2]);
        maxDegree = Math.max(maxDegree, dirDeg[1][2]);
        maxDegree = Math.max(maxDegree, dirDeg[2][2]);
        maxDegree = Math.max(maxDegree, dirDeg[3][2]);

      }
      nc.next();
    }
    size = 2;
  }

}
