package y.layout;

import y.base.EdgeCursor;
import y.base.Node;
import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;

/** It may be that one wants to layout the label
  * of a node placed in a direction to the opposite
  * of its edges, that is if most of the edges
  * are connected to the northside of the node
  * the label should layouted at a position to the south.
  * This label layout model can be used to place node
  * labels on a fly - it is a context labelling model,
  * since it requires the context of the graph.
  */
public class EdgeOppositeNodeLabelModel
	implements
	NodeLabelModel
{
	/**
	 * The direction comes from this graph and node, not from the passed nodeLayout, so each node
	 * needs its own model instance.
	 */
	private LayoutGraph graph;
	private Node node;

	public EdgeOppositeNodeLabelModel(LayoutGraph graph,Node node) {
		this.graph = graph;
		this.node = node;
	}

	public class ModelParameter
	{
		double x = 0.0;
		double y = 0.0;

		public ModelParameter(){}

		public ModelParameter(double px,double py) {
			this.x = px;
			this.y = py;
		}

		public YPoint getPoint(){
			return new YPoint(x,y);
		}

		public void setPoint(double px,double py) {
			this.x = px;
			this.y = py;
		}
	}

	/** Returns a default parameter instance for the specified label layout.
	 * */
	public Object getDefaultParameter(){
		// The parameter is null; getLabelCandidates passes null too, and getLabelPlacement ignores
		// it.
		return null;
	}


	public YList getLabelCandidates(NodeLabelLayout labelLayout,NodeLayout nodeLayout){
		YList candidates = new YList();
		Object param = null;
		candidates.add(new NodeLabelCandidate(getLabelPlacement(labelLayout.getBox(),nodeLayout,param), labelLayout.getBox(), param, labelLayout));
		return candidates;
	}


	/** Determines the exact position of the label according to the specified
	 *  model parameter.
	 *  @param preferredSize the preferred size of the label
	 *  @param nodeLayout a description of the layout of the owner node
	 *  @param modelParameter a model-specific object that describes how to place the label
	 *  along the node. The dynamic type of this object has to correspond
	 *  to the dynamic type of the object returned by
	 *  the call to <code>getDefaultParameter()</code>.
	 */
	public YPoint getLabelPlacement(YDimension preferredSize,
			NodeLayout nodeLayout, Object modelParameter) {
		double xcoord = nodeLayout.getX();
		double ycoord = nodeLayout.getY();

		Node node = this.node;

		if(node.degree() > 0){

			/* the summed direction away from the neighbours is the
			 * direction in which the label is placed
			 */
			double dirx = 0, diry = 0;

			for(EdgeCursor ec=node.edges(); ec.ok(); ec.next()){
				Node adj = ec.edge().opposite(node);
				// This sums the vectors from each neighbour's center to this node's center. A
				// self-loop adds zero but still counts in the degree.
				dirx += graph.getCenterX(node)-graph.getCenterX(adj);
				diry += graph.getCenterY(node)-graph.getCenterY(adj);
			}

			// average over all edges
			dirx /= node.degree();
			diry /= node.degree();

			// The sum is zero when neighbours balance out, e.g. two at opposite sides at equal
			// distance.
			if(dirx != 0 || diry != 0){
				double d = Math.sqrt(dirx*dirx+diry*diry);

				// diagonal of this node
				double maxD = Math.sqrt((graph.getHeight(node)*graph.getHeight(node))+(graph.getWidth(node)*graph.getWidth(node)));
				double DELTA = 10.0d; // the minimal absolute distance constant between node and label
				// The label moves from the node's top-left by the unit direction times diagonal
				// plus DELTA. A 30x40 node has diagonal 50, so direction (1,0) gives x + 60.
				return new YPoint(xcoord+dirx*(maxD+DELTA)/d, ycoord+diry*(maxD+DELTA)/d);
			}
		}
		// default value (when no edges connected to node or dirx/y == 0)
		xcoord = nodeLayout.getX() + ((nodeLayout.getWidth() - preferredSize.getWidth()) / 2);
		ycoord = nodeLayout.getY() + (nodeLayout.getHeight());
		return new YPoint(xcoord, ycoord);
	}

}
