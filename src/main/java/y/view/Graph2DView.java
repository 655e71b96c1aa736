/*
 * Builds a graph component from a canvas that draws the graph, two scroll bars and a ViewControl
 * that holds the current mode. Nearly every View call about zoom, coordinates, drawing and
 * interaction goes straight to the canvas. Scrolling works in both directions. Moving a scroll bar
 * sets the canvas view point and repaints. In the other direction, updateView and adjustScrollBars
 * write the world and visible rectangles back into the bars, and the adjusting flag stops that
 * write from coming back as a scroll. Modes get the canvas's mouse events, not this component's,
 * and the view registers itself with its graph when it is built.
 */
package y.view;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import y.anim.AnimationEvent;
import y.anim.AnimationListener;

/**
 * A component that displays a <code>Graph2D</code> and lets the user work on it through view
 * modes. The drawing is done by its canvas; scroll bars, laid out by <code>ViewLayout</code>,
 * move over the world rectangle.
 * <p>
 * World coordinates are those of the graph; view coordinates are pixels of the canvas. The view
 * shows the world from its view point on, scaled by its zoom.
 */
public class Graph2DView extends JComponent
  implements View, ViewContainer, AnimationListener, ScrollPaneConstants
{
  /**
   * The graph shown; it is set once in the constructor, which also registers this view with it.
   */
  private Graph2D graph;
  /**
   * Does the painting and holds zoom, view point and world rectangle; most methods below only
   * delegate to it.
   */
  private Graph2DCanvas canvas;
  /**
   * Kept in a field so updateView can ask it, before laying out, whether the scroll bars would
   * change.
   */
  private ViewLayout viewLayout;
  private JScrollBar vsb, hsb;
  private ViewControl viewControl;
  /**
   * Scroll bar policies as ScrollPaneConstants values; both start at as-needed and change only
   * through setScrollBarPolicy.
   */
  private int vsbPolicy = VERTICAL_SCROLLBAR_AS_NEEDED;
  private int hsbPolicy = HORIZONTAL_SCROLLBAR_AS_NEEDED;
  /** Set while the scroll bars are set from the view, so their listener leaves the view alone. */
  private boolean adjusting;

  /** Creates a view of a new, empty graph, edited by an <code>EditMode</code>. */
  public Graph2DView()
  {
    // Chains through the two-argument constructor with a new Graph2D and a new EditMode.
    this(new Graph2D());
  }

  /** Creates a view of <code>graph</code>, edited by an <code>EditMode</code>. */
  public Graph2DView(Graph2D graph)
  {
    this(graph, new EditMode());
  }

  /**
   * Creates a view of <code>graph</code> with <code>mode</code> as the current mode of its view
   * control; <code>null</code> installs no mode.
   */
  public Graph2DView(Graph2D graph, ViewMode mode)
  {
    this.graph = graph;
    // The canvas is created after the graph is set, since it is handed this view; canvas and bars
    // are added under the constraint names the layout places.
    setLayout(viewLayout = new ViewLayout());
    canvas = new Graph2DCanvas(this);
    vsb = new JScrollBar(JScrollBar.VERTICAL);
    hsb = new JScrollBar(JScrollBar.HORIZONTAL);
    add(canvas, "CANVAS");
    add(vsb, VERTICAL_SCROLLBAR);
    add(hsb, HORIZONTAL_SCROLLBAR);
    // One listener serves both bars and reads both values on any move, so the bar values are world
    // coordinates of the visible corner, matching what adjustScrollBars writes.
    AdjustmentListener scroll = new AdjustmentListener()
    {
      public void adjustmentValueChanged(AdjustmentEvent e)
      {
        // Skipped while adjustScrollBars writes the bars, since its setValues calls fire this
        // listener; without the check every update would reset the view point and repaint again.
        if(!adjusting)
        {
          setViewPoint(hsb.getValue(), vsb.getValue());
          updateView();
        }
      }
    };
    vsb.addAdjustmentListener(scroll);
    hsb.addAdjustmentListener(scroll);
    // The view control exists and the view is registered with the graph before any mode is handed
    // to setMode.
    viewControl = new ViewControl(this);
    graph.registerView(this);
    if(mode != null)
    {
      viewControl.setMode(mode);
    }
  }

  /** Returns the canvas that draws the graph. */
  Graph2DCanvas getCanvas()
  {
    return canvas;
  }

  /* View */

  public Component getComponent()
  {
    return this;
  }

  /** Returns the frame this view lies in, or <code>null</code>. */
  public Frame getFrame()
  {
    // Walks up the Swing ancestors to the nearest Frame; a view not yet in a window, or in a
    // window that is not a Frame, gets null.
    return (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);
  }

  public Graph2D getGraph2D()
  {
    return graph;
  }

  /**
   * Repaints the graph. When the world rectangle or the zoom now call for other scroll bars, the
   * view is laid out again first; the scroll bars are brought up to date.
   */
  public void updateView()
  {
    // The size check keeps a view that has not been shown from being laid out. super.doLayout is
    // called instead of the override below, so a resized canvas is not painted there and again two
    // lines down.
    if(getWidth() > 0 && getHeight() > 0 && viewLayout.doesChangeScrollBarState(this))
    {
      super.doLayout();
    }
    // Bars are set after any relayout and before the canvas paints.
    adjustScrollBars();
    canvas.updateView();
  }

  /**
   * Lays out the canvas and the scroll bars. A canvas of new size is repainted, since it paints
   * anew only on <code>updateView</code> and a new size leaves its image empty.
   */
  public void doLayout()
  {
    // The size is taken before layout; if it is unchanged the existing image is kept and no
    // repaint happens.
    Dimension size = canvas.getSize();
    super.doLayout();
    if(!size.equals(canvas.getSize()))
    {
      canvas.updateView();
    }
  }

  /* ViewContainer */

  /**
   * The current view of this container is always this view, so the listener is never told of a
   * change.
   */
  public void addViewChangeListener(ViewChangeListener l)
  {
  }

  /**
   * Always this view, which is why addViewChangeListener can ignore its listener.
   */
  public View getCurrentView()
  {
    return this;
  }

  public ViewControl getViewControl()
  {
    return viewControl;
  }

  /* AnimationListener */

  /** Shows each frame of an animation. */
  public void animationPerformed(AnimationEvent e)
  {
    // Each frame runs the full update, so the scroll bars follow any zoom or movement the
    // animation makes.
    updateView();
  }

  /* modes */

  /** Installs <code>mode</code> as a mouse listener of the canvas. */
  public void addViewMode(ViewMode mode)
  {
    // Modes listen on the canvas, so their event coordinates are canvas pixels, which
    // toWorldCoordX and toWorldCoordY convert.
    canvas.addMouseListener(mode);
    canvas.addMouseMotionListener(mode);
    mode.setActiveView(this);
  }

  public void removeViewMode(ViewMode mode)
  {
    // Only the listeners are removed; the mode's active view stays as addViewMode set it.
    canvas.removeMouseListener(mode);
    canvas.removeMouseMotionListener(mode);
  }

  /* scroll bars */

  public int getVerticalScrollBarPolicy()
  {
    return vsbPolicy;
  }

  public int getHorizontalScrollBarPolicy()
  {
    return hsbPolicy;
  }

  /** Sets the policies with the constants of <code>ScrollPaneConstants</code>. */
  public void setScrollBarPolicy(int vsbPolicy, int hsbPolicy)
  {
    this.vsbPolicy = vsbPolicy;
    this.hsbPolicy = hsbPolicy;
    // revalidate asks Swing for a new layout of this component instead of laying out at once.
    revalidate();
  }

  /** The content is not fitted into the view when its size changes. */
  public boolean getFitContentOnResize()
  {
    return false;
  }

  /**
   * Sets the scroll bars so that their range is the world rectangle and their knob the visible
   * rectangle.
   */
  public void adjustScrollBars()
  {
    // The range is the union of world and visible extents so the knob always fits. For example,
    // with the world spanning x 0 to 1000 and the visible rectangle at x 1200 with width 300, the
    // horizontal bar gets value 1200, extent 300, minimum 0 and maximum 1500.
    Rectangle wr = getWorldRect();
    Rectangle vr = getVisibleRect();
    adjusting = true;
    hsb.setValues(vr.x, vr.width, Math.min(wr.x, vr.x), Math.max(wr.x + wr.width, vr.x + vr.width));
    // A block step is a full page and a unit step a tenth of one; Math.max keeps both at least 1,
    // so a visible width of 7 gives a unit of 1, not 0.
    hsb.setBlockIncrement(Math.max(1, vr.width));
    hsb.setUnitIncrement(Math.max(1, vr.width / 10));
    vsb.setValues(vr.y, vr.height, Math.min(wr.y, vr.y), Math.max(wr.y + wr.height, vr.y + vr.height));
    vsb.setBlockIncrement(Math.max(1, vr.height));
    vsb.setUnitIncrement(Math.max(1, vr.height / 10));
    adjusting = false;
  }

  /* coordinates, zoom and world rectangle */

  /** Returns the visible rectangle in world coordinates. */
  public Rectangle getVisibleRect()
  {
    // This is in world coordinates, so adjustScrollBars can compare it directly with getWorldRect.
    return canvas.getVisibleRect();
  }

  public double getZoom()
  {
    return canvas.getZoom();
  }

  /** Sets the zoom; the center of the view stays where it is. */
  public void setZoom(double zoom)
  {
    canvas.setZoom(zoom);
  }

  /** Returns the center of the view in world coordinates. */
  public Point2D getCenter()
  {
    return canvas.getCenter();
  }

  public void setCenter(double x, double y)
  {
    canvas.setCenter(x, y);
  }

  /** Returns the world point shown at the upper left corner. */
  public Point getViewPoint()
  {
    return canvas.getViewPoint();
  }

  public void setViewPoint(int x, int y)
  {
    canvas.setViewPoint(x, y);
  }

  /** Zooms and centers the view so that the graph fits in. */
  public void fitContent()
  {
    canvas.fitContent();
  }

  /** Zooms and centers the view so that <code>r</code> fits in. */
  public void fitRectangle(Rectangle r)
  {
    canvas.fitRectangle(r);
  }

  /** Returns the world rectangle the scroll bars move over. */
  public Rectangle getWorldRect()
  {
    return canvas.getWorldRect();
  }

  /** Enlarges the world rectangle to hold the graph. */
  public void updateWorldRect()
  {
    canvas.updateWorldRect();
  }

  public double toWorldCoordX(int x)
  {
    return canvas.translateX(x);
  }

  public double toWorldCoordY(int y)
  {
    return canvas.translateY(y);
  }

  public int toViewCoordX(double x)
  {
    return canvas.toViewCoordX(x);
  }

  public int toViewCoordY(double y)
  {
    return canvas.toViewCoordY(y);
  }

  /* drawing */

  /**
   * Sets the drawing mode: 0 normal, 1 the selection in the foreground layer, 2 selection box,
   * 3 layer mode, 4 unbuffered.
   */
  public void setDrawingMode(int mode)
  {
    canvas.setDrawingMode(mode);
  }

  /** Sets the bounds of the selection box in world coordinates. */
  public void setSelectionBoxBounds(Rectangle r)
  {
    canvas.setSelectionBoxBounds(r);
  }

  /** Adds a <code>Drawable</code>, painted after the graph. */
  public void addDrawable(Drawable d)
  {
    canvas.addDrawable(d);
  }

  public void removeDrawable(Drawable d)
  {
    canvas.removeDrawable(d);
  }

  /** Returns the image shown; <code>null</code> before the view was first painted. */
  public Image getImage()
  {
    return canvas.getImage();
  }

  public boolean getGridMode()
  {
    return canvas.getGridMode();
  }

  /** Turns the grid on or off; with the grid on, modes snap to it. */
  public void setGridMode(boolean b)
  {
    canvas.setGridMode(b);
  }

  public double getGridResolution()
  {
    return canvas.getGridResolution();
  }

  /** Below this zoom the graph is painted sloppily. */
  public void setPaintDetailThreshold(double d)
  {
    canvas.setPaintDetailThreshold(d);
  }

  public void setSecureDrawingMode(boolean b)
  {
    canvas.setSecureDrawingMode(b);
  }

  public BackgroundRenderer getBackgroundRenderer()
  {
    return canvas.getBackgroundRenderer();
  }

  public void setBackgroundRenderer(BackgroundRenderer r)
  {
    canvas.setBackgroundRenderer(r);
  }

  /* interaction */

  /** Opens an in-place editor for the text of <code>label</code> at the world point (x,y). */
  public void openLabelEditor(YLabel label, double x, double y)
  {
    canvas.openLabelEditor(label, x, y);
  }

  public void setViewCursor(Cursor c)
  {
    // The cursor goes on the canvas, the component the mouse is over, not on this view.
    canvas.setCursor(c);
  }

  /** Shows <code>menu</code> at the world point (x,y). */
  public void showPopup(JPopupMenu menu, double x, double y)
  {
    // The menu is shown on the canvas, so the world point is first converted to canvas pixels.
    menu.show(canvas, toViewCoordX(x), toViewCoordY(y));
  }

  /** Sets the tool tip of the canvas. */
  public void setToolTipText(String text)
  {
    // Overrides JComponent's method; the text goes to the canvas, which gets the mouse events a
    // tool tip follows.
    canvas.setToolTipText(text);
  }

  /** Gives the focus to the canvas, unless a label editor holds it. */
  public void requestFocus()
  {
    if(canvas.wantsFocus())
    {
      canvas.requestFocus();
    }
  }
}
