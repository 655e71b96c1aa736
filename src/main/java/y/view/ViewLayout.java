/*
 * Places a graph canvas and at most one vertical and one horizontal scroll bar inside a
 * Graph2DView. It decides which bars to show from the view's world rectangle, size, zoom and
 * scroll bar policies. Components register under "CANVAS" or the two ScrollPaneConstants bar keys,
 * and each key holds one component. The vertical decision comes first and the horizontal one
 * depends on it. A horizontal bar that is shown can then bring in the vertical bar. The sizing and
 * layout methods reread both policies from the view, which replaces values passed to the setters.
 */
package y.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JScrollBar;
import javax.swing.ScrollPaneConstants;

import y.util.D;

/**
 * Layout manager for our view component. The view layout is responsible for placing
 * the canvas and the scrollbars, taking the scrollbar policies of the view
 * into account.
 */
class ViewLayout implements LayoutManager,ScrollPaneConstants {

  protected Graph2DCanvas  canvas;
  protected JScrollBar  vsb, hsb;
  
  protected int vsbPolicy = VERTICAL_SCROLLBAR_AS_NEEDED, hsbPolicy = HORIZONTAL_SCROLLBAR_AS_NEEDED;

  /**
   * Starts at -1 by -1, which no real size matches, so the first layoutContainer call always
   * counts as a resize.
   */
  Dimension   oldViewSize = new Dimension(-1,-1);

  public void addLayoutComponent(String name, Component comp) {
    // Names other than the three keys are ignored, so such components get no bounds from this
    // layout.
    if (name.equals("CANVAS")) {
      canvas = (Graph2DCanvas) addSingletonComponent(canvas, comp);
    } else if (name.equals(VERTICAL_SCROLLBAR)) {
      vsb = (JScrollBar) addSingletonComponent(vsb, comp);
    } else if (name.equals(HORIZONTAL_SCROLLBAR)) {
      hsb = (JScrollBar)addSingletonComponent(hsb, comp);
    }
  }

  /**
   * Replacing a slot detaches the previous component from its parent, while adding the same
   * component again keeps it; the caller stores the returned component in the slot.
   */
  protected Component addSingletonComponent(Component oldComponent, Component newComponent) {
    if ((oldComponent != null) && (oldComponent != newComponent)) {
      oldComponent.getParent().remove(oldComponent);
    }
    return newComponent;
  }

  /**
   * Query whether laying out the view would lead to changes in the scrollbar 
   * visibility. The layout process is simulated without changing any bounds.
   */
  public boolean doesChangeScrollBarState(Container parent) {
    D.bug(this,"doesChangeScrollBarState");

    // Repeats the bar decisions of layoutContainer on local rectangles, so no bounds or visibility
    // change; only the two policy fields are updated.
    final Graph2DView view  = (Graph2DView) parent;
    vsbPolicy = view.getVerticalScrollBarPolicy();
    hsbPolicy = view.getHorizontalScrollBarPolicy();

    Rectangle actualSize = new Rectangle(view.getSize());
    final Insets viewInsets = view.getInsets();
    actualSize.x = viewInsets.left;
    actualSize.y = viewInsets.top;
    actualSize.width -= viewInsets.left + viewInsets.right;
    actualSize.height -= viewInsets.top + viewInsets.bottom;
    final Rectangle wr = view.getWorldRect();
    final Dimension ddim = view.getSize();
    final double zoom = view.getZoom();

    final Rectangle vsbBounds = new Rectangle(0, actualSize.y, 0, 0);
    boolean vb;
    if (vsbPolicy == VERTICAL_SCROLLBAR_ALWAYS) {
       vb = true;
    } else if (vsbPolicy == VERTICAL_SCROLLBAR_NEVER) {
       vb = false;
    } else {
       // Compares world height with the world units the view shows: view height 400 at zoom 2
       // shows 200 units, so world height 500 needs a bar, while at zoom 0.5 it shows 800 units
       // and needs none.
       vb = (wr.height > ddim.height/zoom);
    }

    if (vsb!= null && vb) {
      int sw = vsb.getPreferredSize().width;
      actualSize.width -= sw;
      vsbBounds.x = actualSize.x + actualSize.width;
      vsbBounds.width = sw;
    }
    D.bug(this,"wr = "+wr+" viewSize "+ddim+"  zoom "+zoom);
    final Rectangle hsbBounds = new Rectangle(actualSize.x, 0, 0, 0);
    boolean hb;

    D.bug(this,"A: vsbNeeded: "+vb+"  hsbNeeded: "+false);

    if (hsbPolicy == HORIZONTAL_SCROLLBAR_ALWAYS) {
      hb = true;
    } else if (hsbPolicy == HORIZONTAL_SCROLLBAR_NEVER) {
      hb = false;
    } else if (vb) {
      // A shown vertical bar narrows the visible width: view 600, bar 16, zoom 1 leaves 584, so
      // world width 590 needs a horizontal bar even though 590 < 600.
      hb = (wr.width > (ddim.width - vsbBounds.width)/zoom);
    } else {
      hb = (wr.width > ddim.width/zoom);
    }

    D.bug(this,"B: vsbNeeded: "+vb+"  hsbNeeded: "+hb);

    if (hsb!= null && hb) {
      int sh = hsb.getPreferredSize().height;
      actualSize.height -= sh;
      hsbBounds.y = actualSize.y + actualSize.height;
      hsbBounds.height = sh;
      // Second pass: the horizontal bar lowers the inset-reduced height, for example 400 - 16 =
      // 384, so world height 390 now also needs the vertical bar.
      if (vsb!= null && !vb && vsbPolicy!=VERTICAL_SCROLLBAR_NEVER) {
        vb = (wr.height > actualSize.height/view.getZoom());
      }
    }

    D.bug(this,"C: vsbNeeded: "+vb+"  hsbNeeded: "+hb);
    // True when the predicted state of either bar differs from its current visibility.
    return (vb != vsb.isVisible() || hb != hsb.isVisible());
  }


