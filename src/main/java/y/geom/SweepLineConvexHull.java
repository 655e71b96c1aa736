package y.geom;

import java.util.Comparator;

import y.base.ListCell;
import y.base.YCursor;
import y.base.YList;

/**
 * This class implements the algorithm to calculate the convex hull
 * of a given set of points in the plain.
 * The position of resulted points may not have the possition of the
 * oringinal list. In general the convex hull will be computed and
 * the unique list of points will be returned.
 */
class SweepLineConvexHull {

  /**
   * This method uses a sweep line algorithm to calculate the convex hull
   * of the given list of points.
   */
  public static YList calcConvexHull(YList l) {
    // Work on a copy so the caller's list is not reordered.
    YList list = new YList(l.cursor());
    YList chain = new YList();
    // Sort by x, then y, so that duplicates become adjacent and the first point is the
    // leftmost-lowest.
    list.sort(new PointComparator());

    /* get rid of empty lists */
    if (list.isEmpty())
      return chain;

    /* the leftmost point is on the hull; skip its duplicates */
    YPoint C = ((YPoint)list.pop());
    chain.addLast(C);
    while(!list.isEmpty() && C.equals(list.first()))
      list.pop();
    if (list.isEmpty())
      return chain;

    /* the next point starts the chain together with the first one */
    YPoint p = (YPoint)list.pop();
    ListCell c = chain.addLast(p);

    YCursor points = list.cursor();
    while (points.ok()) {
      C = (YPoint)points.current();
      /* skip duplicates of the previous point */
      if (C.equals(p)) {
        points.next();
        continue;
      }
      p = C;

      /* special case: chain has only two points */
      if (chain.size() == 2
          && Geom.collinear((YPoint)chain.first(),
                            (YPoint)chain.last(), C)) {
        c.setInfo(p);
        points.next();
        continue;
      }

      /* add point to chain */
      ListCell c0;
      // Walk backward from the newest cell to the first right turn and forward to the first left
      // turn. The cells between c0 and c1 are no longer on the hull and are removed.
      for (c0 = c; true; c0 = chain.cyclicPred(c0))
        if (Geom.rightTurn((YPoint)chain.cyclicPred(c0).getInfo(),
                           (YPoint)c0.getInfo(), C))
          break;
      ListCell c1;
      for (c1 = c; true; c1 = chain.cyclicSucc(c1))
        if (Geom.leftTurn((YPoint)chain.cyclicSucc(c1).getInfo(),
                           (YPoint)c1.getInfo(), C))
          break;
      while (c1 != chain.cyclicSucc(c0))
        chain.removeCell(chain.cyclicSucc(c0));
      // c must track the newest cell, because both walks start from it.
      c = chain.insertAfter(C, c0);
      /* now 'c' will point to the newest cell in the convex hull chain */

      points.next();
    } // end: while (points.ok())

    return chain;
  }

  /**
   * Nested class to provide necessary ordering on the YPoint objects.
   * Intended to be used only in calcConvexHull().
   */
  static class PointComparator implements java.util.Comparator {
    public int compare(Object o1, Object o2){
      YPoint a = (YPoint)o1;
      YPoint b = (YPoint)o2;
      if (a.getX() < b.getX())
        return -1;
      if (a.getX() > b.getX())
        return 1;
      if (a.getY() < b.getY())
        return -1;
      if (a.getY() > b.getY())
        return 1;
      return 0;
    }
  }
}
