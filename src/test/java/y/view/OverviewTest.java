/*
 * Shows a detail view and its Overview side by side, each 300x300, and checks pixels of the
 * overview's image. The pixels show that the overview marks the area the detail view shows, and
 * that a click on the overview recenters the detail view. red samples the red channel at a world
 * point: the white background reads 255 and the viewport box reads lower. Zoom and center are
 * changed on the event thread, and the robot click needs the overview's canvas to be showing.
 */
package y.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** F3: the overview window shows and moves the detail view's visible part. */
class OverviewTest
{
  Graph2DView view;
  Overview overview;

  /** Red value of the overview's image at a world point; the viewport box is gray. */
  int red(double x, double y)
  {
    BufferedImage img = (BufferedImage)overview.getImage();
    // getRGB packs ARGB, so shifting by 16 and masking with 0xff leaves the red byte.
    return (img.getRGB(overview.toViewCoordX(x), overview.toViewCoordY(y)) >> 16) & 0xff;
  }

  @Test
  void overviewFollowsTheViewAndAClickMovesIt() throws Exception
  {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
    final Graph2D g = new Graph2D();
    g.createNode(20, 20);
    g.createNode(780, 580);
    final JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        view = new Graph2DView(g);
        overview = new Overview(view);
        frame.getContentPane().setLayout(new GridLayout(1, 2));
        frame.getContentPane().add(view);
        frame.getContentPane().add(overview);
        frame.setUndecorated(true);
        frame.setBounds(0, 0, 600, 300);
        frame.setVisible(true);
      }
    });
    Robot robot = new Robot();
    try
    {
      robot.waitForIdle();
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          // At zoom 4 the 300-pixel view shows about 75 world units across, a box around (600,400)
          // far from (200,200).
          view.setZoom(4);
          view.setCenter(600, 400);
        }
      });
      // A red value below 230 marks the tinted box, while the far point (200,200) must stay pure
      // white.
      assertTrue(red(600, 400) < 230, "the viewport box covers the visible part");
      assertEquals(255, red(200, 200));

      Point p = overview.getCanvas().getLocationOnScreen();
      // Clicks the overview at world (200,150); the detail view is expected to center there within
      // 5 units, and the box to follow.
      robot.mouseMove(p.x + overview.toViewCoordX(200), p.y + overview.toViewCoordY(150));
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      robot.waitForIdle();
      assertEquals(200, view.getCenter().getX(), 5);
      assertEquals(150, view.getCenter().getY(), 5);
      assertTrue(red(200, 150) < 230);
    }
    finally
    {
      // Releases the window even when an assertion fails.
      frame.dispose();
    }
  }
}
