package y.layout.planar;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * Planarization algorithms require simple graphs quite often. This tool adds methods to temporarily remove and later reinsert
 * multiple edges which connect two adjacent nodes from the graph.
 */
class MultipleEdgesTool
{
	/**
	 * EdgeList of all hidden edges, stacked during every call of findAndHideMultipleEdges.
	 */
	private EdgeList hiddenEdges = new EdgeList();

	/**
	 * EdgeMap which maps a graph edge to all multiple edges connected to it.
	 */
	private EdgeMap multipleEdges;

	private Graph graph;

	/**
	 * Default public constructor
	 */
	public MultipleEdgesTool()
	{
	}

	/**
	 * Releases all allocated resources.
	 */
	public void dispose()
	{
		// Valid only after findAndHideMultipleEdges, which sets graph and creates the map.
		graph.disposeEdgeMap( multipleEdges );
	}

	/**
	 * Operation method.
	 * 
	 * A given graph is searched for multiple edges. All but one of them are removed from the graph and information needed for later reinsertion are stored in a multipleEdge EdgeMap.
	 * 
	 * @param g
	 *            graph to be reduced
	 */
	public void findAndHideMultipleEdges( Graph g )
	{
		graph = g;
		// Maps the one edge kept between a node pair to the list of its hidden parallel edges.
		multipleEdges = graph.createEdgeMap();
		NodeMap nodeTag = graph.createNodeMap();
		for( NodeCursor nc = graph.nodes(); nc.ok(); nc.next() )
		{
			Node nIter = nc.node();
			EdgeCursor ec;
			for( ec = nIter.edges(); ec.ok(); ec.next() )
			{
				Edge e = ec.edge();
				Node neighbour = e.opposite( nIter );
				//could there be an edge in nodeTag to neighbour ?
				Edge e_tmp = (Edge) nodeTag.get( neighbour );
				// A self loop appears twice at nIter with nIter at both ends, so its second visit
				// finds itself.
				if( e_tmp == e )
				{
					//the same edge is met again (self loop), nothing to do
				}
				else if( e_tmp == null )
				{
					//no, then set entry
					nodeTag.set( neighbour, e );
				}
				else
				{
					//yes a multiple edge, now check if e already has another multiple edge 
					//list of multiple edges to e:
					if( multipleEdges.get( e_tmp ) == null )
						multipleEdges.set( e_tmp, new EdgeList() );
					//now add e to list multipleEdges
					( (EdgeList) multipleEdges.get( e_tmp ) ).add( e );
					//also hide e in graph
					hiddenEdges.push( e );
					// Once hidden, e is no longer seen when its other endpoint is scanned, so it
					// is hidden only once.
					graph.hide( e );
				}
			}
			// Resets the tags before the next node. Every tagged neighbour is still adjacent
			// through a kept edge, so all entries are cleared.
			for( ec = nIter.edges(); ec.ok(); ec.next() )
			{
				nodeTag.set( ec.edge()
						.opposite( nIter ), null );
			}
		}
		graph.disposeNodeMap( nodeTag );
	}

	/**
	 * Operation method.
	 * 
	 * Adds all hidden Edges from hiddenEdges list to edges to be reinserted by later algorithm steps.
	 * 
	 * @param cd
	 *            planarization information
	 * @param edges
	 *            EdgeList which will contain all multiple edges found
	 */
	public void reinsertMultipleEdges( PlanarInformation cd, EdgeList edges )
	{
		// Edges are appended in the order they were hidden. The graph is not changed here.
		for( EdgeCursor ec = hiddenEdges.edges(); ec.ok(); ec.next() )
		{
			edges.add( ec.edge() );
		}
	}
}
