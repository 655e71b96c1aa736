/*
 * A yWorks edge port that can draw an icon in place of the default port marker. findIntersection
 * pushes the edge end outward from the node border by the icon's larger side and stores half of
 * that shift in helpX and helpY. paint and contains subtract that shift from the realizer's stored
 * intersection to center the icon and its hit box. write and read must stay paired: a format byte,
 * the superclass data, then a flag and the icon.
 */
package com.hp.ov;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.Icon;

import y.view.NodeRealizer;
import y.view.Port;

public class YPort extends Port
{
    //
    // Instance data-----------------------------------------------------------
    //


    protected Icon icon = null;
    /**
     * Half of the outward shift set by findIntersection; zero until it runs, and left unchanged
     * when the end point equals the intersection.
     */
    protected float helpX;
    protected float helpY;

    public YPort() {
    }

    public YPort(Icon icon) {
	this.icon = icon;
    }

    /**
     * The copy shares the same Icon object, and only when the source is a YPort; helpX and helpY
     * start at zero.
     */
    public YPort(Port p) {
	super(p);
        if (p instanceof YPort) {
            YPort hp = (YPort)p;
            this.icon = hp.icon;
        }
    }

    public Port createCopy() {
	return new YPort(this);
    }

    public void setIcon(Icon icon) {
	this.icon = icon;
	setDirty();
    }

    public Icon getIcon() {
	return icon;
    }

    public void calcUnionRect(Rectangle2D rect, NodeRealizer nr) {
	double w = getWidth();
	double h = getHeight();

	// Despite its name, right holds the left x (center minus half the width); the four adds cover
	// the icon-sized box around the port.
	double right = getX(nr) - w / 2;
	double top = getY(nr) - h / 2;

	rect.add( right    ,  top     );
	rect.add( right + w,  top + h );
	rect.add( right    ,  top + h );
	rect.add( right + w,  top     );
    }

    public boolean findIntersection(NodeRealizer nr, double x1, double y1, double x2, double y2,
				    Point2D result) {
	if (nr.findIntersection (x1, y1, x2, y2, result)) {
	    // Example: intersection at (10,0), end at (20,0), icon 8x4 gives pd 8, length 10 and newX
	    // 8, so the result moves to (18,0) and helpX becomes 4.
	    double pd = Math.max(getWidth(), getHeight());

	    double deltaX = x2 - result.getX();
	    double deltaY = y2 - result.getY();
	    double distance = deltaX * deltaX + deltaY * deltaY;
	    if (distance > 0.0d) {
		double length = Math.sqrt(distance);
		double newX = deltaX * pd / length;
		double newY = deltaY * pd / length;
                result.setLocation (result.getX() + newX, result.getY() + newY);
		helpX = (float)(newX / 2);
		helpY = (float)(newY / 2);
	    }
	    return true;
	}
	return false;
    }

    public void paint(Graphics2D gfx, NodeRealizer nr) {
	if (icon != null) {
	    Point2D p = (this.realizer.getSourcePort() == this)
		? this.realizer.getSourceIntersection()
		: this.realizer.getTargetIntersection();
	    icon.paintIcon(null, gfx,
			   (int)(p.getX() - getWidth() / 2 - helpX),
			   (int)(p.getY() - getHeight() / 2 - helpY));
	    if (this.realizer.isSelected()) {
		super.paint(gfx, nr);
	    }
	} else {
	    super.paint(gfx, nr);
	}
    }

    /**
     * Without an icon, a 1x1 box is used for sizing, the outward shift and hit tests.
     */
    double getWidth() {
	if (icon != null)
	    return (double)icon.getIconWidth();
	return 1.0d;
    }

    double getHeight() {
	if (icon != null)
	    return (double)icon.getIconHeight();
	return 1.0d;
    }

    public boolean contains(double x, double y) {
        Point2D p;
        if (realizer.getSourcePort() == this)
            p = realizer.getSourceIntersection();
        else
            p = realizer.getTargetIntersection();

	double px = p.getX() - helpX;
	double py = p.getY() - helpY;
	boolean hit = px - getWidth() / 2 <= x &&
	    px + getWidth() / 2 >= x &&
	    py - getHeight() / 2 <= y &&
	    py + getHeight() / 2 >= y;

	// A selected edge also counts the superclass hit area, matching paint, which draws the default
	// marker only when the edge is selected.
	if (realizer.isSelected()) {
	    hit = hit | super.contains(x, y);
	}

	return hit;
    }

    public void write(ObjectOutputStream out) throws IOException {
	// format version
	out.writeByte(0);
	super.write(out);
	// Icons that are not Serializable are written as absent, so read restores no icon for them.
	if (icon != null && icon instanceof Serializable) {
	    out.writeBoolean(true);
	    out.writeObject(icon);
	} else {
	    out.writeBoolean(false);
	}
    }

    public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
	switch (in.readByte()) {
	case 0:
	    super.read(in);
	    if (in.readBoolean())
		icon = (Icon)in.readObject();
	    break;
	// An unknown format byte reads nothing further from the stream.
	default:
	    break;
	}
    }

    public String toString () {
	return "YPort: (" + getOffsetX() + ',' + getOffsetY() + ')';
    }
}
