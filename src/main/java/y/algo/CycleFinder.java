package y.algo;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;

/**
 * Provides functionality with respect to cycles in a graph.
 */
public class CycleFinder
{
	boolean directedMode = false;
	
	
	/**
	 * Returns the edges spanning the cycle of the Dfs tree.<br>
	 * First edge has the next edge as source, last edge has the previous edge as target.<br><br>
	 * If no cycle is found an empty EdgeList is returned.
	 */
	public EdgeList findCycle( Graph g )
	{
		// Until a cycle is found, this holds the tree edges on the path from the root to the
		// current node.
		final EdgeList cycle = new EdgeList();
		
		Dfs dfs = new Dfs()
		{
			boolean cycleFound = false;
			public void postTraverse( Edge e, Node opposite )
			{
				//the traversed edge is no longer part of the current path
				if ( !cycleFound )
					cycle.removeCell( cycle.lastCell() );
			}
			public void preTraverse( Edge e, Node opposite, boolean entering )
			{
				if ( !cycleFound )
				{
					// A GRAY end lies on the current path, so e closes a cycle.
					if ( stateMap.get( opposite ) == Dfs.GRAY )
					{
						cycleFound = true;
						int count = cycle.size();
						//We remove all edges until we find the edge where the counter is coming from
						EdgeCursor cu = cycle.edges();
						// Walks back from the path's end to the last edge touching opposite. count
						// ends as that edge's 1-based position.
						cu.toLast();
						while ( cu.ok() && ( cu.edge().source() != opposite && cu.edge().target() != opposite ) )
						{
							cu.prev();
							count--;
						}
						//This is faster than removing every edge
						if ( !e.isSelfLoop() )
							while ( --count > 0 )
								cycle.pop();
						else
							cycle.clear();
						cycle.addLast( e );
						return;
					}

					//this event implicits that we are always an edge ahead of the actual
					//state of the cycle
					if ( entering )
						cycle.addLast( e );
				}
			}
		};
		dfs.setDirectedMode( directedMode );
		dfs.start( g );
		return cycle;
	}
	
	
	/**
	 * Sets the mode of this cycleFinder.
	 * If set to true, then directed cycles are taken into account, too.<br><br>
	 * Default value is FALSE !!.
	 */
	public void setDirectedMode( boolean b )
	{
		directedMode = b;
	}
}
