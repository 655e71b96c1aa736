package y.layout.tree;

import java.util.Arrays;
import java.util.Comparator;

import y.algo.TreeTool;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.WrongGraphStructure;
import y.base.YCursor;
import y.base.YList;
import y.geom.Geom;
import y.geom.YPoint;
import y.layout.AbstractLayouter;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.util.D;

/**
 * This layout algorithm renders a tree structure using the balloon layout.
 * The layout is basically a radial layout, where the children are placed around
 * their parent node. The balloon layout does not use concentric circles for
 * describing tree levels. Instead, every child node has its own
 * circular shape.<br>
 * Note: Balloon layout algorithm expects a tree!
 */
public class BalloonLayouter extends AbstractLayouter
{
  protected LayoutGraph graph;

  double preferredChildWedge = 340;
  double preferredRootWedge = 360;
  double minimalEdgeLength = 40;
  boolean allowOverlaps = false;
  double compactnessFactor = 0.5;

  NodeInfo[] nodeInfo;

  /**
   * This class is used to store basic node information by
   * the radial tree layout.
   */
  public static class NodeInfo
  {

    YList hull; //the convex hull of the node and its children.
    /**The resulting distance of this node from its parent.
     * It starts with the minimal edge length plus the radius
     * of the parent node.
     */
    public double dist;
    public double upperAngle;
    public double lowerAngle;
    public double gapAngle;
    //offset coordinates of the node:
    double xoff;
    double yoff;

    NodeInfo(double minDist)
    {
      this.dist = minDist;
      hull = new YList();
    }

    public double getAngleSum()
    {
      return upperAngle + lowerAngle + gapAngle;
    }
  }

  void assignCoords( Node n )
  {
    YPoint p = graph.getCenter( n );
    //For not-roots, transform the "right deviation"
    //coordinates of the children to the
    //deviation from the incoming edge:
    double phi = 0;
    // phi is the direction of the incoming edge, continued away from the parent. Example: parent
    // (0,0), n (0,50): atan2(-50,0) = -pi/2, so phi = pi/2, and offsets along +x turn to +y. The
    // root has no incoming edge, so its children are not rotated.
    if( n.inDegree() > 0 )
    {
      //backward rotate coordinates to 0 degree:
      Node pred = n.predecessors().node();
      YPoint pp = graph.getCenter( pred );
      phi = Math.PI + Math.atan2( pp.getY() - p.getY(),
                                  pp.getX() - p.getX() );
    }

    //place children:
    for( NodeCursor nc = n.successors(); nc.ok(); nc.next() )
    {
      Node child = nc.node();
      NodeInfo inf = getInfo( child );
      if( phi != 0 )
      {
        double c = Math.cos( phi );
        double s = Math.sin( phi );
        double xnew = inf.xoff * c - inf.yoff * s;
        double ynew = inf.xoff * s + inf.yoff * c;
        // Offsets are overwritten in place, so they are rotated only once per layout.
        inf.xoff = xnew;
        inf.yoff = ynew;
      }
      graph.setCenter( child, p.getX() + inf.xoff, p.getY() + inf.yoff );
      assignCoords( child );
    }
  }

  /**
   * Calculates the angles of the children of node n according to their
   * wedges. A wedge is defined as the angle drawn from the parent node position
   * to the hull of the child. The angles lowerAngle and upperAngle describe the location
   * of each child node according to its parent.
   * @param n Node whose children are to be arranged
   * @return double Sum of the angles of all children
   */
  protected double calcAngles( Node n )
  {
    //sum of angles between children:
    double fullAngle = 0;
    double rootDist = getRadius( n );

    //first we calculate the slopes:
    for( EdgeCursor ec = n.outEdges(); ec.ok(); ec.next() )
    {
      Node child = ec.edge().target();
      NodeInfo inf = getInfo( child );

      //reference point of the light lines:
      double line_x = -inf.dist;
      double line_y = inf.yoff;

      YList upperPoints = inf.hull;

      //rotate clockwise:
      double slope = 0d;
      double lightslope = slope + 1;
      ListCell lc = upperPoints.firstCell();
      YPoint suc = (YPoint) lc.getInfo();
      YPoint pre = null;
      // Walks the hull backwards while the sight line from the parent to pre is steeper than the
      // next hull edge. It stops at the tangent point, whose sight-line slope gives upperAngle.
      while( lightslope > slope )
      {
        pre = suc;
        lc = upperPoints.cyclicPred( lc );
        suc = (YPoint) lc.getInfo();
        slope = (suc.getY() - pre.getY()) / (suc.getX() - pre.getX());
        lightslope = (pre.getY() - line_y) / (pre.getX() - line_x);
      }
      //angle of light edge (counted from
      //  rightangle:
      inf.upperAngle = -Math.toDegrees( Math.atan( lightslope ) );

      //lower light:
      slope = 0;
      lightslope = slope - 1;
      lc = upperPoints.firstCell();
      suc = (YPoint) lc.getInfo();
      //skip following cells sharing the x-coordinate of the current one:
      for ( ; ((YPoint)lc.succ().getInfo()).getX() == suc.getX();
           lc = lc.succ(), suc = (YPoint)lc.getInfo() )
      {}
      pre = null;
      // Mirror of the upper search, walking forwards to the lower tangent point.
      while( lightslope < slope )
      {
        pre = suc;
        lc = upperPoints.cyclicSucc( lc );
        suc = (YPoint) lc.getInfo();
        slope = (suc.getY() - pre.getY()) / (suc.getX() - pre.getX());
        lightslope = (pre.getY() - line_y) / (pre.getX() - line_x);
      }
      //angle of light edge (counted from
      //  rightangle:
      inf.lowerAngle = Math.toDegrees( Math.atan( lightslope ) );

      fullAngle += inf.upperAngle + inf.lowerAngle;
    }
    return fullAngle;
  }

