package y.view;

import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import y.base.ListCell;

/**
 *	An edge realizer that connects source and target node
 *	by polyline segments.
 */
public class PolyLineEdgeRealizer extends EdgeRealizer
{

	/**
	 *	Instantiates a default instance of this realizer
	 */
	public PolyLineEdgeRealizer()
	{
		super();
	}

	/**
	 *	Instantiates a copy of the specified edge realizer
	 *	@param r the realizer that will act as a template for this
	 *  instance
	 */
	public PolyLineEdgeRealizer(EdgeRealizer r)
	{
		super(r);
	}

	public void calcUnionRect(Rectangle2D rect)
	{
		// Self-loops with zero or one bend are drawn as a circle around the port, so they use the
		// superclass bounds instead of the bend and port points.
		if(getEdge().isSelfLoop() &&
				(bendCount() < 2))
		{
			// self-loops with fewer than two bends are handled
			// the same way as in EdgeRealizer
			super.calcUnionRect(rect);
		}
		else
		{
			// add bending points
			for(ListCell bendCell = bends.firstCell(); bendCell != null;
					bendCell = bendCell.succ())
			{
				Bend b = (Bend)bendCell.getInfo();
				rect.add(b.getX(),b.getY());
			}

			// add Ports
			Port sPort = getSourcePort();
			Port tPort = getTargetPort();
			sPort.calcUnionRect(rect,getSourceRealizer());
			tPort.calcUnionRect(rect,getTargetRealizer());

			// add labels
			double sx = getSourceIntersection().getX();
			double sy = getSourceIntersection().getY();
			// Each label's absolute position is measured from the source intersection, so the path
			// must already be computed for these bounds to be right.
			for (int i=labelCount()-1; i>=0; i--)
			{
				YLabel l = getLabel(i);
				double min_x = Math.min(l.getAbsX(sx), rect.getX());
				double max_x = Math.max(l.getAbsX(sx)+l.getWidth(), rect.getX()+rect.getWidth());
				double min_y = Math.min(l.getAbsY(sy), rect.getY());
				double max_y = Math.max(l.getAbsY(sy)+l.getHeight(), rect.getY()+rect.getHeight());
				rect.setFrame(min_x, min_y, max_x-min_x, max_y-min_y);
			}
		}
	}

	protected void calculatePath()
	{
		// special case self-loop
		boolean doSelfLoop = false;
		if (getEdge().isSelfLoop())
		{
			if (bendCount() == 0)
			{
				NodeRealizer nr = getSourceRealizer();
				// This adds a real bend 40 units above the source port, so later calls see one
				// bend and take the circle branch without adding another.
				appendBend(
					getSourcePort().getX(nr),
					getSourcePort().getY(nr)-40);
					doSelfLoop = true;
			}
			else if (bendCount() == 1) doSelfLoop = true;
		}

		if (doSelfLoop !=false) calculateSelfLoopPath();
		else calculatePolyLinePath();
	}

	protected void calculatePolyLinePath()
	{
		// reusable temporary object
		Point2D tempPoint = Util.POINT2D;

		NodeRealizer sdt = getSourceRealizer();
		NodeRealizer tdt = getTargetRealizer();
		Port ssp = getSourcePort();
		Port tsp = getTargetPort();
		boolean intersectionsFound;
		ListCell
			spc = bends.firstCell(),
			tpc = bends.lastCell();
		Bend
			sp = null,
			tp = null;

		double
			lx = ssp.getX(sdt),
			ly = ssp.getY(sdt);

		// Every early return below leaves the path empty, so a failed intersection draws nothing
		// rather than a partial edge.
		path.reset();

		// (re)calculate source intersection
		intersectionsFound = false;
		// Bends inside the source node are skipped: the walk goes on until a segment leaving from
		// the last point crosses the node border, and spc is left on the first bend outside.
		for(; spc != null; spc = spc.succ())
		{
			sp = (Bend)spc.getInfo();
			intersectionsFound =
				ssp.findIntersection(
					sdt,
					lx, ly,
					sp.getX(), sp.getY(),
					tempPoint);
			if(intersectionsFound != false) break;

			else
			{
				lx = sp.getX();
				ly = sp.getY();
			}
		}

		// did we find an intersection?
		if(intersectionsFound == false)
		{
			// no: handle special case: controlpoints
			// are located within source node
			intersectionsFound =
				ssp.findIntersection(
					sdt,
					lx, ly,
					tsp.getX(tdt), tsp.getY(tdt),
					tempPoint);

			// bail out if even this didn't work
			if(intersectionsFound == false) return ;
		}

		// tempPoint is a shared temporary that the target search overwrites, so the source point
		// must be added to the path before that search starts.
		path.moveTo((float)tempPoint.getX(), (float)tempPoint.getY());

		// repeat the same with the target node
		intersectionsFound = false;
		lx = tsp.getX(tdt);
		ly = tsp.getY(tdt);
		// Same walk from the target end, backwards, leaving tpc on the last bend outside the
		// target node.
		for(; tpc != null; tpc = tpc.pred())
		{
			tp = (Bend)tpc.getInfo();
			intersectionsFound =
				tsp.findIntersection(
					tdt,
					lx, ly,
					tp.getX(), tp.getY(),
					tempPoint);
			if(intersectionsFound != false) break;

			else
			{
				lx = tp.getX();
				ly = tp.getY();
			}
		}

		if(intersectionsFound == false)
		{
			// no: handle special case: controlpoints
			// are located within target node
			intersectionsFound =
				tsp.findIntersection(
					tdt,
					lx, ly,
					ssp.getX(sdt), ssp.getY(sdt),
					tempPoint);

			// bail out if even this didn't work
			if(intersectionsFound == false)
			{
				path.reset();
				return ;
			}
		}

		// build up the path
		for(; (spc != null) && (spc != tpc);)
		{
			sp = (Bend)spc.getInfo();

			path.lineTo((float)sp.getX(), (float)sp.getY());

			spc = spc.succ();
		}

		if(spc != null)
		{
			sp = (Bend)spc.getInfo();
			path.lineTo((float)sp.getX(), (float)sp.getY());
		}
		path.lineTo(
			(float) tempPoint.getX(), (float) tempPoint.getY()
		);

	}

