/*
 * Lays out the subtrees of a partition as balloon trees whose child edges leave their parent at
 * requested angles, so the results can be joined by the partition layouters. setPreferredAngles
 * supplies an edge-to-angle map and turns the custom mode on. From then on, each node whose first
 * outgoing edge has an entry in that map gets its children packed by the loop in
 * calcChildArrangement. Other nodes fall back to the inherited balloon arrangement. That loop
 * enlarges child distances and retries until the children fit in the wedge and none strays too far
 * from its requested direction.
 */
package y.layout.circular;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YList;
import y.layout.tree.BalloonLayouter;

/**
 * PartitionTreeLayouter modifies BalloonLayouter to compute subgraph layouts
 * than can easely be combined by the partition layouters. For these graphs
 * special entry and exit edge angles are considered.
 */
class PartitionTreeLayouter extends BalloonLayouter
{
  /**
   * Requested direction, in degrees, of each outgoing tree edge; compared with the angle at which
   * the child is finally placed.
   */
  EdgeMap outAngleMap;
  NodeMap inAngleMap;
  boolean useCustomAngles;
  /**
   * Largest allowed difference, in degrees, between an edge's requested angle and its child's
   * placed angle; exceeding it forces another round with longer distances.
   */
  double maximalDeviationAngle;

  public PartitionTreeLayouter()
  {
    useCustomAngles = false;
    maximalDeviationAngle = 90.0;
  }

  /**
   * Calculates edge packing of the children according to the available space.
   */
  protected void calcChildArrangement( final Node root )
  {
    if( !useCustomAngles( root ) )
    {
      super.calcChildArrangement( root );
      return;
    }

    double compFactor = getCompactnessFactor();

    double preferredChildWedge = getPreferredChildWedge( root );
    // Upper end of the children's angular range, which starts at half of 360 minus the wedge; a
    // 180 degree wedge gives the range 90 to 270.
    double childcircle = 0.5 * ( 360.0 - preferredChildWedge ) + preferredChildWedge;

    YList clist = new EdgeList( root.outEdges() );
    boolean fits = false;
    while( !fits )
    {
      fits = true;
      // Called at the start of every round, since child distances may have been enlarged at the
      // end of the previous round.
      calcAngles( root );
      double alpha = 0.5 * ( 360.0 - preferredChildWedge );
      ListCell tmp = null;
      NodeInfo info = null;

      for( ListCell cell = clist.firstCell(); cell != null; cell = cell.succ() )
      {
        Edge e = (Edge) cell.getInfo();
        NodeInfo nfo = getInfo( e.target() );
        // Gap needed before this child so it sits at its requested angle; a negative value means
        // it would overlap the children already placed.
        double diff = outAngleMap.getDouble( e ) - ( alpha + nfo.lowerAngle );
        double angleSum = outAngleMap.getDouble( e ) + nfo.upperAngle;
        if( diff >= 0.0 && angleSum >= childcircle )
        {
          // A child crossing the range end is pulled back: if it cannot fit even from alpha, diff
          // becomes minus twice the overshoot and is handled as an overlap; otherwise the gap
          // shrinks so the child ends exactly at the range end.
          if( ( alpha + nfo.getAngleSum() > childcircle ) )
          {
            diff = 2.0 * ( childcircle - angleSum );
          }
          else
          {
            diff = childcircle - alpha - nfo.getAngleSum();
          }
        }
        nfo.gapAngle = 0.0;
        if( diff >= 0.0 )
        {
          nfo.gapAngle = diff;
          tmp = cell;
          info = nfo;
        }
        else
        {
          double change = 0.0;
          if( -diff > nfo.upperAngle + nfo.lowerAngle )
          {
            diff = ( nfo.upperAngle + nfo.lowerAngle ) / 2.0;
          }
          else
          {
            // The child moves back by half the deficit, so diff -20 gives a shift of 10; the shift
            // is capped at half the child's span.
            diff = -2.0 * diff / 4.0;
          }
          alpha -= diff;
          if( alpha <= ( childcircle ) && ( alpha + nfo.getAngleSum() ) > childcircle )
          {
            // restart from the previous alpha and shift so that the child ends at the child circle
            change = alpha + diff;
            diff = change + nfo.getAngleSum() - childcircle;
            alpha = change - diff;
          }
          // The backward shift is taken from gaps granted to earlier children, latest first;
          // whatever those gaps cannot absorb is added back to alpha.
          while( tmp != null && diff > info.gapAngle )
          {
            diff -= info.gapAngle;
            info.gapAngle = 0.0;
            tmp = tmp.pred();
            if( tmp != null )
            {
              info = getInfo( ( (Edge) tmp.getInfo() ).target() );
            }
            else
            {
              info = null;
            }
          }
          if( tmp != null )
          {
            info.gapAngle -= diff;
          }
          else
          {
            alpha += diff;
          }
        }
        alpha += nfo.getAngleSum();
      }
      // Two acceptance tests: all children must end within the range, and each child must lie
      // within maximalDeviationAngle of its requested angle.
      if( alpha > childcircle )
      {
        fits = false;
      }
      else
      {
        double delta = 0.0;
        alpha = ( 360.0 - preferredChildWedge ) / 2.0;
        for( EdgeCursor ec = root.outEdges(); ec.ok(); ec.next() )
        {
          Edge edge = ec.edge();
          Node child = edge.target();
          double dist = outAngleMap.getDouble( edge );
          NodeInfo info2 = getInfo( child );
          double beta = alpha + info2.gapAngle + info2.lowerAngle;

          if( delta < Math.abs( beta - dist ) )
          {
            delta = Math.abs( beta - dist );
          }
          alpha += info2.getAngleSum();
        }

        if( delta > maximalDeviationAngle )
        {
          fits = false;
        }
      }
      if( !fits )
      {
        // On failure, each child's distance grows by the compactness factor; a factor of 0.5 turns
        // 100 into 150.
        NodeCursor nc = root.successors();
        while( nc.ok() )
        {
          NodeInfo nfo = super.getInfo( nc.node() );
          nfo.dist = nfo.dist * ( 1 + compFactor );
          nc.next();
        }
      }
    }
  }

  double getMaximalDeviationAngle()
  {
    return maximalDeviationAngle;
  }

  /**
   * Returns the desired opening angle of the child triangle for node
   * <code>node</code>. If special angles are defined for the outgoing
   * edges of this node, they will be used accordingly.
   *
   * @param node the node the childTriangle of which should be adjusted.
   */
  protected double getPreferredChildWedge( final Node node )
  {
    if( !useCustomAngles( node ) )
    {
      return super.getPreferredChildWedge( node );
    }
    // Nodes with custom angles use the root wedge when they have no incoming edges and the general
    // child wedge otherwise.
    if( node.inDegree() == 0 )
    {
      return getPreferredRootWedge();
    }
    return getPreferredChildWedge();
  }

  void setMaximalDeviationAngle( final double maximalDeviationAngle )
  {
    this.maximalDeviationAngle = maximalDeviationAngle;
  }

  void setPreferredAngles( final EdgeMap outAngleMap, final NodeMap inAngleMap )
  {
    this.inAngleMap = inAngleMap;
    this.outAngleMap = outAngleMap;
    useCustomAngles = true;
  }

  /**
   * Applies only after setPreferredAngles and only to nodes with outgoing edges; only the first
   * outgoing edge is checked for a map entry.
   */
  boolean useCustomAngles( final Node node )
  {
    if( !useCustomAngles || node.outDegree() == 0 )
    {
      return false;
    }
    Object ob = outAngleMap.get( node.firstOutEdge() );
    return ( ob != null );
  }
}
