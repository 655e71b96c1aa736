package y.layout.circular;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import y.algo.NodeSequencer;
import y.base.Node;
import y.base.NodeCursor;
import y.layout.AbstractLayouter;
import y.layout.LayoutGraph;

/**
 * Layout the nodes in the layout graph along one cycle.
 * <p>
 * The <code>SingleCycleLayouter</code> calculates a circular layout for the specified graph.
 * The cycle consists of all nodes and can have a fixed radius or an automatically
 * calculated radius.
 * </p>
 * <p>
 * The order of the nodes on the circle can be changed with an instance of
 * a <code>NodeSequencer</code>. The default <code>NodeSequencer</code> follows an edge to
 * place all adjacent nodes next to each other. This may result in fewer crossings of edges.
 * </p>
 *
 *
 * @see #setAutomaticRadius(boolean)
 * @see #setFixedRadius(double)
 * @see y.layout.circular.OuterplanarNodeSequencer
 */
public class SingleCycleLayouter extends AbstractLayouter
{
  private LayoutGraph graph;

  private NodeSequencer sequencer;

  private double fixedRadius = 200;

  /**
   * In automatic mode this is added to each node's extent to form its share of the circumference.
   */
  private int minimalNodeDistance = 30;

  private boolean automaticRadius;

  /**
   * Lower bound for the automatic radius; the largest node extent is used instead when it is
   * bigger.
   */
  private double minimalRadius;

  /**
   * Fixed mode stores fixedRadius here; automatic mode stores the radius doLayoutRadiusAutomatic
   * returns.
   */
  private double lastAppliedRadius;

  /**
   * Creates a SingleCycleLayouter instance.
   */
  public SingleCycleLayouter()
  {
    sequencer = new OuterplanarNodeSequencer();
    automaticRadius = true;
    minimalRadius = 5;
  }

  public boolean canLayoutCore( LayoutGraph graph )
  {
    // the SingleCycle layout accepts every graph
    return true;
  }

  /**
   * Places all nodes on a circle around the origin, in the sequencer's order.
   */
  public void doLayoutCore( LayoutGraph graph )
  {
    // remember graph instance for following method calls
    this.graph = graph;
    // get the order of all nodes
    NodeCursor nc = sequencer.nodes( graph );
    if( getAutomaticRadius() )
    {
      // if an automatic radius is requested, calculate the radius
      double maxExtent = 0.0d;
      // get biggest extent in any direction
      for( NodeCursor nc2 = graph.nodes(); nc2.ok(); nc2.next() )
      {
        maxExtent = Math.max( maxExtent, getExtent( nc2.node() ) );
      }
      // if no specified minimal radius is smaller, use biggest extent
      if( maxExtent < minimalRadius )
      {
        maxExtent = minimalRadius;
      }
      // calculate radius and remember it
      lastAppliedRadius = doLayoutRadiusAutomatic( nc, maxExtent );
    }
    else
    {
      // if a fixed radius is requested, remember it
      lastAppliedRadius = fixedRadius;
      doLayoutRadiusFixed( nc );
    }
  }

  /**
   * Gives each node an arc proportional to its extent plus minimalNodeDistance and returns the
   * radius used. The cursor is walked twice, so it must support toFirst.
   */
  double doLayoutRadiusAutomatic( NodeCursor nc, double minRadius )
  {
    int nodeCount = nc.size();
    // the angle of the node on the circle - the open angle
    double deltaAngle = Math.toRadians( 360.0d / (double) nodeCount );
    // the overall size of the circle
    double circleSize = 0.0d;
    // the average space needed by a node on the circle
    double touchingAngle;
    // the angle of the node on the circle relative to its size
    double angleOfNode;
    // the AffineTransformation to rotate a point along the circle
    AffineTransform at = new AffineTransform();
    Point2D point = new Point2D.Double();

    double[] nodeAngles = new double[ nodeCount ];
    // first pass - determine parameters
    // calculate the circleSize needed for minimal distances and save it for later use
    nc.toFirst();
    for( int i = 0; i < nodeCount; i++, nc.next() )
    {
      nodeAngles[ i ] = getExtent( nc.node() ) + minimalNodeDistance;
      circleSize += nodeAngles[ i ];
    }
    // now we have the complete circleSize and the needed radius
    touchingAngle = circleSize / nodeCount;
    // The shares together form the circumference. For example, four nodes of extent 30 with
    // distance 30 give 240, so radius 240 / (2 * PI) = 38.2, raised to minRadius if that is
    // larger.
    double radius = circleSize / ( 2.0d * Math.PI );
    // With no nodes circleSize is 0, so minRadius is returned and nothing is placed.
    if( radius < minRadius )
    {
      radius = minRadius;
    }
    // second pass - arrange the nodes on the circle
    nc.toFirst();
    for( int i = 0; i < nodeCount; i++, nc.next() )
    {
      // the first point on the circle
      point.setLocation( radius, 0.0d );
      // Scaling by deltaAngle / touchingAngle makes the arcs sum to a full turn; a node with twice
      // the average share gets twice the arc.
      angleOfNode = ( deltaAngle / touchingAngle ) * nodeAngles[ i ];
      // move the new point first half the distance between the two nodes (left)
      at.rotate( angleOfNode / 2.0d );
      at.transform( point, point );
      // and then to the real middle between the two nodes (left + half of the right distance)
      at.rotate( angleOfNode / 2.0d );
      // now set the new position of the node
      graph.setCenter( nc.node(), point.getX(), point.getY() );
    }
    return radius;
  }

