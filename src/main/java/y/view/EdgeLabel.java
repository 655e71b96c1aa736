/*
 * Keeps a label's upper left corner as an offset from the source intersection of its bound edge
 * realizer, and derives that offset lazily from a label model and a model parameter. Setting the
 * model, the parameter or the position marks the offset dirty, and the next getAbsX, getAbsY or
 * getLocation call recomputes it through setOffsets. The byte model constants select a
 * DiscreteEdgeLabelModel or a SliderEdgeLabelModel, and the position constants are translated to
 * and from the discrete model's own parameter values. The FREE model bypasses all of this and
 * keeps whatever offsets were set.
 */
package y.view;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import y.base.Edge;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.DiscreteEdgeLabelModel;
import y.layout.EdgeLabelLayout;
import y.layout.EdgeLabelModel;
import y.layout.SliderEdgeLabelModel;

/**
 * A label of an edge. Its offsets are relative to the source intersection of the edge,
 * the point where the edge path leaves its source node.
 */
public class EdgeLabel extends YLabel implements EdgeLabelLayout {

  // positions

  /** On the head side of the longest segment, e.g. above a left to right edge. */
  public static final byte HEAD = 10;

  /** On the tail side of the longest segment, e.g. below a left to right edge. */
  public static final byte TAIL = 11;

  /** On the middle of the longest segment. */
  public static final byte CENTER = 12;

  /** On the start of the first segment. */
  public static final byte SCENTER = 13;

  /** On the end of the last segment. */
  public static final byte TCENTER = 14;

  /** On the head side of the start of the first segment, next to the source. */
  public static final byte SHEAD = 15;

  /** On the head side of the end of the last segment, next to the target. */
  public static final byte THEAD = 16;

  /** On the tail side of the start of the first segment. */
  public static final byte STAIL = 17;

  /** On the tail side of the end of the last segment. */
  public static final byte TTAIL = 18;

  /** The label can be placed anywhere. */
  public static final byte ANYWHERE = 19;

  /** The position is not defined by the current label model. */
  public static final byte UNDEFINED = 20;

  // models

  /** HEAD and TAIL. */
  public static final byte TWO_POS = 0;

  /** CENTER only. */
  public static final byte CENTERED = 1;

  /** SHEAD, HEAD, THEAD, STAIL, TAIL and TTAIL. */
  public static final byte SIX_POS = 2;

  /** SCENTER, CENTER and TCENTER. */
  public static final byte THREE_CENTER = 3;

  /** The offsets are kept as they are set. */
  public static final byte FREE = 4;

  /** On the edge, anywhere along its segments. */
  public static final byte CENTER_SLIDER = 5;

  /** Beside the edge, anywhere along its segments. */
  public static final byte SIDE_SLIDER = 6;

  /**
   * bindRealizer sets this field. Offset computations need it to be bound to an edge.
   */
  EdgeRealizer realizer;
  /**
   * The model that computes placements; a FREE label keeps the last non-free one here.
   */
  EdgeLabelModel labelModel;
  /**
   * For a discrete model this is expected to be an Integer of that model; getPosition casts it.
   */
  Object modelParameter;

  /**
   * Creates an empty label.
   */
  public EdgeLabel() {
    this( "" );
  }

  /**
   * Creates a centered label with the given text.
   */
  public EdgeLabel( String text ) {
    this( text, CENTERED );
  }

  /**
   * Creates a label with the given text and label model.
   */
  public EdgeLabel( String text, byte model_ ) {
    super();
    // A centered discrete model is installed before setModel runs, so setModel always has an old
    // model and parameter to compare, and a FREE or out-of-range model byte leaves this centered
    // default in place.
    labelModel = new DiscreteEdgeLabelModel( DiscreteEdgeLabelModel.CENTERED );
    modelParameter = labelModel.getDefaultParameter();
    setModel( model_ );
    setText( text );
    newSize();
  }

  /**
   * Binds this label to the realizer of its edge.
   */
  void bindRealizer( EdgeRealizer r ) {
    realizer = r;
    // The offsets depend on the realizer's source intersection, so they must be recomputed after
    // rebinding.
    offsetDirty = true;
  }

  public Object clone() {
    // The copy is not bound; EdgeRealizer.addLabel binds it.
    EdgeLabel l = new EdgeLabel( getText(), getModel() );
    l.copyProperties( this );
    return l;
  }

  /**
   * Returns the x coordinate of the upper left corner, given the x coordinate of
   * the source intersection.
   */
  public double getAbsX( double sourceX ) {
    // Refreshes the offsets lazily; for a label with no edge, setOffsets keeps the old ones.
    if ( offsetDirty ) setOffsets();
    return sourceX + offsetX;
  }

