package y.base;

/**
 * <P>
 * Provides functionality for iterating over a collection of objects.
 * <P>
 */
public interface YCursor 
{
	/**
	 * Return the current <CODE>Object</CODE>.
	 * @return the current <CODE>Object</CODE> or <CODE>null</CODE>
	 **/
	Object current();

	/**
	 * Moves to the next entry in the cursor.
	 **/
	void next();

	/**
	 * Returns <CODE>false</CODE> if the cursor is at an invalid position.
	 * @return <CODE>false</CODE> if the cursor is at an invalid position
	 **/
	boolean ok();

	/**
	 * Moves to the previous entry in the cursor.
	 **/
	void prev();

	/**
	 * Returns the size of the cursor.
	 * @return the size of the cursor
	 **/
	int size();

	/**
	 * Moves to the first entry in the cursor.
	 **/
	void toFirst();

	/**
	 * Moves to the last entry in the cursor.
	 **/
	void toLast();
}
