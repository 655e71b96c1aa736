/*
 * Pairs two segments with the constraint graph that holds them, so that a later call to separate
 * can hand the pair to that graph, inferior segment first.
 */
package y.layout.orthogonal.compaction;

public class SeparationPossibility {

  private Segment inferiorSegment, superiorSegment;
	private ConstraintGraph graph;

	public SeparationPossibility(Segment inferiorSegment, Segment superiorSegment, ConstraintGraph cg){
    this.inferiorSegment = inferiorSegment;
    this.superiorSegment = superiorSegment;
		this.graph = cg;
	}

  public Segment getInfSegment(){
    return inferiorSegment;
  }

  public Segment getSupSegment(){
    return superiorSegment;
  }

  /**
   * Orientation is read from the inferior segment alone.
   */
  public boolean isHorizontal(){
    return this.inferiorSegment.isHorizontal();
  }

  /**
   * Argument order matters: inferior goes first, superior second.
   */
  public void separate(){
    this.graph.separate(this.inferiorSegment, this.superiorSegment);
  }

  public String toString(){
    String ret = new String();
    return ret + this.inferiorSegment + " -> " + this.superiorSegment;
  }
}
