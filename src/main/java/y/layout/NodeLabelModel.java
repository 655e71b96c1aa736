package y.layout;

import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;

/**
 * Describes a model with a list of possible label placements for each node.
 */
public interface NodeLabelModel {
	/**
	 * Returns the default parameter of the label candidates.
	 */
	Object getDefaultParameter();
		
	/**
	 * Returns a YList of the label candidates for the given label and node.
	 */
	YList getLabelCandidates (NodeLabelLayout label, NodeLayout node);
		
	/**
	 * Returns a YPoint with the position of the upper left corner
	 * of a label's bounding box to make the label appear in a position
	 * defined by the parameter.
	 */
	YPoint getLabelPlacement (YDimension labelSize, NodeLayout node, Object parameter);

}
