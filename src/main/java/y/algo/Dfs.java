package y.algo;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * Provides functionality with respect to the depth first search in a graph.
 */
public class Dfs extends Algorithm
{
	private Node start;
	private EdgeMap edgeVisit;
	private int dfsNum, compNum;
	/**
	 * One event object is reused for every emit. Listeners must read it during the call.
	 */
	private DfsEvent event = new DfsEvent();
	private boolean furtherMode = true;
	protected NodeMap stateMap;
	private boolean directedMode = false;


	public class DfsEvent implements AlgorithmEvent, DfsEventConstants
	{
		public int type;
		public Edge edge;
		public Node node;
		public int dfsNumber, compNumber;
		public boolean success;
	}

	interface DfsEventConstants
	{
		int PRE_VISIT = 0;
		int PRE_TRAVERSE = 1;
		int POST_TRAVERSE = 2;
		int POST_VISIT = 3;
		int LOOK_FURTHER = 4;
	}
	
	//colors
	protected static final Object WHITE = null;
	protected static final Object GRAY = new Object();
	protected static final Object BLACK = new Object();

	/**
	 * Called, if the dfs has finished a tree and looks for an other tree
	 * to search. Note, that in this case postVisit/preVisit is called without
	 * traversing an edge.
	 */
	protected void lookFurther( Node node )
	{
		event.type = DfsEventConstants.LOOK_FURTHER;
		event.node = node;
		emit( event );
	}

	/**
	 * Called, if the Dfs traversed an edge backwards (toRoot).
	 */
	protected void postTraverse( Edge via, Node opposite )
	{
		event.type = DfsEventConstants.POST_TRAVERSE;
		event.edge = via;
		event.node = opposite;
		emit( event );
	}

	/**
	 * Called, if the Dfs finished with a node.
	 * Means: all successors are visited.
	 */
	protected void postVisit( Node node, int n, int m )
	{
		event.type = DfsEventConstants.POST_VISIT;
		event.node = node;
		event.compNumber = m;
		event.dfsNumber = n;
		emit( event );
	}

	/**
	 * Called, if the Dfs traversed an edge forward.
	 */
	protected void preTraverse( Edge via, Node opposite, boolean isForward )
	{
		event.type = DfsEventConstants.PRE_TRAVERSE;
		event.edge = via;
		event.node = opposite;
		event.success = isForward;
		emit( event );
	}

	/**
	 * Called, if the Dfs visits a node.
	 */
	protected void preVisit( Node node, int n )
	{
		event.type = DfsEventConstants.PRE_VISIT;
		event.node = node;
		event.dfsNumber = n;
		emit( event );
	}

	/**
	 * If true, then only edges going forward are traversed.
	 */
	public void setDirectedMode( boolean b )
	{
		directedMode = b;
	}

	/**
	 * Enables the further mode (default)
	 * Note, if it is disabled and there is more than one connected component (forest)
	 * only the component of the firstnode will be traversed.
	 */
	public void setLookFurtherMode( boolean b )
	{
		furtherMode = b;
	}

	/**
	 * Starts the Dfs at the first node of the graph.
	 */
	public void start( Graph g )
	{
		// An empty graph triggers no callbacks, and stateMap stays unset.
		if ( g.nodeCount() == 0 )
			return;

		start( g, g.nodes().node() );
	}

	/**
	 * Starts the Dfs with a given node.
	 */
	public void start( Graph g, Node startPoint )
	{
		// The maps are created anew on each start and disposed at its end. stateMap is only usable
		// inside callbacks.
		stateMap = g.createNodeMap();
		edgeVisit = g.createEdgeMap();
		dfsNum = 0;
		compNum = 0;

		visit( startPoint );

		// Further roots are taken in graph node order. lookFurther is called before each new tree
		// is visited.
		if ( furtherMode )
		{
			//for every further connected component => start in there
			for ( NodeCursor nc = g.nodes(); nc.ok(); nc.next() )
			{
				Node ac = nc.node();
				if ( stateMap.get( ac ) == null )
				{
					lookFurther( ac );
					visit( ac );
				}
			}
		}

		g.disposeNodeMap( stateMap );
		g.disposeEdgeMap( edgeVisit );
	}
	
	/**
	 * Performs a depth first search starting at the given node.  
	 * Visited nodes get the color object as their guard.
	 */
	private void visit( Node v )
	{
		// The pre-increment makes the first visited node number 1.
		int number = ++dfsNum;
		stateMap.set( v, GRAY );
		preVisit( v, number );

		// Directed mode follows out-edges only. Otherwise both directions are used.
		EdgeCursor ec = ( directedMode ? v.outEdges() : v.edges() );
		for ( ; ec.ok(); ec.next() )
		{
			Edge e = ec.edge();
			// Each edge is handled once. In undirected mode this keeps the tree edge back to the
			// parent from being reported again as a non-tree edge.
			if ( !edgeVisit.getBool( e ) )
			{
				edgeVisit.setBool( e, true );
				Node o = e.opposite( v );
				// Only unvisited far ends give tree edges, which get preTraverse(true) and later
				// postTraverse. Others get preTraverse(false) alone.
				if ( stateMap.get( o ) == null )
				{
					preTraverse( e, o, true );
					visit( o );
					postTraverse( e, o );
				}
				else
					preTraverse( e, o, false );
			}
		}
		//end of visit
		postVisit( v, number, ++compNum );
		stateMap.set( v, BLACK );
	}
}
