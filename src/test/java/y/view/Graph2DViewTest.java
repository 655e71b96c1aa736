/*
 * Checks a Graph2DView's zoom, center, visible rectangle and scroll bars without showing the view.
 * view() sizes the view and calls doLayout so the scroll bars can be read as child components 1
 * (vertical) and 2 (horizontal). Each test changes the zoom or the center and then calls
 * updateView before reading the results.
 */
package y.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;

import javax.swing.JScrollBar;
import javax.swing.ScrollPaneConstants;

import org.junit.jupiter.api.Test;

/** F1 zoom and scroll: the view's world rectangle, zoom and scroll bars. */
class Graph2DViewTest
{
  /** A view 400x300 pixels over a graph that spans (0,0)-(800,600). */
  static Graph2DView view()
  {
    Graph2D g = new Graph2D();
    g.createNode(20, 20);
    g.createNode(780, 580);
    Graph2DView view = new Graph2DView(g);
    view.setSize(400, 300);
    view.doLayout();
    return view;
  }

  @Test
  void zoomKeepsTheCenterAndScrollBarsMoveTheView()
  {
    Graph2DView view = view();
    view.setCenter(400, 300);
    view.setZoom(2);
    view.updateWorldRect();
    view.updateView();
    assertEquals(400, view.getCenter().getX(), 1);
    assertEquals(300, view.getCenter().getY(), 1);
    Rectangle vr = view.getVisibleRect();
    // At zoom 2 a 400-pixel-wide view shows about 200 world units, so centering at (400,300) puts
    // the corner at (300,225). The width is allowed to fall short of 200 by up to 20.
    assertEquals(new Rectangle(300, 225, vr.width, vr.height), vr);
    assertTrue(vr.width <= 200 && vr.width > 180, "world units, not pixels: " + vr);

    JScrollBar hsb = (JScrollBar)view.getComponent(2);
    assertTrue(hsb.isVisible());
    assertEquals(300, hsb.getValue());
    // The horizontal bar's value is the visible x in world units, so setting it to 500 moves both
    // the visible rectangle and the view point.
    hsb.setValue(500);
    assertEquals(500, view.getVisibleRect().x);
    assertEquals(500, view.getViewPoint().x);
  }

  @Test
  void scrollBarsShowOnlyWhenTheWorldExceedsTheView()
  {
    Graph2DView view = view();
    // fitContent zooms so the whole graph fits the view, leaving nothing to scroll.
    view.fitContent();
    view.updateView();
    JScrollBar vsb = (JScrollBar)view.getComponent(1), hsb = (JScrollBar)view.getComponent(2);
    assertFalse(vsb.isVisible() || hsb.isVisible());

    // At zoom 3 the view shows about 133 by 100 world units, far less than the graph, so both bars
    // must appear.
    view.setZoom(3);
    view.updateView();
    assertTrue(vsb.isVisible() && hsb.isVisible());
    // the knob covers the visible part of the world rectangle
    Rectangle vr = view.getVisibleRect();
    assertEquals(vr.width, hsb.getVisibleAmount());
    assertEquals(view.getWorldRect().x, hsb.getMinimum());

    // With both policies set to NEVER, the bars stay hidden even though the world still exceeds
    // the view.
    view.setScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    view.updateView();
    assertFalse(vsb.isVisible() || hsb.isVisible());
  }
}