  /**
   * Returns the last policy read from the view or passed to the setter.
   */
  public int getHorizontalScrollBarPolicy() {
  	return hsbPolicy;
  }

	public void layoutContainer(Container parent) {
    D.bug(this,"layout container");

  	final Graph2DView view  = (Graph2DView) parent;

    Rectangle actualSize = new Rectangle(view.getSize());

    boolean changedSize = false;
    if (oldViewSize.width != actualSize.width ||
        oldViewSize.height!= actualSize.height) {
      changedSize = true;
      oldViewSize.setSize(actualSize.width, actualSize.height);
    }

    // On a resize with fit-content enabled, the canvas takes the whole view size and both bars are
    // hidden. The method then returns before reading policies or calling adjustScrollBars.
    if (changedSize && view.getFitContentOnResize()) {
      canvas.setBounds( actualSize );
      canvas.fitContent();
      hsb.setVisible(false);
      vsb.setVisible(false);
      return;
    }

  	vsbPolicy = view.getVerticalScrollBarPolicy();
  	hsbPolicy = view.getHorizontalScrollBarPolicy();
  	
  	final Insets viewInsets = view.getInsets();
    // actualSize becomes the canvas rectangle, shrunk by the insets and later by each shown bar.
    actualSize.x = viewInsets.left;
    actualSize.y = viewInsets.top;
    actualSize.width -= viewInsets.left + viewInsets.right;
    actualSize.height -= viewInsets.top + viewInsets.bottom;
    final Rectangle wr = view.getWorldRect();
    final Dimension ddim = view.getSize();
    final double zoom = view.getZoom();

    final Rectangle vsbBounds = new Rectangle(0, actualSize.y, 0, 0);
    boolean vb;
    if (vsbPolicy == VERTICAL_SCROLLBAR_ALWAYS) {
    	vb = true;
    } else if (vsbPolicy == VERTICAL_SCROLLBAR_NEVER) {
    	vb = false;
    } else {
    	vb = (wr.height > ddim.height/zoom);
    }
    
    if (vsb!= null && vb) {
      int sw = vsb.getPreferredSize().width;
      actualSize.width -= sw;
      vsbBounds.x = actualSize.x + actualSize.width;
      vsbBounds.width = sw;
    }
    final Rectangle hsbBounds = new Rectangle(actualSize.x, 0, 0, 0);
    boolean hb;
    
    if (hsbPolicy == HORIZONTAL_SCROLLBAR_ALWAYS) {
    	hb = true;
    } else if (hsbPolicy == HORIZONTAL_SCROLLBAR_NEVER) {
    	hb = false;
    } else if (vb) {
    	hb = (wr.width > (ddim.width - vsbBounds.width)/zoom);
    } else {
    	hb = (wr.width > ddim.width/zoom);
    }

    if (hsb!= null && hb) {
      int sh = hsb.getPreferredSize().height;
      actualSize.height -= sh;
      hsbBounds.y = actualSize.y + actualSize.height;
      hsbBounds.height = sh;
      // Unlike the query method, here the late vertical bar also takes width from the canvas and
      // moves the vertical bar's x position.
      if (vsb!= null && !vb && vsbPolicy!=VERTICAL_SCROLLBAR_NEVER) {
        vb = (wr.height > actualSize.height/view.getZoom());
        if (vb) {
          int sw = vsb.getPreferredSize().width;
          actualSize.width -= sw;
          vsbBounds.x = actualSize.x + actualSize.width;
          vsbBounds.width = sw;
        }
      }
    }

    // Bar lengths are set only after both decisions. This makes each bar span exactly the canvas
    // edge, and the late width cut above also shortens the horizontal bar.
    vsbBounds.height = actualSize.height;
    hsbBounds.width = actualSize.width;

    if (canvas != null) {
      canvas.setBounds( actualSize );
    }
    
    // update this before the scrollbars are set visible! 
    view.adjustScrollBars();
    
    // Only a shown bar gets new bounds, and a hidden bar keeps its old ones.
    if( vsb != null ) {
      if (vb) {
        vsb.setBounds( vsbBounds );
        vsb.setVisible( true );
      } else {
        vsb.setVisible( false );
      }
    }
    if( hsb != null ) {
      if (hb) {
        hsb.setBounds( hsbBounds );
        hsb.setVisible( true );
      } else {
        hsb.setVisible( false );
      }
    }
    D.bug(this,"vsbNeeded: "+vb+"  hsbNeeded: "+hb);
  }


