/*
 * Base for a binary search tree of TreeCell nodes ordered by the given Comparator. Subclasses
 * implement insert and delete and must keep `root` and `count` up to date. Lookup, minimum and
 * successor search walk the left, right and parent links.
 */
package y.algo;

import java.util.Comparator;

public abstract class BinTreeBase
{
	protected TreeCell root;
	protected int count;
	private Comparator comp;

	public BinTreeBase(Comparator comparator)
	{
		this.comp = comparator;
	}
	
	public void clear()
	{
		root = null;
		count = 0;
	}
	
	protected int compare( Object a, Object b )
	{
		return comp.compare( a, b );
	}
	
	public boolean contains( Object key )
	{
		return find( key ) != null;
	}
	
	public abstract void delete( Object key );
	
	/**
	 * Each visited cell may call the comparator twice. The method returns null when the key is
	 * absent, because the loop then ends with x set to null.
	 */
	protected TreeCell find( Object key )
	{
		TreeCell x = root;
		while ( x != null )
			if ( compare( key, x.info ) < 0 )
				x = x.left;
			else if ( 0 < compare( key, x.info ) )
				x = x.right;
			else
				return x;
		return x;
	}
	
	public Object getMin()
	{
		if ( !isEmpty() )
			return treeMin( root ).info;
		else
			return null;
	}
	
	public TreeCell getRoot()
	{
		return root;
	}
	
	public abstract void insert( Object key );
	
	public boolean isEmpty()
	{
		return root == null;
	}
	
	public int size()
	{
		return count;
	}
	
	protected static void swapInfo( TreeCell i, TreeCell j )
	{
		Object x = i.info;
		i.info = j.info;
		j.info = x;
	}
	
	protected TreeCell treeMin( TreeCell x )
	{
		while ( x.left != null )
			x = x.left;
		return x;
	}
	
	/**
	 * The successor is the leftmost cell of the right subtree if there is one. Otherwise the walk
	 * climbs until it arrives from a left child, and it returns null for the maximum.
	 */
	protected TreeCell treeSucc( TreeCell x )
	{
		if ( x.right != null )
			return treeMin( x.right );
		TreeCell y = x.parent;
		while ( (y != null) && (x == y.right) )
		{
			x = y;
			y = y.parent;
		}
		return y;
	}
}
