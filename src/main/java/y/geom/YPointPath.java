package y.geom;

import java.util.Iterator;
import java.util.Vector;

import y.base.YCursor;
import y.base.YList;

/**
 * A class representing a path interpreted as going through the
 * points stored in a list.
 */
public final class YPointPath
{
	YList points;

	/**
	 * creates an empty path
	 */
	public YPointPath() {
		points = new YList();
	}

	/**
	 * constructor to easier adopt path definitions from other
	 * forms of datatypes. All elements of the referenced vector
	 * are added in their order.
	 */
	public YPointPath(Vector pointVec) {
		if (pointVec != null) {
			points = new YList();
            for(int i=0; i< pointVec.size(); i++)
			{
				// Elements are added uncast. A non-YPoint element only fails later, at the casts
				// in getFirst, toArray and the cursors.
				points.add(pointVec.elementAt(i));
			}
		} else {
			points = new YList();
		}
	}

	/**
	 * constructor setting the points array
	 * @param points an array of YPoint objects defining the path
	 * this path will be represented by link segments
	 * between the points a->b->c..
	 */
	public YPointPath(YPoint[] points)
	{
		if(points == null)
			this.points = new YList();
		else
			this.points = new YList(points);
	}

	/**
	 * creates a point path that is the reverse of this one
	 * @return the newly created path
	 */
	public YPointPath createReverse()
	{
		Vector reversed = new Vector();
		YCursor points  = this.cursor();
		while (points.ok()) {
			// Inserting each point at index 0 reverses the order. Each insert shifts the whole
			// Vector, so the cost grows quadratically with the path length.
			reversed.insertElementAt(points.current(), 0);
			points.next();
		}
		return new YPointPath(reversed);
	}

    /**
     * gives a cursor to iterate over the points of the path in
     * the correct order
     * cursor rational: controlled access to the points stored independent of the
     * underlying implementation (here a YList)
     */
	public YCursor cursor()
	{
		return points.cursor();
	}

    /**
     * returns the first point of this path
     */
	public YPoint getFirst()
	{
		return (YPoint)points.first();
	}

    /**
     * returns the last point of this path
     */
	public YPoint getLast()
	{
		return (YPoint)points.last();
	}

	/**
	 * Gives the specified 'line' segment in the path as defined with the
	 * given nodeIndex. If the line segment does not exist, this method returns
	 * null.
	 */
    public LineSegment getLineSegment(int nodeIdx)
	{

		if(nodeIdx+1 > points.size())
			return null;

		YPoint source = (YPoint)points.elementAt(nodeIdx);
		YPoint target = (YPoint)points.elementAt(nodeIdx+1);
		// A null point at either index gives null instead of a segment.
		if(source != null && target != null)
			return new LineSegment(source,target);
		return null;
	}
	
	/**
	 * Returns an iterator over all points of this point path.
	 */
	public Iterator iterator(){
	  return points.iterator();
	}

	/**
	 * Gives the length of this path.
	 */
	public int length()
	{
		// The number of points, not the geometric length.
		return points.size();
	}

	/**
	 * Builds and returns a cursor to iterate over all line segments
	 * formed by this path. This means a cursor over the points
	 * returned by {@link #points} is created and through this
	 * {@link LineSegment}s built between sequential points.
	 */
	public YLineSegmentCursor lineSegments()
	{
	        // Each call wraps a new point cursor, so segment cursors do not share a position.
	        return new YLineSegmentCursorImpl(this.points());
	}

	/**
	 * Returns a cursor to iterate over all points
	 * of the path. The implementation of this cursor
	 * guarantees that the point cursor will return a
	 * <CODE>YPoint</CODE> for the current position.
	 */
	public YPointCursor points()
	{
	        return new YPointCursorImpl(points.cursor());
	}

	/**
	 * converts the information about all points of this path
	 * to a YPoint[]
	 */
	public YPoint[] toArray()
	{
		YPoint[] arr = new YPoint[points.size()];
		int lcv = 0;
		YCursor pos = this.cursor();
		while (pos.ok()) {
			// The array is sized to the list, so lcv never exceeds it.
			arr[lcv++] = (YPoint)pos.current();
			pos.next();
		}
		return arr;
	}

	/**
	 * defines a String representation of this path and
	 * all points in it
	 */
	public String toString()
	{
		StringBuffer out = new StringBuffer();
		out.append("YPointPath:\n");
		YCursor pos = this.cursor();
		while (pos.ok()) {
			YPoint p = (YPoint)pos.current();
			out.append(p.toString()+"\n");
			pos.next();
		}
		return out.toString();
	}

	/**
	 * converts the information about all points of this path
	 * to a Vector
	 * @return a Vector with elements of the type YPoint.
	 */
	public Vector toVector()
	{
		Vector vec = new Vector(points.size());
		YCursor pos = this.cursor();
		while (pos.ok()) {
			vec.addElement(pos.current());
			pos.next();
		}
		return vec;
	}

