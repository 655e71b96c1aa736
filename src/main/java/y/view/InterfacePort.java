package y.view;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.Icon;

/**
 * Port that uses icons to paint itself.
 * This Port displays the bitmap given by its icon field at the anchor point.
 */
public class InterfacePort extends Port {

	/**
	 * Icon used to display this InterfacePort.
	 */
	Icon icon = null;

	/**
	 * helper used to compute the intersection.
	 */
	float helpX;
	/**
	 * helper used to compute the intersection.
	 */
	float helpY;

	/**
	 * Default constructor.
	 */
	public InterfacePort() {
	}

	/**
	 * Constructs a new InterfacePort and sets the icon.
	 * @param icon Icon The icon which is to be set.
	 */
	public InterfacePort(Icon icon) {
		this.icon = icon;
	}

	/**
	 * Constructs an InterfacePort by attaching the icon from the given port.
	 * @param port the InterFacePort from which to take the icon
	 * (if it's not of type InterFacePort, this constructor acts like the 
	 * constructor without parameter
	 */
	public InterfacePort(Port port) {
		// Base port state is copied by super; the icon is taken only from another InterfacePort.
		super(port);
		if (port instanceof InterfacePort) {
			this.icon = ((InterfacePort) port).icon;
		}
	}

	/**
	 * Updates the given rectangle to include this port.
	 * This implementation updates the given rectangle to include the port's
	 * bounding rectangle. Suitable for calculating the nodes bounding box.
	 * @param rect the given rectangle
	 * @param parent the NodeRealizer that is the parent of this Port
	 */
	public void calcUnionRect(Rectangle2D rect, NodeRealizer parent) {
		double width = getWidth();
		double height = getHeight();
		// The box is centered on the anchor point. For example, a 16x8 icon at (100,50) spans x
		// 92..108 and y 46..54.
		double x = getX(parent) - width / 2.0;
		double y = getY(parent) - height / 2.0;
		rect.add(x, y);
		rect.add(x + width, y + height);
		rect.add(x, y + height);
		rect.add(x + width, y);
	}

	/**
	 * Determines if the given point falls into the area of the port.
	 * @param x The x-coordinate of the point to check.
	 * @param y The y-coordinate of the point to check.
	 * @return <code>true</code> if the point at (x,y) falls into the bounds of the port,
	 * <code>false</code>, otherwise.
	 */
	public boolean contains(double x, double y) {
		// Only the ports of a selected edge can be hit.
		if (getRealizer().isSelected() == false) {
			return false;
		}
		NodeRealizer realizer;
		// Which end this port belongs to is decided by identity with the source port; anything
		// else is treated as the target end.
		if (getRealizer().getSourcePort() == this) {
			realizer = getRealizer().getSourceRealizer();
		} else {
			realizer = getRealizer().getTargetRealizer();
		}
		double xi = getX(realizer);
		double yi = getY(realizer);
		return (xi - getWidth() / 2.0 <= x) 
			&& (xi + getWidth() / 2.0 >= x) 
			&& (yi - getHeight() / 2.0 <= y) 
			&& (yi + getHeight() / 2.0 >= y);
	}

	/**
	 * Creates a copy of this port as a new InterfacePort.
	 * @return a copy of this port.
	 */
	public Port createCopy() {
		return new InterfacePort(this);
	}

	/**
	 * Finds the intersection of the line from (x1,y1) to (x2,y2) with the parent
	 * NodeRealizer and moves it away from the node by the port's size, towards (x2,y2).
	 * @param parent The NodeRealizer whose outline is intersected.
	 * @param x1 The x-coordinate of the line's first point.
	 * @param y1 The y-coordinate of the line's first point.
	 * @param x2 The x-coordinate of the line's second point.
	 * @param y2 The y-coordinate of the line's second point.
	 * @param intersection Will be filled with the resulting point if an
	 * intersection exists. Otherwise, it will be undefined.
	 * @return true if such an intersection exists, false otherwise.
	 */
	public boolean findIntersection(
		NodeRealizer parent,
		double x1,
		double y1,
		double x2,
		double y2,
		Point2D intersection) {

		if (parent.findIntersection(x1, y1, x2, y2, intersection) == false) {
			return false;
		} else {
			// The shift uses the larger side so that the icon clears the outline whatever the edge
			// direction.
			double maxSize = Math.max(getWidth(), getHeight());
			double dx = x2 - intersection.getX();
			double dy = y2 - intersection.getY();

			double dd = dx * dx + dy * dy;
			// When the outline point equals (x2,y2) there is no direction. The point stays on the
			// outline and helpX/helpY keep their earlier values.
			if (dd > 0) {
				double d = Math.sqrt(dd);
				// Scales the direction to length maxSize. For example, direction (3,4) has d = 5,
				// so with maxSize 10 the shift is (6,8).
				dx = dx * maxSize / d;
				dy = dy * maxSize / d;
				intersection.setLocation(
					intersection.getX() + dx,
					intersection.getY() + dy);
				// Half the shift is kept because paint subtracts it from the point it draws at.
				helpX = (float) (dx / 2.0);
				helpY = (float) (dy / 2.0);
			}
			return true;
		}
	}

