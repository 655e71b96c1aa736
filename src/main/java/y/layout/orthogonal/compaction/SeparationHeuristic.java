package y.layout.orthogonal.compaction;

/**
 * This interface defines the service methods for the detection of additional sperations possibilities based on
 * certain characteristics of the layout.
 */
public interface SeparationHeuristic {

  /**
   * Add additional separation possibilities.
   */
  public void separate(ExtendedQOS eqos, ConstraintGraph vcg, ConstraintGraph hcg);    
}
