package y.geom;

import y.base.YCursor;

/**
 * A cursor over a sequence of line segments.
 */
public interface YLineSegmentCursor extends YCursor
{
  /**
   * Returns the line segment at the current position of this cursor.
   */
  LineSegment lineSegment();
}
