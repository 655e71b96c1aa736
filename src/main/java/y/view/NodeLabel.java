package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import y.base.Node;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.DiscreteNodeLabelModel;
import y.layout.EdgeOppositeNodeLabelModel;
import y.layout.FreeNodeLabelModel;
import y.layout.NodeLabelLayout;
import y.layout.NodeLabelModel;

public class NodeLabel extends YLabel implements NodeLabelLayout {

  /**
   * The label should be placed at the center of the node.
   */
  public static final byte CENTER = 100;

  /**
   * The label should be placed at the bottom of the node.
   */
  public static final byte BOTTOM = 101;

  /**
   * The label should be placed at the top of the node.
   */
  public static final byte TOP = 102;
  
  /**
   *  The label should be positioned at the center of the node
   *  along the x axis. 
   */
  public static final byte CENTER_X = 103;
  
  /**
   * The label should be placed at the upper left corner of the node.
   */
  public static final byte NW = 104;

  /**
   * The label should be placed at the upper right corner of the node.
   */
  public static final byte NE = 105;

  /**
   * The label should be placed at the lower right corner of the node.
   */
  public static final byte SE = 106;

  /**
   * The label should be placed at the lower left corner of the node.
   */
  public static final byte SW = 107;

  /**
   * The label should be placed above the node.
   */
  public static final byte N = 108;

  /**
   * The label should be placed below the node.
   */
  public static final byte S = 109;

  /**
   * The label should be placed right from the node.
   */
  public static final byte E = 110;

  /**
   * The label should be placed left from the node.
   */
  public static final byte W = 111;
  
  /**
   * The label's position and offsets are computed by the label model.
   */
  public static final byte DYNAMIC = 112;
  
  /**
   * The label can be placed anywhere. 
   */
  public static final byte ANYWHERE = 114;

  /**
   * The position is not defined by the current label model.
   */
  public static final byte UNDEFINED = 113;

  // models
  /**
   * This label model will place the label at the corners of the node.
   */
  public static final byte CORNERS = 0;

  /**
   * This label model will place the label at specific positions within the node.<br>
   */
  public static final byte INTERNAL = 1;

  /**
   * This label model will place the label at specific positions
   * at the top and at the bottom of the node. 
   */
  public static final byte SANDWICH = 2;

  /**
   * This is a compound label model making the label be placed either at the
   * side or at either the top or buttom side of the node.
   */
  public static final byte SIDES = 3;

  /**
   * With this model one is able to position labels freely.
   */
  public static final byte FREE = 4;

  /**
   * This model is basically a mixture / combination of the
   * EAST, WEST, NORTH, SOUTH, and the CORNERS label model.
   */
  public static final byte EIGHT_POS = 5;

  /**
   * This model places the label as far from the edges as possible.
   */
  public static final byte EDGE_OPPOSITE = 6;

  /** LAST VALID MODEL CONSTANT */
  private static final byte MAX_MODEL = 6;

  /**
   * Valid positions for each model which may be used by a (GUI)
   * 'label position' interface.
   */
  private static final byte[][] modelPositions =
      { { NW, NE, SE, SW }, // CORNERS
  { CENTER, TOP, BOTTOM }, // INTERNAL
  { N, S }, // SANDWICH
  { N, S, W, E }, // SIDES
  { ANYWHERE }, // FREE
  { N, S, E, W, NW, NE, SW, SE }, // EIGHT_POS
  { DYNAMIC }, // EDGE_OPPOSITE
  };

  /**
   * bindRealizer sets this field. Offset and box computations need it to be non-null.
   */
  NodeRealizer realizer;
  private Color textColor = Color.black;
  NodeLabelModel labelModel;
  Object modelParameter = new Integer( 1 );
  private double distance = 4;

  /**
   * Creates an empty label.
   */
  public NodeLabel() {
    this( "" );
  }
  
  /**
   * Creates a new NodeLabel instance with the given text.
   */
  public NodeLabel( String textContent ) {
    this( textContent, INTERNAL );
  }

