package y.layout.planar;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.ListCell;
import y.base.Node;

/**
 * Ordered sequence of edges around one face. The index defaults to 0 until setIndex is called.
 */
public class Face 
{
	private EdgeList edgeList = new EdgeList();
	private int index;
	
	/*
	 * package private constructor
	 */
	Face()
	{
	}
	
	/*
	 * package private method to make the face contain an edge.
	 */
	void appendEdge( Edge e)
	{
		edgeList.addLast( e);
	}

	public EdgeCursor edges()
	{
		return edgeList.edges();
	}
	
	public int index()
	{
		return index;
	}

	//inserts newEdge and e before the first edge starting at the source of e
	public void insertEdges( Edge e, Edge newEdge)
	{
		Node node = e.source(); 
		ListCell lc = null;
		// Scans for the first edge whose source equals e's source. If there is none, lc ends up
		// null.
		for( lc = edgeList.firstCell(); 
				 lc != null
		 		 && !((Edge) lc.getInfo()).source().equals( node);
				 lc = edgeList.succCell( lc));
		
		// Inserting newEdge first leaves it directly ahead of e in the face order.
		edgeList.insertBefore( newEdge, lc);
		edgeList.insertBefore( e, lc);
	}

	/*
	 * package private replacement method
	 */
	void replaceEdge( Edge toBeReplaced
		, Edge replacement1, Edge replacement2)
	{
		ListCell lc = null;
		//get position of toBeReplaced
		for( lc = edgeList.firstCell(); 
				 lc != null
				 && !lc.getInfo().equals( toBeReplaced);
				 lc = edgeList.succCell( lc));
		//if found insert both replacements
		if ( lc == null)
		{
			// A missing edge is only reported, and the face stays unchanged.
			System.err.println( "Face: replace Edge: Edge not found !");
		}
		else
		{
			// Both replacements take the old edge's position, replacement1 first. The cell is
			// removed only afterwards because lc is their anchor.
			edgeList.insertBefore( replacement1, lc);
			edgeList.insertBefore( replacement2, lc);
			//now remove toBeReplaced edge
			edgeList.removeCell( lc);
		}
	}
	
	public void setIndex( int index)
	{
		this.index = index;
	}
	
	public String toString()
	{
		Edge e = null;
		String result = new String( "Edges: ");
		//append every edge
		for( EdgeCursor ec = edges(); ec.ok(); ec.next())
		{
			e = ec.edge();
			result += e.toString() + " ";
		}
		return result;
	}
}
