/*
 * Reports intersecting box pairs by sorting the boxes on their left side and sweeping through
 * them, keeping a linked stack of the boxes that still reach the sweep position. Each new box is
 * compared only with the boxes on that stack and then pushed, so every pair is met once, from its
 * later box.
 */
package y.geom;

import java.util.Comparator;

import y.base.YCursor;
import y.base.YList;

/**
 * Finds all pairs of plane objects whose bounding boxes intersect.
 * The boxes are swept from left to right; a box stays active until
 * the sweep line has passed its right side. Boxes that only touch
 * count as intersecting, as in YRectangle.intersects.
 */
public class IntersectionAlgorithm
{
  /**
   * Receives the pairs found by intersect.
   */
  public interface IntersectionHandler
  {
    /**
     * Called once for every pair of objects whose bounding boxes intersect.
     */
    void checkIntersection(Object a, Object b);
  }

  public IntersectionAlgorithm()
  {
  }

  /**
   * Calls the handler once for every unordered pair of the given
   * PlaneObjects whose bounding boxes intersect.
   */
  public void intersect(YList planeObjects, IntersectionHandler handler)
  {
    // events ordered by the left side of the box
    SortedVector events = new SortedVector(new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        IntervallNode n1 = (IntervallNode)o1;
        IntervallNode n2 = (IntervallNode)o2;
        if (n1.start < n2.start) return -1;
        if (n1.start > n2.start) return 1;
        // The id makes the order total for boxes with the same left side and follows the order of
        // the input list.
        return n1.id - n2.id;
      }
    });
    int id = 0;
    for (YCursor c = planeObjects.cursor(); c.ok(); c.next())
    {
      PlaneObject o = (PlaneObject)c.current();
      events.insert(new IntervallNode(o, id++, o.getBoundingBox()));
    }

    // the active boxes, as a stack linked through previous
    StackNode top = null;
    for (int i = 0; i < events.size(); i++)
    {
      IntervallNode n = (IntervallNode)events.get(i);
      StackNode succ = null;
      for (StackNode s = top; s != null; s = s.previous)
      {
        // Boxes come in order of their left side, so a box that ends before this one starts can
        // meet no later box either. An end equal to the start keeps the box, so touching boxes are
        // reported.
        if (s.data.end < n.start)
        {
          // the sweep line has passed this box: drop it
          if (succ == null)
            top = s.previous;
          else
            succ.previous = s.previous;
          continue;
        }
        if (s.data.overlaps(n))
        {
          // The earlier box is always the first argument.
          handler.checkIntersection(s.data.payload, n.payload);
        }
        // succ is the last box kept; its link is redirected when the box after it is dropped.
        succ = s;
      }
      StackNode s = new StackNode(n);
      s.previous = top;
      top = s;
    }
  }
}
