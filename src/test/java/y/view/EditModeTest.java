/*
 * Drives EditMode with synthetic mouse events dispatched to a view's canvas and, where a display
 * exists, with a java.awt.Robot on a shown frame. The headless tests override nodeCreated and
 * edgeCreated to record what the mode creates. The window test keeps the robot and the view in
 * fields so that screen, drag and click can map world points to screen pixels. It builds the frame
 * on the event thread and disposes it in finally.
 */
package y.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node;
import y.geom.YPoint;

/** F2: the edit mode and the child modes it hands gestures to. */
class EditModeTest
{
  /**
   * The event's button is always BUTTON1 with a click count of 1; only the modifiers tell a press
   * from a release or add Shift.
   */
  static void send(Graph2DView view, int id, int x, int y, int modifiers)
  {
    view.getCanvas().dispatchEvent(new MouseEvent(view.getCanvas(), id, 0L, modifiers, x, y, 1,
                                                  false, MouseEvent.BUTTON1));
  }

  static void click(Graph2DView view, int x, int y, int modifiers)
  {
    // The press carries the button-down mask and the release does not, as AWT reports them.
    send(view, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK | modifiers);
    send(view, MouseEvent.MOUSE_RELEASED, x, y, modifiers);
  }

  @Test
  void clicksSelectToggleAndCreateNodes()
  {
    Graph2D g = new Graph2D();
    Node a = g.createNode(100, 100, 60, 40, "A");
    final List created = new ArrayList();
    EditMode mode = new EditMode()
    {
      protected void nodeCreated(Node v)
      {
        created.add(v);
      }
    };
    Graph2DView view = new Graph2DView(g, mode);
    view.setGridMode(true);
    // Grid mode is on, so the node created by a click at (212,190) is expected to have its center
    // at (200,200).
    click(view, 212, 190, 0);
    assertEquals(1, created.size());
    assertEquals(200, g.getCenterX((Node)created.get(0)));
    assertEquals(200, g.getCenterY((Node)created.get(0)));

    // (100,100) is A's center, so a plain click selects A.
    click(view, 100, 100, 0);
    assertTrue(g.isSelected(a));
    // A Shift-click on the new node adds it to the selection, and the second Shift-click below
    // removes it again.
    click(view, 200, 200, InputEvent.SHIFT_DOWN_MASK);
    assertTrue(g.isSelected(a) && g.isSelected((Node)created.get(0)));
    click(view, 200, 200, InputEvent.SHIFT_DOWN_MASK);
    assertFalse(g.isSelected((Node)created.get(0)));
    // the first click on the paper only clears the selection
    click(view, 300, 300, 0);
    assertTrue(g.isSelectionEmpty());
    assertEquals(2, g.nodeCount());
    // The selection is already empty, so the next click would create a node; with creation off,
    // the count stays at 2.
    mode.allowNodeCreation(false);
    click(view, 300, 300, 0);
    assertEquals(2, g.nodeCount());
  }

  @Test
  void dragFromNodeToNodeCreatesAnEdge()
  {
    Graph2D g = new Graph2D();
    Node a = g.createNode(100, 100, 60, 40, "A");
    Node b = g.createNode(300, 100, 60, 40, "B");
    final List created = new ArrayList();
    EditMode mode = new EditMode();
    mode.setCreateEdgeMode(new CreateEdgeMode()
    {
      protected void edgeCreated(Edge e)
      {
        created.add(e);
      }
    });
    Graph2DView view = new Graph2DView(g, mode);
    int left = InputEvent.BUTTON1_DOWN_MASK;
    // Press inside A, drag across, and release at (290,105), which is inside B (x 270..330, y
    // 80..120).
    send(view, MouseEvent.MOUSE_PRESSED, 100, 100, left);
    send(view, MouseEvent.MOUSE_DRAGGED, 200, 120, left);
    send(view, MouseEvent.MOUSE_DRAGGED, 290, 105, left);
    send(view, MouseEvent.MOUSE_RELEASED, 290, 105, 0);
    assertEquals(1, created.size());
    Edge e = (Edge)created.get(0);
    assertTrue(e.source() == a && e.target() == b);
    // a drag that ends on the paper creates nothing, and the edit mode has control again
    g.unselectAll();
    send(view, MouseEvent.MOUSE_PRESSED, 100, 100, left);
    send(view, MouseEvent.MOUSE_DRAGGED, 200, 300, left);
    send(view, MouseEvent.MOUSE_RELEASED, 200, 300, 0);
    assertEquals(1, g.edgeCount());
    // The edit mode is expected back at index 1 of the canvas listeners, with another listener at
    // index 0.
    assertEquals(mode, view.getCanvas().getMouseListeners()[1]);
  }

  @Test
  void tipsShowTheLabelUnderTheMouse()
  {
    Graph2D g = new Graph2D();
    g.createNode(100, 100, 60, 40, "A");
    EditMode mode = new EditMode();
    Graph2DView view = new Graph2DView(g, mode);
    // Moving over A's center sets the canvas tooltip to A's label, and moving onto empty paper
    // clears it to null.
    send(view, MouseEvent.MOUSE_MOVED, 100, 100, 0);
    assertEquals("A", view.getCanvas().getToolTipText());
    send(view, MouseEvent.MOUSE_MOVED, 300, 300, 0);
    assertNull(view.getCanvas().getToolTipText());
  }

