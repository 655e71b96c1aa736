package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Encapsulates information about the location of an end point of an edge
 * relative to the owning node.
 * This relative information will be translated into an absolute coordinate
 * using the location of the node and the location of this port relative to this
 * node.
 */
public class Port
{
	protected double
		xoff,
		yoff;

	protected EdgeRealizer realizer;

	/**
	 *	Instantiates a new port with offsets (0,0).
	 */
	public Port()
	{
		this(0,0);
	}

	/**
	 *	Instantiates a new port with the specified offsets.
	 *	@param ox the new x position offset
	 *	@param oy the new y position offset
	 */
	public Port(double ox, double oy)
	{
		this.xoff = ox;
		this.yoff = oy;
	}

	/**
	 *	Instantiates a new port using the offset of another port.
	 *	@param p the port that acts as a template for this instance
	 */
	public Port(Port p)
	{
		this(p.xoff,p.yoff);
	}

	void bindRealizer(EdgeRealizer er)
	{
		realizer = er;
	}

	public void calcUnionRect(Rectangle2D rect, NodeRealizer nr)
	{
		rect.add(getX(nr),getY(nr));
	}

	public boolean contains(double x, double y)
	{
		// Ports are only hit while the owning edge is selected. realizer must have been bound
		// first, since it is used without a null check.
		if(realizer.isSelected())
		{
			NodeRealizer r = null;
			// find the realizer this Port belongs to
			if(realizer.getSourcePort() == this)
				r = realizer.getSourceRealizer();
			else
				r = realizer.getTargetRealizer();
			final double
				px = getX(r),
				py = getY(r);

			// Hit box is 6x6 around the port, bounds included: a port at (100,50) is hit for x in
			// 97..103, y in 47..53. It matches the square drawn by paint.
			return ((px - 3.0) <= x)&&((px + 3.0) >= x)
				&&((py - 3.0) <= y)&&((py + 3.0) >= y);
		}
		return false;
	}

	/**
	 *	Returns a clone of this instance.
	 */
	public Port createCopy()
	{
		return new Port(xoff, yoff);
	}

	public Port createRotatedPort()
	{
		// Turns the offset a quarter turn: (10,0) becomes (0,-10).
		return new Port(getOffsetY(), -getOffsetX());
	}

	public boolean findIntersection(
		NodeRealizer r,
		double x1,
		double y1,
		double x2,
		double y2,
		Point2D isp)
	{
		return r.findIntersection(x1, y1, x2, y2, isp);
	}

	public double getOffsetX()
	{
		return xoff;
	}

	public double getOffsetY()
	{
		return yoff;
	}

	public EdgeRealizer getOwner()
	{
		return realizer;
	}

	/**
	 * Returns the edge realizer this port belongs to, as getOwner does.
	 */
	public EdgeRealizer getRealizer()
	{
		return getOwner();
	}

	public double getX(NodeRealizer r)
	{
		// Offsets are relative to the node center, not its corner.
		return r.getCenterX() + xoff;
	}

	public double getY(NodeRealizer r)
	{
		return r.getCenterY() + yoff;
	}

	public void paint(Graphics2D g, NodeRealizer r)
	{
		if(realizer.isSelected())
		{
			final int
				px = (int)getX(r),
				py = (int)getY(r);
			g.setColor(Color.black);
			g.fillRect(px-3, py-3, 6, 6);
		}
	}

	/**
	 * Restores this object from the given stream.
	 */
	public void read(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// read the version information
		int version = in.readByte();

		// Any other version leaves the offsets unchanged and reads no more bytes.
		switch(version)
		{
			case 0: // older format with one extra byte
				in.readByte(); // skipped
				xoff = in.readFloat();
				yoff = in.readFloat();
				break;
			case 1:
				xoff = in.readFloat();
				yoff = in.readFloat();
				break;
		}
	}

	/**
	 * Ensures that a realizer that owns this port will reinitialize itself
	 * later on.
	 */
	protected void setDirty()
	{
		if ( realizer != null )
			realizer.setDirty();
	}

	/**
	 *	Sets the x offset for this instance.
	 *	@param ox the new x offset
	 */
	public void setOffsetX(double ox)
	{
		setDirty();
		xoff = ox;
	}

	/**
	 *	Sets the y offset for this instance.
	 *	@param oy the new y offset
	 */
	public void setOffsetY(double oy)
	{
		setDirty();
		yoff = oy;
	}

	/**
	 *	Sets new x and y offset for this instance.
	 *	@param ox the new x offset
	 *	@param oy the new y offset
	 */
	public void setOffsets(double ox, double oy)
	{
		setDirty();
		xoff = ox;
		yoff = oy;
	}

	/**
	 *	Returns a textual representation of this port.
	 */
	public String toString()
	{
		return new StringBuffer("Port: (").append(getOffsetX()).append(',').append(getOffsetY()).append(')').toString();
	}

	/**
	 * Save this object to the given stream.
	 */
	public void write(ObjectOutputStream out) throws IOException
	{
		// Write the version information into the stream
		out.writeByte(1);

		// Offsets are stored as floats, so double precision is lost on a round trip.
		out.writeFloat((float)xoff);
		out.writeFloat((float)yoff);
	}
}
