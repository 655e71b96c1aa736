package y.geom;

import y.util.D;

/**
 * This class helps to manage line segments.
 * Besides the end points this class provides alternative coordinate
 * representations of a line segment like its scope and its X-Offset.
 */
public class LineSegment implements PlaneObject {
  /**
   * First point of this line segment
   */
  private YPoint p1;

  /**
   * Second point of this line segment
   */
  private YPoint p2;
  
  /**
   * The scope of this line segment
   * calculated by (y1-y2)/(x1-x2)
   */
  private double scope;
  
  /**
   * The X-Offset for this line segment
   * calculated by y1-scope*X1 = y2-scope*X2
   */
  private double xOffset;
  
  /** 
   * The epsilon used for comparisions between doubles.
   */
  private static double EPS = 1.E-8;

  /**
   * Constructor
   * This constructor "connects" the two points and creates a line segment,
   * and caluclates independently the scope and the xoffset.
   */
  public LineSegment(final YPoint p1, final YPoint p2){
    this.p1=p1;
    this.p2=p2;
    // The slope of the segment. Equal x values divide by zero, giving an infinite slope, or NaN
    // when both points coincide; no exception is thrown. Example: (1,3)-(3,7) gives 4/2 = 2.
    this.scope = (p2.getY()-p1.getY())/(p2.getX()-p1.getX());
    // The y value where the line crosses x = 0. For (1,3)-(3,7) with slope 2 this is 3 - 1*2 = 1.
    // It is infinite or NaN whenever the slope is.
    this.xOffset=p1.getY()-(this.p1.getX()*this.scope);
  }

  /**
   * Checks whether the segment specified by the points (x1, y1) and (x2, y2)
   * intersects the given rectangle.
   * @return true if the segment intersects the rectangle, false otherwise
   */
  public static final boolean boxIntersectsSegment (
    final YRectangle r,
    double x1, double y1, double x2, double y2)
  {
    final double r_min_x = r.getX();
    final double r_max_x = r.getX()+r.getWidth();
    final double r_min_y = r.getY();
    final double r_max_y = r.getY()+r.getHeight();

    /* calculate outcode */
    int outcode1=0, outcode2=0;
    // Outcode bits: 1 = at or left of the left edge, 2 = at or right of the right edge, 4 = at or
    // above min y, 8 = at or below max y. Because the tests use <= and >=, a point exactly on an
    // edge counts as outside that edge.
    if (x1 <= r_min_x) outcode1 |= 1;
    if (x1 >= r_max_x) outcode1 |= 2;
    if (y1 <= r_min_y) outcode1 |= 4;
    if (y1 >= r_max_y) outcode1 |= 8;
    
    if (x2 <= r_min_x) outcode2 |= 1;
    if (x2 >= r_max_x) outcode2 |= 2;
    if (y2 <= r_min_y) outcode2 |= 4;
    if (y2 >= r_max_y) outcode2 |= 8;
    
    /* true if both end points are on the outside of the same edge */
    if ((outcode1 & outcode2) != 0) {
      return false;
    }
    /* true if both end points are in the rectangle */
    if ((outcode1 | outcode2) == 0) {
      return true;
    }
    /* otherwise the line through the segment is cut with the lines of the
     * rectangle's edges and it is checked whether an intersection point
     * lies within the range of the rectangle.
     */
    final double m = (y2-y1) / (x2-x1);
    double iPointx; // intersection point
    // Cut with the line y = r_min_y. The strict comparisons mean that touching a corner does not
    // count.
    iPointx = (x1+(r_min_y-y1)/m);
    if (iPointx > r_min_x && iPointx < r_max_x) {
      return true;
    }
    iPointx = (x1+((r_max_y-y1)/m));
    if (iPointx > r_min_x && iPointx < r_max_x) {
      return true;
    }
    // From here iPointx holds a y value, the cut with the vertical edge lines.
    iPointx = (y1 + ((r_min_x-x1) * m));
    if (iPointx > r_min_y && iPointx < r_max_y) {
      return true;
    }
    iPointx = (y1 + ((r_max_x-x1) * m));
    if (iPointx > r_min_y && iPointx < r_max_y) {
      return true;
    }
    return false;
  }
  /** 
   * Checks whether the segment specified by the two points p1 and p2
   * intersects the given rectangle.
   * @return true if the segment intersects the rectangle, false otherwise
   */
  public static final boolean boxIntersectsSegment (final YRectangle r, final YPoint p1, final YPoint p2){
    return boxIntersectsSegment(r, p1.getX(), p1.getY(), p2.getX(), p2.getY());
  }
  
  /** 
   * Calculates the Bounding Box for this line segment.
   */
  public YRectangle getBoundingBox(){
    final double x,y,w,h;
    final double x1,y1,x2,y2;
    x1 = p1.getX();
    x2 = p2.getX();
    y1 = p1.getY();
    y2 = p2.getY();
    // Take the minimum corner and absolute extents, so the width and height are never negative.
    // Example: (3,1)-(1,4) gives x=1, y=1, w=2, h=3.
    x = (x1<x2)?x1:x2;
    y = (y1<y2)?y1:y2;
    w = (x1>x2)?x1-x:x2-x;
    h = (y1>y2)?y1-y:y2-y;
    return new YRectangle(x,y,w,h);
  }

  /**
   * Gives the first end point of this segment.
   */
  public YPoint getFirstEndPoint(){
    return p1;
  }