  /** 
   * Creates a new NodeLabel instance with the given text and label model.
   */
  public NodeLabel( String textContent, byte model_ ) {
    super();
    // center, top and bottom positions
    labelModel = new DiscreteNodeLabelModel( DiscreteNodeLabelModel.INTERNAL_MASK, distance );
    modelParameter = labelModel.getDefaultParameter();
    setModel( model_ );
    setText( textContent );
    newSize();
  }
  
  // returns Vector with Byte elements which are valid positions
  // for label model 'model'. Vector may be used i.e. for a Combo box
  // of a property panel.
  public static Vector availablePositions( Byte model ) {
    Vector v = new Vector( 10 );
    // A null model yields the single entry UNDEFINED.
    if ( model != null ) {
      byte[] positions = getModelPositions( model.byteValue() );
      for ( int i = 0; i < positions.length; ++i )
        v.add( new Byte( positions[ i ] ) );
    } else
      v.add( new Byte( UNDEFINED ) );
    return v;
  }

  /**
   * Set the realizer this label is bound to.
   * The label is linked with its realizer.
   */
  public void bindRealizer( NodeRealizer r ) {
    this.realizer = r;
  }

  public Object clone() {
    // The copy is not bound to any realizer, so bindRealizer must be called on it. setPosition
    // restores discrete positions, and setOffset restores free ones.
    NodeLabel l = new NodeLabel( getText(), getModel() );
    l.copyProperties( this );
    return l;
  }
  
  /**
   * Get the x coordinate of the label corner.
   * The total sum of the real coordinate of the node and offsets stored for
   * the node label.  
   */
  public double getAbsX( double realNodeX ) {
    // Offsets are computed lazily here, which requires a bound realizer. The result is the node
    // coordinate plus the offset, for example 50 + (-12) = 38.
    if ( offsetDirty ) setOffsets( realizer );
    return realNodeX + offsetX;
  }

  /**
   * Get the y coordinate of the label corner.
   * The total sum of the real coordinate of the node and offsets stored for
   * the node label.
   */
  public double getAbsY( double realNodeY ) {
    if ( offsetDirty ) setOffsets( realizer );
    return realNodeY + offsetY;
  }

  /**
   * Get a bounding rectangle of this label in absolute coordinates.
   */
  public YRectangle getBox() {
    // The stored offsets are used as they are; offsetDirty is not checked here.
    return new YRectangle( getOffsetX() + realizer.getX(), getOffsetY()
        + realizer.getY(), getWidth(), getHeight() );
  }

  /**
   * Gets the distance margin between the label bounds and its position within the model.
   */
  public double getDistance() {
    return distance;
  }

  // returns the Graph2D instance that contains the realizer this label is bound to.
  public Graph2D getGraph2D() {
    Node n = getNode();
    return ( n != null ? (Graph2D)n.getGraph() : null );
  }

  /**
  * Gets the layout model. 
  */
  public NodeLabelModel getLabelModel() {
    return labelModel;
  }

  /**
   * Query location of this label.
   */
  public YPoint getLocation() {
      return new YPoint( realizer.getX() + offsetX,
                         realizer.getY() + offsetY );
  }

  /**
   * Returns the parameter that is used for the current model.
   * @return the current parameter
   */
  public Object getModelParameter() {
    return modelParameter;
  }
  
  // returns the static array of byte values for model 'model',
  // describing valid positions for label model 'model'
  public static byte[] getModelPositions( byte model ) {
    // The model byte is used directly as a row index. Values outside 0..6 throw
    // ArrayIndexOutOfBoundsException.
    return modelPositions[ (int)model ];
  }

  /**
   * Get the node this label is bound to.
   */
  public Node getNode() {
    return ( realizer != null ? realizer.getNode() : null );
  }

