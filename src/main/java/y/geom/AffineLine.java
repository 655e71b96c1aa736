/*
 * Turns two points into the coefficients of a line equation and intersects two such lines with
 * Cramer's rule.
 */
package y.geom;

/**
 * An infinite line in the plane, given by the equation a*x + b*y + c = 0.
 */
public class AffineLine
{
  private double a;
  private double b;
  private double c;

  /**
   * Creates the line through the two given points.
   * The points must not be equal.
   */
  public AffineLine(YPoint p1, YPoint p2)
  {
    // Through (0,0) and (1,1) this gives a = -1, b = 1, c = 0, the line y = x.
    a = p1.getY() - p2.getY();
    b = p2.getX() - p1.getX();
    c = p1.getX() * p2.getY() - p2.getX() * p1.getY();
  }

  /**
   * Gives the factor of x in the line equation.
   */
  public double getA()
  {
    return a;
  }

  /**
   * Gives the factor of y in the line equation.
   */
  public double getB()
  {
    return b;
  }

  /**
   * Gives the constant of the line equation.
   */
  public double getC()
  {
    return c;
  }

  /**
   * Gives the crossing point of the two lines, or null if they are parallel.
   */
  public static YPoint getCrossing(AffineLine l1, AffineLine l2)
  {
    double det = l1.a * l2.b - l2.a * l1.b;
    // Only exactly parallel lines are caught here; nearly parallel ones give very large
    // coordinates.
    if (det == 0)
    {
      return null;
    }
    // With y = x and the line x + y = 2 (a = 2, b = 2, c = -4), det is -4 and the crossing is (1,
    // 1).
    return new YPoint((l1.b * l2.c - l2.b * l1.c) / det,
                      (l1.c * l2.a - l2.c * l1.a) / det);
  }
}
