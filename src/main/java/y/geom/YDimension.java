/*
 * Holds a width and a height for reading; neither value is checked, so zero or negative sizes are
 * kept as given, and only subclasses can change them through the protected fields.
 */
package y.geom;

/**
 * Objects of this class represent the size of a two dimensional object,
 * i.e. its width and its height.
 */
public class YDimension
{
  /** The width of this dimension. */
  protected double width;
  /** The height of this dimension. */
  protected double height;

  /**
   * Creates a dimension with the given width and height.
   */
  public YDimension(double width, double height)
  {
    this.width = width;
    this.height = height;
  }

  /**
   * Gives the width of this dimension.
   */
  public double getWidth()
  {
    return width;
  }

  /**
   * Gives the height of this dimension.
   */
  public double getHeight()
  {
    return height;
  }

  public String toString()
  {
    // For width 3 and height 4 this gives "W: 3.0 H: 4.0".
    return "W: " + width + " H: " + height;
  }
}
