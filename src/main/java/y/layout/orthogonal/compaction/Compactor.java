/*
 * Compacts an orthogonal shape in stages. It builds vertical and horizontal constraint graphs from
 * the shape, lets an optional separation heuristic add constraints, runs the chosen compaction
 * algorithm and may then run a one-dimensional visibility pass. The shape and the algorithm must
 * be set before compact is called. The heuristic may stay null, and visibility postprocessing
 * defaults to none.
 */
package y.layout.orthogonal.compaction;

import y.base.NodeMap;
import y.util.D;
import y.util.Timer;

public class Compactor
{
  private ExtendedQOS qos;
  private SeparationHeuristic heuristic;
  private CompactionAlgorithm compAlg;
  public static final int POST_VIS_PATH = 0;
  public static final int POST_VIS_FLOW = 1;
  public static final int POST_VIS_NONE = 2;
  private int visibilityPostProc;

  public Compactor()
  {
    visibilityPostProc = POST_VIS_NONE;
  }

  /**
   * The compaction algorithm fills the caller's map, and the optional post pass can then refine
   * it.
   */
  public void compact(NodeMap coordinates)
  {
    D.bug(this, 1, "---->> Entering Simple Compactor:");
    new Timer();

    D.bug(this, 1, "-->> Start Compaction process:");
    D.bug(this, 1, "Properties of simplified graph:");
    D.bug(this, 1, "---> Number of nodes: " + qos.getGraph().nodeCount());
    D.bug(this, 1, "---> Number of edges: " + qos.getGraph().edgeCount());
    D.bug(this, 1, "---> Number of faces: " + qos.faceCount());

    D.bug(this, 3, "-->> Init Vertical Constraint Graph");

    // Building each graph also records, in the shape, the segment that each node belongs to in
    // that direction.
    ConstraintGraph vConstraint = new ConstraintGraph(ConstraintGraph.VERTICAL, qos);
    D.bug(this,4,vConstraint.segmentString());
    D.bug(this,4,vConstraint.segmentMinDistString());

    D.bug(this, 3, "-->> Init Horizontal Constraint Graph");

    ConstraintGraph hConstraint = new ConstraintGraph(ConstraintGraph.HORIZONTAL, qos);
    D.bug(this,4,hConstraint.segmentString());
    D.bug(this,4,hConstraint.segmentMinDistString());

    // The heuristic runs before compaction so that the algorithm sees any separations it adds.
    if (heuristic != null)
    {
      D.bug(this,1,"Using SeparationHeuristic");
      heuristic.separate(qos, vConstraint, hConstraint);
    }

    compAlg.compact(vConstraint, hConstraint, qos, coordinates);

    // one-dimensional post-optimization

    if (visibilityPostProc != POST_VIS_NONE)
    {
      // The post pass reuses the same constraint graphs and takes the mode constant as its
      // optimizer setting.
      OneDimensionalCompaction algo = new OneDimensionalCompaction();
      algo.setOptimizer(visibilityPostProc);

      algo.compact(vConstraint, hConstraint, qos, coordinates);
    }
  }

  public int getVisibilityPostprocessing()
  {
    return visibilityPostProc;
  }

  public void setCompactionAlgorithm(CompactionAlgorithm ca)
  {
    this.compAlg = ca;
  }

  public void setSeparationHeuristic(SeparationHeuristic sh)
  {
    this.heuristic = sh;
  }

  public void setShape(ExtendedQOS shape)
  {
    this.qos = shape;
  }

  public void setVisibilityPostprocessing(int visibilityPostProc)
  {
    this.visibilityPostProc = visibilityPostProc;
  }
}
