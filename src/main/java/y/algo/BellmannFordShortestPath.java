/*
 * Computes single-source shortest paths over directed edges with the Bellman-Ford relaxation
 * scheme and reports each step as an event to registered listeners. `start` fills a distance map D
 * and a predecessor map PRED, which it also attaches to the shared event object, then relaxes
 * every edge in a fixed number of passes. It returns PRED, which maps each reached node to the
 * last edge of its path. D is used only internally.
 */
package y.algo;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

public class BellmannFordShortestPath extends Algorithm
{

	/**
	 * A single instance is reused for every event. Each factory method overwrites only its own
	 * fields, so the others keep values from earlier events; for example, after `nextI` the node
	 * and edge still hold the last checked ones.
	 */
	public class BFSPEvent implements AlgorithmEvent, BFSPEventConstants
	{
		public int type;
		public Node node = null;
		public Edge edge = null;
		public NodeMap PRED = null;
		public NodeMap D = null;

		public BFSPEvent()
		{
		}

		public BFSPEvent init( Node node )
		{
			type = INIT;
			this.node = node;
			return this;
		}

		public BFSPEvent checkEdge( Edge edge )
		{
			type = CHECK_EDGE;
			this.edge = edge;
			return this;
		}

		public BFSPEvent relaxSuccess( Node node, Edge edge )
		{
			type = RELAX_SUCCESS;
			this.edge = edge;
			this.node = node;
			return this;
		}

		public BFSPEvent nextI()
		{
			type = NEXT_I;
			return this;
		}

		public BFSPEvent relaxFail( Node node, Edge edge )
		{
			type = RELAX_FAIL;
			this.edge = edge;
			this.node = node;
			return this;
		}

		public BFSPEvent finish()
		{
			type = FINISH;
			return this;
		}
	}

	private EdgeMap weights;
	private BFSPEvent event = new BFSPEvent();

	public BellmannFordShortestPath()
	{
	}

	public NodeMap start( Graph g, Node source, EdgeMap weight )
	{
		weights = weight;

		NodeMap PRED = g.createNodeMap();
		NodeMap D = g.createNodeMap();

		event.PRED = PRED;
		event.D = D;

		//initialize in O(|V|)
		for ( NodeCursor nc = g.nodes(); nc.ok(); nc.next() )
		{
			Node v = nc.node();
			// Here MAX_VALUE marks a node that has not been reached yet. A null PRED means no path
			// edge is known.
			D.setDouble( v, Double.MAX_VALUE );
			PRED.set( v, null );
		}
		D.setDouble( source, 0 );
		emit( event.init( source ) );

		//relax all edges |V| times
		for ( int i = 0; i <= g.nodeCount() - 1; i++ )
		{
			emit( event.nextI() );
			for ( EdgeCursor ec = g.edges(); ec.ok(); ec.next() )
			{
				Edge e = ec.edge();
				emit( event.checkEdge( e ) );
				double ds = D.getDouble( e.source() );
				double dt = D.getDouble( e.target() );
				double weightE = weights.getDouble( e );
				if ( dt > ds + weightE )
				{
					D.setDouble( e.target(), ds + weightE );
					// This is emitted before PRED is updated, so a listener sees the new distance
					// but still the old predecessor.
					emit( event.relaxSuccess( e.target(), e ) );
					PRED.set( e.target(), e );
				}
				else
				{
					emit( event.relaxFail( e.target(), e ) );
				}
			}
		}

		emit( event.finish() );

		// D is disposed only after the finish event, so listeners may read `event.D` up to then.
		g.disposeNodeMap( D );
		System.out.println( "BellmannFord finished." );
		return PRED;
	}

	interface BFSPEventConstants
	{
		int INIT = 0;
		int CHECK_EDGE = 1;
		int RELAX_SUCCESS = 2;
		int RELAX_FAIL = 3;
		int FINISH = 4;
		int NEXT_I = 5;
	}

}
