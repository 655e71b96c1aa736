package y.layout.planar;

import y.base.YCursor;
import y.base.YList;

/**
 * Face cursor backed by a YList cursor. face() casts the current element to Face, so the list must
 * hold only faces.
 */
class FaceCursorImplYList implements FaceCursor
{
	/**
	 * cursor into the List
	 */
	YCursor c;

	/**
	 * package private constructor
	 */
	FaceCursorImplYList( YList aList)
	{
		c = aList.cursor();
	}
	
	/* (non-Javadoc)
	 * @see y.layout.planar.FaceCursor#current()
	 */
	public Object current()
	{
		return c.current();	
	}

	/* (non-Javadoc)
	 * @see y.layout.planar.FaceCursor#cyclicNext()
	 */
	public void cyclicNext()
	{
		// Stepping past the last element wraps around to the first.
		if( ok()) next();
		if( !ok())
		{
			toFirst();
		}
	}

	/* (non-Javadoc)
	 * @see y.layout.planar.FaceCursor#cyclicPrev()
	 */
	public void cyclicPrev()
	{
		// Stepping before the first element wraps around to the last.
		if( ok()) prev();
		if( !ok())
		{
			toLast();
		}
	}

	/* (non-Javadoc)
	 * @see y.layout.planar.FaceCursor#face()
	 */
	public Face face()
	{
		return (Face) c.current();
	}

	/* (non-Javadoc)
	 * @see y.layout.planar.FaceCursor#next()
	 */
	public void next()
	{
		c.next();
	}

	/* (non-Javadoc)
	 * @see y.layout.planar.FaceCursor#ok()
	 */
	public boolean ok()
	{
		return c.ok();
	}

	/* (non-Javadoc)
	 * @see y.layout.planar.FaceCursor#prev()
	 */
	public void prev()
	{
		c.prev();
	}

	/* (non-Javadoc)
	 * @see y.layout.planar.FaceCursor#size()
	 */
	public int size()
	{
		return c.size();
	}

	/* (non-Javadoc)
	 * @see y.layout.planar.FaceCursor#toFirst()
	 */
	public void toFirst()
	{
		c.toFirst();
	}

	/* (non-Javadoc)
	 * @see y.layout.planar.FaceCursor#toLast()
	 */
	public void toLast()
	{
		c.toLast();
	}
}