  /**
   * Returns the y coordinate of the upper left corner, given the y coordinate of
   * the source intersection.
   */
  public double getAbsY( double sourceY ) {
    if ( offsetDirty ) setOffsets();
    return sourceY + offsetY;
  }

  /**
   * Returns the bounds of this label in world coordinates.
   */
  public YRectangle getBox() {
    YPoint p = getLocation();
    return new YRectangle( p.getX(), p.getY(), getWidth(), getHeight() );
  }

  /**
   * Returns the edge this label belongs to, or null if it is not bound.
   */
  public Edge getEdge() {
    return ( realizer != null ? realizer.getEdge() : null );
  }

  public EdgeLabelModel getLabelModel() {
    return labelModel;
  }

  /**
   * Returns the upper left corner of this label in world coordinates.
   */
  public YPoint getLocation() {
    if ( offsetDirty ) setOffsets();
    // Unlike getAbsX, this reads the intersection from realizer itself, so the label must be
    // bound.
    Point2D s = realizer.getSourceIntersection();
    return new YPoint( s.getX() + offsetX, s.getY() + offsetY );
  }

  public Object getModelParameter() {
    return modelParameter;
  }

  /**
   * Returns the realizer this label is bound to.
   */
  public EdgeRealizer getOwner() {
    return realizer;
  }

  /**
   * Returns the current position, one of the position constants, ANYWHERE for
   * free labels, or UNDEFINED if the model has no named positions.
   */
  public byte getPosition() {
    // FREE is checked first, since a free label still holds a discrete labelModel whose parameter
    // would otherwise map to a named position.
    if ( model == FREE ) return ANYWHERE;
    if ( labelModel instanceof DiscreteEdgeLabelModel ) {
      // Each discrete parameter maps to the matching position constant; any other value falls
      // through to UNDEFINED, as do all slider models.
      switch ( ( (Integer)modelParameter ).intValue() ) {
      case DiscreteEdgeLabelModel.SHEAD:
        return SHEAD;
      case DiscreteEdgeLabelModel.HEAD:
        return HEAD;
      case DiscreteEdgeLabelModel.THEAD:
        return THEAD;
      case DiscreteEdgeLabelModel.STAIL:
        return STAIL;
      case DiscreteEdgeLabelModel.TAIL:
        return TAIL;
      case DiscreteEdgeLabelModel.TTAIL:
        return TTAIL;
      case DiscreteEdgeLabelModel.SCENTER:
        return SCENTER;
      case DiscreteEdgeLabelModel.CENTER:
        return CENTER;
      case DiscreteEdgeLabelModel.TCENTER:
        return TCENTER;
      }
    }
    return UNDEFINED;
  }

  /**
   * Returns which end of the edge this label prefers: 0 the source end, 1 the target
   * end, 2 neither. Labels at a position next to an end prefer that end.
   */
  public byte getRanking() {
    // For example a THEAD label ranks 1, while HEAD, TAIL, CENTER, ANYWHERE and UNDEFINED all rank
    // 2.
    switch ( getPosition() ) {
    case SHEAD:
    case STAIL:
    case SCENTER:
      return 0;
    case THEAD:
    case TTAIL:
    case TCENTER:
      return 1;
    }
    return 2;
  }

  /**
   * Read stored graphics object from ObjectInputStream.
   */
  public void read( ObjectInputStream in ) throws IOException,
      ClassNotFoundException {
    // Only format version 0 is known; any other version byte leaves the label unchanged and reads
    // nothing more from the stream.
    switch ( in.readByte() ) {
    case 0:
      super.read( in );
      break;
    }
  }