  /**
   * Returns the current position.
   * @return A byte value determing the position. Use the position constants
   * 	defined by this class to test for equality. Note: This method may return
   *    <code>UNDEFINED</code> if the type of model this label uses does not
   *    know about positions.
   * @see NodeLabel#N
   * @see NodeLabel#NW
   * @see NodeLabel#NE
   * @see NodeLabel#E
   * @see NodeLabel#W
   * @see NodeLabel#S
   * @see NodeLabel#SW
   * @see NodeLabel#SE
   * @see NodeLabel#NW
   * @see NodeLabel#UNDEFINED
   * @see NodeLabel#ANYWHERE
   * @see NodeLabel#CENTER
   * @see NodeLabel#TOP
   * @see NodeLabel#BOTTOM 
   */
  public byte getPosition() {
    // Discrete models store an Integer with a single position bit. A value that matches no case
    // falls through to UNDEFINED.
    if ( labelModel instanceof DiscreteNodeLabelModel ) {
      Integer parameter = (Integer)modelParameter;
      // discrete model parameters are single position bits
      switch ( parameter.intValue() ) {
      case DiscreteNodeLabelModel.NORTH:
        return N;
      case DiscreteNodeLabelModel.NORTH_WEST:
        return NW;
      case DiscreteNodeLabelModel.NORTH_EAST:
        return NE;
      case DiscreteNodeLabelModel.EAST:
        return E;
      case DiscreteNodeLabelModel.WEST:
        return W;
      case DiscreteNodeLabelModel.SOUTH:
        return S;
      case DiscreteNodeLabelModel.SOUTH_WEST:
        return SW;
      case DiscreteNodeLabelModel.SOUTH_EAST:
        return SE;
      case DiscreteNodeLabelModel.CENTER:
        return CENTER;
      case DiscreteNodeLabelModel.BOTTOM:
        return BOTTOM;
      case DiscreteNodeLabelModel.TOP:
        return TOP;
      default:
      }
    }
    if ( labelModel instanceof FreeNodeLabelModel ) {
      //position parameter is irrelevant here.
      return ANYWHERE;
    }
    if ( labelModel instanceof EdgeOppositeNodeLabelModel ){
      //position parameter is irrelevant here.
      return DYNAMIC;
    }
    return UNDEFINED;
  }

  /** This method checks if this label has a free positioning. */
  public boolean hasFreePositioning() {
    return model == FREE;
  }
  
  // convenience method, provides a map with key/value pairs mapping
  // model byte values to their descriptions.
  // { model -> modelDescription }
  public static Map modelToStringMap() {
    Map map = new HashMap( 11 );
    map.put( new Byte( INTERNAL ), "Internal" );
    map.put( new Byte( CORNERS ), "Corners" );
    map.put( new Byte( SANDWICH ), "Sandwich" );
    map.put( new Byte( SIDES ), "Sides" );
    map.put( new Byte( FREE ), "Free" );
    map.put( new Byte( EIGHT_POS ), "8-Pos" );
    map.put( new Byte( EDGE_OPPOSITE ), "Edge Opposite" );
    return map;
  }
  
  public void paint( Graphics2D g, NodeRealizer theRealizer ) {
    // The size must be remeasured with this graphics context's font metrics before offsets are
    // computed, because the placement depends on width and height.
    if ( contentDirty ) {
      newSize( g.getFontRenderContext() );
      setOffsets( theRealizer );
      contentDirty = false;
      offsetDirty = false;
    } else if ( offsetDirty || getPosition() == DYNAMIC ) {
      setOffsets( theRealizer );
      offsetDirty = false;
    }
    paint( g, theRealizer.getX(), theRealizer.getY() );
  }
  