  /** The robot and the shown view of the window test. */
  Robot robot;
  Graph2DView view;

  /**
   * Adds the canvas's screen origin to the view's world-to-canvas conversion, so the canvas must
   * be showing on screen.
   */
  Point screen(double x, double y)
  {
    Point p = view.getCanvas().getLocationOnScreen();
    return new Point(p.x + view.toViewCoordX(x), p.y + view.toViewCoordY(y));
  }

  void drag(double x1, double y1, double x2, double y2)
  {
    Point p = screen(x1, y1), q = screen(x2, y2);
    robot.mouseMove(p.x, p.y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // Moves in eight steps so the view receives a series of drag events. Integer division rounds
    // each step; from 0 to 100 the first step reaches 12, and the eighth reaches exactly 100.
    for(int i = 1; i <= 8; i++)
    {
      robot.mouseMove(p.x + (q.x - p.x) * i / 8, p.y + (q.y - p.y) * i / 8);
    }
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    // Lets the event queue drain before the caller asserts.
    robot.waitForIdle();
  }

  void click(double x, double y, int button)
  {
    Point p = screen(x, y);
    robot.mouseMove(p.x, p.y);
    robot.mousePress(button);
    robot.mouseRelease(button);
    robot.waitForIdle();
  }

  @Test
  void theMouseEditsTheGraphInAWindow() throws Exception
  {
    // Robot and a visible frame need a display, so the test is skipped when the environment is
    // headless.
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
    robot = new Robot();
    robot.setAutoDelay(10);
    final Graph2D g = new Graph2D();
    final Node a = g.createNode(100, 100, 60, 40, "A");
    final Node b = g.createNode(300, 100, 60, 40, "B");
    final Edge ab = g.createEdge(a, b);
    final EdgeLabel label = new EdgeLabel("ab", EdgeLabel.SIX_POS);
    g.getRealizer(ab).addLabel(label);
    final JPopupMenu menu = new JPopupMenu();
    menu.add(new JMenuItem("item"));
    final JFrame frame = new JFrame();
    // invokeAndWait builds and shows the frame on the event thread and blocks until it is done.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        // The one-argument constructor gives a view whose current mode the cast below expects to
        // be an EditMode.
        view = new Graph2DView(g);
        ((EditMode)view.getViewControl().getCurrentMode()).setPopupMode(new PopupMode()
        {
          public JPopupMenu getNodePopup(Node n)
          {
            return menu;
          }
        });
        // With no decorations and bounds at (0,0), the content sits at the frame's top-left
        // corner.
        frame.setUndecorated(true);
        frame.getContentPane().add(view);
        frame.setBounds(0, 0, 500, 400);
        frame.setVisible(true);
      }
    });
    try
    {
      robot.waitForIdle();
      // A click on empty paper creates node c at (200,300).
      click(200, 300, InputEvent.BUTTON1_DOWN_MASK);
      assertEquals(3, g.nodeCount(), "a click on the paper creates a node");
      Node c = g.lastNode();
      drag(200, 300, 300, 100);
      assertEquals(2, g.edgeCount(), "a drag from node to node creates an edge");
      // Dragging from c's center to (200,250) is expected to move c, so its center y becomes 250.
      drag(200, 300, 200, 250);
      assertEquals(250, g.getCenterY(c), "a drag moves the selected node");
      NodeRealizer r = g.getRealizer(c);
      double w = r.getWidth(), h = r.getHeight();
      // Press on c's bottom-right corner and drag by (20,10); width and height are expected to
      // grow by exactly those amounts.
      drag(r.getX() + w, r.getY() + h, r.getX() + w + 20, r.getY() + h + 10);
      assertEquals(w + 20, r.getWidth(), "the south-east hot spot resizes");
      assertEquals(h + 10, r.getHeight());
      // The box from (30,30) to (350,150) encloses A (70..130 by 80..120) and B (270..330 by
      // 80..120); c, centered at y 250, is expected to stay outside.
      drag(30, 30, 350, 150);
      assertTrue(g.isSelected(a) && g.isSelected(b) && !g.isSelected(c), "the box selects");
      YPoint p = label.getLocation();
      Object before = label.getModelParameter();
      // Press at the label's center and drag it 66 units left; the label is expected to end at a
      // different model position.
      double lx = p.getX() + label.getWidth() / 2, ly = p.getY() + label.getHeight() / 2;
      drag(lx, ly, lx - 66, ly);
      assertNotEquals(before, label.getModelParameter(), "the label snaps to another position");
      // (200,100) lies on the straight edge from A to B, between the two nodes.
      click(200, 100, InputEvent.BUTTON1_DOWN_MASK);
      assertTrue(g.isSelected(ab));
      // Drag from A's center, where the source port sits at offset 0, by 28 to the right; the port
      // is expected at offset 30, A's right border, within 1.
      drag(100, 100, 128, 102);
      assertEquals(30, g.getRealizer(ab).getSourcePort().getOffsetX(), 1, "the port moves to the border");
      // A right click on B opens the menu returned by getNodePopup, and the 200 ms delay gives it
      // time to show.
      click(300, 100, InputEvent.BUTTON3_DOWN_MASK);
      robot.delay(200);
      assertTrue(menu.isShowing(), "a right click on a node opens its popup menu");
    }
    finally
    {
      // Hides the menu and disposes the frame on the event thread even when an assertion fails.
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          menu.setVisible(false);
          frame.dispose();
        }
      });
    }
  }
}
