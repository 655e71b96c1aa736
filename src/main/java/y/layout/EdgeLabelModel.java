package y.layout;

import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;

/** The interface for modelling label placements relative to an
 *  edge. A model computes candidate label positions and the
 *  exact position of a label for a given model parameter.
 */
public interface EdgeLabelModel{
	/** Returns the candidate label layouts for the passed
     *  <code>labelLayout</code> on the described edge.
	 */
	public YList getLabelCandidates(
		                       EdgeLabelLayout labelLayout,
		                       EdgeLayout edgeLayout,
                               NodeLayout sourceLayout,
                               NodeLayout targetLayout);


    /** Returns a default parameter instance of this model.
	*/
	public Object getDefaultParameter();

    /** Returns the position of a label based on the model
	 *  and on the model parameter instance.
	 *  @param preferredSize the preferred size of the label
	 *  @param edgeLayout a description of the layout of the owner edge
	 *  @param sourceLayout a description of the layout of the source of the owner edge
     *  @param targetLayout a description of the layout of the target of the owner edge
	 *  @param modelParameter a model-specific object that describes how to place the label
	 *  along the edge. The dynamic type of this object has to correspond
	 *  to the dynamic type of the object returned by
	 *  the call to <code>getDefaultParameter()</code>.
	 */
	public YPoint getLabelPlacement(YDimension preferredSize, EdgeLayout edgeLayout, NodeLayout sourceLayout, NodeLayout targetLayout, Object modelParameter);
}
