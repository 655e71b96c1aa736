package y.layout;

import java.awt.Rectangle;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.geom.YPoint;

/**
 * This layouter can be used to wrap a core layouter and change the
 * orientation of its layout (top to bottom, left to right or bottom to top).
 */
public class OrientationLayouter implements LayoutAlgorithm {

	/* MEMBER VARIABLES */
	LayoutAlgorithm coreLayouter;
	/**
	 * Defaults to 0, TOP_TO_BOTTOM, so the no-argument constructor gives a top to bottom layout.
	 */
	byte orientation;
	
	/* CONSTANTS */
	public static final byte TOP_TO_BOTTOM = 0;
	public static final byte LEFT_TO_RIGHT = 1;
	public static final byte BOTTOM_TO_TOP = 2;
	
	
	/* CONSTRUCTION */
	
	/**
	 * Creates an orientation layouter with standard settings (top to bottom).
	 */
	public OrientationLayouter (){
		
	}

	public OrientationLayouter (LayoutAlgorithm coreLayouter)
	{
		this();
		setCoreLayouter(coreLayouter);
		setOrientation(TOP_TO_BOTTOM);
	}
	
	
	/* PUBLIC INTERFACE */
	
	public boolean canLayout (LayoutGraph graph){
		return coreLayouter!=null ? coreLayouter.canLayout(graph) : true;
	}

	public void doLayout (LayoutGraph graph){
		
		// Without a core layouter nothing is moved, whatever the orientation.
		if (coreLayouter == null) return;
		
		// The core layouter runs top to bottom on nodes with swapped width and height. Rotating
		// the result (x, y) to (y, -x) then makes the flow run left to right, e.g. center (30,
		// 100) becomes (100, -30).
		if (orientation==LEFT_TO_RIGHT){
			//swap width and height of all nodes
			prepareOrientationChange(graph);
			
			//call core layouter
			coreLayouter.doLayout(graph);
			
			//undo changes for left 2 right layout
			completeOrientationChange(graph);
		} else if (orientation==BOTTOM_TO_TOP){
			//call core layouter
			coreLayouter.doLayout(graph);
			
			//turn the top down layout bottom up
			bottomToTopLayout(graph);
		} else { //top to bottom or others
			//call core layouter
			coreLayouter.doLayout(graph);
		}
	}
	
	public byte getOrientation() {
		return orientation;
	}

	public void setCoreLayouter (LayoutAlgorithm coreLayouter) {
		this.coreLayouter = coreLayouter;
	}

	public void setOrientation (byte orientation) 
	{
		this.orientation = orientation;
	}
	
	
	/* PRIVATE INTERFACE */
	
	/**
	 * Mirrors the entire layout graph vertically at the bottom of its bounding box.
	 */
	private void bottomToTopLayout(LayoutGraph graph)
	{
		Rectangle bb = graph.getBoundingBox();
		// Mirroring maps y to bottom - y, e.g. a box with top 0 and height 200 moves a center at y
		// 50 to 150.
		double bottom = bb.getY()+bb.getHeight();
		
		//change locations in y direction
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
			Node node = nc.node();
			
			//y' = bottom - y
			graph.setCenter(node, graph.getCenterX(node), bottom - graph.getCenterY(node));
		}
		
		//change paths according to node change positions
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()){
			Edge edge = ec.edge();
			EdgeLayout el = graph.getEdgeLayout(edge);
			
			//source and target port
			YPoint p = el.getSourcePoint();
			// Ports are relative to the node center, so mirroring only negates their y.
			el.setSourcePoint(new YPoint(p.getX(), - p.getY()));
			p = el.getTargetPoint();
			el.setTargetPoint(new YPoint(p.getX(), - p.getY()));

			//go through every point and mirror it
			for (int i = 0; i< el.pointCount(); i++){
				p = el.getPoint(i);
				//y' = bottom - y
				el.setPoint(i, p.getX(),bottom - p.getY());
			}
		}
	}

	/**
	 * Swaps width and height of all nodes back and rotates the node centers
	 * as well as the point coordinates of all edges.
	 */
	private void completeOrientationChange (LayoutGraph graph)
	{
		// Centers are read before the sizes are swapped back, so the rotation uses the centers the
		// core layouter produced.
		NodeMap centers = graph.createNodeMap();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
			centers.set(nc.node(), graph.getCenter(nc.node()));
		}
		
		//swap width and height back
		this.prepareOrientationChange(graph);
		
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
			YPoint center = (YPoint) centers.get(nc.node());
			graph.setCenter(nc.node(), center.getY(), -center.getX());
		}
		graph.disposeNodeMap(centers);
		
		//change paths according to node change positions
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()){
			Edge edge = ec.edge();
			EdgeLayout el = graph.getEdgeLayout(edge);
			
			//source and target port
			YPoint p = el.getSourcePoint();
			// Relative ports rotate by the same (x, y) to (y, -x) rule as absolute points.
			el.setSourcePoint(new YPoint(p.getY(), -p.getX()));
			p = el.getTargetPoint();
			el.setTargetPoint(new YPoint(p.getY(), -p.getX()));

			//go through every point and rotate it
			for (int i = 0; i< el.pointCount(); i++){
				p = el.getPoint(i);
				el.setPoint(i, p.getY(), -p.getX());
			}
		}
	}

	/**
	 * Swaps width and height of all nodes. This can be undone by
	 * #completeOrientationChange(LayoutGraph).
	 */
	private void prepareOrientationChange(LayoutGraph graph)
	{	
		//change width and height of all nodes
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
		{
			NodeLayout layout = graph.getLayout(nc.node());
			layout.setSize(layout.getHeight(), layout.getWidth());
		}
	}

}
