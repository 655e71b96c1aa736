package y.layout.orthogonal.compaction;

import java.util.Arrays;
import java.util.Vector;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.YCursor;
import y.base.YList;
import y.layout.orthogonal.general.Direction;
import y.layout.planar.Face;
import y.layout.planar.FaceCursor;
import y.util.D;

/**
 * This class decomposes a face in the layout into its corners and check
 * for common shapes.
 */
public class RectangleDecomposition implements SeparationHeuristic {

  /** The represented layout */
  private ExtendedQOS qos;

  //The vertical constraint graph
  private ConstraintGraph vcg;
  
  //The horizontal constraint graph
  private ConstraintGraph hcg;

  // The separations of the faces decomposed so far, each as its graph, two segments and the
  // distance; they are added to the graphs once every face is done.
  private Vector separations = new Vector();
  
  /**
   * Creates a list of corners for the given face.
   * The order of the corners ist the same as the face traversal.
   */
  private YList createCornerList(Face face) {
    // Angle 2 adds no corner. Angle 1 gives one corner of type 0, angle 3 one corner of type 1.
    // Angle 4 gives two corners of type 1, the first with its segments swapped and its direction
    // turned counterclockwise.
    YList corners = new YList ();
    
    EdgeCursor ec = face.edges();
    MetaSegment node_seg,edge_seg;
    while(ec.ok()) {
      Edge edge = ec.edge();
      int node_seg_nr = -1;

      //Skip 180 degree angles
      if (qos.getAngle(edge) != 2) {
        Node node = edge.source();
        
        //Get meta segment that connect node and edge
        
        Segment edge_real_seg = qos.getSegment(edge);
        edge_seg = new MetaSegment(edge_real_seg);

        // The index passed is 0 for a horizontal edge segment and 1 for a vertical one.
        node_seg = new MetaSegment(qos.getSegment(node, edge_real_seg.isHorizontal() ? 0 : 1));

        switch (qos.getAngle(edge)) {
          case 1:
            corners.add(new FaceCorner(node_seg, edge_seg, 0, qos.getDirection(edge), qos.getSplitable(edge), 2));
            break;
            
          case 3:
            corners.add(new FaceCorner(node_seg, edge_seg, 1, qos.getDirection(edge), qos.getSplitable(edge), 2));
            break;

          case 4:
            //turn direction
            Direction fc_dir = new Direction(qos.getDirection(edge));
            fc_dir.turnCCW();

            corners.add(new FaceCorner(edge_seg, node_seg, 1, fc_dir, true, 2));
            corners.add(new FaceCorner(node_seg, edge_seg, 1, qos.getDirection(edge), true, 2));
            break;
            
          default:
            System.err.println("Impossible Angle !");
            break;
        }
      }
      ec.next();
    }
    
    return corners;
  }
  
