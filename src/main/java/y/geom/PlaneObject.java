package y.geom;

/**
 * An object in the plane that can tell its bounding box.
 */
public interface PlaneObject
{
  /**
   * Returns the smallest rectangle that contains this object.
   */
  YRectangle getBoundingBox();
}
