package y.layout;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.geom.YPoint;

/**
 * This helper layouter handles self loops.
 * If a core layouter is set, the self loops are hidden while it runs and
 * routed afterwards. Without a core layouter only the self loops are routed.
 */
public class SelfLoopLayouter implements LayoutAlgorithm 
{
	
	/* MEMBER VARIABLES */
	LayoutAlgorithm coreLayouter;
	/**
	 * Filled by hideSelfLoops and emptied by unhideSelfLoops within each call.
	 */
	EdgeList hiddenEdges;
	
	/* CONSTRUCTION */
	
	/**
	 * Creates a selfloop layouter with no core layouter that just routes the self loop edges
	 */
	public SelfLoopLayouter () 
	{
		hiddenEdges = new EdgeList();
	}
	
	/**
	 * Creates a selfloop layouter with a core layouter.
	 * @param coreLayouter the layouter run while the self loops are hidden
	 */
	public SelfLoopLayouter (LayoutAlgorithm coreLayouter)
	{
		this();
		setCoreLayouter(coreLayouter);
	}
	
	/* PUBLIC INTERFACE */
	
	public boolean canLayout (LayoutGraph graph)
	{
		// Without a core layouter every graph is accepted, since only the loops get routed.
		if (coreLayouter==null) return true;
		
		hideSelfLoops(graph);
		
		boolean result = coreLayouter.canLayout(graph);
		
		unhideSelfLoops(graph);
		
		return result;
	}
	
	public void doLayout (LayoutGraph graph)
	{
		//if self loops should be considered in the layout phase
		if (coreLayouter!=null)
		{
			//hide selfloops
			hideSelfLoops(graph);
			
			//call core layouter
			coreLayouter.doLayout(graph);
			
			//unhide selfloops that were previously hidden
			unhideSelfLoops(graph);
			
			// Loops are routed only after unhiding, since layoutSelfLoops walks graph.edges().
			layoutSelfLoops(graph);
		}//else layout selfloops without regarding them in the layout phase 
		else
		{	
			layoutSelfLoops(graph);
		}
	}
	
	
	public void setCoreLayouter (LayoutAlgorithm coreLayouter)
	{
		this.coreLayouter = coreLayouter;
	}
	
	
	/* PRIVATE INTERFACE */
	
	private void hideSelfLoops (LayoutGraph graph)
	{
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
		{
			if (ec.edge().isSelfLoop()){
				hiddenEdges.push(ec.edge());
				graph.hide(ec.edge());
			}
		}
	}
	
	protected void layoutSelfLoops (LayoutGraph graph)
	{
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
		{
			Edge e = ec.edge();
			if (e.isSelfLoop())
			{
				EdgeLayout path = graph.getLayout(e);
				
				NodeLayout nlayout = graph.getLayout(e.source());
				double x = nlayout.getX();
				double y = nlayout.getY();
				double w = nlayout.getWidth();
				double h = nlayout.getHeight();

				// Relative to the center, (-w/4, -h/4) is the absolute point (x + w/4, y + h/4),
				// the port LayoutTool.routeSelfLoop also uses; for a 40x40 node at (0,0) that is
				// (10,10).
				YPoint point = new YPoint(-w/4, -h/4);
				
				path.clearPoints(); // clear all bends
				// The three bends keep the loop 20 units outside the top and left edges.
				path.addPoint(x +w/4,y -20); // make a corner before the target
				path.addPoint(x -20, y - 20);
				path.addPoint(x -20, y + h / 4);
				path.setSourcePoint(point);
				path.setTargetPoint(point);
			}
		}
	}
	
	/**
	 * unhides all edges removed by method hideSelfLoops(LayoutGraph)
	 */
	private void unhideSelfLoops (LayoutGraph graph) 
	{
		while (!hiddenEdges.isEmpty()) {
			graph.unhide(hiddenEdges.popEdge());
		}
	}

}
