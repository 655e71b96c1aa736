package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;

//! Overview providing a global view of the graph drawing
/**
 * This class can be used to provide an overview window.
 * The graph that is currently displayed in the overview window is the same
 * as the graph in a more detailed view except that the content is always
 * scaled to fit the overview window. Moreover, the scroll bars of the
 * overview window are disabled.
 * Furthermore, a rectangle is displayed in the overview window to
 * indicate the region that is currently visible in the more detailed view.
 */

public class Overview extends Graph2DView implements PropertyChangeListener{
	  
    private Graph2DView dependendview;
    private RectangleDrawable rd;
    	/**
	 * Creates an overview window for the <code>dependendview</code> view.
	 * @param dependendview The more detailed view to which the overview window refers.
	 * 
	 */
    public  Overview(Graph2DView dependendview)
    {
		super(dependendview.getGraph2D(), null);
		
		addViewMode (new OverviewMode(this));
		
        this.dependendview = dependendview;
        // Any property change on the detailed view's canvas refreshes the overview.
        this.dependendview.getCanvas().addPropertyChangeListener(this);
        rd = new RectangleDrawable();
        
		addDrawable(rd);
		
		setScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		setPaintDetailThreshold(10);
		setSecureDrawingMode (false);
    }
    
    public void propertyChange(PropertyChangeEvent e)
    {
    	updateView();
    }
    
    public void reshape(int a, int b, int c, int d)
    {
    	super.reshape(a,b,c,d);
    	updateView();
    }
    
    public void updateView()
    {
  		// Returns early when called before the constructor has assigned the fields after
  		// super(...).
  		if(dependendview == null)
  			return;
  		
    	Rectangle visibleRect = dependendview.getVisibleRect();
    	
    	if(rd != null)
    	rd.setRect(visibleRect.getX(), 
    			   visibleRect.getY(), 
       			   visibleRect.getWidth(), 
    			   visibleRect.getHeight());
    	
		// The rectangle is set before fitting so that one repaint shows both.
		fitContent();
		super.updateView();
    }
    
    class OverviewMode extends ViewMode{
    	double xpress = 0;
    	double ypress = 0;
    	boolean pressed = false;
    	
    	public OverviewMode(ViewContainer view)
    	{
    		super(view);
    	}
    	public void mouseClicked(double x, double y){
    		dependendview.setCenter(x,y);
    		dependendview.updateView();
    		
    		updateView();
    	}
    	
    	public void mouseDraggedLeft(double x, double y)
    	{
    		if(pressed == false)
    			return;
    		
        	// Drag offset since the last event, in the same coordinates as the detailed view.
        	// Pressing at x=100 and dragging to x=130 gives dx=-30, so the viewpoint moves +30.
        	double dx = xpress - x;
        	double dy = ypress - y;
        	
        	dependendview.setViewPoint((int)(dependendview.getViewPoint().getX() - dx),
        							   (int)(dependendview.getViewPoint().getY() - dy));
        	
        	// The anchor moves to the current point so each drag event applies only its own
        	// increment.
        	xpress = x;
        	ypress = y;
        	
        	updateView();
        	dependendview.updateView();
    	}
    	
    	public void mousePressedLeft(double x, double y)
    	{
    		// A drag starts only when pressed inside the rectangle; otherwise pressed stays false
    		// and drags are ignored.
    		if(rd.contains(x, y) == false)
    			return;
    		xpress = x;
    		ypress = y;
    		pressed = true;
    	}
    	public void mouseReleasedLeft(double x, double y)
    	{
    		pressed = false;
    	}
    }
    
    public class RectangleDrawable implements Drawable
    {
		private Rectangle2D.Double r;
		private Color fill;
	
        public RectangleDrawable()
		{
			r = new Rectangle2D.Double();
			// Gray with alpha 100 of 255, so the graph stays visible beneath it.
			fill = new Color(100,100,100,100);
        }
	
		public boolean contains(double x, double y)
		{
			return r.contains(x,y);
		}
		
		public void paint(Graphics2D g)
		{
			// Restores the caller's color so later drawing is unaffected.
			Color col = g.getColor();
			g.setColor(fill);
			g.fill(r);
			g.setColor(col);
		}
		
		public void setRect(double x, double y, double width, double height)
		{
			r.setRect(x,y,width,height);
		}
		
		public void setCenter(double x, double y)
		{
			// intentionally does nothing
		}
	}
}
