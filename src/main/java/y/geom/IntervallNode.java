/*
 * Keeps an object's bounding box as four plain coordinates copied when the node is built, so later
 * changes to the YRectangle are not seen by the sweep.
 */
package y.geom;

/**
 * An entry of the plane sweep of IntersectionAlgorithm: the bounding box
 * of one object, as an x range (start to end) and a y interval (low to high).
 */
class IntervallNode
{
  /** The object whose bounding box this is. */
  Object payload;
  /** Position of the object in the input list; breaks ties in the event order. */
  int id;
  /** The x range of the box. */
  double start, end;
  /** The y interval of the box. */
  double low, high;

  IntervallNode(Object payload, int id, YRectangle box)
  {
    this.payload = payload;
    this.id = id;
    start = box.getX();
    end = box.getX() + box.getWidth();
    low = box.getY();
    high = box.getY() + box.getHeight();
  }

  /**
   * Returns true if the y intervals of both nodes overlap (closed intervals).
   */
  boolean overlaps(IntervallNode other)
  {
    // The test is inclusive, so boxes that only touch count: y ranges 0..10 and 10..20 overlap,
    // since 0 <= 20 and 10 <= 10.
    return low <= other.high && other.low <= high;
  }
}
