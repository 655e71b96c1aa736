package y.algo;

import java.awt.Color;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;

/**
 * Provides functionality with respect to the bipartitions of a graph.
 */
public class BipartitionTool
{
	/**
	 * The colors serve only as identity markers and are compared with ==.
	 */
	public static final Object RED = Color.red;
	public static final Object BLUE = Color.blue;
	
	/**
	 * Returns the a possible bipartition of a given graph. Returns
	 * true iff the graph is bipartite. Note, that two nodes of the same
	 * partition share the same color object, which can be tested using '=='.
	 *
	 * You may want to use the constants RED and BLUE here.
	 */
	public static boolean getBipartition( Graph g, NodeMap map )
	{
		// Entries that are already non-null count as colored and are kept.
		InnerDfs dfs = new InnerDfs( map );
		dfs.start( g );
		return dfs.success;
	}
	
	/**
	 * Tests, if a given graph can be splitted into a red and a blue side where no
	 * edge connects two nodes of the same side.
	 */
	public static boolean isBipartite( Graph graph )
	{
		NodeMap col = graph.createNodeMap();
		boolean result = getBipartition( graph, col );
		graph.disposeNodeMap( col );
		return result;
	}
	
	static class InnerDfs extends Dfs
	{
		boolean success = true;
		NodeMap map;
		
		InnerDfs( NodeMap map )
		{
			this.map = map;
		}
		
		
		public void preTraverse( Edge e, Node opposite, boolean entering )
		{
			// other is the node being visited and opposite is the far end of e.
			Node other = e.opposite( opposite );
			
			// Tree edges reach here before the far end is visited, so it gets the color opposite
			// to its parent.
			if ( map.get( opposite ) == null )
				map.set( opposite, ((map.get( other ) == RED) ? BLUE : RED ) );
			else if ( map.get( opposite ) == map.get( other ) )
				success = false;
		}
		
		public void preVisit( Node n, int number )
		{
			// Each DFS tree root is red unless it was already colored.
			if ( map.get( n ) == null )
				map.set( n, RED );
		}

	}
}
