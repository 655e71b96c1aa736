/*
 * Rounds each component's bounding box outward to the grid before ComponentLayouter arranges the
 * components; only the boxes passed on change, not the component layouts.
 */
package y.layout.orthogonal.general;

import y.base.EdgeList;
import y.base.NodeList;
import y.geom.YRectangle;
import y.layout.ComponentLayouter;
import y.layout.LayoutGraph;

/**
 * A ComponentLayouter that moves every component by multiples of the grid, so that a component
 * laid out on the grid stays on it. The grid is 25 unless set, the default of Kandinsky.
 */
public class GridComponentLayouter extends ComponentLayouter
{
  private int grid = 25;

  public GridComponentLayouter()
  {
  }

  public void setGrid(int grid)
  {
    this.grid = grid;
  }

  /**
   * The boxes are widened to the grid first: their corner goes down to a grid point, and their
   * sizes are rounded up so that size plus the gap of 40 between components is a multiple of the
   * grid. Then every offset the arrangement computes is a multiple of the grid.
   */
  protected void arrangeComponentGraphs(LayoutGraph graph, NodeList[] componentNodes,
                                        EdgeList[] componentEdges,
                                        YRectangle[] componentRectangles,
                                        double aspectRatio)
  {
    for (int i = 0; i < componentRectangles.length; i++)
    {
      YRectangle r = componentRectangles[i];
      // With grid 25 and a box at x 30 of width 50, x becomes floor(1.2)*25 = 25 and the width
      // ceil((50+30-25+40)/25)*25-40 = 100-40 = 60, so the box 25..85 still covers 30..80.
      // Negative coordinates also round down: -10 gives -25.
      double x = Math.floor(r.getX() / grid) * grid;
      double y = Math.floor(r.getY() / grid) * grid;
      double w = Math.ceil((r.getWidth() + r.getX() - x + 40d) / grid) * grid - 40d;
      double h = Math.ceil((r.getHeight() + r.getY() - y + 40d) / grid) * grid - 40d;
      componentRectangles[i] = new YRectangle(x, y, w, h);
    }
    super.arrangeComponentGraphs(graph, componentNodes, componentEdges, componentRectangles, aspectRatio);
  }
}
