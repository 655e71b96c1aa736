package y.algo;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;

/**
 * Provides functionality with respect to biconnected components.
 */
public class BCC
{
	
	/**
	 * Returns the biconnected components of a given graph; every component
	 * is an EdgeList.
	 */
	public static YList getBCCs( Graph g )
	{
		NodeMap map = g.createNodeMap();
		YList list = getBCCs( g, map );
		g.disposeNodeMap( map );
		return list;
	}


	/**
	 * Returns the biconnected components of a given graph; every component
	 * is an EdgeList. The articulation nodes get the value true in the given map.
	 */
	public static YList getBCCs( final Graph g, final NodeMap map )
	{
		// Both arrays are indexed by node.index(), so indices must run from 0 to nodeCount()-1.
		// DFS numbers start at 1.
		final int[] low = new int[ g.nodeCount() ];
		final int[] dfs = new int[ g.nodeCount() ];

		//we need to modify the Dfs a little bit:
		//stack with active edges
		final EdgeList stack = new EdgeList();
		//now we emit an edgelist containing all edges of the bcc(for all bccs)
		final YList result = new YList();

		Dfs dfs2 = new Dfs()
		{
			// Turns true once the root of the current DFS tree has closed one component. The root
			// is an articulation node only when it closes a second one.
			boolean wasEmptyBefore = false;

			public void lookFurther( Node node )
			{
				// A new DFS tree starts here, so its root has closed no component yet.
				wasEmptyBefore = false;
			}
			public void postTraverse( Edge e, Node opposite )
			{
				// If no node below the child reaches above the parent, then the parent separates
				// the child's subtree. The edges stacked since e then form one component.
				if ( low[ opposite.index() ] >= dfs[ e.opposite( opposite ).index() ] )
				{
					EdgeList ll = new EdgeList();
					// e was pushed before any edge of its subtree, so popping stops exactly at the
					// bottom edge of this component.
					do
					{
						ll.push( stack.pop() );
					}
					while ( ll.peek() != e );
					result.add( ll );
					//the root is only an articulation node if it closes more than one bcc
					if ( stack.isEmpty() )
					{
						if ( wasEmptyBefore )
							map.setBool( e.opposite( opposite ), true );
						else
							wasEmptyBefore = true;
					}
					else
					{
						map.setBool( e.opposite( opposite ), true );
					}
				}
				// The child's low is passed to the parent only after the check above, so it cannot
				// hide the parent's own component.
				low[ e.opposite( opposite ).index() ] = Math.min( low[ e.opposite( opposite ).index() ], low[ opposite.index() ] );
			}
			public void preTraverse( Edge e, Node opposite, boolean entering )
			{
				// Back edges are stacked as well, so they end up in the component of the subtree
				// that contains them.
				stack.push( e );
				if ( !entering )
					low[ e.opposite( opposite ).index() ] = Math.min( low[ e.opposite( opposite ).index() ], dfs[ opposite.index() ] );
			}
			public void preVisit( Node node, int number )
			{
				dfs[ node.index() ] = low[ node.index() ] = number;
			}
		};
		dfs2.start( g );
		return result;
	}
	
	
	/**
	 * Connects the outlying nodes of the biconnected components of the given
	 * graph with new edges and returns these edges.
	 */
	public static EdgeList makeBiconnected( Graph g )
	{
		//return this list
		EdgeList biN = new EdgeList(); 
		
		//for every node; is this Node an articulation node of the given graph?
		NodeMap map = g.createNodeMap();
		//all bccs
		YList list = getBCCs( g, map );
		
		//special case: we only have one bcc
		if ( list.size() != 1 )
		{
			//for all bccs we get an outlying node
			NodeList nl = new NodeList();

			YCursor cursor = list.cursor();
			while ( cursor.ok() )
			{
				EdgeList bcc = (EdgeList)cursor.current();
				Node tmp = null;
				// A one-edge component is used only if one of its ends has degree 1. Otherwise it
				// adds no node.
				if ( bcc.size() == 1 )
				{
					//special case: this bcc only contains one edge => 
					//the node of degree one is the out node
					Edge helper = bcc.firstEdge();
					if ( helper.source().degree() == 1 )
						tmp = helper.source();
					else if ( helper.target().degree() == 1 )
						tmp = helper.target();
				}
				else
				{
					//on what side is the connection to the bcc
					//(matching side)
					EdgeCursor cu = bcc.edges();
					// This loop keeps the component's only articulation node. A second, different
					// one means the component is not a leaf, and tmp becomes null.
					while ( cu.ok() )
					{
						Edge e = cu.edge();
						if ( map.getBool( e.source() ) )
						{
							if ( tmp == null )
								tmp = e.source();
							else if ( tmp != e.source() )
							{
								//we reject this bcc
								tmp = null;
								break;
							}
						}
						if ( map.getBool( e.target() ) )
						{
							if ( tmp == null )
								tmp = e.target();
							else if ( tmp != e.target() )
							{	
								//we reject this bcc
								tmp = null;
								break;
							}
						}
						cu.next();
					}
					//get the other side of the matching side
					if ( tmp != null )
					{
						// Any end of the first edge other than the articulation node serves as the
						// outlying node.
						Edge e = bcc.firstEdge();
						if ( e.source() != tmp )
							tmp = e.source();
						else
							tmp = e.target();
					}
				}
				if ( tmp != null )
					nl.add( tmp );
				cursor.next();
			}

			//now connect the outer nodes
			Node n1 = nl.isEmpty() ? null : nl.popNode();
			//we need to swap the nodes, too! (return list is reversed)
			Node n2;
			// k collected nodes are chained by k-1 new edges. For example a, b, c gives a-b and
			// b-c.
			while ( !nl.isEmpty() )
			{
				n2 = nl.popNode();
				Edge e = g.createEdge( n1, n2 );
				// push prepends, so biN lists the new edges in reverse order of creation.
				biN.push( e );
				n1 = n2;
			}
		}
		g.disposeNodeMap( map );
		return biN;
	}

}
