package y.geom;

/**
 * Representation of a R^2 vector.
 */
public class YVector {

  private double dx;
  private double dy;


  /**
   * Creates a new instance of <code>YVector</code> with the given end point.
   */
  public YVector(double x, double y) {
    dx = x;
    dy = y;
  }


  /**
   * Creates a new instance of <code>YVector</code> with the given start point
   * and end point.
   */
  public YVector(double sx, double sy, double tx, double ty) {
    // Stores start minus target, so the vector points from (tx, ty) to (sx, sy); for example sx=5,
    // tx=2 gives dx=3.
    dx = sx - tx;
    dy = sy - ty;
  }


  /**
   * Creates a new instance of <code>YVector</code> with the given point as end
   * point. (equivalent to the local position vector of the end point).
   */
  public YVector(YPoint p) {
    dx = p.getX();
    dy = p.getY();
  }


  /**
   * Creates a new instance of <code>YVector</code> as the difference of the
   * two given points.
   */
  public YVector(YPoint start, YPoint target) {
    // Same order as the four-coordinate constructor: start minus target.
    dx = start.getX() - target.getX();
    dy = start.getY() - target.getY();
  }


  /**
   * Creates a new instance of <code>YVector</code> with the given vector as
   * vector to this vector.
   */
  public YVector(YVector y) {
    dx = y.getX();
    dy = y.getY();
  }


  /**
   * Translates point <code>p</code> by the given value.
   *
   * @return A newly created point
   */
  public static YPoint add(YPoint p, YVector d) {
    return new YPoint(p.getX() + d.getX(), p.getY() + d.getY());
  }


  /**
   * Adds a vector to this vector.
   */
  public void add(YVector vector) {
    dx += vector.getX();
    dy += vector.getY();
  }


  /**
   * Translates one vector by the other vector absolute value.
   */
  public static YVector add(YVector p, YVector d) {
    YVector res = new YVector(p);
    res.add(d);
    return res;
  }


  /**
   * Returns the angle orientation between two vector.
   * PRE: Neither <code>a</code> nor <code>b</code> is the null vector.
   *
   * @return The angle oriantation between to vectors between <i> 0 </i> and
   *   <i> 2&#960; </i>.
   */
  public static double angle(YVector a, YVector b) {
    // acos yields 0 to pi, so the side test below is needed to tell the two directions apart. A
    // zero-length vector divides by zero here.
    double phi = Math.acos(scalarProduct(a, b) / (a.length() * b.length()));
    // If a is not to the right of b, including when they are collinear, the angle is mirrored into
    // pi to 2*pi.
    if (!rightOf(a, b)) {
      phi = 2 * Math.PI - phi;
    }
    return phi;
  }


  /**
   * Returns an absolute normal vector to <code>y</code>
   *
   * @return The absolute normal vector to <code>y</code>
   */
  public static YVector getNormal(YVector y) {
    // Works on a copy, so y is left unchanged; a zero vector comes back as zero.
    YVector res = new YVector(y.getX(), y.getY());
    res.norm();
    return res;
  }


  /**
   * Returns x value.
   */
  public double getX() {
    return this.dx;
  }


  /**
   * Returns y value.
   */
  public double getY() {
    return this.dy;
  }


  /**
   * Returns length of the vector.
   */
  public double length() {
    return Math.sqrt(this.dx * this.dx + this.dy * this.dy);
  }


  /**
   * Normalizes the vector. I.e. the length will be set to 1.<br>
   * Zero length vectors may not be normalized. The normalization won't affect
   * them.
   */
  public void norm() {
    // Exact zero test keeps the division below from dividing by 0.
    if ((dx == 0) && (dy == 0)) {
      // Zero length vectors may not be normalized.
      return;
    } else {
      double l = length();
      dx /= l;
      dy /= l;
    }
  }


  /**
   * Rotates the vector by 90 Grad to the right and then absolutens the vector.
   */
  public static YVector orthoNormal(YVector v) {
    double l = v.length();
    // Divides by the length, so a zero vector gives NaN components. For example (3, 4) gives
    // (-0.8, 0.6).
    return new YVector(-v.getY() / l, v.getX() / l);
  }


  /**
   * Determins if <code>a</code> lies at the right side of <code>b</code>
   * (counterclockwise orientation).
   * PRE: Neither <code>a</code> nor <code>b</code> is the null vector.
   *
   * @return
   *   <code>true</code>, if <code>a</code> lies to the right of
   *   <code>b</code>, <code>false</code> otherwise (that is, if a lies to the
   *   left of <code>b</code> or <code>a</code> lies on <code>b</code>).
   */
  public static boolean rightOf(YVector a, YVector b) {
    // Sign of the 2D cross product; exactly collinear vectors give 0 and so false.
    return ((a.getX()*b.getY()) - (a.getY()*b.getX())) > 0;
  }


  /**
   * Calculates the sclar product between two vectors. The less the angle is
   * between <code>a</code> and <code>b</code> the higher the absolute value of
   * the scalar product will be. If the angle is 0<sup>o</sup> the scalar
   * product will be a maximum. If
   * the angle is 90<sup>o</sup> the scalar product will be 0 which indicates
   * that the vectors are perpendicular to one another.
   *
   * @return Returns the scalar product between <code>a</code> and
   *    <code>b</code>.
   */
  public static double scalarProduct(YVector a, YVector b) {
    return a.getX() * b.getX() + a.getY() * b.getY();
  }


  /**
   * Scales the absolute value of the vector by a factor.
   */
  public void scale(double factor) {
    dx *= factor;
    dy *= factor;
  }


  public String toString() {
    StringBuffer res = new StringBuffer("X: ");
    res.append(getX()).append(" Y: ").append(getY());
    return new String(res);
  }

}
