package y.layout;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * A helper layouter routing multiple edges parallel to existing 
 * ones. The multiple edges are hidden while the core layouter runs
 * and routed afterwards.
 */
public class MultipleEdgeLayouter implements LayoutAlgorithm {

	/* MEMBER VARIABLES */
	protected LayoutAlgorithm coreLayouter;
	protected EdgeList hiddenEdges;
	/**
	 * Created and disposed inside each canLayout and doLayout call, so it is valid only during a
	 * run.
	 */
	public EdgeMap multipleEdges;
	protected double lineDistance;

	
	/* CONSTRUCTORS */
	
	/**
	 * Constructs a MultipleEdgeLayouter with standard settings
	 */
	public MultipleEdgeLayouter() {
		hiddenEdges = new EdgeList();
		// Default distance of 10 between parallel edges.
		lineDistance = 10;
	}

	public MultipleEdgeLayouter(LayoutAlgorithm coreLayouter) {
		this();
		setCoreLayouter(coreLayouter);
	}
	
	
	/* PUBLIC INTERFACE */

	public boolean canLayout(LayoutGraph graph) {
		if (coreLayouter == null) return true;
		
		multipleEdges = graph.createEdgeMap();
		
		//hide multiple edges
		findAndHideMultipleEdges(graph);

		boolean result = false;
		result = coreLayouter.canLayout(graph);
		
		//unhide multiple edges
		unhideMultipleEdges(graph);
		
		graph.disposeEdgeMap(multipleEdges);
		return result;
	}

	public void doLayout(LayoutGraph graph) {
		multipleEdges = graph.createEdgeMap();
		
		//hide multiple edges
		findAndHideMultipleEdges(graph);
		
		//layout main part
		if (coreLayouter != null)
			coreLayouter.doLayout(graph);
		
		//unhide multiple edges
		unhideMultipleEdges(graph);
		
		//layout hidden parts
		layoutMultipleEdges(graph, multipleEdges);

		//dispose member EdgeMap
		graph.disposeEdgeMap(multipleEdges);
	}
	
	/**
	 * Hides every further edge between two nodes and stores it in the list
	 * of the first edge found between them.
	 */
	protected void findAndHideMultipleEdges(Graph graph) {
		//hide multiple edges
		NodeMap mark = graph.createNodeMap();
		// Each neighbour is marked with the first edge seen to it; later edges to that neighbour,
		// in either direction, are hidden and added to that first edge's list.
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node node = nc.node();
			for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
				Edge e = ec.edge();
				Node opposite = e.opposite(node);
				Edge parent = (Edge) mark.get(opposite);
				if (parent != e) {
					if (parent == null) {
						mark.set(opposite, e);
					} else {
						if (multipleEdges.get(parent) == null) {
							multipleEdges.set(parent, new EdgeList());
						}
						((EdgeList)multipleEdges.get(parent)).add(e);
						hiddenEdges.push(e);
						// Hidden edges are no longer met when the opposite node is processed, so
						// each duplicate is stored once.
						graph.hide(e);
					}
				}
			}
			
			// Marks are cleared so the next node starts with an empty map.
			for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
				mark.set(ec.edge().opposite(node), null);
			}
		}
		
		graph.disposeNodeMap(mark);
	}
	
	protected void layoutMultipleEdges(LayoutGraph graph, EdgeMap multipleEdges) {
		//layout hidden parts
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			if (multipleEdges.get(e) != null) {
				LayoutTool.routeEdgesParallel(graph, e, (EdgeList)multipleEdges.get(e), lineDistance);
			}
		}
	}


	public void setCoreLayouter(LayoutAlgorithm coreLayouter) {
		this.coreLayouter = coreLayouter;
	}
	
	public void setLineDistance(double lineDistance) {
		this.lineDistance = lineDistance;
	}
	
	
	/* PRIVATE INTERFACE */

	/**
	 * unhides all edges removed by method findAndHideMultipleEdges(Graph)
	 */
	private void unhideMultipleEdges (Graph graph) {
		// Emptied on every run, so the list holds edges only between hiding and unhiding.
		while (!hiddenEdges.isEmpty()) {
			graph.unhide(hiddenEdges.popEdge());
		}
	}

}
