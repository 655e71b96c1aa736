package y.algo;

import y.base.DataProvider;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YList;

/**
 * Provides functionality with respect to the breadth first search.
 */
public class Bfs
{
	
	/**
	 * Returns a list that emits nodelists for every layer.
	 */
	public YList getLayers( Graph g, DataProvider necessaryInnerFlag )
	{
		NodeMap map = g.createNodeMap();
		YList result = getLayers( g, necessaryInnerFlag, map );
		g.disposeNodeMap( map );
		return result;
	}
	
	/**
	 * Returns a list that emits nodelists for every layer.<br><br>
	 * Note, that <code>map</code> stores for every reached node its layer;
	 * unreached nodes keep <code>null</code>.
	 */
	public YList getLayers( Graph g, DataProvider necessaryInnerFlag, NodeMap map )
	{
		YList result = new YList();	
		// An empty graph yields an empty list and leaves map untouched.
		if( g.isEmpty() ) return result;
		
		NodeList nl = new NodeList();
		int layer = 0;
		
		//all nodes with flag true form the first layer
		for ( NodeCursor nc = g.nodes(); nc.ok(); nc.next() )
		{
			Node v = nc.node();
			// null marks unreached, so every node is reset first.
			map.set( v, null );
			if ( necessaryInnerFlag.getBool( v ) )
			{
				map.setInt( v, layer );
				nl.addLast( v );
			}
		}
		
		//traversal
		while ( !nl.isEmpty() )
		{
			// The finished layer goes into result before the next one is gathered. With no flagged
			// node the result stays empty.
			NodeList next = nl;
			result.addLast( next );
			nl = new NodeList();	
			
			layer ++;
			for ( NodeCursor nc = next.nodes(); nc.ok(); nc.next() )
			{
				Node v = nc.node();
				for ( NodeCursor nc2 = v.neighbors(); nc2.ok(); nc2.next() )
				{
					Node neighbor = nc2.node();	
					// A node takes the first layer that reaches it. The layer is its distance to
					// the nearest flagged node; a-b-c with a flagged gives [a],[b],[c].
					if ( map.get( neighbor ) == null )
					{
						map.setInt( neighbor, layer );
						nl.addLast( neighbor );
					}
				}
			}
		}
		return result;
	}
}