  // convenience method, provides a map with key/value pairs
  // mapping label positions to their names.
  public static Map positionToStringMap() {
    Map map = new Hashtable( 21 );
    map.put( new Byte( CENTER ), "Center" );
    map.put( new Byte( BOTTOM ), "Bottom" );
    map.put( new Byte( TOP ), "Top" );
    map.put( new Byte( CENTER_X ), "Center X" );
    map.put( new Byte( NW ), "NorthWest" );
    map.put( new Byte( NE ), "NorthEast" );
    map.put( new Byte( SE ), "SouthEast" );
    map.put( new Byte( SW ), "SouthWest" );
    map.put( new Byte( N ), "North" );
    map.put( new Byte( S ), "South" );
    map.put( new Byte( E ), "East" );
    map.put( new Byte( W ), "West" );
    map.put( new Byte( UNDEFINED ), "Undefined" );
    map.put( new Byte( DYNAMIC ), "Dynamic" );
    map.put( new Byte( ANYWHERE ), "Anywhere" );
    return map;
  }
  
  /**
   * Read stored graphics object from ObjectInputStream.
   */
  public void read( ObjectInputStream in ) throws IOException,
      ClassNotFoundException {
    // The leading byte is a format version. Only 0 is read; any other value reads nothing more
    // from the stream.
    switch ( in.readByte() ) {
    case 0:
      super.read( in );
      break;
    }
  }

  /**
   * Sets the distance margin between the label bounds and its position within the model.
   */
  public void setDistance( double aDistance ) {
    this.distance = aDistance;
    // Only discrete models take a distance. For other models the value is still stored and passed
    // to any discrete model that setModel creates later.
    if ( labelModel instanceof DiscreteNodeLabelModel )
      ( (DiscreteNodeLabelModel)labelModel ).setDistance( distance );
    offsetDirty = true;
  }

  /**
   * Sets the free position offset for freely positionable labels.
   */ 
  public void setFreeOffset( double freeX, double freeY ) {
    // The parameter object is changed in place, so this works only while the FREE model's
    // parameter is current.
    if ( model != FREE ) {
      System.err
          .println( "WARNING: cannot set label offset directly." +
                    " Label is not freely positionable." );
      return;
    }
    FreeNodeLabelModel model = (FreeNodeLabelModel)labelModel;
    FreeNodeLabelModel.ModelParameter mp = (FreeNodeLabelModel.ModelParameter)modelParameter;
    mp.setPoint( freeX, freeY );
    offsetDirty = true;
  }

  //The given model will be applied to this label.
  public void setModel( byte value ) {
    // Values outside CORNERS..MAX_MODEL are ignored without notice, and the current model stays in
    // place.
    if ( value < CORNERS || value > MAX_MODEL ) return;
    model = value;
    NodeLabelModel oldModel = labelModel;
    offsetDirty = true;
    // position masks: 1 N, 2 NW, 4 NE, 8 E, 16 W, 32 S, 64 SW, 128 SE,
    // 256 center, 512 bottom, 1024 top
    switch ( model ) {
    case CORNERS:
      // Mask 198 = 2 + 4 + 64 + 128, which gives NW, NE, SW and SE.
      labelModel = new DiscreteNodeLabelModel( DiscreteNodeLabelModel.CORNER_MASK, distance );
      break;
    case INTERNAL:
      // Mask 1792 = 256 + 512 + 1024, which gives center, bottom and top.
      labelModel = new DiscreteNodeLabelModel( DiscreteNodeLabelModel.INTERNAL_MASK, distance );
      break;
    case SANDWICH:
      // Mask 33 = 1 + 32, which gives N and S.
      labelModel = new DiscreteNodeLabelModel( DiscreteNodeLabelModel.SANDWICH_MASK, distance );
      break;
    case SIDES:
      // Mask 57 = 1 + 8 + 16 + 32, which gives N, E, W and S.
      labelModel = new DiscreteNodeLabelModel( DiscreteNodeLabelModel.SIDES_MASK, distance );
      break;
    case EIGHT_POS:
      // Mask 255 covers the eight outer bits 1 through 128, but not the three internal positions.
      labelModel = new DiscreteNodeLabelModel( DiscreteNodeLabelModel.EIGHT_POS_MASK, distance );
      break;
    case FREE:
      labelModel = new FreeNodeLabelModel();
      break;
    case EDGE_OPPOSITE:
      // This model is built from the node the label is currently bound to. If no realizer is bound
      // yet, both the graph and the node passed here are null.
      labelModel = new EdgeOppositeNodeLabelModel( getGraph2D(), getNode() );
    }
    // When both the old and the new model are discrete and the current parameter is still valid
    // under the new mask, the parameter is kept and the label stays at its position. For example,
    // N (1) survives a switch from SANDWICH (33) to SIDES (57).
    if ( oldModel instanceof DiscreteNodeLabelModel
        && labelModel instanceof DiscreteNodeLabelModel
        && ( (DiscreteNodeLabelModel)labelModel )
            .isParameterValid( modelParameter ) ) {
      return; // do nothing.
    }
    // The free model starts at the current offsets, so switching to FREE keeps the label where it
    // was drawn.
    if ( labelModel instanceof FreeNodeLabelModel ) {
      ( (FreeNodeLabelModel)labelModel ).setLocation( offsetX, offsetY );
    }
    modelParameter = labelModel.getDefaultParameter();
    placement = getPosition();
  }