  /**
   * Calculates the convex hull a node which has no children.
   * This is a square hull, consisting of the points
   * (0,0), (0,d), (d,d), (d,0), where d is twice the node's radius.
   * @param n Node to be arranged alone (no children)
   */
  void calcBasisHullInfo( Node n )
  {
    NodeInfo inf = getInfo( n );

    YList hull = new YList();
    //diameter:
    double r = 2 * getRadius( n );
    hull.add( new YPoint( 0, 0 ) );
    hull.add( new YPoint( 0, r ) );
    hull.add( new YPoint( r, r ) );
    hull.add( new YPoint( r, 0 ) );

    inf.hull = hull;
    // The node's center is the middle of the square: half the diameter, that is, its radius.
    inf.xoff = r / 2;
    inf.yoff = r / 2;
  }

  /**
    * Calculates the convex hull of the node n.
    * Expects children arrangement information
    * (nodeinfo) to be given for all children.
    * Collects the hulls of the children together with
    * the square around n, calculates from them the hull
    * of n and stores it, normalized to the origin,
    * in the node information of n.
    */
  void calcHullInfo( Node n )
  {
    if (n.outDegree() == 0)
    {
      calcBasisHullInfo( n );
      return;
    }
    NodeInfo inf = getInfo( n );

    //The starting poligon is the smallest rectangle
    //containing n itself.
    double r = getRadius( n );
    YList nHull = new YList();
    // Square of half-side r centered on n at the origin. The children's hulls have already been
    // rotated into this frame by calcLayoutInfo.
    nHull.add( new YPoint( -r, -r ) );
    nHull.add( new YPoint( -r, r ) );
    nHull.add( new YPoint( r, -r ) );
    nHull.add( new YPoint( r, r ) );

    for( NodeCursor nc = n.successors(); nc.ok(); nc.next() )
    {
      Node child = nc.node();
      NodeInfo cinf = getInfo( child );
      nHull.splice( cinf.hull );
    }

    YList hull = Geom.calcConvexHull( nHull );

    //dimensions of bounding box:
   double minX = Double.MAX_VALUE;
   double minY = Double.MAX_VALUE;
   double maxX = -Double.MAX_VALUE;
   double maxY = -Double.MAX_VALUE;
     //Find min/max hull dimensions:
    for( YCursor ycu = hull.cursor(); ycu.ok(); ycu.next() )
    {
      YPoint p = (YPoint) ycu.current();
      if( p.getX() < minX )
        minX = p.getX();
      if( p.getX() > maxX )
        maxX = p.getX();
      if( p.getY() < minY )
        minY = p.getY();
      if( p.getY() > maxY )
        maxY = p.getY();
    }
    double width = maxX - minX;
    double height = maxY - minY;
    //normalize poligon:
    YList finalHull = new YList();
    for( YCursor ycu = hull.cursor(); ycu.ok(); ycu.next() )
    {
      YPoint p = (YPoint) ycu.current();
      YPoint np = new YPoint( p.getX() - minX, p.getY() - minY );
      finalHull.add( np );
    }



    inf.hull = finalHull;
    //position of the node itself within the normalized hull:
    inf.xoff = -minX;
    inf.yoff = -minY;
  }

