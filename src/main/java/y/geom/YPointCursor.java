package y.geom;

import y.base.YCursor;

/**
 * A cursor over a sequence of points.
 */
public interface YPointCursor extends YCursor
{
  /**
   * Returns the point at the current position of this cursor.
   */
  YPoint point();
}
