package y.layout;

import y.base.YList;
import y.geom.LineSegment;
import y.geom.YDimension;
import y.geom.YLineSegmentCursor;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YRectangle;
import y.geom.YVector;

/**
 * Edge label model with a discrete set of candidate positions
 * at the start, the longest segment and the end of the edge path.
 * The allowed candidates are selected by a bit mask; the model
 * parameters are <code>Integer</code> objects holding one of the
 * position constants.
 * The labels keep a constant distance from the edge
 * (see also: <code>setDistance(double)</code>).
 */

public class DiscreteEdgeLabelModel
	implements
	EdgeLabelModel {
	/** Head side candidate at the start of the first
	 * edge segment of the polyline.
	 */
	public static final int SHEAD = 1 << 0;
	/** Head side candidate at the midpoint of the
	 * longest edge segment of the polyline.
	 */
	public static final int HEAD = 1 << 1;
	/** Head side candidate at the end of the last
	 * edge segment of the polyline.
	 */
	public static final int THEAD = 1 << 2;
	/** Tail side candidate at the start of the first
	 * edge segment of the polyline.
	 */
	public static final int STAIL = 1 << 3;
	/** Tail side candidate at the midpoint of the
	 * longest edge segment of the polyline.
	 */
	public static final int TAIL = 1 << 4;
	/** Tail side candidate at the end of the last
	 * edge segment of the polyline.
	 */
	public static final int TTAIL = 1 << 5;
	/** Center candidate at the start of the first
	 * edge segment of the polyline.
	 */
	public static final int SCENTER = 1 << 6;
	/** Center candidate at the midpoint of the
	 * longest edge segment of the polyline.
	 */
	public static final int CENTER = 1 << 7;
	/** Center candidate at the end of the last
	 * edge segment of the polyline.
	 */
	public static final int TCENTER = 1 << 8;
  /**
   * Predefined masks. CENTERED is the same as CENTER, so the constructor treats both alike.
   */
  public static final int TWO_POS = TAIL|HEAD;
	public static final int CENTERED = CENTER;
	public static final int SIX_POS = SHEAD|HEAD|THEAD|STAIL|TAIL|TTAIL;
	public static final int THREE_CENTER = SCENTER|CENTER|TCENTER;

	private static final double SOURCE_POS_RATIO = 0.0d;
	private static final double TARGET_POS_RATIO = 1.0d;
	private static final double CENTER_POS_RATIO = 0.5d;

	/**
	 * This order decides the order of the candidates in getLabelCandidates.
	 */
	static final Integer[] positions  = { new Integer(SHEAD),
											new Integer(HEAD),
											new Integer(THEAD),
											new Integer(STAIL),
											new Integer(TAIL),
											new Integer(TTAIL),
											new Integer(SCENTER),
											new Integer(CENTER),
											new Integer(TCENTER)
										};

	private int candidateMask = SIX_POS;
	private SliderEdgeLabelModel sliderModel;
	private double distance = 2.0d;

	public DiscreteEdgeLabelModel() {
		this(SIX_POS);
	}

	public DiscreteEdgeLabelModel(int candidateMask) {
		this.candidateMask = candidateMask;
		// The slider model is fixed here. Only a mask of exactly CENTER or THREE_CENTER gets the
		// second kind; a mix such as CENTER|HEAD gets the first.
		if(candidateMask != CENTER && candidateMask != THREE_CENTER){
			sliderModel = new SliderEdgeLabelModel(SliderEdgeLabelModel.SIDE_SLIDER);
		}else{
			sliderModel = new SliderEdgeLabelModel(SliderEdgeLabelModel.CENTER_SLIDER);
		}
	}

	/** Returns a default model parameter */
	public Object getDefaultParameter(){
		// Preference order is CENTER, SCENTER, TAIL, STAIL. Any other mask, e.g. HEAD alone,
		// yields CENTER, which isParameterValid then rejects.
		if((candidateMask&CENTER) != 0){
			return new Integer(CENTER);
		}else if((candidateMask&SCENTER) != 0){
			return new Integer(SCENTER);
		}else if((candidateMask&TAIL) != 0){
			return new Integer(TAIL);
		}else if((candidateMask&STAIL) != 0){
			return new Integer(STAIL);
		}
		return new Integer(CENTER);
	}

	/** See <code>EdgeLabelModel.getLabelCandidates(EdgeLabelLayout,EdgeLayout,NodeLayout,NodeLayout)</code> */
	public YList getLabelCandidates(EdgeLabelLayout labelLayout,
		EdgeLayout edgeLayout, NodeLayout sourceLayout, NodeLayout targetLayout) {
		YList candidates = new YList();
		YRectangle box = labelLayout.getBox();
		boolean fixed;
		for(int i = 0; i < this.positions.length; i++){
			int posi = positions[i].intValue();
			if((this.candidateMask&posi) != 0){
				// Only the three center positions are marked fixed.
				fixed = false;
				if(posi == CENTER)
					fixed = true;
				if(posi == SCENTER)
					fixed = true;
				if(posi == TCENTER)
					fixed = true;
				YPoint point = this.getLabelPlacement(box,edgeLayout,sourceLayout, targetLayout,posi);
				candidates.add(new EdgeLabelCandidate(point,box,positions[i],labelLayout,fixed));
			}
		}
		return candidates;
	}

	/** Determines the exact position of the label according to the specified
	 *  position constant.
	 *  @param preferredSize the preferred size of the label
	 *  @param edgeLayout a description of the layout of the owner edge
	 *  @param sourceLayout a description of the layout of the source of the owner edge
	 *  @param targetLayout a description of the layout of the target of the owner edge
	 *  @param position one of the position constants of this model
	 *  @see DiscreteEdgeLabelModel#getDefaultParameter()
	 *  @see DiscreteEdgeLabelModel
	 */
	protected YPoint getLabelPlacement(YDimension preferredSize,
			EdgeLayout edgeLayout, NodeLayout sourceLayout, NodeLayout targetLayout,
				int position) {

		YPointPath poly = LayoutTool.getEdgeClippedOnBB(edgeLayout, sourceLayout, targetLayout);
		double maxLength = 0;
		int maxIndex = 0;
		int segmentIndex = 0;
		// If the switch default is taken, orientation stays 3, with segment 0 and ratio 0.
		int orientation = 3;
		// After the loop, index holds the last segment's index, or -1 if the path has no segments.
		int index = -1;
		YLineSegmentCursor slc = poly.lineSegments();
		while(slc.ok()){
			index++;
			double curLength = slc.lineSegment().length();
			// The strict comparison keeps the first of equally long segments; if all have zero
			// length, maxIndex stays 0.
			if(curLength > maxLength){
				maxLength = curLength;
				maxIndex = index;
			}
			slc.next();
		}
		double ratio = SOURCE_POS_RATIO;

		switch(position){
			case SHEAD:
				orientation = SliderEdgeLabelModel.HEAD_RATIO;
				segmentIndex = 0;
				ratio = SOURCE_POS_RATIO;
				break;
			case HEAD:
				orientation = SliderEdgeLabelModel.HEAD_RATIO;
				segmentIndex = maxIndex;
				ratio = CENTER_POS_RATIO;
				break;
			case THEAD:
				orientation = SliderEdgeLabelModel.HEAD_RATIO;
				// The T positions use the last segment, found by the scan above.
				segmentIndex = index;
				ratio = TARGET_POS_RATIO;
				break;
			case STAIL:
				orientation = SliderEdgeLabelModel.TAIL_RATIO;
				segmentIndex = 0;
				ratio = SOURCE_POS_RATIO;
				break;
			case TAIL:
				orientation = SliderEdgeLabelModel.TAIL_RATIO;
				segmentIndex = maxIndex;
				ratio = CENTER_POS_RATIO;
				break;
			case TTAIL:
				orientation = SliderEdgeLabelModel.TAIL_RATIO;
				segmentIndex = index;
				ratio = TARGET_POS_RATIO;
				break;
			case SCENTER:
				orientation = SliderEdgeLabelModel.CENTER_RATIO;
				segmentIndex = 0;
				ratio = SOURCE_POS_RATIO;
				break;
			case CENTER:
				orientation = SliderEdgeLabelModel.CENTER_RATIO;
				segmentIndex = maxIndex;
				ratio = CENTER_POS_RATIO;
				break;
			case TCENTER:
				orientation = SliderEdgeLabelModel.CENTER_RATIO;
				segmentIndex = index;
				ratio = TARGET_POS_RATIO;
				break;
			default:
				break;
		}

		// If there is no segment at segmentIndex, the label goes at the source node's left x, with
		// its bottom on the node's top border.
		LineSegment segment = poly.getLineSegment(segmentIndex);
		if(segment == null)
			return new YPoint(sourceLayout.getX(),(sourceLayout.getY()-preferredSize.getHeight()));
		YPoint fpoint = segment.getFirstEndPoint();
		YPoint lpoint = segment.getSecondEndPoint();

		double dx = lpoint.getX()-fpoint.getX();
		double dy = lpoint.getY()-fpoint.getY();
		YVector offVec = sliderModel.getOffsetVec(dx,dy,preferredSize.getWidth(),preferredSize.getHeight(),(byte)orientation);
		// Normalising and then scaling makes the offset length exactly the distance: (3,4) with
		// distance 2 becomes (1.2,1.6).
		offVec.norm();
		offVec.scale(this.distance);
		SliderEdgeLabelModel.ModelParameter param = new SliderEdgeLabelModel.ModelParameter(segmentIndex, ratio,
			offVec,(byte)orientation,ratio);
		return sliderModel.getLabelPlacement(preferredSize, edgeLayout, sourceLayout, targetLayout, param);
	}

	/** Determines the exact position of the label according to the specified
	 *  model parameter.
	 *  @param preferredSize the preferred size of the label
	 *  @param edgeLayout a description of the layout of the owner edge
	 *  @param sourceLayout a description of the layout of the source of the owner edge
	 *  @param targetLayout a description of the layout of the target of the owner edge
	 *  @param modelParameter a model-specific object that describes how to place the label
	 *  along the edge. The dynamic type of this object has to correspond
	 *  to the dynamic type of the object returned by
	 *  the call to <code>getDefaultParameter()</code>.
	 *  @see DiscreteEdgeLabelModel#getDefaultParameter()
	 *  @see DiscreteEdgeLabelModel
	 */
	public YPoint getLabelPlacement(YDimension preferredSize,
			EdgeLayout edgeLayout, NodeLayout sourceLayout, NodeLayout targetLayout,
				Object modelParameter) {
		// The parameter must be an Integer; any other type throws ClassCastException.
		int position = ((Integer)modelParameter).intValue();
		return this.getLabelPlacement(preferredSize, edgeLayout, sourceLayout, targetLayout,position);
	}

	/** Checks if the passed label layout parameter is a valid candidate.
	 *  @param param the label layout parameter to be checked.
	 *  @return <code>true</code>, if param is a valid candidate -e.g. it
	 *  is contained in the candidate mask, <code>false</code> otherwise.
	 */
	public boolean isParameterValid(Object param)
	{
		// Any value sharing a bit with the mask passes, so a combined mask such as SIX_POS is
		// accepted too, and placing it takes the switch default.
		int this_param = ((Integer)param).intValue();
		return (candidateMask & this_param) != 0;
	}

	/**
	 * Sets the distance between the label and the edge.
	 */
	public void setDistance(double dist) {
		// Only placements computed after this call use the new distance.
		this.distance = dist;
	}
}