  /**
   *  This recursiv method performs a postorder traversal of the tree.
   * While traversing it builds subtree layout with the root at each
   * subtree processed.
   * After termination every node has a hull, resembling the outer links
   * of it with respect to the node itself, normalized so that
   * the minimal x and y coordinates of the hull are 0.
   * @param n The current root to be layed out.
   */
  void calcLayoutInfo( Node n )
  {
    if (n.outDegree() == 0)
    {
      calcHullInfo( n ); //prepare information if a node's predecessor wants it.
      return;
    }

    //1) process all children:
    for( NodeCursor nc = n.successors(); nc.ok(); nc.next() )
    {
      Node child = nc.node();
      calcLayoutInfo( child );
    }

    //2) calculate angles between the children:
    calcChildArrangement( n );

    //3) transform the children hulls according to their
    //neightbours and freshly calculated data:
    //Angle location according to previous siblings:
    double aSum = 0;
    for( NodeCursor nc = n.successors(); nc.ok(); nc.next() )
    {
      Node child = nc.node();
      NodeInfo inf = getInfo( child );

      // Angle in degrees at which this child's hull is turned, counted from the middle of the
      // parent's wedge. Example: root wedge 360, first child, lowerAngle 30, gapAngle 0: 180 - 0 -
      // 0 - 30 = 150.
      double shift = 180 - (360 - getPreferredChildWedge( n )) / 2 -
          aSum - (inf.lowerAngle + inf.gapAngle);
      aSum += inf.getAngleSum(); //before process the node

      //rotate hull points:
      double rad = Math.toRadians( shift );
      // c holds the sine and s the cosine, so the point map below is (x cos - y sin, x sin + y
      // cos), a rotation by shift.
      double c = Math.sin( rad );
      double s = Math.cos( rad );

      for( ListCell lc = inf.hull.firstCell(); lc != null; lc = lc.succ() )
      {
        YPoint mov = (YPoint) lc.getInfo();
        // Moves the parent to the origin. The child lands at (xoff + dist, 0), so the
        // parent-to-child distance is xoff + dist, not dist alone.
        double x = mov.getX() + inf.dist;
        double y = mov.getY() - inf.yoff;
        mov = new YPoint( x * s - y * c,
                             x * c + y * s );
        lc.setInfo( mov );
      }
      //restore information for further processing:
      double x = inf.xoff + inf.dist;
      inf.xoff = x * s;
      inf.yoff = x * c;
    }
    calcHullInfo( n );
  }

  /**
   * For each child of this node,
   * this implementation estimates the minimal wedge the node and its children
   * will need.
   * The remaining space is distributed between siblings.
   * @param n Node whose children are to be arranged.
   */
  protected void calcChildArrangement( final Node n )
  {
    final double phi = getPreferredChildWedge( n );
    double currwedge;

    //using compactness factor to controll the while loop:
    while( (currwedge = calcAngles( n )) > phi )
    {
      //x to (1+x);
      for( NodeCursor nc = n.successors(); nc.ok(); nc.next() )
      {
        Node child = nc.node();
        NodeInfo info = getInfo( child );
        info.dist *= (1 + compactnessFactor);
      }
    }

    //Difference between children:
    double buffer = (phi - currwedge) / (2 * n.outDegree());

    //equally distribute buffer on corners:
    double aSum = 0;
    for( NodeCursor nc = n.successors(); nc.ok(); nc.next() )
    {
      Node child = nc.node();
      NodeInfo info = getInfo( child );
      info.upperAngle +=  buffer;
      info.lowerAngle +=  buffer;
      aSum += info.upperAngle + info.lowerAngle;
    }

    //reorder the outgoing edges by wedge size:
    Edge [] edgeArray = new Edge[n.outDegree()];
    int counter = 0;
    for( EdgeCursor ec=n.outEdges(); ec.ok(); ec.next(), counter++ )
      edgeArray[counter] = ec.edge();

    // Ascending by total angle, so the narrowest wedges come first.
    Arrays.sort( edgeArray, new WedgeComparator() );

    for( int i=0; i < edgeArray.length; ++i )
      graph.hide( edgeArray[i] );

    // Even sorted positions are unhidden ascending, then odd ones descending. Example for six
    // edges: 0, 2, 4, 5, 3, 1, with the widest wedges in the middle of the sequence and the narrow
    // ones at both ends.
    int end = edgeArray.length;
    for( int i = 0; i < end; i+=2 )
      graph.unhide( edgeArray[i] );

    // unhide the rest from high to low:
    end = edgeArray.length - 1; //end at diff from 0
    if( end % 2 == 0  )
      --end;

    for( ; end > 0; end=end-2 )
    {
      graph.unhide( edgeArray[end] );
    }
  }

  final class WedgeComparator implements Comparator
  {
    public int compare( Object o1, Object o2 )
    {
      Node n1 = ( (Edge) o1).target();
      Node n2 = ( (Edge) o2).target();

      double w1 = getInfo( n1 ).getAngleSum();
      double w2 = getInfo( n2 ).getAngleSum();

      double diff = w1 - w2;
      // Orders by total angle ascending. Equal sums compare as 0.
      if( diff > 0 )
        return 1;
      if( diff < 0 )
        return -1;
      return 0;

    }
  }