  /**
   * Applies the given label model; values outside TWO_POS..SIDE_SLIDER are ignored.
   * The FREE model keeps the current offsets and the current model for candidates.
   */
  public void setModel( byte value ) {
    // For example setModel(7) or setModel(-1) changes nothing, not even the model byte.
    if ( value < TWO_POS || value > SIDE_SLIDER ) return;
    model = value;
    if ( model == FREE ) {
      // The offsets are not marked dirty, so the label stays exactly where it currently is.
      placement = ANYWHERE;
      return;
    }
    // The old model is kept to decide below whether the current parameter can survive the switch.
    EdgeLabelModel oldModel = labelModel;
    offsetDirty = true;
    switch ( model ) {
    case TWO_POS:
      labelModel = new DiscreteEdgeLabelModel( DiscreteEdgeLabelModel.TWO_POS );
      break;
    case CENTERED:
      labelModel = new DiscreteEdgeLabelModel( DiscreteEdgeLabelModel.CENTERED );
      break;
    case SIX_POS:
      labelModel = new DiscreteEdgeLabelModel( DiscreteEdgeLabelModel.SIX_POS );
      break;
    case THREE_CENTER:
      labelModel = new DiscreteEdgeLabelModel( DiscreteEdgeLabelModel.THREE_CENTER );
      break;
    case CENTER_SLIDER:
      labelModel = new SliderEdgeLabelModel( SliderEdgeLabelModel.CENTER_SLIDER );
      break;
    case SIDE_SLIDER:
      labelModel = new SliderEdgeLabelModel( SliderEdgeLabelModel.SIDE_SLIDER );
      break;
    }
    // A discrete parameter that the new mask still allows is kept.
    if ( oldModel instanceof DiscreteEdgeLabelModel
        && labelModel instanceof DiscreteEdgeLabelModel
        && modelParameter instanceof Integer
        && ( (DiscreteEdgeLabelModel)labelModel ).isParameterValid( modelParameter ) ) {
      // For example, a HEAD label switched from SIX_POS to TWO_POS, both of which list HEAD, keeps
      // HEAD; switched to CENTERED it falls back to that model's default parameter.
      placement = getPosition();
      return;
    }
    // Slider models, a parameter the new model rejects, and any switch away from a slider model
    // all start from the new model's default.
    modelParameter = labelModel.getDefaultParameter();
    placement = getPosition();
  }

  /**
   * The placement follows the new parameter at once, while the offsets wait for the next lazy
   * recompute.
   */
  public void setModelParameter( Object newParameter ) {
    modelParameter = newParameter;
    placement = getPosition();
    offsetDirty = true;
  }

  /**
   * Computes the offsets from the label model, relative to the source intersection.
   * Free labels and labels without an edge keep their offsets.
   */
  public void setOffsets() {
    // The flag is cleared before the early return, so free or unbound labels do not retry on every
    // access.
    offsetDirty = false;
    if ( model == FREE || getEdge() == null ) return;
    // The model yields the absolute upper left corner for a label of this size, given the edge and
    // both end node realizers.
    YPoint p = labelModel.getLabelPlacement(
        new YDimension( getWidth(), getHeight() ), realizer,
        realizer.getSourceRealizer(), realizer.getTargetRealizer(), modelParameter );
    Point2D s = realizer.getSourceIntersection();
    // Stores the corner relative to the source intersection: a corner at (120,40) with the
    // intersection at (100,50) gives offsets (20,-10), and getAbsX(100) later returns 120.
    offsetX = p.getX() - s.getX();
    offsetY = p.getY() - s.getY();
  }

  /**
   * Sets the position, one of the position constants. It must be a position of the
   * current discrete model; otherwise an error is printed and nothing changes.
   */
  public void setPosition( byte position ) {
    // Slider and FREE labels ignore positions silently, without the error message below.
    if ( !( labelModel instanceof DiscreteEdgeLabelModel ) || model == FREE ) return;
    // A byte outside the nine named positions leaves parameter at 0, and the model's validity
    // check then decides.
    int parameter = 0;
    switch ( position ) {
    case SHEAD:
      parameter = DiscreteEdgeLabelModel.SHEAD;
      break;
    case HEAD:
      parameter = DiscreteEdgeLabelModel.HEAD;
      break;
    case THEAD:
      parameter = DiscreteEdgeLabelModel.THEAD;
      break;
    case STAIL:
      parameter = DiscreteEdgeLabelModel.STAIL;
      break;
    case TAIL:
      parameter = DiscreteEdgeLabelModel.TAIL;
      break;
    case TTAIL:
      parameter = DiscreteEdgeLabelModel.TTAIL;
      break;
    case SCENTER:
      parameter = DiscreteEdgeLabelModel.SCENTER;
      break;
    case CENTER:
      parameter = DiscreteEdgeLabelModel.CENTER;
      break;
    case TCENTER:
      parameter = DiscreteEdgeLabelModel.TCENTER;
      break;
    }
    Integer para = new Integer( parameter );
    // placement records the position constant, while modelParameter records the discrete model's
    // own value for it.
    if ( ( (DiscreteEdgeLabelModel)labelModel ).isParameterValid( para ) ) {
      modelParameter = para;
      placement = position;
      offsetDirty = true;
      return;
    }
    // An invalid position only prints to standard error; model, parameter and offsets stay
    // unchanged.
    System.err.println( "ELabel::setPos: ERROR: pos " + position
        + " not valid for model " + model );
  }

  /**
   * Write stored graphics object to objectOutputStream.
   */
  public void write( ObjectOutputStream out ) throws IOException {
    // The version byte goes first so that read can choose the format; the two must stay in step.
    out.writeByte( 0 );
    super.write( out );
  }
}