  /**
   * Matches a common shape at the end of the given list of corners: two corners of type 0 in
   * the middle of the last four, with a corner of type 1 before them or after them. The three
   * corners are the sides of a rectangle that is closed by extending the segment before the
   * first corner onto the segment after the third, or the segment after the fourth corner back
   * onto the segment after the first. The corners are replaced by a single corner and a
   * separation constraint is added; fixed node sizes and port offsets can rule out either way,
   * and where both are ruled out, no rectangle is closed.
   */ 
  public boolean match(Vector corners) {
    if (corners.size()<4) {
      return false;
    }
        
    FaceCorner cor3 = (FaceCorner) corners.elementAt(corners.size() -1);
    FaceCorner cor2 = (FaceCorner) corners.elementAt(corners.size() -2);
    FaceCorner cor1 = (FaceCorner) corners.elementAt(corners.size() -3);
    FaceCorner cor0 = (FaceCorner) corners.elementAt(corners.size() -4);

    if (cor1.getType() != 0 || cor2.getType() != 0) {
      return false;
    }
    D.bug(this,"====================");
    D.bug(this,cor0.getPrevSegment()+" , "+cor0.getSuccSegment());
    D.bug(this,cor1.getPrevSegment()+" , "+cor1.getSuccSegment());
    D.bug(this,cor2.getPrevSegment()+" , "+cor2.getSuccSegment());
    D.bug(this,cor3.getPrevSegment()+" , "+cor3.getSuccSegment());

    MetaSegment seg2 = cor0.getPrevSegment();
    MetaSegment seg3 = cor3.getSuccSegment();
    // The extension of seg2 meets the segment after cor2 when seg3 lies beyond seg2 in the
    // direction of that segment; the extension of seg3 meets the segment after cor0 when seg2
    // lies beyond seg3. Where cor0 and cor3 are both of type 1, seg2 and seg3 may also lie on one
    // line, as they do beside ports that share a place on a node side.
    int least = cor0.getType() + cor3.getType() == 2 ? 0 : 1;
    for (int dist = 1; dist >= least; dist--) {
      if (cor0.getType() == 1 && addSeparation(seg2, seg3, cor2.getDirection(), dist)) {
        // Each removal at size-2 takes the element just before the last. So [.., c0, c1, c2, c3]
        // becomes [.., c3], and the merged corner is then inserted before c3. The list shrinks by 2.
        corners.removeElementAt(corners.size()-2);
        corners.removeElementAt(corners.size()-2);
        corners.removeElementAt(corners.size()-2);      
      
        corners.insertElementAt(new FaceCorner(cor0.getPrevSegment(),cor2.getSuccSegment(),0,cor2.getDirection(),true,2),corners.size()-1);
        return true;
      }
      if (cor3.getType() == 1 && addSeparation(seg3, seg2, cor2.getDirection(), dist)) {
        // [.., c0, c1, c2, c3] becomes [.., c0, merged corner].
        corners.setSize(corners.size() - 3);
        corners.add(new FaceCorner(cor0.getSuccSegment(), seg3, 0, cor3.getDirection(), true, 2));
        return true;
      }
    }
    return false;
  }

  /**
   * Adds the constraint that the location of later is at least dist beyond the location of
   * earlier in the given direction, if the constraints already there allow it.
   */
  private boolean addSeparation(MetaSegment earlier, MetaSegment later, Direction dir, int dist) {
    boolean forward = dir.equals(Direction.RIGHT) || dir.equals(Direction.DOWN);
    ConstraintGraph cg = dir.isHorizontal() ? vcg : hcg;
    MetaSegment from = forward ? earlier : later;
    MetaSegment to = forward ? later : earlier;
    if (!separable(cg, from.getSegment(), to.getSegment(), dist)) {
      return false;
    }
    D.bug(this, from + " before " + to + " by " + dist);
    separations.add(new Object[] {cg, from.getSegment(), to.getSegment(), new Integer(dist)});
    return true;
  }

  /**
   * Whether the location of t can be at least dist after the location of s: the longest path
   * from t to s over the minimal distances, the separations so far and the reversed maximal
   * distances may be at most -dist.
   */
  private boolean separable(ConstraintGraph cg, Segment s, Segment t, int dist) {
    int[] longest = new int[cg.getSegmentCount()];
    Arrays.fill(longest, Integer.MIN_VALUE);
    longest[t.index()] = 0;
    for (int round = 0; round < longest.length; round++) {
      boolean changed = false;
      for (EdgeCursor ec = cg.getMinDistGraph().edges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();
        changed |= relax(longest, cg.minDistSegment(e.source()), cg.minDistSegment(e.target()), (int) cg.getMinDist(e));
      }
      for (EdgeCursor ec = cg.getMaxDistGraph().edges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();
        changed |= relax(longest, cg.maxDistSegment(e.target()), cg.maxDistSegment(e.source()), -(int) cg.getMaxDist(e));
      }
      for (int i = 0; i < separations.size(); i++) {
        Object[] sep = (Object[]) separations.elementAt(i);
        changed |= sep[0] == cg && relax(longest, (Segment) sep[1], (Segment) sep[2], ((Integer) sep[3]).intValue());
      }
      if (!changed) {
        return longest[s.index()] <= -dist;
      }
    }
    return false;
  }

  private static boolean relax(int[] longest, Segment s, Segment t, int dist) {
    if (longest[s.index()] != Integer.MIN_VALUE && longest[s.index()] + dist > longest[t.index()]) {
      longest[t.index()] = longest[s.index()] + dist;
      return true;
    }
    return false;
  }
  
