package y.layout;

import y.geom.PlaneObject;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YRectangle;

/**
 * One possible placement for a label: its box, the model parameter that produces it, and its
 * overlap penalties. The owning label is not changed until propagate is called.
 */
public class LabelCandidate implements PlaneObject
{

  /** bounding box of the label */
  private YRectangle bbox;

  /** associated model parameter */
  private Object param;

  /** label layout this candidate is created for */
  private LabelLayout owner;

  /** cached flag if this candidate has been propagated! */
  private boolean propagated = false;

  /** Penalty for potential or actual overlapps with the candidate's node */
  private double nodeOverlappPenalty = 0.0;

  /** Penalty for potential or actual overlapps with any edge. */
  private double edgeOverlappPenalty = 0.0;

  private boolean internal = false;

  public LabelCandidate( YPoint topLeft, YDimension size,
    Object p, LabelLayout ll )
  {
    this(topLeft, size, p, ll, false);
  }


  public LabelCandidate( YPoint topLeft, YDimension size,
    Object p, LabelLayout ll, boolean internal )
  {
    // The bbox field is never reassigned, so location and size are fixed by the constructor.
    bbox    = new YRectangle(topLeft, size);
    this.param   = p;
    this.owner   = ll;
    this.internal = internal;
  }

  public YRectangle getBoundingBox()
  {
    return bbox;
  }

  /**
   * Returns the penalty for any overlapps with edges.
   */
  public double getEdgeOverlappPenalty()
  {
    return edgeOverlappPenalty;
  }

  /**
   * Convenience method.
   * Returns the height of the bounding box.
   * Same as getSize().height.
   */
  public double getHeight() {
    return getSize().getHeight();
  }

  /**
   * Returns the top-left position of the label's bounding box.
   */
  public YPoint getLocation() {
    return bbox.getLocation();
  }


  /**
   * Returns the internal model parameter.
   */
  public Object getModelParameter() {
    // Returns the same value as getParameter.
    return param;
  }

  /**
   * Returns the penalty for any overlapps with nodes.
   */
  public double getNodeOverlappPenalty() {
    return nodeOverlappPenalty;
  }

  /**
   * Returns the total overlapp penalty.
   * Same as getNodeOverlappPenalty + getEdgeOverlappPenalty.
   */
  public double getOverlappPenalty() {
    // Node and edge penalties are set separately and summed here; both start at 0.
    return nodeOverlappPenalty + edgeOverlappPenalty;
  }

  /**
   * Returns the label this candidate is generated for.
   */
  public LabelLayout getOwner()
  {
    return owner;
  }

  /**
   * Returns the internal model parameter.
   */
  public Object getParameter()
  {
    return param;
  }

  /**
   * Returns the label's size.
   */
  public YDimension getSize()
  {
    // Returns the bounding box itself, used as a dimension.
    return bbox;
  }

  /**
   * Convenience method.
   * Returns the width of the bounding box.
   * Same as getSize().width.
   */
  public double getWidth()
  {
    return getSize().getWidth();
  }

  /**
   * Convenience method equivalent to <code>getLocation().getX()</code>.
   */
  public double getX()
  {
    return getLocation().getX();
  }

  /**
   * Convenience method equivalent to <code>getLocation().getY()</code>.
   */
  public double getY()
  {
    return getLocation().getY();
  }

  public boolean isInternal()
  {
    return internal;
  }

  /**
   * Returns whether this candidate has already been propagated to the parameter model.
   */
  public boolean isPropagated()
  {
    return propagated;
  }

  /**
   * Applies the model parameter of this candidate to the associated
   * label/model.
   */
  public void propagate()
  {
    // Writes this candidate's parameter into the owning label. The flag is never cleared again, so
    // it only records that this happened at least once.
    owner.setModelParameter(param);
    propagated = true;
  }

  /**
   * Sets the penalty for any overlapps with edges.
   */
  public void setEdgeOverlappPenalty(double edgeOverlappPenalty)
  {
    this.edgeOverlappPenalty = edgeOverlappPenalty;
  }

  /**
   * Sets the penalty for any overlapps with nodes.
   */
  public void setNodeOverlappPenalty(double nodeOverlappPenalty)
  {
    this.nodeOverlappPenalty = nodeOverlappPenalty;
  }

  public String toString()
  {
    return new StringBuffer("Label: ").append(owner.toString()).append(" Location: ").append(getLocation().toString()).toString();
  }
}
