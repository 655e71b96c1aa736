package y.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

import y.base.YCursor;

/**
 * Helper class that adapts the YCursor to the Iterator interface. 
 * 
 */
public class YCursorIteratorAdapter implements Iterator {

	/**
	 * Given YCursor instance that is adapted to the Iterator interface.
	 */
	private YCursor cursor;

	/**
	 * The constructor for this adapter stores the given cursor i.e. not 
	 * the state as given cursor is also modified by this class
	 * @param cursor the YCursor instance that is adapted to the Iterator 
	 * 		  interface
	 */
	public YCursorIteratorAdapter(YCursor cursor) {
		this.cursor = cursor;
	}

	/**
	 * {@link java.util.Iterator#hasNext()}
	 */
	public boolean hasNext() {
		// Reflects the shared cursor, so moving that cursor elsewhere also moves this iterator.
		return cursor.ok();
	}

	/**
	 * {@link java.util.Iterator#next()}
	 */
	public Object next() {
		if (!cursor.ok()) {
			throw new NoSuchElementException();
		}
		// The element is read before advancing, so next() returns the one hasNext() reported.
		Object o = cursor.current();
		cursor.next();
		return (o);
	}

	/**
	 * {@link java.util.Iterator#remove()}
	 */
	public void remove() {
		//not supported, does nothing
	}
}
