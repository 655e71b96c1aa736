package y.layout.orthogonal.compaction;

import y.base.YCursor;
import y.base.YList;

/**
 * A MetaSegment is a set of Segments, that must maintain
 * the same distance in a one dimensional view.
 */
public class MetaSegment {
  private YList segments = new YList();
  
  public MetaSegment()  {
  }
  
  /**
   * Creates a new MetaSegment including the given Segment.
   */
  public MetaSegment(Segment s) {
    this();
    addSegment(s);
  }
  
  /**
   * adds a Segment that enforces the same distance
   * like all already existing segments.
   */
  public void addSegment(Segment s) {
    segments.add(s);
  }
  
  /**
   * @return a Segment to represent this MetaSegment
   */
  public Segment getSegment() {
    return (Segment)segments().current();
  }
  
  /**
   * @return a cursor over all containing segments
   */
  public YCursor segments() {
    return segments.cursor();
  }
  
  /**
   * sets the mindist between all segments of the two metasegments.
   */
  public static void setMinDist(ConstraintGraph cg, 
    MetaSegment from, MetaSegment to, int mindist) {
    YCursor froms = from.segments();
    while (froms.ok()) {
      Segment cfrom = (Segment)froms.current();
      YCursor tos = to.segments();
      while (tos.ok()) {
        Segment cto = (Segment)tos.current();
        cg.setMinDist(cfrom, cto, mindist);
        tos.next();
      }
      froms.next();
    }
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    YCursor cursor = segments();
    while (cursor.ok()) {
      Segment s = (Segment)cursor.current();
      sb.append(s.toString() + "  ");
      cursor.next();
    }
    return sb.toString();
  }
}
