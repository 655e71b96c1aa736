/*
 * Static helpers on radian angles; the private constructor keeps the class from being
 * instantiated.
 */
package y.geom;

/**
 * Calculations with angles given in radians.
 */
public final class Angle
{
  private Angle()
  {
  }

  /**
   * Returns the sum of the two angles, normalised to the range [0, 2*PI).
   */
  public static double addAngle(double a, double b)
  {
    double sum = (a + b) % (2 * Math.PI);
    // Java's % keeps the sign of the dividend, so a sum of -1 stays -1 and is shifted to about
    // 5.28.
    if (sum < 0)
    {
      sum += 2 * Math.PI;
    }
    return sum;
  }
}