	/**
     * A class providing access to the results of a {@link YPointPath}'s points().
	 */
	class YPointCursorImpl implements YPointCursor {
		YCursor cursor;
		/**
		 * a cursor implementation over a predefined YCursor
	         *
	         * @param c cursor pointing to the first element of this cursor
		 */
		YPointCursorImpl(YCursor c) {
			this.cursor = c;
		}
		/**
		 * Any cursor must provide the current() method to get the
		 * java.lang.Object associated with the current position of the
		 * cursor. The Object must be cast to it's actual type.
		 */
		public Object current() {
			return this.cursor.current();
		}
		/**
		 * when called this cursor advances to the next position of it's
		 * underlying collection. This causes the given cursor position to
		 * become outdated.
		 */
		public void next() {
			this.cursor.next();
		}
		/**
		 * Returns true if this YCursor is at a valid position. A Cursor is
		 * valid between its beginning and its end. I.E a Cursors beginning
		 * is placed before the first element and its end is placed after the
		 * last element.
		 */
		public boolean ok() {
			return this.cursor.ok();
		}
		/**
		 * will return always the actual point that this cursor
		 * is positioned on.
		 * <b>Note</b>: The results are undefined if the cursor
		 * is at an invalid position.
		 */
		public YPoint point() {
			return (YPoint) this.cursor.current();
		}
		/**
		 * sets the position of this cursor to the previous element
		 * of it's Collection position.
		 */
		public void prev() {
			this.cursor.prev();
		}
		/**
		 * delegates the request to its underlying cursor over points
		 */
		public int size() {
			return this.cursor.size();
		}
		/**
		 * sets the internal cursor position to the first element
		 */
		public void toFirst() {
			this.cursor.toFirst();
		}
        /**
         * sets the internal cursor position to the last element
         */
		public void toLast() {
			this.cursor.toLast();
		}
    }

	/**
     * A class providing access to the results of a {@link YPointPath}'s lineSegments().
	 */
	class YLineSegmentCursorImpl implements YLineSegmentCursor {

        // The cursor over the points of the given path
        YPointCursor pointCursor;
		// the point that lies "backwards" of the underlying cursor
		YPoint lastPoint = null;

        /**
         * Constructor. Creates a new line segment cursor object by wrapping
		 * a corresponding point cursor and constructing line segments between
		 * consecutive points along. 
         */
        YLineSegmentCursorImpl(YPointCursor pCursor) {
            // This cursor stays one point ahead. lastPoint holds the segment start, and
            // pointCursor sits on its end. For points a, b, c the segments are a-b, then b-c. With
            // fewer than two points, ok() is false at once.
            this.pointCursor = pCursor;
			// move the cursor to its first valid position
            if (pointCursor.ok()) {
                lastPoint = pointCursor.point();
                pointCursor.next();
			}

		}

        /**
         * Any cursor must provide the current() method to get the
         * java.lang.Object associated with the current position of the
         * cursor. The Object must be cast to it's actual type.
         */
        public Object current() {
            return this.lineSegment();
        }

        /**
         * will return always an instance of a {@link LineSegment} denoting
		 * the line segment between the points at the current position of the
		 * pointCursor and its previous position (while sequentially operating).
         * <b>Note</b>: The results are undefined if the cursor
         * is at an invalid position.
         */
        public LineSegment lineSegment() {
			YPoint pp = pointCursor.point();
			// A null point in the path surfaces here as a NullPointerException.
			if(lastPoint == null || pp == null)
				throw new NullPointerException();
			else
				return new LineSegment(lastPoint, pp);
        }

        /**
         * when called this cursor advances to the next position of it's
         * underlying collection. This causes the given cursor position to
         * become outdated.
         */
        public void next() {
		// The current end must be saved as the next start before advancing.
		lastPoint = pointCursor.point();
            pointCursor.next();
        }

        /**
         * Returns true if this YCursor is at a valid position. A Cursor is
         * valid between its beginning and its end. I.E a Cursors beginning
         * is placed before the first element and its end is placed after the
         * last element.
         */
        public boolean ok() {
            return this.pointCursor.ok();
        }

        /**
         * <b>Warning</b>: {@link YPointPath.YLineSegmentCursorImpl} does not
		 * support reverse iteration.
         */
        public void prev() {
			throw new UnsupportedOperationException();
		}

        /**
         * gives the number of segments, one less than the number of points
         */
        public int size() {
			// Example: 4 points give 3 segments. Fewer than two points give 0.
			return (pointCursor.size() < 2) ? 0 : pointCursor.size()-1;
        }

        /**
         * sets the internal point cursor position to the first element
         */
        public void toFirst() {
            // Re-primes exactly as the constructor does.
            pointCursor.toFirst();
			if (pointCursor.ok()) {
                lastPoint = pointCursor.point();
                pointCursor.next();
			}
        }

        /**
         * sets the internal point cursor position to the last element
         */
        public void toLast() {
			// Steps back one point to load lastPoint, then returns to the last point, so the
			// current segment is the final one. With one point, ok() stays false.
			pointCursor.toLast();
			pointCursor.prev();
			if (pointCursor.ok()) {
                lastPoint = pointCursor.point();
                pointCursor.next();
			}
        }
    }
}