  /**
   * Decomposes every face. Where faces are left open, the decomposition is done again with them
   * first, as the separations of the faces before them can rule out theirs, as long as that
   * leaves fewer faces open. The separations of the attempt that leaves the fewest faces open are
   * added to the graphs.
   */
  public void rectDecomp() {
    Vector faces = new Vector();
    for (FaceCursor fc = qos.faces(); fc.ok();){      
      D.bug(this,"==================================================================");
      D.bug(this,"Decompose Face !");
      D.bug(this,fc.face());
      D.bug(this,"----------------");
      faces.add(createCornerList(fc.face()));  
      fc.next();
    }
    Vector kept = null;
    int keptOpen = faces.size() + 1;
    while (keptOpen > 0) {
      separations.clear();
      Vector open = new Vector();
      Vector closed = new Vector();
      for (int i = 0; i < faces.size(); i++) {
        YList corners = (YList) faces.elementAt(i);
        (rectDecomp(corners) ? closed : open).add(corners);
      }
      if (open.size() >= keptOpen) {
        break;
      }
      kept = new Vector(separations);
      keptOpen = open.size();
      faces = open;
      faces.addAll(closed);
    }
    separations.clear();
    for (int i = 0; i < kept.size(); i++) {
      Object[] sep = (Object[]) kept.elementAt(i);
      ((ConstraintGraph) sep[0]).setMinDist((Segment) sep[1], (Segment) sep[2], ((Integer) sep[3]).intValue());
    }
  }

  /**
   * Decomposes the face from each of its corners in turn, until one start leaves no shape that
   * could still be matched: as fixed node sizes and port offsets rule out separations, the order
   * in which the shapes are matched decides whether the face can be closed. The separations of
   * that start, or else of the start that left the fewest corners, are kept. Returns whether the
   * face was closed.
   */
  private boolean rectDecomp(YList corners) {
    Vector kept = null;
    Vector keptSeparations = null;
    int mark = separations.size();
    for (int start = 0; start < corners.size(); start++) {
      separations.setSize(mark);
      Vector left = decompose(corners);
      if (kept == null || left.size() < kept.size() || !matchable(left)) {
        kept = left;
        keptSeparations = new Vector(separations.subList(mark, separations.size()));
      }
      if (!matchable(left)) {
        break;
      }
      corners.add(corners.pop());
    }
    separations.setSize(mark);
    if (kept == null) {
      return true;
    }
    separations.addAll(keptSeparations);
    return !matchable(kept);
  }

  /**
   * Whether some four corners in the cyclic list have the shape that match looks for.
   */
  private static boolean matchable(Vector corners) {
    int n = corners.size();
    for (int i = 0; n >= 4 && i < n; i++) {
      if (((FaceCorner) corners.elementAt((i + 1) % n)).getType() == 0
          && ((FaceCorner) corners.elementAt((i + 2) % n)).getType() == 0
          && ((FaceCorner) corners.elementAt(i)).getType() + ((FaceCorner) corners.elementAt((i + 3) % n)).getType() > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Matches the shapes of the face from its first corner on and returns the corners left.
   */
  private Vector decompose(YList corners) {
    Vector postfix = new Vector();
    
    int rounds = 0;
    Object current = null;
    
    // A match is tried before every push, so merged corners can match again. Once the corners run
    // out, the first element is moved to the end, up to 5 times, so shapes that wrap past the
    // start of the face can still be found. Only these rotations count toward the limit.
    for (YCursor cursor = corners.cursor(); rounds<5;) {
      D.bug(this,postfix);
      if (!match(postfix)) {
        if (cursor.ok()) {
          postfix.add(cursor.current());          
          FaceCorner fc = (FaceCorner) cursor.current();
          D.bug(this,"Push: "+fc.getPrevSegment()+" , "+fc.getSuccSegment());
          cursor.next();
        } else {
          current = postfix.elementAt(0);
          postfix.removeElementAt(0);
          postfix.addElement(current);
          rounds ++;
          
          FaceCorner fc = (FaceCorner) current;
          D.bug(this,"Append: "+fc.getPrevSegment()+" , "+fc.getSuccSegment());
        }
      }
    }
    return postfix;
  }

  /**
   * Adds additional sperations possibilities by splitting faces
   */
  public void separate(ExtendedQOS qos, ConstraintGraph vcg, ConstraintGraph hcg) {
    this.qos = qos;
    this.vcg = vcg;
    this.hcg = hcg;
    rectDecomp();
  }
}
