package y.view;

import java.awt.Graphics2D;

/**
 * Something that can be painted into a view, in world coordinates.
 */
public interface Drawable
{
  /**
   * Paints this object on the given graphics context.
   */
  void paint(Graphics2D g);
}
