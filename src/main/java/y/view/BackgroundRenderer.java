package y.view;

import java.awt.Graphics2D;

/**
 * Paints the background of a <code>Graph2DView</code> before the graph is drawn.
 */
public interface BackgroundRenderer
{
  /**
   * Paints the area (x, y, w, h), given in view pixels; the graphics context carries the
   * identity transform.
   */
  public void paint(Graphics2D g, int x, int y, int w, int h);
}
