/*
 * A mutable holder of one edge's shape string and source angle, written and read by
 * QuasiOrthogonalShape.
 */
package y.layout.orthogonal.general;

/**
 * The data a QuasiOrthogonalShape keeps for one edge: its shape, one direction symbol per
 * segment from source to target, and the angle at its source in its face, in units of 90 degrees.
 */
public class EdgeTupel
{
  /**
   * Starts empty rather than null, and the angle starts at 0.
   */
  private String shape = "";
  private int angle;

  public EdgeTupel()
  {
  }

  public String getShape()
  {
    return shape;
  }

  public void setShape(String shape)
  {
    this.shape = shape;
  }

  public int getAngle()
  {
    return angle;
  }

  public void setAngle(int angle)
  {
    this.angle = angle;
  }
}
