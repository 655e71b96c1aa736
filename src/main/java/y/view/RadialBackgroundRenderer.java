/*
 * Fills the given area with the background color, then draws circles centered on a chosen node's
 * center. Radii come from a list filled by addRadial or replaced by setRadials; an empty list
 * gives default rings. When both inner and outer colors are set, circles are filled with colors
 * blended between them, otherwise only outlined in black.
 */
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import y.base.Node;

public class RadialBackgroundRenderer implements BackgroundRenderer
{
	Node centerNode;
	Graph2DView view;
	Vector radials;
	Color innerColor;
	Color outerColor;
	Color bgColor;
	
	public RadialBackgroundRenderer(Graph2DView view)
	{
		this(view,Color.white);
	}
	
	public RadialBackgroundRenderer(Graph2DView view, Color bgColor)
	{
		this.bgColor = bgColor;
		this.view = view;
		radials = new Vector(10);
	}
	
	public void addRadial(double r)
	{
		radials.add(new Double(r));
	}
	
	public void paint(Graphics2D g, int x, int y, int w, int h) 
	{
		g.setColor(bgColor);
		g.fillRect(x,y,w,h);

		// Without a center node, or once that node has left its graph, only the background fill is
		// drawn.
		if ((centerNode==null)||(centerNode.getGraph()==null)) return;

		double zoom = view.getZoom();
		Rectangle viewport = view.getVisibleRect();

		AffineTransform transform = g.getTransform();
		AffineTransform t = new AffineTransform();
		// Replaces the incoming transform so circles follow zoom and scrolling; it is restored at
		// the end.
		t.setTransform(zoom,0,0,zoom,-viewport.x*zoom,-viewport.y*zoom);
		g.setTransform(t);

		g.setColor(Color.black);
		NodeRealizer realizer =   view.getGraph2D().getRealizer(centerNode);
		int cx = (int)realizer.getCenterX();
		int cy = (int)realizer.getCenterY();
		if (radials.size()==0)
		{
			// Here r is a diameter: rings of radius 50 to 450.
			for (int r = 100; r < 1000; r+= 100)
				g.drawOval(cx-r/2,cy-r/2,r,r);
		}
		else 
		{
			// Later entries are painted first, so earlier ones end up on top.
			for (int i = radials.size()-1; i >= 0; i--)
			{
				int r = (int)((Double)radials.get(i)).doubleValue();
				if ((innerColor!=null)&&(outerColor!=null))
				{
					// With three radials prop is 0, 0.5, 1 (inner to outer); one radial gets 0,
					// avoiding division by zero.
					double prop = radials.size()==1?0:((double)i)/(radials.size()-1);
					int rr = (int)(prop*outerColor.getRed() + (1-prop)*innerColor.getRed());
					int rg = (int)(prop*outerColor.getGreen() + (1-prop)*innerColor.getGreen());
					int rb = (int)(prop*outerColor.getBlue() + (1-prop)*innerColor.getBlue());
					g.setColor(new Color(rr,rg,rb));
					g.fillOval(cx-r,cy-r,r*2,r*2);
				}
				else 
				{
					g.setColor(Color.black);
					g.drawOval(cx-r,cy-r,r*2,r*2);
				}
			}
		}
		g.setTransform(transform);
	}
	
	public void setCenterNode(Node n)
	{
		this.centerNode = n;
	}
	
	public void setRadialColors(Color inner, Color outer)
	{
		this.innerColor = inner;
		this.outerColor = outer;
	}
	
	public void setRadials(Vector r)
	{
		this.radials = r;
	}
	
}
