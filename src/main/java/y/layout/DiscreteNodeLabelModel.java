package y.layout;

import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YRectangle;

/** Defines a set of discrete candidate label
 *  layout placements relative to the bounding box of the
 *  underlying node. The allowed candidates are selected
 *  by a bit mask; the model parameters are <code>Integer</code>
 *  objects holding one of the position constants.
 *  It is also possible to define an inset for the label
 *  layout candidates from the bounding box of the node.
 */
public class DiscreteNodeLabelModel
	implements
	NodeLabelModel {
	/** Label centered above the node. */
	public static final int NORTH = 1 << 0;
	/** Label left of the node, above its top border. */
	public static final int NORTH_WEST = 1 << 1;
	/** Label right of the node, above its top border. */
	public static final int NORTH_EAST = 1 << 2;
	/** Label right of the node, vertically centered. */
	public static final int EAST = 1 << 3;
	/** Label left of the node, vertically centered. */
	public static final int WEST = 1 << 4;
	/** Label centered below the node. */
	public static final int SOUTH = 1 << 5;
	/** Label left of the node, below its bottom border. */
	public static final int SOUTH_WEST = 1 << 6;
	/** Label right of the node, below its bottom border. */
	public static final int SOUTH_EAST = 1 << 7;
	/**
	 * Positions inside the node's box; the inset is measured inward from its border.
	 */
	public static final int CENTER = 1 << 8;
	public static final int BOTTOM = 1 << 9;
	public static final int TOP = 1 << 10;

	// bitmask for the positions above and below the node
	public static final int SANDWICH_MASK = NORTH|SOUTH;
	// bitmask for inside label layout positions
	public static final int INTERNAL_MASK = CENTER|BOTTOM|TOP;
	// bitmask for label layout at node sides
	public static final int SIDES_MASK = NORTH|EAST|WEST|SOUTH;
	// bitmask for label layout at node corners
	public static final int CORNER_MASK = NORTH_EAST|SOUTH_EAST|NORTH_WEST|SOUTH_WEST;
	// bitmask for all eight positions
	public static final int EIGHT_POS_MASK = NORTH|NORTH_EAST|NORTH_WEST|EAST|WEST|SOUTH|SOUTH_EAST|SOUTH_WEST;

	/**
	 * This order decides the order of the candidates in getLabelCandidates.
	 */
	static final Integer[] positions  = { new Integer(NORTH),
											new Integer(NORTH_WEST),
											new Integer(NORTH_EAST),
											new Integer(EAST),
											new Integer(WEST),
											new Integer(SOUTH),
											new Integer(SOUTH_WEST),
											new Integer(SOUTH_EAST),
											new Integer(CENTER),
											new Integer(BOTTOM),
											new Integer(TOP)
										};

	// distance between node border and label
	private double inset;

	// the candidate position mask (defaults to the internal positions)
	private int candidateMask = INTERNAL_MASK;


	public DiscreteNodeLabelModel(){
		// Default inset is 4.0.
		this(INTERNAL_MASK,4.0);
	}

	public DiscreteNodeLabelModel(int candidateMask)
	{
		this(candidateMask,4.0);
	}


	public DiscreteNodeLabelModel(int candidateMask, double inset){
		this.inset = inset;
		this.candidateMask = candidateMask;
	}

	/** Returns a default parameter instance for the specified label layout.
	 * */
	public Object getDefaultParameter(){
		// Preference order is CENTER, NORTH_EAST, NORTH, EAST. Any other mask, e.g. SOUTH alone,
		// yields CENTER even though it is not in the mask.
		if((candidateMask&CENTER) != 0){
			return new Integer(CENTER);
		}else if((candidateMask&NORTH_EAST) != 0){
			return new Integer(NORTH_EAST);
		}else if((candidateMask&NORTH) != 0){
			return new Integer(NORTH);
		}else if((candidateMask&EAST) != 0){
			return new Integer(EAST);
		}
		return new Integer(CENTER);
	}

	/** Implementation for the NodeLabelModel interface. See the
	 *  documentation for NodeLabelModel.getLabelCandidates(NodeLabelLayout,NodeLayout)
	 *  for more information.
	 */
	public YList getLabelCandidates(NodeLabelLayout labelLayout,NodeLayout nodeLayout){
		YList candidates = new YList();
		YRectangle box = labelLayout.getBox();
		// The internal positions CENTER, BOTTOM and TOP are marked fixed.
		boolean fixed = false;
		for(int i = 0; i < this.positions.length; i++){
			int posi = this.positions[i].intValue();
			if((this.candidateMask&posi) != 0){
				fixed = false;
				if(posi == CENTER)
					fixed = true;
				if(posi == BOTTOM)
					fixed = true;
				if(posi == TOP)
					fixed = true;
				YPoint placement = this.getLabelPlacement(box,nodeLayout,posi);
				candidates.add(new NodeLabelCandidate(placement, box, this.positions[i], labelLayout, fixed));
			}
		}
		return candidates;
	}


	protected YPoint getLabelPlacement(YDimension preferredSize,
			NodeLayout nodeLayout, int modelParameter) {

		// An unknown parameter leaves both values NaN, so the result is (NaN,NaN).
		double xCoord = Double.NaN;
		double yCoord = Double.NaN;

		switch (modelParameter) {
                                case NORTH:  //inset defines distance from node to label
                                        // Centred horizontally: a node at x 0 of width 100 and a
                                        // label of width 40 give x 30.
                                        xCoord = nodeLayout.getX() + (nodeLayout.getWidth() - preferredSize.getWidth()) / 2;
                                        yCoord = nodeLayout.getY() - preferredSize.getHeight() - inset;
                                        break;
                                case NORTH_WEST:
                                        // The corner positions apply the inset only horizontally;
                                        // vertically the label's bottom sits on the node's top
                                        // border, e.g. node y 10 and label height 20 give y -10.
                                        xCoord = nodeLayout.getX() - preferredSize.getWidth() - inset;
                                        yCoord = nodeLayout.getY() - preferredSize.getHeight();
                                        break;
                                case NORTH_EAST:
                                        xCoord = nodeLayout.getX() + nodeLayout.getWidth() + inset;
                                        yCoord = nodeLayout.getY() - preferredSize.getHeight();
                                        break;
                                case EAST:
                                        xCoord = nodeLayout.getX() + nodeLayout.getWidth() + inset;
                                        yCoord = nodeLayout.getY() + (nodeLayout.getHeight() - preferredSize.getHeight()) / 2;
                                        break;
                                case WEST:
                                        xCoord = nodeLayout.getX() - preferredSize.getWidth() - inset;
                                        yCoord = nodeLayout.getY() + (nodeLayout.getHeight() - preferredSize.getHeight()) / 2;
                                        break;
                                case SOUTH:
                                        xCoord = nodeLayout.getX() + (nodeLayout.getWidth() - preferredSize.getWidth()) / 2;
                                        yCoord = nodeLayout.getY() + nodeLayout.getHeight() + inset;
                                        break;
                                case SOUTH_WEST:
                                        xCoord = nodeLayout.getX() - preferredSize.getWidth() - inset;
                                        // The label's top sits on the node's bottom border, with
                                        // no inset.
                                        yCoord = nodeLayout.getY() + nodeLayout.getHeight();
                                        break;
                                case SOUTH_EAST:
                                        xCoord = nodeLayout.getX() + nodeLayout.getWidth() + inset;
                                        yCoord = nodeLayout.getY() + nodeLayout.getHeight();
                                        break;
								case BOTTOM:
                                        xCoord = nodeLayout.getX() + (nodeLayout.getWidth() - preferredSize.getWidth()) / 2;
                                        // The label's bottom sits the inset above the node's
                                        // bottom border.
                                        yCoord = nodeLayout.getY() + (nodeLayout.getHeight() - preferredSize.getHeight()) - inset;
                                        break;
								case TOP:
								        xCoord = nodeLayout.getX() + (nodeLayout.getWidth() - preferredSize.getWidth()) / 2;
                                        yCoord = nodeLayout.getY() + inset;
                                        break;
								case CENTER:
                                        xCoord = nodeLayout.getX() + (nodeLayout.getWidth() - preferredSize.getWidth()) / 2;
                                        yCoord = nodeLayout.getY() + (nodeLayout.getHeight() - preferredSize.getHeight()) / 2;
                                        break;
								default:
                                        break;
                        }
        return new YPoint(xCoord, yCoord);
	}


	/** Determines the exact position of the label according to the specified
	 *  model parameter.
	 *  @param preferredSize the preferred size of the label
	 *  @param nodeLayout a description of the layout of the owner node
	 *  @param modelParameter a model-specific object that describes how to place the label
	 *  along the node. The dynamic type of this object has to correspond
	 *  to the dynamic type of the object returned by
	 *  the call to <code>getDefaultParameter()</code>.
	 *  @see DiscreteNodeLabelModel#getDefaultParameter()
	 *  @see DiscreteNodeLabelModel
	 */
	public YPoint getLabelPlacement(YDimension preferredSize,
			NodeLayout nodeLayout, Object modelParameter) {
		// The parameter must be an Integer; any other type throws ClassCastException.
		int position = ((Integer)modelParameter).intValue();
		return this.getLabelPlacement(preferredSize, nodeLayout, position);
	}



	/* Checks if the passed label layout parameter is a valid candidate.
	 *  @param param the label layout parameter to be checked.
	 *  @return <code>true</code>, if param is a valid candidate -e.g. it
	 *  is contained in the candidate mask, <code>false</code> otherwise.
	 */
	public boolean isParameterValid(Object param)
	{
		int this_param = ((Integer)param).intValue();
		return (candidateMask & this_param) != 0;
	}

	/**
	 * Sets the distance between node and label; the value is truncated
	 * to a whole number.
	 */
	public void setDistance(double dist) {
		// Unlike the constructor, this drops the fraction: 4.7 becomes 4 and -1.5 becomes -1.
		this.inset = (int)dist;
	}

}