	public Dimension minimumLayoutSize(Container parent) {
  	final Graph2DView view  = (Graph2DView) parent;
  	vsbPolicy = view.getVerticalScrollBarPolicy();
  	hsbPolicy = view.getHorizontalScrollBarPolicy();
  	
  	final Insets viewInsets = view.getInsets();
    // Example with zero insets, canvas minimum 100x100, vertical bar 16x50 and horizontal bar
    // 50x16: width 116, height max(100, 50) = 100, then width max(116, 50) = 116 and height 116.
    int w = viewInsets.left + viewInsets.right;
    int h = viewInsets.top + viewInsets.bottom;
    if (canvas != null) {
      Dimension d = canvas.getMinimumSize();
      w += d.width;
      h += d.height;
    }
    // Any policy other than NEVER reserves room, including as-needed.
    if (vsb!= null && vsbPolicy != VERTICAL_SCROLLBAR_NEVER) {
      Dimension d = vsb.getMinimumSize();
      w += d.width;
      h = Math.max(h,d.height);
    }
    if (hsb!= null && hsbPolicy != HORIZONTAL_SCROLLBAR_NEVER) {
      Dimension d = hsb.getMinimumSize();
      w = Math.max(w,d.width);
      h += d.height;
    }
    return new Dimension(w,h);
  }

	public Dimension preferredLayoutSize(Container parent) {
  	final Graph2DView view  = (Graph2DView) parent;
  	vsbPolicy = view.getVerticalScrollBarPolicy();
  	hsbPolicy = view.getHorizontalScrollBarPolicy();
  	
  	final Insets viewInsets = view.getInsets();
    int w = viewInsets.left + viewInsets.right;
    int h = viewInsets.top + viewInsets.bottom;
    Rectangle wr=null;
    Dimension d=null;
    if (canvas != null) {
      wr = view.getWorldRect();
      d = canvas.getPreferredSize();
    }
    // Without a canvas d stays null, so only bars with the ALWAYS policy add to the size.
    if (d != null) {
      w += d.width;
      h += d.height;
    }
    if (vsb != null && vsbPolicy != VERTICAL_SCROLLBAR_NEVER) {
      if (vsbPolicy == VERTICAL_SCROLLBAR_ALWAYS) {
        w += vsb.getPreferredSize().width;
      } else {
        // As-needed bars count when the world exceeds what the canvas preferred size shows at the
        // current zoom.
        if (d != null && wr != null && (wr.height > d.height/view.getZoom())) {
          w += vsb.getPreferredSize().width;
        }
      }
    }
    if (hsb != null && hsbPolicy != HORIZONTAL_SCROLLBAR_NEVER) {
      if (hsbPolicy == HORIZONTAL_SCROLLBAR_ALWAYS) {
        h += hsb.getPreferredSize().height;
      } else {
        if (d != null && wr != null && (wr.width > d.width/view.getZoom())) {
          h += hsb.getPreferredSize().height;
        }
      }
    }
    return new Dimension(w,h);
  }


	public void removeLayoutComponent(Component comp) {
    // Only the first matching slot is cleared, and components held in no slot are ignored.
    if (comp == canvas) {
      canvas = null;
    } else if (comp == vsb) {
      vsb = null;
    } else if (comp == hsb) {
      hsb = null;
    }
  }

	/**
	 * Accepts only the three horizontal constants; any other value throws and leaves the policy
	 * unchanged.
	 */
	public void setHorizontalScrollBarPolicy(int policy) {
  	switch(policy) {
  		case HORIZONTAL_SCROLLBAR_ALWAYS:
  		case HORIZONTAL_SCROLLBAR_NEVER:
  		case HORIZONTAL_SCROLLBAR_AS_NEEDED:
  			this.hsbPolicy = policy;
  			break;
  		default:
  			throw new IllegalArgumentException("invalid horizontalScrollBarPolicy");
  	}
  }


	/**
	 * Accepts only the three vertical constants; any other value throws and leaves the policy
	 * unchanged.
	 */
	public void setVerticalScrollBarPolicy(int policy) {
  	switch(policy) {
  		case VERTICAL_SCROLLBAR_ALWAYS:
  		case VERTICAL_SCROLLBAR_NEVER:
  		case VERTICAL_SCROLLBAR_AS_NEEDED:
  			this.vsbPolicy = policy;
  			break;
  		default:
  			throw new IllegalArgumentException("invalid verticalScrollBarPolicy");
  	}
  }
  
  
}
