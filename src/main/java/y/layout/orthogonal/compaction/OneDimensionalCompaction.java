package y.layout.orthogonal.compaction;

import java.util.Comparator;

import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.geom.YPoint;
import y.layout.orthogonal.general.Direction;
import y.util.D;

/**
 * Compacts a layout by alternating one-dimensional passes on the vertical and horizontal
 * constraint graphs. The type of compactor used in each pass is chosen by setOptimizer.
 */
public class OneDimensionalCompaction implements CompactionAlgorithm {
  
  //Compactor types
  public static final int COMPACTOR_PATH = 0;
  public static final int COMPACTOR_FLOW = 1;
  
  private ExtendedQOS qos;
  private NodeMap location;
  private ConstraintGraph vcg;
  private ConstraintGraph hcg;
  
  //The type of the compaction algorithm 
  //Default is flow based compaction.
  private int compactorType = COMPACTOR_FLOW;
    
  /**
   * Writes the compacted coordinates back into location. Every node of qos's graph must have a
   * YPoint there and a segment in both constraint graphs.
   */
  public void compact(ConstraintGraph vcg, ConstraintGraph hcg, ExtendedQOS qos, NodeMap location)
  {
    this.location = location; 
    this.qos = qos;
    this.vcg = vcg;
    this.hcg = hcg;
    
    DependencyGraph dg = new DependencyGraph(vcg, hcg);
    dg.setShape(qos);

    // set the initial location of the segments in the constraint graphs
    // from the locations of their nodes
    for (NodeCursor nc = qos.getGraph().nodes(); nc.ok(); nc.next()) {
      Node n = nc.node();
      
      YPoint p = (YPoint) location.get(n);
      // The int casts drop the fraction, so a node at (12.7, 3.2) starts on segments at 12 and 3.
      vcg.segment(n).setLocation( (int) p.getX());
      hcg.segment(n).setLocation( (int) p.getY());
    }
    
    // alternate horizontal and vertical compaction as long as the edge length improves
    int len = 0, bestlen = Integer.MAX_VALUE;
    int iterstate = 0;
    boolean improved = true;
    // The first pass always counts as improved because bestlen starts at Integer.MAX_VALUE. Each
    // later pass is compared with the pass just before it, not with the best seen so far. For
    // lengths 100, 90, 90 the loop stops after the third pass.
    while (improved) {
      D.bug(this,"New Iteration: " + iterstate);
      improved = false;
      
      switch (iterstate) {
        case 0:
          iterstate = 1;
          
          // The vertical graph is compacted first, and the passes then alternate with the
          // horizontal graph.
          compact(this.vcg, Direction.RIGHT); 
          
          len = dg.getEdgeLength();
          
          if (len < bestlen) {
            improved = true;
          }
          bestlen = len;
          break;
        case 1:
          iterstate = 0;
          
          compact(this.hcg, Direction.DOWN);
          
          len = dg.getEdgeLength();
          if (len < bestlen) {
            improved = true;
          }
          bestlen = len;
          break;
      }
      
      D.bug(this,"Total Edge Length: " + len);              
    }
        
    for (NodeCursor nc = this.qos.getGraph().nodes(); nc.ok(); nc.next()) {
      Node current = nc.node();

      // x comes from the vertical graph and y from the horizontal one. The whole point is
      // replaced, including its fractional parts.
      int y = hcg.segment(current).getLocation();
      int x = vcg.segment(current).getLocation();
      location.set(current, new YPoint(x, y));
    }
  }
  
  /**
   * This method compactes the given cg in the given direction.
   */
  public void compact(ConstraintGraph cg, y.layout.orthogonal.general.Direction dir) {

    cg.initDistances();
    
    /**
     * A sweepline is used to construct the visibility constraints. Each
     * segment that is inserted into the sweepline is constrained against its
     * nearest neighbours o and u in the sweepline, unless such a constraint
     * already exists.
     */
    YList e = createXStruct(cg.segments());

    YCursor mcursor = e.cursor();
    Sweepline ds = new Sweepline(cg);
    SweepEvent se;

    while (mcursor.ok()) {

      se = (SweepEvent) mcursor.current();
      switch (se.getType()) {

        case SweepEventConstants.START: {

          Segment s1 = se.getSegment();
          Segment[] preSegs = ds.addSegment(s1);

          Segment o = preSegs[0];
          Segment u = preSegs[1];

          if (o != null) {

            // if no cstr exists, create one
            if (cg.getMinDist(o.getMinDistNode(), s1.getMinDistNode())
                == Integer.MAX_VALUE) {

              // The distance keeps the order o, then s1, then u in the sweepline: 1 where they lie
              // apart, 0 where they lie on one line, as ports sharing a place on a node side do.
              cg.setMinDist(o, s1, o.getLocation() < s1.getLocation() ? 1 : 0);
            }
          }

          if (u != null) {

            if (cg.getMinDist(s1.getMinDistNode(), u.getMinDistNode())
                == Integer.MAX_VALUE) {

              cg.setMinDist(s1, u, s1.getLocation() < u.getLocation() ? 1 : 0);
            }
          }
          break;
        }
        case SweepEventConstants.END: {
          ds.removeSegment(se.getSegment());

          break;
        }
      }
      mcursor.next();

    }
    
    /**
     * Compute the locations of the segments in the constraint graph
     * with the selected compactor.
     */
    switch (compactorType) {
      case COMPACTOR_PATH:
        SSPCompactor comp = new SSPCompactor();
        comp.compact(cg);
        break;
      case COMPACTOR_FLOW:
        FlowCompactor flow = new FlowCompactor();
        flow.setShape(qos);
        flow.compact(cg, dir);
        break;
      // Any other type runs no compactor, but the visibility constraints added above remain in cg.
      default:
    }

  }
  