  /**
   * Sets the parameter that is used for the current model.
   * @param newParameter the new model parameter
   */
  public void setModelParameter( Object newParameter ) {
    this.modelParameter = newParameter;
    placement = getPosition();
    offsetDirty = true;
  }

  /**
  * Sets the offset of the label relative to the given realizer,
  * as computed by the current label model and model parameter.
  */
  public void setOffsets( NodeRealizer boundRealizer ) {
    YPoint p = getLabelModel().getLabelPlacement(
        new YDimension( getWidth(), getHeight() ), boundRealizer,
        getModelParameter() );
    // The model returns an absolute upper-left corner. It is stored as an offset from the
    // realizer's x and y.
    setOffset( p.getX() - boundRealizer.getX(), p.getY()
        - boundRealizer.getY() );
  }
  
  // sets the position for a label's modelParameter,
  // i.e. to put a label beneath a node, you would set
  // the position value to {@link #S}
  public void setPosition( byte position ) {
    // Models that are not discrete have no named positions, so the call is ignored for them.
    if ( !( labelModel instanceof DiscreteNodeLabelModel ) ) return;
    DiscreteNodeLabelModel dnlm = (DiscreteNodeLabelModel)labelModel;
    // A position this switch does not list leaves parameter at 0. The model's validity check then
    // decides, and an invalid value leaves the parameter unchanged.
    int parameter = 0;
    switch ( position ) {
    case SW:
      parameter = DiscreteNodeLabelModel.SOUTH_WEST;
      break;
    case SE:
      parameter = DiscreteNodeLabelModel.SOUTH_EAST;
      break;
    case NW:
      parameter = DiscreteNodeLabelModel.NORTH_WEST;
      break;
    case NE:
      parameter = DiscreteNodeLabelModel.NORTH_EAST;
      break;
    case N:
      parameter = DiscreteNodeLabelModel.NORTH;
      break;
    case S:
      parameter = DiscreteNodeLabelModel.SOUTH;
      break;
    case E:
      parameter = DiscreteNodeLabelModel.EAST;
      break;
    case W:
      parameter = DiscreteNodeLabelModel.WEST;
      break;
    case CENTER:
      parameter = DiscreteNodeLabelModel.CENTER;
      break;
    case TOP:
      parameter = DiscreteNodeLabelModel.TOP;
      break;
    case BOTTOM:
      parameter = DiscreteNodeLabelModel.BOTTOM;
      break;
    }
    Integer para = new Integer( parameter );
    if ( dnlm.isParameterValid( para ) ) {
      modelParameter = para;
      offsetDirty = true;
      return;
    }
    System.err.println( "NLabel::setPos: ERROR: pos " + position
        + " not valid for model " + model );
  }

  /**
   * Write stored graphics object to objectOutputStream.
   */
  public void write( ObjectOutputStream out ) throws IOException {
    // This version byte must match the cases handled in read.
    out.writeByte( 0 );
    super.write( out );
  }
}
