/*
 * Turns raw AWT mouse events on a Graph2DView into world-coordinate callbacks split by button and
 * shift key, recording the last press, drag and release events and the last pixel position along
 * the way. Subclasses override the empty callbacks, and getHitInfo and the grid helpers give them
 * hit testing and snapping in the same world space. Control passes between modes through setChild,
 * which swaps the child in for this mode and replays the given events into it, and through
 * reactivateParent, which swaps back or pops a pushed mode. Every method that touches view needs
 * it to be set first, either by the ViewContainer constructor or by setActiveView.
 */
package y.view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * Base class of the interaction modes of a <code>Graph2DView</code>. A mode is installed on the
 * view as mouse listener; it turns the mouse events into calls of the high-level callbacks, whose
 * coordinates are world coordinates. These callbacks do nothing here.
 * <p>
 * A mode can hand control to a child mode with {@link #setChild}; the child then takes the mode's
 * place on the view until it calls {@link #reactivateParent}.
 */
public class ViewMode implements MouseListener, MouseMotionListener
{
  /** The view this mode works on. */
  protected Graph2DView view;

  /** View pixel coordinates of the last mouse event. */
  protected int originalX, originalY;

  /** The last press, drag and release events this mode received. */
  protected MouseEvent lastPressEvent, lastDragEvent, lastReleaseEvent;

  private String name;
  private boolean pushed;
  /**
   * Set on the child by setChild and cleared in reactivateParent before control returns, so a
   * second reactivateParent call finds no parent.
   */
  private ViewMode parent;
  /**
   * Set only by getHitInfo; mouse events do not clear it, so it stays as it is until the next
   * getHitInfo call.
   */
  private HitInfo lastHitInfo;

  public ViewMode()
  {
  }

  /**
   * Creates a mode that works on the current view of <code>vc</code>, if that is a
   * <code>Graph2DView</code>.
   */
  public ViewMode(ViewContainer vc)
  {
    View v = vc.getCurrentView();
    // For any other kind of view, view stays null until setActiveView is called.
    if(v instanceof Graph2DView)
    {
      view = (Graph2DView)v;
    }
  }

  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Called when this mode is installed on its view (true) or taken off it (false); does nothing
   * here.
   */
  public void activate(boolean b)
  {
  }

  /** Sets the view this mode works on. */
  public void setActiveView(Graph2DView view)
  {
    this.view = view;
  }

  /**
   * Marks this mode as pushed on the mode stack of the view's <code>ViewControl</code>; such a
   * mode without a parent pops itself in {@link #reactivateParent}.
   */
  public void setPushed(boolean pushed)
  {
    this.pushed = pushed;
  }

  public Graph2D getGraph2D()
  {
    return view.getGraph2D();
  }

  /**
   * Returns what lies at the world point (x,y): every hit element, not only the first. The result
   * is kept as the last hit info.
   */
  public HitInfo getHitInfo(double x, double y)
  {
    lastHitInfo = getGraph2D().getHitInfo(x, y, false);
    return lastHitInfo;
  }

  /**
   * Returns the result of the last <code>getHitInfo</code> call; before the first one, the hit
   * info at the position of the last mouse event.
   */
  public HitInfo getLastHitInfo()
  {
    if(lastHitInfo == null)
    {
      // Before any mouse event, originalX and originalY are both 0, so this tests the world point
      // under view pixel (0, 0).
      return getHitInfo(translateX(originalX), translateY(originalY));
    }
    return lastHitInfo;
  }

  /** Converts a view x coordinate to world coordinates. */
  public double translateX(int x)
  {
    return view.toWorldCoordX(x);
  }

  /** Converts a view y coordinate to world coordinates. */
  public double translateY(int y)
  {
    return view.toWorldCoordY(y);
  }

  /** Returns whether the view snaps to its grid. */
  public boolean isGridMode()
  {
    return view.getGridMode();
  }

  /** Returns x snapped to the nearest grid line when the grid is on, otherwise x. */
  public double getGridX(double x)
  {
    return isGridMode() ? snap(x) : x;
  }

  /** Returns y snapped to the nearest grid line when the grid is on, otherwise y. */
  public double getGridY(double y)
  {
    return isGridMode() ? snap(y) : y;
  }

  private double snap(double v)
  {
    double r = view.getGridResolution();
    // Rounds to the nearest multiple of the resolution, with halves going up: at resolution 10, 14
    // gives 10, 15 gives 20 and -15 gives -10.
    return Math.floor(v / r + 0.5) * r;
  }

  /** Sets the mode that {@link #reactivateParent} gives control back to. */
  public void setParent(ViewMode parent)
  {
    this.parent = parent;
  }

  /**
   * Hands control to <code>child</code>: the child takes this mode's place on the view, and the
   * given events that are not <code>null</code> are replayed into it in the order press, drag,
   * release.
   */
  public void setChild(ViewMode child, MouseEvent pressEvent, MouseEvent dragEvent,
                       MouseEvent releaseEvent)
  {
    // The parent link is set first, and the child is on the view and activated, before any
    // replayed event reaches it.
    child.setParent(this);
    view.removeViewMode(this);
    view.addViewMode(child);
    child.activate(true);
    // Passing this mode's lastPressEvent lets the child see the press that began the gesture.
    if(pressEvent != null)
    {
      child.mousePressed(pressEvent);
    }
    if(dragEvent != null)
    {
      child.mouseDragged(dragEvent);
    }
    if(releaseEvent != null)
    {
      child.mouseReleased(releaseEvent);
    }
  }

  /**
   * Gives control back to the mode that handed it to this one. A pushed mode without such a parent
   * pops itself off the view control's stack; otherwise nothing happens.
   */
  public void reactivateParent()
  {
    if(parent == null)
    {
      if(pushed)
      {
        pushed = false;
        // pushed is cleared before popping, so one mode pops the view control's stack at most
        // once.
        view.getViewControl().popMode();
      }
      return;
    }
    ViewMode p = parent;
    parent = null;
    view.removeViewMode(this);
    // This mode is deactivated after it leaves the view, and then the parent is put back on the
    // view.
    activate(false);
    view.addViewMode(p);
  }

  private void setPosition(MouseEvent e)
  {
    originalX = e.getX();
    originalY = e.getY();
  }

  public void mousePressed(MouseEvent e)
  {
    lastPressEvent = e;
    // A new press starts a new gesture, so the drag of an earlier gesture is forgotten;
    // lastReleaseEvent is kept until the next release.
    lastDragEvent = null;
    setPosition(e);
    double x = translateX(e.getX());
    double y = translateY(e.getY());
    // Only the left and right buttons reach the callbacks; presses of other buttons are recorded
    // but dispatched nowhere.
    if(SwingUtilities.isLeftMouseButton(e))
    {
      // The shift key is told apart only for the left button; a right press with shift goes to
      // mousePressedRight.
      if(e.isShiftDown())
      {
        mouseShiftPressedLeft(x, y);
      }
      else
      {
        mousePressedLeft(x, y);
      }
    }
    else if(SwingUtilities.isRightMouseButton(e))
    {
      mousePressedRight(x, y);
    }
  }

  public void mouseDragged(MouseEvent e)
  {
    lastDragEvent = e;
    setPosition(e);
    double x = translateX(e.getX());
    double y = translateY(e.getY());
    if(SwingUtilities.isLeftMouseButton(e))
    {
      mouseDraggedLeft(x, y);
    }
    else if(SwingUtilities.isRightMouseButton(e))
    {
      mouseDraggedRight(x, y);
    }
  }

  public void mouseReleased(MouseEvent e)
  {
    lastReleaseEvent = e;
    setPosition(e);
    double x = translateX(e.getX());
    double y = translateY(e.getY());
    if(SwingUtilities.isLeftMouseButton(e))
    {
      if(e.isShiftDown())
      {
        mouseShiftReleasedLeft(x, y);
      }
      else
      {
        mouseReleasedLeft(x, y);
      }
    }
    else if(SwingUtilities.isRightMouseButton(e))
    {
      mouseReleasedRight(x, y);
    }
  }

  /**
   * Clicks and moves are forwarded whatever the button, and they do not change the stored press,
   * drag or release events.
   */
  public void mouseClicked(MouseEvent e)
  {
    setPosition(e);
    mouseClicked(translateX(e.getX()), translateY(e.getY()));
  }

  public void mouseMoved(MouseEvent e)
  {
    setPosition(e);
    mouseMoved(translateX(e.getX()), translateY(e.getY()));
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mousePressedLeft(double x, double y)
  {
  }

  public void mousePressedRight(double x, double y)
  {
  }

  /** A press with shift held; this calls <code>mousePressedLeft</code>. */
  public void mouseShiftPressedLeft(double x, double y)
  {
    // A subclass that overrides only mousePressedLeft therefore handles shifted presses as well.
    mousePressedLeft(x, y);
  }

  public void mouseDraggedLeft(double x, double y)
  {
  }

  public void mouseDraggedRight(double x, double y)
  {
  }

  public void mouseReleasedLeft(double x, double y)
  {
  }

  public void mouseReleasedRight(double x, double y)
  {
  }

  /** A release with shift held; this calls <code>mouseReleasedLeft</code>. */
  public void mouseShiftReleasedLeft(double x, double y)
  {
    mouseReleasedLeft(x, y);
  }

  public void mouseClicked(double x, double y)
  {
  }

  public void mouseMoved(double x, double y)
  {
  }
}