  protected YList createXStruct(YCursor cursor) {

    YList e = new YList();
    SweepEvent en, ex;
    Segment sg;
    for (; cursor.ok(); cursor.next()) {
      sg = (Segment) cursor.current();

      en = new SweepEvent(sg.getAlpha().getLocation(), SweepEventConstants.START, sg);
      ex = new SweepEvent(sg.getOmega().getLocation(), SweepEventConstants.END, sg);

      e.add(en);
      e.add(ex);
    }
    // The sort gives ascending coordinates. When coordinates tie, START comes before END, so
    // segments that only touch at one coordinate are still side by side in the sweepline.
    e.sort(new EventComparator());
    return (e);
  }
  
  /**
   * Holds the open segments ordered by ascending location.
   */
  class Sweepline {

    ConstraintGraph cg;
    YList ds = new YList();

    Sweepline(ConstraintGraph gr) {
      cg = gr;
    }

    /**
     * Returns {predecessor, successor} of the inserted segment; either may be null at the ends of
     * the sweepline.
     */
    public Segment[] addSegment(Segment segment) {

      Segment[] segs = new Segment[2];
      segs[0] = null;
      segs[1] = null;

      ListCell c = ds.firstCell();
      ListCell pre = null;

      for (; c != null; c = this.ds.succCell(c)) {

        Segment currSeg = (Segment) this.ds.getInfo(c);

        // A segment with the same location goes before one it is already constrained to precede.
        // Otherwise it goes after all segments with location less than or equal to its own.
        if (currSeg.getLocation() ==
            segment.getLocation() &&
            cg.getMinDist(segment.getMinDistNode(),
                          currSeg.getMinDistNode()) !=
            Integer.MAX_VALUE) {
          break;
        } else if (currSeg.getLocation() > segment.getLocation()) {
          break;
        }
        pre = c;
      }

      this.ds.insertBefore(segment, c);

      if (pre != null) {
        segs[0] = (Segment) this.ds.getInfo(pre);
      }
      if (c != null) {
        segs[1] = (Segment) this.ds.getInfo(c);
      }
      return segs;
    }

    public void removeSegment(Segment sweepLineSegment) {
      this.ds.remove(sweepLineSegment);

    }

  }


  interface SweepEventConstants {
    // the sweepline datastructur needs two events for each segment:
    // one for the beginning segment and one for its end
    static final int START = 0;
    static final int END = 1;
  }

  class SweepEvent implements SweepEventConstants {

    private double value;
    private int type;

    // the segment this event belongs to
    private Segment segment;

    public SweepEvent(double location, int type, Segment segment) {
      super();
      this.segment = segment;
      this.value = location;
      // the type is START for the beginning of a segment and END for its end
      this.type = type;
    }

    public Segment getSegment() {

      return this.segment;
    }

    public int getType() {

      return this.type;
    }

    public double getValue() {

      return this.value;
    }

    public String toString() {

      if (this.type == START) {

        return "S: " + this.value + " " + this.segment;
      } else if (this.type == END) {

        return "E: " + this.value + " " + this.segment;
      } else {

        return null;
      }
    }
  }

  public class EventComparator implements Comparator {
    public EventComparator() {
      super();
    }

    public int compare(Object o1, Object o2) {
      SweepEvent se1 = (SweepEvent) o1;
      SweepEvent se2 = (SweepEvent) o2;

      if (se1.getValue() < se2.getValue()) {

        return -1;
      } else if (se1.getValue() > se2.getValue()) {

        return 1;
      } else // at equal values start events precede end events
      if ((se1.getType() == SweepEvent.END) &&
          (se2.getType() == SweepEvent.START)) {

        return 1;
      } else if ((se1.getType() == SweepEvent.START) &&
                 (se2.getType() == SweepEvent.END)) {

        return -1;
      } else if (se1.getSegment().getLocation() < se2.getSegment().getLocation()) {

        return -1;
      } else if (se1.getSegment().getLocation() > se2.getSegment().getLocation()) {

        return 1;
      } else {

        return 0;
      }
    }

    public boolean equals(Object o1) {
      return false;
    }
  }
  /**
   * 
   * @param compactortype 
   *                  The compactor type is an integer which identifies the type of the compaction algorithm.
   * COMPACTOR_PATH = 0;
   * COMPACTOR_FLOW = 1;
   */
  public void setOptimizer(int compactortype){
  compactorType = compactortype;
}

public int getOptimizer (){
  return compactorType;
}
}