  /** calculate positions of the nodes with the fixed radius
   * @param nc the NodeCursor with the current order
   */
  void doLayoutRadiusFixed( NodeCursor nc )
  {
    // Steps are counted by graph.nodeCount(), so the sequencer is expected to return every node
    // once.
    double deltaAngle = Math.toRadians( 360.0d / graph.nodeCount() );
    Point2D point = new Point2D.Double();
    AffineTransform at = new AffineTransform();

    nc.toFirst();
    while( nc.ok() )
    {
      point.setLocation( fixedRadius, 0.0d );
      // Rotating before transforming puts the first node at deltaAngle, not 0. Four nodes land at
      // 90, 180, 270 and 360 degrees.
      at.rotate( deltaAngle );
      at.transform( point, point );
      graph.setCenter( nc.node(), point.getX(), point.getY() );
      nc.next();
    }
  }

  /**
   * Returns whether automatic radius is enabled.
   *
   * @return <code>true</code> if automatic radius is enabled,
   * <code>false</code> otherwise.
   *
   * @see #setAutomaticRadius(boolean)
   */
  public boolean getAutomaticRadius()
  {
    return automaticRadius;
  }

  /**
   * Returns the maximum dimension of a node.
   * @param node the node to measure extension
   */
  double getExtent( Node node )
  {
    double width = graph.getWidth( node );
    double height = graph.getHeight( node );
    // A 40 by 10 node counts as 40.
    return ( width > height ) ? width : height;
  }

  /**
   * Returns the radius of the circle if a fixed radius is used.
   *
   * @see #getAutomaticRadius()
   */
  public double getFixedRadius()
  {
    return fixedRadius;
  }

  /**
   * Return the last radius applied by the SingleCycleLayouter.
   */
  public double getLastAppliedRadius()
  {
    return lastAppliedRadius;
  }

  /**
   * Returns the minimal node distance maintained by the layout.
   *
   * @see #setMinimalNodeDistance(int)
   */
  public int getMinimalNodeDistance()
  {
    return minimalNodeDistance;
  }

  /**
   * Returns the minimal radius of the circle.
   * @see #setMinimalRadius(double)
   */
  public double getMinimalRadius()
  {
    return minimalRadius;
  }

  /**
   * Returns current instance of the NodeSequencer used for calculating
   * the order of the nodes on the circle.
   */
  public NodeSequencer getNodeSequencer()
  {
    return sequencer;
  }

  /**
   * Allows to change the automatic node distance calculation.
   *
   * @param automaticRadius If set to <code>true</code> an automatic radius is used.
   *
   * @see #getAutomaticRadius()
   * @see #setFixedRadius(double)
   */
  public void setAutomaticRadius( boolean automaticRadius )
  {
    this.automaticRadius = automaticRadius;
  }

  /**
   * Set the fixed radius to the given value.
   *
   * @see #setAutomaticRadius(boolean)
   */
  public void setFixedRadius( double fixedRadius )
  {
    if( fixedRadius < 0.0d )
    {
      // Negative values become 0, which puts every node on the origin.
      fixedRadius = 0.0d;
    }
    this.fixedRadius = fixedRadius;
  }

  /**
   * Set the minimal distance between two nodes.
   *
   * @see #getMinimalNodeDistance()
   */
  public void setMinimalNodeDistance( int minimalNodeDistance )
  {
    this.minimalNodeDistance = minimalNodeDistance;
  }

  /**
   * Sets the minimal radius of the circle on which the nodes are placed.
   * @see #getMinimalRadius()
   */
  public void setMinimalRadius( double minimalRadius )
  {
    this.minimalRadius = minimalRadius;
  }

  /**
   * Set the NodeSequencer to be used for calculating the order of the
   * nodes on the circle.
   *
   * @see #getNodeSequencer()
   */
  public void setNodeSequencer( NodeSequencer sequencer )
  {
    this.sequencer = sequencer;
  }
}
