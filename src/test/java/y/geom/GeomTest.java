/*
 * Checks the plane geometry helpers with small exact coordinates whose answers can be worked out
 * by hand. It also checks IntersectionAlgorithm's pairwise reports against a brute-force
 * comparison of all bounding boxes, over a seeded mix of rectangles and segments.
 */
package y.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

import y.base.YCursor;
import y.base.YList;

/** D16: convex hull, line crossings, circle cuts, segment/rectangle tests, pairwise box intersection. */
class GeomTest
{
  private static YPoint p(double x, double y)
  {
    return new YPoint(x, y);
  }

  @Test
  void convexHullOfSquareDropsInnerAndCollinearPointsInOrder()
  {
    YList pts = new YList();
    pts.add(p(10, 10)); pts.add(p(5, 5)); pts.add(p(0, 0)); pts.add(p(0, 10));
    pts.add(p(10, 0)); pts.add(p(0, 5)); pts.add(p(0, 0));
    // The input holds a duplicate (0,0), the inner point (5,5) and (0,5) on the left edge. The
    // hull keeps only the four corners, and the input list still holds all seven points
    // afterwards.
    YList hull = Geom.calcConvexHull(pts);
    // the leftmost-lowest point first, then on towards larger y (the order BalloonLayouter walks)
    assertArrayEquals(new Object[]{p(0, 0), p(0, 10), p(10, 10), p(10, 0)}, hull.toArray());
    assertEquals(7, pts.size());
  }

  @Test
  void lineCrossings()
  {
    assertEquals(p(1, 1), AffineLine.getCrossing(new AffineLine(p(0, 0), p(2, 2)), new AffineLine(p(0, 2), p(2, 0))));
    // The lines y=x and y=x+1 are parallel, so they have no crossing and the result is null.
    assertNull(AffineLine.getCrossing(new AffineLine(p(0, 0), p(1, 1)), new AffineLine(p(0, 1), p(1, 2))));
    assertEquals(p(1, 1), LineSegment.getIntersection(new LineSegment(p(0, 0), p(2, 2)), new LineSegment(p(0, 2), p(2, 0))));
    // A vertical segment, whose slope is undefined, must still meet the diagonal at (1,1).
    assertEquals(p(1, 1), LineSegment.getIntersection(new LineSegment(p(1, 0), p(1, 2)), new LineSegment(p(0, 0), p(2, 2))));
    // The two lines cross at (1.5,1.5), which lies outside the second segment's x range of 3..5,
    // so the result is null.
    assertNull(LineSegment.getIntersection(new LineSegment(p(0, 0), p(2, 2)), new LineSegment(p(3, 0), p(5, -2))));
    // a segment's affine line passes through both its end points
    AffineLine l = new LineSegment(p(1, 2), p(4, -3)).toAffineLine();
    // For A*x + B*y + C = 0, substituting the end point (4,-3) must give zero.
    assertEquals(0, l.getA() * 4 + l.getB() * -3 + l.getC(), 1e-9);
  }

  @Test
  void circleCuts()
  {
    YCircle c = new YCircle(p(0, 0), 5);
    // On x²+y²=25, the line y=3 meets the circle at x=±4 and the line x=3 at y=±4. The points come
    // back ascending along the line, and x=6 misses the circle entirely.
    assertArrayEquals(new YPoint[]{p(-4, 3), p(4, 3)}, c.getCut(new AffineLine(p(0, 3), p(1, 3))));
    assertArrayEquals(new YPoint[]{p(3, -4), p(3, 4)}, c.getCut(new AffineLine(p(3, 0), p(3, 1))));
    assertNull(c.getCut(new AffineLine(p(6, 0), p(6, 1))));
    // cut with the left side x=3 of a rectangle right of the center; ordered by angle (Angle.addAngle)
    assertArrayEquals(new YPoint[]{p(3, 4), p(3, -4)}, c.getRectCut(p(3, -10), new YDimension(10, 20)));
    // addAngle wraps the sum into the range 0 to 2π: 2π-0.5+1 gives 0.5, and 0-1 gives 2π-1.
    assertEquals(0.5, Angle.addAngle(2 * Math.PI - 0.5, 1.0), 1e-12);
    assertEquals(2 * Math.PI - 1, Angle.addAngle(0, -1), 1e-12);
  }

  @Test
  void segmentRectangleTests()
  {
    YRectangle r = new YRectangle(0, 0, 10, 10);
    // A segment crossing straight through the box counts, and so does one lying wholly inside it.
    assertTrue(new LineSegment(p(-5, 5), p(15, 5)).intersects(r));
    assertTrue(new LineSegment(p(2, 2), p(3, 3)).intersects(r));
    // The segment from (-5,-5) to (-1,20) stays left of x=0 for its whole length.
    assertFalse(new LineSegment(p(-5, -5), p(-1, 20)).intersects(r));
    // The line through these points is y=x-13, which over the box's x range 0..10 runs from y=-13
    // to y=-3, below the box.
    assertFalse(LineSegment.boxIntersectsSegment(r, p(8, -5), p(15, 2)));
    // (2,1) lies on y=x/2, while (2,1.1), only 0.1 off the line, is rejected.
    assertTrue(new LineSegment(p(0, 0), p(4, 2)).intersects(p(2, 1)));
    assertFalse(new LineSegment(p(0, 0), p(4, 2)).intersects(p(2, 1.1)));
    YRectangle bb = new LineSegment(p(3, 1), p(1, 4)).getBoundingBox();
    // The box spans the minimum to maximum of each coordinate, x from 1 to 3 and y from 1 to 4, so
    // its size is 2 by 3.
    assertArrayEquals(new double[]{1, 1, 2, 3}, new double[]{bb.getX(), bb.getY(), bb.getWidth(), bb.getHeight()});
  }

  @Test
  void pairwiseBoxIntersectionEqualsBruteForce()
  {
    Random rnd = new Random(7);
    YList objs = new YList();
    for (int i = 0; i < 150; i++)
    {
      // Every third object is the diagonal segment of its random rectangle, so that segment's
      // bounding box equals the rectangle. Widths and heights can be zero.
      YRectangle r = new YRectangle(rnd.nextInt(100), rnd.nextInt(100), rnd.nextInt(15), rnd.nextInt(15));
      objs.add(i % 3 == 0 ? (Object)new LineSegment(r.getLocation(), p(r.getX() + r.getWidth(), r.getY() + r.getHeight())) : r);
    }
    final Set found = new HashSet();
    final int[] calls = {0};
    new IntersectionAlgorithm().intersect(objs, new IntersectionAlgorithm.IntersectionHandler()
    {
      public void checkIntersection(Object a, Object b)
      {
        calls[0]++;
        // Pairs are stored as unordered sets, so (a,b) and (b,a) compare equal.
        found.add(Set.of(a, b));
      }
    });
    Set expected = new HashSet();
    Object[] a = objs.toArray();
    for (int i = 0; i < a.length; i++)
      for (int j = i + 1; j < a.length; j++)
        if (YRectangle.intersects(((PlaneObject)a[i]).getBoundingBox(), ((PlaneObject)a[j]).getBoundingBox()))
          expected.add(Set.of(a[i], a[j]));
    assertTrue(expected.size() > 50);
    assertEquals(expected, found);
    // The call count equals the number of distinct pairs, so no pair was reported twice.
    assertEquals(expected.size(), calls[0]);
  }
}