  /**
   * Gives the intersection of two segments. If there exists no intersection the
   * return value is null - othwerise the intersection point will be returned.
   * 
   */
  public static YPoint getIntersection (LineSegment l1, LineSegment l2){
    D.bug(14,"Segment 1: "+l1);
    D.bug(14,"Segment 2: "+l2);
    // If l2 is vertical within EPS, swap them so that only l1 needs the vertical case below. If
    // both are vertical, l2's x interval is empty and the result is null.
    if (Math.abs(l2.getFirstEndPoint().getX()-l2.getSecondEndPoint().getX())<LineSegment.EPS){
      // turn
      LineSegment ls = l1;
      l1 = l2;
      l2 = ls;
    }
    if (Math.abs(l1.getFirstEndPoint().getX()-l1.getSecondEndPoint().getX())<LineSegment.EPS){
      // this line is vertical
      if (!l2.isInXIntervall(l1.getFirstEndPoint().getX())){
        return null;
      }
      // Non-finite line parameters give no usable y, so the result is null.
      if (new Double(l2.getScope()).isInfinite() || new Double(l2.getScope()).isNaN()){
        return null;
      }
      if (new Double(l2.getXOffset()).isInfinite() || new Double(l2.getXOffset()).isNaN()){
        return null;
      }
      double y = (l2.getXOffset())+(l2.getScope()*l1.getFirstEndPoint().getX());
      if (!l1.isInYIntervall(y)){
        return null;
      }
      return new YPoint(l1.getFirstEndPoint().getX(),y);
    }
    double m1 = l1.getScope();
    double m2 = l2.getScope();
    // Equal slopes mean parallel or collinear lines. The result is null even when collinear
    // segments overlap.
    if (m1==m2){
      return null;
    }
    // Solves m1*x + o1 = m2*x + o2. Example: slope 1, offset 0 and slope -1, offset 4 give xi =
    // 4/2 = 2, point (2,2).
    double xi = (l2.getXOffset()-l1.getXOffset())/(m1-m2);
    D.bug(14,"m1: "+m1+" x1: "+l1.getXOffset());
    D.bug(14,"m2: "+m2+" x2: "+l2.getXOffset());
    D.bug(14,"XI: "+xi);
    // The point must lie strictly inside both x ranges. A meeting at an endpoint yields null.
    if (!l1.isInXIntervall(xi)){
      return null;
    }
    if (!l2.isInXIntervall(xi)){
      return null;
    }
    return new YPoint(xi,(xi*m1)+l1.getXOffset());
  }

  /**
   * Gives the scope of this segment.
   */
  public double getScope(){
    return scope;
  }

  /**
   * Gives the second end point of this segment.
   */
  public YPoint getSecondEndPoint(){
    return p2;
  }

  /**
   * Gives the X-Offset for this segment.
   */
  public double getXOffset(){
    return xOffset;
  }

  /**
   * The segment hits a point if it passes through a small square around it.
   * @return true if the segment intersects |s| false otherwise.
   * @param |s| to compare with
   */
  public boolean intersects(final YPoint s){
    // The square has side 2r = 0.02 and is centred on s.
    double r=0.01;
    return LineSegment.boxIntersectsSegment(new YRectangle(s.getX()-r,s.getY()-r,2*r,2*r),p1.getX(),p1.getY(),p2.getX(),p2.getY());
  }
  
  /**
   * Checks whether this segment intersects the given rectangle.
   * @return true if the segment intersects the rectangle, false otherwise
   */
  public boolean intersects (final YRectangle r){
    return LineSegment.boxIntersectsSegment(r,p1.getX(),p1.getY(),p2.getX(),p2.getY());
  }
  
  /**
   * Checks if a given X position is in the X-Intervall of this line segment.
   * This method protects from rounding errors by setting a range (LineSegment.EPS)
   */
  public boolean isInXIntervall(double xp){
    // This is an open interval shrunk by EPS on each side. Example: for x in 0..1, 0.5 passes but
    // 0 and 1e-9 fail. A segment narrower than 2*EPS contains no x at all.
    if (p1.getX()<p2.getX()){
      return xp>p1.getX()+LineSegment.EPS && xp<p2.getX()-LineSegment.EPS;
    } else {
        return xp>p2.getX()+LineSegment.EPS && xp<p1.getX()-LineSegment.EPS;
    }
  }
  
  /**
   * Checks if a given Y position is in the Y-Intervall of this line segment.
   * This method protects from rounding errors by setting a range (LineSegment.EPS)
   */
  public boolean isInYIntervall(double yp){
    // Same rule as isInXIntervall, applied to the y range.
    if (p1.getY()<p2.getY()){
      return yp>p1.getY()+LineSegment.EPS && yp<p2.getY()-LineSegment.EPS;
    } else {
        return yp>p2.getY()+LineSegment.EPS && yp<p1.getY()-LineSegment.EPS;
    }
  }

  /**
   * Gives the length of this segment.
   */
  public double length(){
    return this.toYVector().length();
  }

  /**
   * Converts this segment to a Affine Line.
   * The caller receives a new affine Line located at the position of this segment.
   */
  public AffineLine toAffineLine(){
    return new AffineLine(p2,p1);
  }

  /**
   * Overwrites the toString method to produces well formated Strings.
   */
  public String toString(){
    StringBuffer buf = new StringBuffer();
    buf.append("SP: ").append(p1.toString()).append(" TP: ").append(p2.toString());
    return buf.toString();
  }

  /**
   * Gives the vector this line segment points to.
   */
  public YVector toYVector(){
    return new YVector(p2,p1);
  }
}
