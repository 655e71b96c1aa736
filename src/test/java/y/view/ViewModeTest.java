/*
 * Checks how ViewMode turns canvas mouse events into per-button callbacks in world coordinates,
 * and how control passes between parent and child modes. Recorder logs the callbacks it gets.
 * event builds events at view pixels and picks BUTTON3 when that mask is set. listeners shows
 * which modes are attached to the canvas. Modes are attached with addViewMode or pushMode, handed
 * over with setChild and returned with reactivateParent.
 */
package y.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** How a view mode turns mouse events into callbacks and hands control to child modes. */
class ViewModeTest
{
  /** Records the callbacks it receives. */
  static class Recorder extends ViewMode
  {
    StringBuffer calls = new StringBuffer();

    public void mousePressedLeft(double x, double y)
    {
      calls.append("pressLeft " + x + "," + y + "; ");
    }

    public void mousePressedRight(double x, double y)
    {
      calls.append("pressRight; ");
    }

    public void mouseDraggedLeft(double x, double y)
    {
      calls.append("dragLeft " + x + "," + y + "; ");
    }

    public void mouseReleasedLeft(double x, double y)
    {
      calls.append("releaseLeft; ");
    }
  }

  static MouseEvent event(Graph2DView view, int id, int x, int y, int modifiers)
  {
    int button = (modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
    return new MouseEvent(view.getCanvas(), id, 0L, modifiers, x, y, 1, false, button);
  }

  static final int LEFT = InputEvent.BUTTON1_DOWN_MASK;

  static List listeners(Graph2DView view)
  {
    return Arrays.asList(view.getCanvas().getMouseListeners());
  }

  @Test
  void eventsArriveInWorldCoordinatesPerButton()
  {
    // Passing null as the mode leaves the Recorder added below as the mode under test.
    Graph2DView view = new Graph2DView(new Graph2D(), null);
    view.setSize(400, 300);
    // With zoom 2 and view point (100,50), pixel (20,10) maps to world (100+20/2, 50+10/2) =
    // (110,55), and (40,30) maps to (120,65).
    view.setZoom(2);
    view.setViewPoint(100, 50);
    Recorder m = new Recorder();
    view.addViewMode(m);
    view.getCanvas().dispatchEvent(event(view, MouseEvent.MOUSE_PRESSED, 20, 10, LEFT));
    view.getCanvas().dispatchEvent(event(view, MouseEvent.MOUSE_PRESSED, 20, 10, LEFT | InputEvent.SHIFT_DOWN_MASK));
    // The right press is at (0,0), and Recorder logs no coordinates for it.
    view.getCanvas().dispatchEvent(event(view, MouseEvent.MOUSE_PRESSED, 0, 0, InputEvent.BUTTON3_DOWN_MASK));
    view.getCanvas().dispatchEvent(event(view, MouseEvent.MOUSE_DRAGGED, 40, 30, LEFT));
    // a shift press without its own handler is a plain press
    assertEquals("pressLeft 110.0,55.0; pressLeft 110.0,55.0; pressRight; dragLeft 120.0,65.0; ",
                 m.calls.toString());
    // originalX keeps the last event's pixel x, 40, not its world x of 120.
    assertEquals(40, m.originalX);
    assertNotNull(m.getLastHitInfo());
  }

  @Test
  void childTakesOverWithReplayedEventsAndGivesBackOnce()
  {
    Graph2DView view = new Graph2DView(new Graph2D(), null);
    Recorder parent = new Recorder(), child = new Recorder();
    view.addViewMode(parent);
    MouseEvent press = event(view, MouseEvent.MOUSE_PRESSED, 5, 6, LEFT);
    MouseEvent drag = event(view, MouseEvent.MOUSE_DRAGGED, 7, 8, LEFT);
    // setChild replays the press and the drag to the child at once and swaps the child in for the
    // parent among the canvas listeners. Here pixel and world coordinates match, so the child logs
    // (5,6) and (7,8).
    parent.setChild(child, press, drag, null);
    assertEquals("pressLeft 5.0,6.0; dragLeft 7.0,8.0; ", child.calls.toString());
    assertTrue(listeners(view).contains(child) && !listeners(view).contains(parent));

    // The release goes only to the child, so the parent's log stays empty.
    view.getCanvas().dispatchEvent(event(view, MouseEvent.MOUSE_RELEASED, 7, 8, 0));
    assertEquals("", parent.calls.toString());
    // A second reactivateParent must neither attach the parent twice nor leave the child attached.
    child.reactivateParent();
    child.reactivateParent();
    assertEquals(1, Collections.frequency(listeners(view), parent));
    assertFalse(listeners(view).contains(child));
  }

  @Test
  void pushedModeWithoutParentPopsItself()
  {
    Graph2DView view = new Graph2DView(new Graph2D());
    ViewMode edit = view.getViewControl().getCurrentMode();
    Recorder pushed = new Recorder();
    // The pushed Recorder has no parent set by setChild, yet its reactivateParent is expected to
    // return control to the edit mode and reattach it.
    view.getViewControl().pushMode(pushed);
    assertSame(pushed, view.getViewControl().getCurrentMode());
    pushed.reactivateParent();
    assertSame(edit, view.getViewControl().getCurrentMode());
    assertTrue(listeners(view).contains(edit));
  }
}
