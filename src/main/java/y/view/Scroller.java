package y.view;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 *	A helper class to implement autoscrolling.
 */
public class Scroller implements Runnable
{
	private double 
		speed,
		dx,
		dirX,
		dy,
		dirY;
	private boolean doRun;
	private Graph2DView view;
	private double distX;
	private double distY;
	
	public Scroller(Graph2DView view, double x, double y)
	{
		this.view = view;
		setDirection(0,0);
		doRun = true;
		// Offset of the anchor point from the view center, so the arrow stays at the same screen
		// place while the view moves.
		distY = y - view.getCenter().getY();
		distX = x - view.getCenter().getX();
		dx=dy=dirX=dirY=0;
	}
	
	private synchronized boolean isStopSet()
	{
		return !doRun;
	}
	
	/**
	 * Scrolls the view until the scroller is stopped.
	 */
	public void run()
	{
		// Runs a busy loop until stopScroller is called, moving the view once per pass.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// display the directionvector
		DirectionVector dv = new DirectionVector();
		view.addDrawable(dv);

		while(!isStopSet())
		{
			updateCenter();
			view.updateView();
		}		
		
		// remove dirvector from view
		view.removeDrawable(dv);
		view.updateView();
	}

	/**
	 * Sets the direction in which the view should scroll.
	 */	
	public synchronized void setDirection(double x, double y)
	{
		double dv = Math.sqrt(x*x + y*y);
		
		this.dirX = x;
		this.dirY = y;
		
		if(dv == 0)
		{
			dx=dy=0;
		}
		else
		{
			dx = x/dv;
			dy = y/dv;	
		}
		
		// Step length is the square root of the vector length. For (30,40), the length is 50, the
		// unit is (0.6,0.8) and each step is about 7.07. A zero vector gives no motion.
		speed = Math.sqrt(dv);
	}
	
	/**
	 * Stops the scrolling.
	 */
	public synchronized void stopScroller()
	{
		doRun = false;
	}
	
	private synchronized void updateCenter()
	{
		Point2D currentCenter = view.getCenter();
		view.setCenter(
			currentCenter.getX()+dx*speed, 
			currentCenter.getY()+dy*speed);
	}
	
	/**
	 * A Drawable representing the direction in which the
	 * view is scrolled at the moment.
	 */
	class DirectionVector implements Drawable
	{
		private double centerX;
		private double centerY;
		private Line2D line=new Line2D.Double();
		private Arrow arrow=Arrow.STANDARD;
	
		public void paint(Graphics2D g)
		{
			// The arrow uses the raw direction, so its length follows the drag distance, not the
			// speed.
			centerX = view.getCenter().getX()+distX;
			centerY = view.getCenter().getY()+distY;
			line.setLine(
				centerX, 
				centerY, 
				centerX+dirX, 
				centerY+dirY);					
			g.draw(line);
				
			arrow.paint(
				g, 
				centerX+dirX, 
				centerY+dirY, 
				dx, 
				dy);
		}
	}
}
