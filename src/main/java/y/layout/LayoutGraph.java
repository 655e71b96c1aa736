package y.layout;

import java.awt.Rectangle;
import java.util.Vector;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YPointCursor;
import y.geom.YPointPath;
import y.geom.YRectangle;

/**
 * This class extends the Graph class.
 * Since this is the primary abstract implementation of the interface
 * <code>GraphLayout</code>
 * the layout and labels of nodes and edges can be accessed using instances
 * of the <code>NodeLayout</code>, <code>EdgeLayout</code>, <code>NodeLabelLayout</code>,
 * and <code>EdgeLabelLayout</code> interface.
 * @see y.layout.GraphLayout
 */

public abstract class LayoutGraph extends Graph implements GraphLayout
{

  /**
   * Constructs an instance of this class.
   */
  public LayoutGraph()
  {
  }

  /**
   * Constructs an instance of this class containing the specified nodes and edges.
   */
  public LayoutGraph( LayoutGraph graph, YCursor subgraph )
  {
    super( graph, subgraph );
  }

  /**
   * Gets the bounding box of the graph.
   */
  public Rectangle getBoundingBox()
  {
    // The bounds start at the extremes so that the first node or bend point replaces them.
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;

    for ( NodeCursor nc = nodes(); nc.ok(); nc.next() )
    {
      YPoint p = getLocation( nc.node() );
      YDimension size = getSize( nc.node() );
      minX = Math.min( p.getX(), minX );
      minY = Math.min( p.getY(), minY );
      // A node spans from its top-left corner to that corner plus its size.
      maxX = Math.max( p.getX() + size.getWidth(), maxX );
      maxY = Math.max( p.getY() + size.getHeight(), maxY );
    }
    for ( EdgeCursor ec = edges(); ec.ok(); ec.next() )
    {
      // Only the bend points of edges count here; port points and labels are not added.
      for ( YCursor pc = getPoints( ec.edge() ).cursor(); pc.ok(); pc.next() )
      {
        YPoint pt = ( YPoint ) pc.current();
        minX = Math.min( pt.getX(), minX );
        minY = Math.min( pt.getY(), minY );
        maxX = Math.max( pt.getX(), maxX );
        maxY = Math.max( pt.getY(), maxY );
      }
    }

    // Casting truncates toward zero: minX -3.7 and maxX 10.5 give x -3 and width 14.
    return new Rectangle( ( int ) minX,
                         ( int ) minY,
                         ( int ) ( maxX - minX ),
                         ( int ) ( maxY - minY ) );
  }

  /**
   * Returns the center of the node's layout
   * wrapped in an object of type <code>YPoint</code>.
   */
  public YPoint getCenter( Node v )
  {
    return new YPoint( getCenterX( v ), getCenterY( v ) );
  }

  /**
   * Gets the x-coordinate of the center of the node's layout.
   */
  public double getCenterX( Node v )
  {
    // The center is the top-left plus half the size: x 80 with width 40 gives 100.
    return getLayout( v ).getX() +
           getLayout( v ).getWidth()/2.0d;
  }

  /**
   * Gets the y-coordinate of the center of the node's layout.
   */
  public double getCenterY( Node v )
  {
    return getLayout( v ).getY() +
           getLayout( v ).getHeight()/2.0d;
  }

  /**
   * Returns the label layout for the specified <code>edge</code>.
   * @return An array with references to objects, implementing <code>EdgeLabelLayout</code>,
   *         or null.
   * @see GraphLayout#getEdgeLabelLayout(Object)
   */
  public EdgeLabelLayout[] getEdgeLabelLayout( Object edge )
  {
    // The argument must be an Edge; any other type throws ClassCastException.
    return getLabelLayout( ( Edge ) edge );
  }

  /**
   * Gets the layout for the specified <code>edge</code>.
   * @return an object implementing <code>EdgeLayout</code>
   *         or <code>null</code>.
   */
  public EdgeLayout getEdgeLayout( Object edge )
  {
    return getLayout( ( Edge ) edge );
  }

  /**
   * Provides access to the whole list of edges of this graph.
   * The list will contain all edges of the graph.
   */
  public EdgeList getEdgeList()
  {
    // A new list is built on each call, so later graph changes do not show in it.
    EdgeList edges = new EdgeList();
    for ( EdgeCursor ec = edges(); ec.ok(); ec.next() )
    {
      edges.add( ec.edge() );
    }
    return edges;
  }

  /**
   * Returns the corresponding edge to the specified edge label layout.
   *
   * @param nll the edge label requesting its corresponding feature
   * @return The edge that owns the requested edge label layout.
   */
  public abstract Edge getFeature( EdgeLabelLayout nll );

  /**
   * Returns the corresponding node to the specified node label layout.
   *
   * @param nll the node label requesting its corresponding feature
   * @return The node that owns the requested node label layout.
   */
  public abstract Node getFeature( NodeLabelLayout nll );

