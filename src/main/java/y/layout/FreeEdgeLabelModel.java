package y.layout;

import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YPointPath;

/** Places the label at a free offset relative to the
 *  first point of the edge path clipped on the bounding
 *  boxes of its end nodes.
 *  The model parameters are
 *  <code>FreeEdgeLabelModel.ModelParameter</code>
 *  objects.
 */

public class FreeEdgeLabelModel
	implements
	EdgeLabelModel {

	/**
	 * One shared instance: getDefaultParameter returns it and candidates use it, so setLocation
	 * changes every holder.
	 */
	ModelParameter modelParameter = new ModelParameter(-20.0,-20.0);

	public Object getDefaultParameter(){
		return this.modelParameter;
	}

	public YList getLabelCandidates(EdgeLabelLayout labelLayout,
	 EdgeLayout edgeLayout, NodeLayout sourceLayout, NodeLayout targetLayout) {
		YList candidates = new YList();
		candidates.add(new EdgeLabelCandidate(this.getLabelPlacement(labelLayout.getBox(),edgeLayout,sourceLayout,targetLayout,this.modelParameter), labelLayout.getBox(), this.modelParameter, labelLayout));
		return candidates;
	}

	/* Determines the exact position of the label according to the specified
	 *  model parameter.
	 *  @param preferredSize the preferred size of the label
	 *  @param modelParameter a model-specific object that describes how to place the label
	 *  along the edge. The dynamic type of this object has to correspond
	 *  to the dynamic type of the object returned by
	 *  the call to <code>getDefaultParameter()</code>.
	 */
	public YPoint getLabelPlacement(YDimension preferredSize,
			EdgeLayout edgeLayout, NodeLayout sourceLayout, NodeLayout targetLayout,
				Object modelParameter){
		YPointPath path = LayoutTool.getEdgeClippedOnBB(edgeLayout,sourceLayout,targetLayout);
		// The offset is added to the first point of the clipped path: a point at (100,50) with the
		// default (-20,-20) gives (80,30).
		return YPoint.add(((ModelParameter)modelParameter).getPoint(),path.points().point());
	}

	/**
	 * Sets the offset of the default model parameter
	 */
	public void setLocation(double locX, double locY){
		// This mutates the shared default parameter in place instead of creating a new one.
		this.modelParameter.setPoint(locX,locY);
	}

	public static class ModelParameter
	{
		double x = 0.0;
		double y = 0.0;

		public ModelParameter(){}

		public ModelParameter(double param0, double param1) {
			this.x = param0;
			this.y = param1;
		}

		public YPoint getPoint(){
			return new YPoint(this.x,this.y);
		}

		public void setPoint(double locX, double locY) {
			this.x = locX;
			this.y = locY;
		}
	}
}