	/**
	 * Returns the height of the port.
	 * @return the height of the port.
	 */
	double getHeight() {
		if (icon != null) {
			return icon.getIconHeight();
		} else {
			// Without an icon the port still has a 1x1 extent for bounds and hit tests.
			return 1.0;
		}
	}

	/**
	 * Returns the icon to be drawn at the port position.
	 * @return the icon
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Returns the width of the port.
	 * @return the width of the port.
	 */
	double getWidth() {
		if (icon != null) {
			return icon.getIconWidth();
		} else {
			return 1.0;
		}
	}

	/**
	 * Paints the port in order to visualize it on screen.
	 * If there exists an icon, this is drawn at the port's intersection point. If not,
	 * then super.paint(...) is called for the InterfacePort to get displayed.
	 * @param gfx The graphical context to paint on.
	 * @param parent The parent of this port that owns the port.
	 */
	public void paint(Graphics2D gfx, NodeRealizer parent) {
		if (icon != null) {
			Point2D p;
			if (getRealizer().getSourcePort() == this) {
				p = getRealizer().getSourceIntersection();
			} else {
				p = getRealizer().getTargetIntersection();
			}

			// The drawing position is truncated to whole pixels.
			icon.paintIcon(
				null,
				gfx,
				(int) (p.getX() - getWidth() / 2.0 - helpX),
				(int) (p.getY() - getHeight() / 2.0 - helpY));

			// The base port decoration is drawn on top of the icon only while the edge is
			// selected.
			if (getRealizer().isSelected() == true) {
				super.paint(gfx, parent);
			}

		} else {
			super.paint(gfx, parent);
		}
	}

	/**
	 * Reads the information of this port from the specified input stream.
	 * @param in The input stream to read from.
	 * @throws IOException If an I/O error occurs.
	 * @throws ClassNotFoundException If a needed class could not be found in the input stream.
	 */
	public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The leading byte is a format tag. Only tag 0 is read; any other value reads nothing
		// more.
		switch (in.readByte()) {
		case 0 :
			{
				super.read(in);

				// The icon is present only when this flag is true. When it is false, the current
				// icon is kept.
				if (in.readBoolean()) {
					icon = (Icon) in.readObject();
				}
			}
			break;
		default :
			break;
		}
	}

	/**
	 * Sets the icon to be drawn at the port position.
	 * @param icon the icon to be used.
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
		// Size and bounds depend on the icon, so the port is marked dirty.
		setDirty();
	}

	/**
	 * Returns some debug information about this port.
	 * @return some debug information about this port.
	 */
	public String toString() {
		return "InterfacePort: ("
			+ getOffsetX()
			+ ','
			+ getOffsetY()
			+ ')';
	}

	/**
	 * Writes the information of this port to the specified output stream
	 * so that it can be read by another instance of this class.
	 * @param out The output stream to write to.
	 * @throws IOException If an I/O error occurs.
	 */
	public void write(ObjectOutputStream out) throws IOException {
		// The order here (tag, base data, flag, icon) must match read.
		out.writeByte(0);

		super.write(out);

		// Icons that are not Serializable are written as absent, so the reader keeps its own icon.
		if (icon != null && icon instanceof Serializable) {
			out.writeBoolean(true);
			out.writeObject(icon);
		} else {
			out.writeBoolean(false);
		}
	}
}