  /**
   * Gets the height of the node's layout.
   */
  public double getHeight( Node v )
  {
    return getLayout( v ).getHeight();
  }

  /**
   * Returns the label layout for the specified <code>edge</code>.
   * @return An array with references to objects, implementing <code>EdgeLabelLayout</code>,
   *         or null.
   */
  public abstract EdgeLabelLayout[] getLabelLayout( Edge edge );

  /**
   * Returns the label layout for the specified <code>node</code>.
   * @return An array with references to objects, implementing <code>NodeLabelLayout</code>,
   *         or null.
   */
  public abstract NodeLabelLayout[] getLabelLayout( Node node );

  /**
   * Gets the layout for the specified <code>edge</code>.
   * @return an object implementing <code>EdgeLayout</code> for the specified <code>edge</code>
   *         or <code>null</code>.
   *
   */
  public abstract EdgeLayout getLayout( Edge edge );

  /**
   * Gets the layout for the specified <code>node</code>.
   * @return an object implementing <code>NodeLayout</code> for the specified <code>node</code>
   *         or <code>null</code>.
   */
  public abstract NodeLayout getLayout( Node node );

  /**
   * Returns the x/y values of the node's layout
   * wrapped in an object of type <code>YPoint</code>.
   */
  public YPoint getLocation( Node v )
  {
    // A new point is made on each call; changing it does not move the node.
    return new YPoint( getX( v ), getY( v ) );
  }

  /**
   * Returns the node label layout for the specified <code>node</code>.
   * @return An array with references to objects, implementing <code>NodeLabelLayout</code>,
   *         or null.
   * @see GraphLayout#getNodeLabelLayout(Object)
   */
  public NodeLabelLayout[] getNodeLabelLayout( Object node )
  {
    return getLabelLayout( ( Node )node );
  }

  /**
   * Gets the layout for a node.
   *
   * @param node The node whose layout is retrieved.
   *
   * @return An object implementing the NodeLayout interface, or null.
   */
  public NodeLayout getNodeLayout( Object node )
  {
    return getLayout( ( Node )node );
  }

  /**
   * The full route: the absolute source port, the bends in order, then the absolute target port.
   * It always holds at least two points.
   */
  public YPointPath getPath( Edge e )
  {
    Vector v = new Vector();
    v.addElement( getSourcePointAbs( e ) );
    for ( YCursor pc = getPoints( e ).points(); pc.ok(); pc.next() )
    {
      v.addElement( pc.current() );
    }
    v.addElement( getTargetPointAbs( e ) );

    return new YPointPath( v );
  }

  public YPointPath getPoints( Edge e )
  {
    // Bend points only, in index order; the ports are not included.
    EdgeLayout edgeLayout = getLayout( e );
    Vector v = new Vector( edgeLayout.pointCount() );
    for ( int i = 0; i < edgeLayout.pointCount(); i++ )
    {
      v.addElement( edgeLayout.getPoint( i ) );
    }
    return new YPointPath( v );
  }

  /**
   * Returns the x/y/width/height values of the node's layout
   * wrapped in an object of type <code>YRectangle</code>.
   */
  public YRectangle getRectangle( Node v )
  {
    return new YRectangle( getLocation( v ), getSize( v ) );
  }

  /**
   * Returns the width/height values of the node's layout
   * wrapped in an object of type <code>YDimension</code>.
   */
  public YDimension getSize( Node v )
  {
    return new YDimension( getWidth( v ), getHeight( v ) );
  }

  /**
   * Returns the absolute coordinates of the source port location of the
   * specified edge.
   */
  public YPoint getSourcePointAbs( Edge e )
  {
    EdgeLayout l = getLayout( e );
    YPoint s = l.getSourcePoint();
    // Ports are kept as offsets from the node center, and null means the center itself. A center
    // of (50, 30) plus an offset of (5, -10) gives (55, 20).
    if ( s == null )
    {
      // no port offset set: use the node center
      return getCenter( e.source() );
    }
    // give back absolute coordinates
    return new YPoint( getCenterX( e.source() ) + s.getX(),
      getCenterY( e.source() ) + s.getY() );
  }

  /**
   * Returns the relative coordinates of the source port location of the
   * specified edge. The coordinates are relative with respect to the
   * corresponding anchor node position.
   */
  public YPoint getSourcePointRel( Edge e )
  {
    return getLayout( e ).getSourcePoint();
  }

  /**
   * Returns the absolute coordinates of the target port location of the
   * specified edge.
   */
  public YPoint getTargetPointAbs( Edge e )
  {
    EdgeLayout l = getLayout( e );
    YPoint t = l.getTargetPoint();
    // Same rule as the source end, taken against the target node.
    if ( t == null )
    {
      // no port offset set: use the node center
      return getCenter( e.target() );
    }
    // give back absolute coordinates
    return new YPoint( getCenterX( e.target() ) + t.getX(),
      getCenterY( e.target() ) + t.getY() );
  }

