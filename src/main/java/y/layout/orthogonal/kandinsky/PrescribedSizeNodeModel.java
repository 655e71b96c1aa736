/*
 * Derives a refined grid spacing from the direction degrees and real sizes of the shape's
 * vertices, then stores per vertex a size in coarse grid cells and a border in refined cells.
 * setQuasiOrthogonalShape does both passes and must run before any getter, because the getters
 * read the node maps it fills; dispose releases those maps. Min and max sizes are the same value,
 * so each vertex gets an exact size.
 */
package y.layout.orthogonal.kandinsky;

import java.awt.Dimension;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.layout.LayoutGraph;
import y.layout.orthogonal.general.QuasiOrthogonalShape;
import y.util.D;

/**
 * Nodemodel that scans the incident edgedirections of vertices
 * and determines the minimum size of grid such that all edges
 * can be drawn.
 *
 * Once that grid has been calculated, it divides up the (scalable) nodes into
 * equisized nodecells, spanning multiple gridcells of the drawing. This will
 * determine the available space for drawing incident edges.
 * @see #setQuasiOrthogonalShape(QuasiOrthogonalShape)
 */
class PrescribedSizeNodeModel implements NodeModel {

  private QuasiOrthogonalShape qos;
  private NodeMap split;
  private NodeMap size, border;
  /**
   * Number of refined cells per coarse grid cell, at least 1 because the refined spacing never
   * exceeds grid.
   */
  private int ratio;
  private int grid;
  private double newGrid;

  public PrescribedSizeNodeModel(int grid) {
    this.grid = grid;
  }

  //// NodeModel

  public boolean centerEdges() {
    return true;
  }

  public void dispose() {
    qos.getGraph().disposeNodeMap(split);
    qos.getGraph().disposeNodeMap(size);
    qos.getGraph().disposeNodeMap(border);
  }

  public int getBorderHeight(Node n) {
    return ((Dimension) border.get(n)).height;
  }

  public int getBorderWidth(Node n) {
    return ((Dimension) border.get(n)).width;
  }

  public int getMaxHeight(Node n) {
    return ((Dimension) size.get(n)).height;
  }

  public int getMaxWidth(Node n) {
    return ((Dimension) size.get(n)).width;
  }

  public int getMinHeight(Node n) {
    return ((Dimension) size.get(n)).height;
  }

  public int getMinWidth(Node n) {
    return ((Dimension) size.get(n)).width;
  }

  public double getNewGridFactor() {
    return ratio;
  }

  public int getNodeGrid() {
    return 1;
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
    return split.getBool(n);
  }

  public void setQuasiOrthogonalShape(QuasiOrthogonalShape qos) {
    D.bug(this, "Prescribed size model !");
    this.qos = qos;
    LayoutGraph g = (LayoutGraph)qos.getGraph();
    split = g.createNodeMap();
    size = g.createNodeMap();
    border = g.createNodeMap();

    double newGrid = grid;
    NodeCursor nc = g.nodes();
    while (nc.ok()) {
      Node n = nc.node();
      if (qos.isVertex(n)) {
        split.setBool(n, true);

        int[][] dirDeg = qos.getDetailedDirectionDegrees(n);

        int[] sum = new int[4];
        for (int i = 0; i < 4; i++) {
          int a = dirDeg[i][0];
          int b = dirDeg[i][2];

          if (a == b) {
            sum[i] = a;
          } else {
            // Unequal counts keep the larger one minus (1 - middle entry), floored at 0; e.g. 3
            // and 1 with middle 0 give 2, with middle 1 give 3.
            sum[i] = Math.max(0,((a < b ? b :  a) -
                                 (1 - dirDeg[i][1])));
          }

        }

        // Rows 1 and 3 bound the spacing against half the height, rows 0 and 2 against half the
        // width: v edges fit into half the height only at spacing h2 / v.
        int v = sum[1] > sum[3] ? sum[1] : sum[3];
        int h = sum[0] > sum[2] ? sum[0] : sum[2];

        double w = g.getWidth(n) / 2;
        double h2 = g.getHeight(n) / 2;

        double maxd1 = Integer.MAX_VALUE;
        double maxd2 = Integer.MAX_VALUE;
        if (v > 0) {
          maxd1 = h2 / v;
        }
        if (maxd1 < newGrid) {
          newGrid = maxd1;
        }
        if (h > 0) {
          maxd2 = w / h;
        }
        if (maxd2 < newGrid) {
          newGrid = maxd2;
        }

      } else {
        split.setBool(n, false);
      }

      nc.next();
    }
    // Becomes 0 when grid is 0 or some vertex with a positive count has a zero half extent.
    if (newGrid == 0) {
      throw new RuntimeException("Could not determine grid !");
    }

    // Spacings above 1 round down to a whole number, smaller ones to a unit fraction: 2.7 becomes
    // 2, while 0.3 becomes 1 / ceil(3.33) = 0.25.
    if (newGrid > 1) {
      newGrid = Math.floor(newGrid);
    } else {
      newGrid = 1 / Math.ceil(1 / newGrid);
    }
    D.bug(this, "New Grid = " + newGrid);


    // Splits the coarse grid into a whole number of refined cells; e.g. grid 10 with newGrid 3
    // gives ratio ceil(3.33) = 4 and a refined spacing of 2.5.
    ratio = (int) Math.ceil(grid / newGrid);
    double newerGrid = grid / (double) ratio;
    D.bug(this, "Flattened New Grid = " + newerGrid);

    D.bug(this, "Ratio = " + ratio);

    nc = g.nodes();
    while (nc.ok()) {
      Node cv = nc.node();
      if (qos.isVertex(cv)) {
        double w = g.getWidth(cv) / 2;
        double h = g.getHeight(cv) / 2;

        // Size in coarse cells is twice the rounded-up half extent, e.g. width 30 with grid 10
        // gives ceil(1.5) * 2 = 4.
        int nodeW = (int) Math.ceil(w / grid) * 2;
        int nodeH = (int) Math.ceil(h / grid) * 2;

        // Border counts the refined cells of the half size left after the real half extent; with
        // nodeW 4, ratio 5 and refined spacing 2, width 30 gives 10 - floor(7.5) = 3.
        int borderW = (int) (nodeW * ratio / 2 - Math.floor(w / newerGrid));
        int borderH = (int) (nodeH * ratio / 2 - Math.floor(h / newerGrid));

        border.set(cv, new Dimension(borderW, borderH));
        size.set(cv, new Dimension(nodeW, nodeH));
      }
      nc.next();
    }

  }

}
