/*
 * Runs as the core step of AbstractLayouter: first the edge paths are reset, then each node's
 * location is drawn at random from the part of the bounds where the node still fits.
 */
package y.layout.random;

import java.awt.Rectangle;

import y.base.Node;
import y.base.NodeCursor;
import y.layout.AbstractLayouter;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.util.YRandom;

/**
 * Places the nodes of a graph at random positions inside a rectangle.
 * Edges lose their bends and their ports move to the node centers.
 */
public class RandomLayouter extends AbstractLayouter
{
  private Rectangle layoutBounds = new Rectangle(0, 0, 500, 500);

  /**
   * The component and orientation stages are off: they would move the nodes
   * out of the bounds again.
   */
  public RandomLayouter()
  {
    enableComponentLayouter(false);
    enableOrientationLayouter(false);
  }

  /**
   * Sets the rectangle the nodes are placed in. Default is (0,0,500,500).
   */
  public void setLayoutBounds(Rectangle bounds)
  {
    this.layoutBounds = bounds;
  }

  public boolean canLayoutCore(LayoutGraph graph)
  {
    return true;
  }

  /**
   * Each node box lies inside the bounds unless it is larger than they are; then it
   * starts at their left or top side.
   */
  public void doLayoutCore(LayoutGraph graph)
  {
    LayoutTool.resetPaths(graph);
    YRandom random = new YRandom();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
    {
      Node v = nc.node();
      // E.g. bounds 500 wide and a node 30 wide leave a free width of 470, so x lies up to 470
      // right of the left side; a node 600 wide leaves 0 and x equals the left side.
      double freeWidth = Math.max(0, layoutBounds.getWidth() - graph.getWidth(v));
      double freeHeight = Math.max(0, layoutBounds.getHeight() - graph.getHeight(v));
      graph.setLocation(v, layoutBounds.getX() + random.nextDouble() * freeWidth,
                           layoutBounds.getY() + random.nextDouble() * freeHeight);
    }
  }
}