	/**
	*	Builds an elliptic path for an edge that starts and ends at the same node.
	*/
	private void calculateSelfLoopPath()
	{

		RectangularShape el = new Ellipse2D.Float();
		// Each flattened step may stray from the circle by at most 0.02 (flatness/10).
		float flatness = 0.2f;

		NodeRealizer src = getSourceRealizer();
		double
			p1x = getSourcePort().getX(src),
			p1y = getSourcePort().getY(src);
		Bend bp = bends.firstBend();

		double
			dx = bp.getX() - p1x,
			dy = bp.getY() - p1y,
			alpha = (dx != 0) ? Math.atan(dy/dx) : ((dy > 0) ? -Math.PI/2 : Math.PI/2);

		// When the bend is right of the port, atan gives an angle pointing away from it, and
		// adding pi turns it back toward the bend.
		if(dx > 0) alpha += Math.PI;
		double radius = Math.sqrt((dx*dx)+(dy*dy))/2;

		path.reset();
		// Passing the center and a corner offset by radius on each axis gives a 2*radius square
		// frame, so the ellipse is a circle.
		el.setFrameFromCenter(
			p1x-Math.cos(alpha)*radius,
			p1y-Math.sin(alpha)*radius,
			p1x-Math.cos(alpha)*radius-radius,
			p1y-Math.sin(alpha)*radius-radius
		);

		PathIterator pi = el.getPathIterator(null, flatness/10);
		float[] p = new float[2];

		pi.currentSegment(p);
		pi.next();
		// If the circle starts inside the node, skip to the first point outside and draw until the
		// curve re-enters the node.
		if(src.contains(p[0], p[1]))
		{

			while(!pi.isDone())
			{

				pi.currentSegment(p);
				pi.next();
				if(!src.contains(p[0], p[1])) break;

			}
			path.moveTo(p[0], p[1]);

			while(!pi.isDone())
			{

				pi.currentSegment(p);
				pi.next();
				if(src.contains(p[0], p[1])) return;
				else path.lineTo(p[0], p[1]);

			}

		}
		else
		{
			// Otherwise, find where the curve enters the node, skip to where it leaves, draw to
			// the end of the circle, then wrap around from its start to the saved entry point.
			while(!pi.isDone())
			{

				pi.currentSegment(p);
				pi.next();
				if(src.contains(p[0], p[1])) break;

			}
			float tempx = p[0], tempy = p[1];

			while(!pi.isDone())
			{

				pi.currentSegment(p);
				pi.next();
				if(!src.contains(p[0], p[1])) break;

			}

			path.moveTo(p[0], p[1]);
			while(!pi.isDone())
			{
				pi.currentSegment(p);
				pi.next();
				path.lineTo(p[0], p[1]);
			}

			pi = el.getPathIterator(null, flatness/10);

			while(true)
			{

				pi.currentSegment(p);
				pi.next();
				if(p[0] == tempx && p[1] == tempy) return;
				else path.lineTo(p[0], p[1]);

			}
		}

	}

	public Bend createBend(double x, double y,Bend ref,int pos)
	{
		Bend bend = new Bend(this, x, y);
		reInsertBend(bend, ref, pos);
		return bend;
	}

	public EdgeRealizer createCopy(EdgeRealizer er)
	{
		return new PolyLineEdgeRealizer(er);
	}
	/**
	 * Inserts a bend on the segment containing the given point, if any.
	 */
	public Bend insertBend(double x, double y)
	{
		int spos = containsSeg(x, y);
		// A positive segment index puts the new bend before the bend at list index spos-1. Zero or
		// less adds nothing and returns null.
		if(spos > 0)
		{
			return createBend(x, y, (Bend)bends.elementAt(spos-1), 0);
		}
		return null;
	}
	public void reInsertBend(Bend bend, Bend ref, int pos)
	{
		if (pos==1)bends.insertAfter(bend,bends.findCell(ref));
		else bends.insertBefore(bend,bends.findCell(ref));
		setDirty();
	}
	/**
	 * Restores this object from the given stream.
	 */
	public void read(ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		// read the version information
		in.readByte();

		super.read(in);
	}
	/**
	 * Removes the given bend from this realizer.
	 */
	public Bend removeBend(Bend bp)
	{
		bends.remove(bp);
		// Marks the realizer so the path is rebuilt without the removed bend.
		setDirty();
		return bp;
	}
	/**
	 * Save this object to the given stream.
	 */
	public void write(ObjectOutputStream out) throws IOException
	{
		// Write the version information into the stream
		out.writeByte(0);

		super.write(out);
	}
}
