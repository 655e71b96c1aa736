/*
 * Static point predicates built on one cross product, plus a convex hull call that is passed on to
 * SweepLineConvexHull.
 */
package y.geom;

import y.base.YList;

/**
 * Geometric helper functions on points.
 */
public final class Geom
{
  private Geom()
  {
  }

  /**
   * Calculates the convex hull of a list of YPoints.
   * The result is a list of the points on the hull, each once,
   * starting with the leftmost (and of those the lowest) point.
   */
  public static YList calcConvexHull(YList points)
  {
    return SweepLineConvexHull.calcConvexHull(points);
  }

  /**
   * The sign of the cross product (b-a) x (c-a).
   */
  private static double orientation(YPoint a, YPoint b, YPoint c)
  {
    // For a = (0,0), b = (1,0), c = (1,1) this is 1*1 - 0*1 = 1, a left turn; the full product is
    // returned, not only its sign.
    return (b.getX() - a.getX()) * (c.getY() - a.getY())
         - (b.getY() - a.getY()) * (c.getX() - a.getX());
  }

  /**
   * Returns true if the three points lie on one line.
   */
  public static boolean collinear(YPoint a, YPoint b, YPoint c)
  {
    // The comparison is exact, so points only nearly on one line count as not collinear.
    return orientation(a, b, c) == 0;
  }

  /**
   * Returns true if the way a, b, c turns left
   * (counterclockwise, with the y axis pointing up).
   */
  public static boolean leftTurn(YPoint a, YPoint b, YPoint c)
  {
    return orientation(a, b, c) > 0;
  }

  /**
   * Returns true if the way a, b, c turns right
   * (clockwise, with the y axis pointing up).
   */
  public static boolean rightTurn(YPoint a, YPoint b, YPoint c)
  {
    return orientation(a, b, c) < 0;
  }
}
