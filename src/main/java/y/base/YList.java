/*
 * Keeps a sequence as a doubly linked chain of ListCell objects from first to last, with count
 * holding the number of cells. Every insertion or removal relinks the neighbouring cells and
 * updates first, last and count together, so these three must stay consistent. Callers can hold
 * ListCell handles to insert or remove in constant time, while index-based access walks from
 * first. Cursors read the same live fields, so they see later changes to the list.
 */
package y.base;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import y.util.D;
import y.util.YCursorIteratorAdapter;

/**
 * Manages a sequence of objects.
 * <P>
 * This class provides functionality for managing a collection of objects.
 * The major difference to <CODE>java.util.Vector</CODE> is that while a
 * <CODE>Vector</CODE> is based on an internal array structure, <CODE>YList</CODE>
 * is based on a linked list structure, thus providing fast insertion and deletion
 * but offers no direct, fast access to the inserted elements like the <CODE>Vector</CODE>.
 * </P>
 *
 * @see ListCell
 */

public class YList extends Object 
{
	
	private int count;
	private ListCell last;
	private ListCell first;

	static {
		new D();
	}
	
	public YList() {}
	
	/**
	 * Calls toFirst before copying, so the whole cursor is taken whatever its position; addAll
	 * instead starts at the cursor's current entry.
	 */
	public YList(YCursor cursor) {
		cursor.toFirst();
		while (cursor.ok()) {addLast(cursor.current()); cursor.next();}
	}
  
	public YList(Object[] elements) {
		for (int i=0; i<elements.length; i++) {
			addLast(elements[i]);
		}
	}
	  
	public ListCell add(Object v) { return addLast(v); }
	
	public void addAll(YCursor cursor)
	{
		while (cursor.ok()) {
			addLast(cursor.current()); 
			cursor.next();
		}

	}

	public ListCell addFirst(Object v)
	{
		ListCell lc = new ListCell(v);
		if (first == null) {
			first = last = lc;
		} 
		else { 
			first.prev = lc;
			lc.next = first;
			first = lc;
		}
		
		count++;

		return lc;
	}

	public ListCell addLast(Object v)
	{		
		ListCell lc = new ListCell(v);
		if (last == null) {
			first = last = lc;
		} else {
			last.next = lc;
			lc.prev = last;
			last = lc;
		}
		
		count++;

		return lc;
	}

	/**
	 * Clears the cell's old links first, because removeCell leaves them set, so a removed cell can
	 * be appended without dragging its former neighbours along.
	 */
	public void addLastCell(ListCell lc) 
	{
		lc.prev = null;
		lc.next = null;
		if (last == null) {
			first = last = lc;
		} else {
			last.next = lc;
			lc.prev = last;
			last = lc;
		}
		
		count++;
	}

	public void clear() 
	{
		first = last = null;
		count = 0;
	}

	public boolean contains(Object obj) 
	{
		return findCell(obj) != null;
	}

	public YCursor cursor() {
		return new ListCursorImpl();
	}

	public ListCell cyclicPred(ListCell lc) {
		return (lc.prev == null) ? last : lc.prev;
	}

	public ListCell cyclicSucc(ListCell lc) {
		return (lc.next == null) ? first : lc.next;
	}

	/**
	 * Walks from first while counting, so the cost grows with index; an index below zero or at
	 * least size() returns null.
	 */
	public Object elementAt(int index)
	{
	 	int c = 0;
		for(ListCell lc = first; lc != null; lc = lc.next, c++)
		{
			if(index == c) return lc.info;
		}
		return null;
	}

	public ListCell findCell(Object obj) {
		for(ListCell lc = first; lc != null; lc = lc.next)
		{
			if(lc.info.equals(obj)) return lc;
		}
		return null;
	}

	
	public Object first() {
		return first.info;
	}


	public ListCell firstCell() {
		return first;
	}

	public Object getInfo(ListCell lc) {
		return lc.info;
	}

	public int indexOf(Object obj) {
		int c = 0;
		for(ListCell lc = first; lc != null; lc = lc.next, c++)
		{
			if(lc.info.equals(obj)) return c;
		}
		return -1;
	}

	/**
	 * A null lc means insert at the front; lc == last is tested first so appending reuses addLast,
	 * and in the remaining case lc has a successor to relink.
	 */
	public ListCell insertAfter(Object obj, ListCell lc) {
		if (lc == last) {
			return addLast(obj);
		// if lc == null - add to first 
		} else if (lc == null) {
			return addFirst(obj);
		} else {
			ListCell newCell = new ListCell(obj);
			ListCell succ = lc.next;
			lc.next = newCell;
			newCell.prev = lc;
			succ.prev = newCell;
			newCell.next = succ;
			count++;
			return newCell;
    	}
	}
    