  public void doLayoutCore( LayoutGraph g )
  {
    if( !TreeTool.isTree( g ) )
      throw new WrongGraphStructure( "Graph is not a rooted tree" );
    graph = g;
    LayoutTool.resetPaths( g );

    //find root:
    Node root = null;
    for( NodeCursor nc = g.nodes(); nc.ok(); nc.next() )
    {
      if( nc.node().inDegree() == 0 )
      {
        root = nc.node();
        break;
      }
    }
    if( root == null )
      return;

    // getInfo indexes by node index, so the array needs one slot per node.
    nodeInfo = new NodeInfo[ g.nodeCount() ];

    for( NodeCursor nc = g.nodes(); nc.ok(); nc.next() )
    {
      Node n = nc.node();
      if( n != root )
      {
        // Starting distance is the minimal edge length plus the parent's radius.
        // calcChildArrangement may enlarge it.
        setInfo( n,
                 new NodeInfo( minimalEdgeLength +
                               getRadius( n.predecessors().node() ) ) );
      }
      else  //root:
        setInfo( n, new NodeInfo( minimalEdgeLength ) );
    }

    calcLayoutInfo( root );
    // The root goes at the origin. Every other node is placed relative to its parent.
    graph.setCenter( root, 0, 0 );
    assignCoords( root );
  }

  protected NodeInfo getInfo( Node n )
  {
    return nodeInfo[ n.index() ];
  }

  void printGraph( Graph g, Object title, EdgeMap angleMap,
                   NodeMap inAngleMap )
  {
    D.bug( title );
    D.bug( "nodes: " + g.nodeCount() );
    for( NodeCursor nc = g.nodes(); nc.ok(); nc.next() )
    {
      Node n = nc.node();
      D.bug( n + " inAngle: " + inAngleMap.get( n ) );
      for( EdgeCursor ec = n.outEdges(); ec.ok(); ec.next() )
      {
        Edge e = ec.edge();
        Node target = e.target();
        D.bug( " >edge to " + target + " outAngle: " +
               angleMap.get( e ) );
      }
    }
  }

  void setInfo( Node n, NodeInfo info )
  {
    nodeInfo[ n.index() ] = info;
  }

  double getRadius( Node n )
  {
    // Example for a 30x20 node: 12.5 with overlaps allowed, otherwise 1.41 * 15 = 21.15, about the
    // half-diagonal of a 30x30 square, so the circle covers the node.
    if( allowOverlaps )
      return ( graph.getWidth( n ) + graph.getHeight( n ) ) / 4;
    else
      return 1.41 * (Math.max( graph.getWidth( n ),
                               graph.getHeight( n ) ) / 2);
  }

  public boolean canLayoutCore( LayoutGraph graph )
  {
    return TreeTool.isTree( graph );
  }

  public int getMinimalEdgeLength()
  {
    return (int) minimalEdgeLength;
  }

  public int getPreferredChildWedge()
  {
    return (int) preferredChildWedge;
  }

  protected double getPreferredChildWedge( Node n )
  {
    // The root always uses the root wedge. Other nodes with exactly two children are capped at 180
    // degrees.
    if( n.inDegree() == 0 )
      return preferredRootWedge;
    if( n.outDegree() == 2 )
      return Math.min( 180, preferredChildWedge);

    return preferredChildWedge;
  }

  public int getPreferredRootWedge()
  {
    return (int) preferredRootWedge;
  }

  public void setMinimalEdgeLength( int minimalEdgeLength )
  {
    this.minimalEdgeLength = minimalEdgeLength;
  }

  public void setPreferredChildWedge( int preferredChildWedge )
  {
    // Clamped to 1..359. Example: 400 becomes 359.
    if( preferredChildWedge < 1 )
      preferredChildWedge = 1;
    else if( preferredChildWedge > 359 )
      preferredChildWedge = 359;

    this.preferredChildWedge = preferredChildWedge;
  }

  public void setPreferredRootWedge( int preferredRootWedge )
  {
    if( preferredRootWedge < 1 )
      preferredRootWedge = 1;
    else if( preferredRootWedge > 359 )
      preferredRootWedge = 359;
    this.preferredRootWedge = preferredRootWedge;
  }

  public boolean getAllowOverlaps()
  {
    return allowOverlaps;
  }

  public double getCompactnessFactor()
  {
    return compactnessFactor;
  }

  public void setAllowOverlaps( boolean allowOverlaps )
  {
    this.allowOverlaps = allowOverlaps;
  }

  public void setCompactnessFactor( double compactnessFactor )
  {
    //compactness:
    if( compactnessFactor <= 0.0d )
      compactnessFactor = 0.05d;
    if( compactnessFactor > 1 )
      compactnessFactor = 1;
    this.compactnessFactor = compactnessFactor;
  }
}