  /**
   * Returns the relative coordinates of the target port location of the
   * specified edge. The coordinates are relative with respect to the
   * corresponding anchor node position.
   */
  public YPoint getTargetPointRel( Edge e )
  {
    return getLayout( e ).getTargetPoint();
  }

  /**
   * Gets the width of the node's layout.
   */
  public double getWidth( Node v )
  {
    return getLayout( v ).getWidth();
  }

  /**
   * Gets the x-coordinate of the upper left corner of the node's layout.
   */
  public double getX( Node v )
  {
    return getLayout( v ).getX();
  }

  /**
   * Gets the y-coordinate of the upper left corner of the node's layout.
   */
  public double getY( Node v )
  {
    return getLayout( v ).getY();
  }

  /**
   * Moves the specified node by the specified amount.
   */
  public void moveBy( Node v, double dx, double dy )
  {
    NodeLayout nl = getLayout( v );
    // Only the node box moves. Ports follow because they are stored relative to the center; bend
    // points stay where they are.
    nl.setLocation( nl.getX() + dx, nl.getY() + dy );
  }

  /**
   * Sets the center of the specified node to the specified coordinates (x, y).
   */
  public void setCenter( Node v, double x, double y )
  {
    NodeLayout nl = getLayout( v );
    // Converts the center to the top-left corner: center (100, 50) with size 40 by 20 gives (80,
    // 40).
    nl.setLocation( x - nl.getWidth()/2.0d,
                    y - nl.getHeight()/2.0d );
  }

  /**
   * Sets the center of the specified node to the specified coordinates.
   */
  public void setCenter( Node v, YPoint p )
  {
    setCenter( v, p.getX(), p.getY() );
  }

  /**
   * Sets the source point and target point of the specified edge.
   */
  public void setEndPointsAbs( Edge e, YPoint srcPoint, YPoint tgtPoint )
  {
    // Each end is made relative to its own node's current center, so place the nodes first.
    setSourcePointAbs( e, srcPoint );
    setTargetPointAbs( e, tgtPoint );
  }

  /**
   * Sets the location of the node's layout box.
   */
  public void setLocation( Node v, double x, double y )
  {
    getLayout( v ).setLocation( x, y );
  }

  /**
   * Sets the location of the node layout,
   * i.e. the upper left corner of the node's layout box.
   */
  public void setLocation( Node v, YPoint p )
  {
    setLocation( v, p.getX(), p.getY() );
  }

  /**
   * Sets the relative edge points of the specified edge object.
   */
  public void setPoints( Edge e, YPointPath path )
  {
    EdgeLayout edgeLayout = getLayout( e );
    // The bends are cleared first so the path replaces them instead of adding to them; the ports
    // are left unchanged.
    edgeLayout.clearPoints();
    for ( YPointCursor pc = path.points(); pc.ok(); pc.next() )
    {
      YPoint p = pc.point();
      edgeLayout.addPoint( p.getX(), p.getY() );
    }
  }

  /**
   * Sets the size of the node's layout.
   */
  public void setSize( Node v, double width, double height )
  {
    getLayout( v ).setSize( width, height );
  }

  /**
   * Sets the size of the node's layout.
   */
  public void setSize( Node v, YDimension d )
  {
    setSize( v, d.getWidth(), d.getHeight() );
  }

  /**
   * Sets the source port location of the specified edge to
   * the specified coordinates.
   * Coordinates are given in absolute coordinates in the euclidian plane.
   */
  public void setSourcePointAbs( Edge e, YPoint srcPoint )
  {
    // Inverse of getSourcePointAbs, taken against the source center as it is now. For example,
    // (55, 20) against a center of (50, 30) stores (5, -10). The stored value is never null, so
    // the center fallback no longer applies.
    YPoint s = new YPoint(
      srcPoint.getX() - getCenterX( e.source() ),
      srcPoint.getY() - getCenterY( e.source() ) );
    getLayout( e ).setSourcePoint( s );
  }

  /**
   * Sets the source port location of the specified edge to
   * the specified coordinates.
   * Coordinates are given relative to the node center of the source node.
   */
  public void setSourcePointRel( Edge e, YPoint srcPoint )
  {
    getLayout( e ).setSourcePoint( srcPoint );
  }

  /**
   * Sets the target port location of the specified edge to
   * the specified coordinates.
   * Coordinates are given in absolute coordinates in the euclidian plane.
   */
  public void setTargetPointAbs( Edge e, YPoint tgtPoint )
  {
    // The same conversion, against the target node's current center.
    YPoint t = new YPoint(
      tgtPoint.getX() - getCenterX( e.target() ),
      tgtPoint.getY() - getCenterY( e.target() ) );
    getLayout( e ).setTargetPoint( t );
  }

  /**
   * Sets the target port location of the specified edge to
   * the specified coordinates.
   * Coordinates are given relative to the node center of the target node.
   */
  public void setTargetPointRel( Edge e, YPoint tgtPoint )
  {
    getLayout( e ).setTargetPoint( tgtPoint );
  }

}