	/**
	 * Mirrors insertAfter: lc == first goes through addFirst, a null lc appends, and otherwise lc
	 * has a predecessor to relink.
	 */
	public ListCell insertBefore(Object obj, ListCell lc) {
		if (lc == first) {
			return addFirst(obj);
		} else if (lc == null) 
		{
			return addLast(obj);
		} else {
			ListCell newCell = new ListCell(obj);
			ListCell pred = lc.prev;
			lc.prev = newCell;
			newCell.next = lc;
			pred.next = newCell;
			newCell.prev = pred;
			count++;
			return newCell;
    	}
	}
  
	/** 
	 *@return true iff the list doesn't contain any elements
	 */
	public boolean isEmpty() {return count == 0;}

	/** 
	 *@return a <CODE>java.util.Iterator</CODE> for the managed elements.
	*/
	public Iterator iterator() {
		return new YCursorIteratorAdapter(cursor());
	}
  
	public Object last() {
		return last.info;
	}

	public ListCell lastCell() {
		return last;
	}

	public Object peek()
	{
		return first();
	}

	public Object pop() {
		Object first = first();
		removeCell(firstCell());
		return first;
	}

	public Object popLast()
	{
		return removeCell(last);
	}

	public ListCell predCell(ListCell lc) {return lc.prev; }

	public ListCell push(Object obj) {return addFirst(obj);}

	public Object remove(Object obj) {
		ListCell lc = findCell(obj);
		return (lc != null) ? removeCell(lc) : null;
	}

	/**
	 * Unlinks lc on whichever sides it has neighbours: in the chain a,b,c, removing a sets first
	 * to b and b.prev to null, while removing b joins a and c. The cell's own prev and next stay
	 * unchanged.
	 */
	public Object removeCell(ListCell lc) {
		if (lc != first) lc.prev.next = lc.next; else first = lc.next;
		if (lc != last) lc.next.prev = lc.prev; else last = lc.prev;
		count--;
		return lc.info;
	}
	public void reverse() {
		// Swaps each cell's next and prev, then advances through prev, which now holds the old
		// next; for a,b,c the walk visits a, b, c and stops when c's swapped prev is null, after
		// which first and last are exchanged.
		for (ListCell lc = first; lc != null; lc = lc.prev) {
			ListCell hc = lc.next;
			lc.next = lc.prev;
			lc.prev = hc;
		}
		ListCell swap = first;
		first = last; last = swap;
	}

	public void setInfo(ListCell lc, Object obj){lc.info = obj;};
	
	public int size() {return count;}
	
	public void sort(Comparator comparator) {
		// Sorts a copy of the infos and writes them back into the existing cells in order, so the
		// cells keep their positions but their infos change; a cell handle held before sorting may
		// hold a different element afterwards.
		Object[] array = toArray();
		java.util.Arrays.sort(array, comparator);
		int c = 0;
		for(ListCell lc = first; lc != null; lc = lc.next, c++) {
			lc.info = array[c];
		}
	}
  
	/**
	 * Moves all cells of other onto the end without copying them, then empties other so the cells
	 * are not shared by two lists.
	 */
	public void splice(YList other) {
		if (first == null) {
			// Liste ist leer
			first = other.first;
			last = other.last;
		} else {
			if (other.first != null) {
				// nur wenn die andere Liste nicht leer ist
				last.next = other.first;
				other.first.prev = last;
				last = other.last;
			}
		}
		
		count += other.count;
		other.last = other.first = null; 
		other.count = 0;
	}

  
	public ListCell succCell(ListCell lc) {return lc.next; }

	public Object[] toArray() 
	{
		Object[] temp = new Object[size()];

		int c = 0;
		for (ListCell lc = first; lc != null; lc = lc.next, c++)
		{
			temp[c] = lc.info;
		}
		return (temp);
	}

	public String toString() {
		StringBuffer temp = new StringBuffer(80);
		temp.append('[');
		// Stops before last and appends it separately so that no trailing comma appears, e.g.
		// [a,b,c]; an empty list gives [].
		for (ListCell lc = first; lc != last; lc = lc.next) {
			temp.append(lc.info).append(',');
		}
		if(last != null) 
			temp.append(last.info);
	
		temp.append(']');
		return temp.toString();
  
	} // eo toString
	
	
	public Vector toVector() {
		Vector result = new Vector(size());
		for(ListCell lc = first; lc != null; lc = lc.next)
		{
			result.addElement(lc.info);
		}
		return result;
	}
	
	/**
	 * Holds only a current cell and reads first, last and count from the enclosing list; ok()
	 * turns false once next or prev moves past an end, and current() needs ok() to be true.
	 */
	public class ListCursorImpl implements YCursor 
	{
	  private ListCell current;

	  protected ListCursorImpl()
	  {
	    toFirst();
	  }

	  public Object current()
	  {
	    return current.info;
	  }

	  public void next()
	  {
	    current=current.next;
	  }

	  public boolean ok()
	  {
	    return current != null;
	  }

	  public void prev()
	  {
	    current=current.prev;
	  }

	  public int size()
	  {
	    return count;
	  }

	  public void toFirst()
	  {
	    current = first;
	  }

	  public void toLast()
	  {
	    current = last;
	  }

	}
  	
}
