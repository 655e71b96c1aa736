/*
 * pressX and pressY, set on the left press, are the fixed corner for every later drag and release,
 * so both rely on a press having come first. Dragging updates the box shown in the view; releasing
 * resets the drawing mode to 0, hands the box to the subclass and returns to the parent mode.
 */
package y.view;

import java.awt.Rectangle;

/**
 * A mode that lets the user drag a rubber-band box; on release the box is passed to
 * {@link #selectionBoxAction} and control goes back to the parent mode.
 */
public abstract class AbstractSelectionBoxMode extends ViewMode
{
  private double pressX, pressY;

  public AbstractSelectionBoxMode()
  {
  }

  public AbstractSelectionBoxMode(ViewContainer vc)
  {
    super(vc);
  }

  public void mousePressedLeft(double x, double y)
  {
    pressX = x;
    pressY = y;
    view.setDrawingMode(2);
  }

  public void mouseDraggedLeft(double x, double y)
  {
    view.setSelectionBoxBounds(getBox(x, y));
    view.updateView();
  }

  /** Also reached by a release with shift held, which the action is told of. */
  public void mouseReleasedLeft(double x, double y)
  {
    view.setDrawingMode(0);
    selectionBoxAction(getBox(x, y), lastReleaseEvent.isShiftDown());
    reactivateParent();
  }

  /** The box spanned by the press point and (x,y), in world coordinates. */
  private Rectangle getBox(double x, double y)
  {
    // E.g. press (50, 80) and release (20, 100) give x 20, y 80, width 30, height 20; fractions
    // are cut off.
    return new Rectangle((int)Math.min(x, pressX), (int)Math.min(y, pressY),
                         (int)Math.abs(x - pressX), (int)Math.abs(y - pressY));
  }

  /**
   * Called with the final box in world coordinates and whether shift was held on release.
   */
  protected abstract void selectionBoxAction(Rectangle r, boolean shiftPressed);
}
