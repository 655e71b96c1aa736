/*
 * Checks that a graph shown in a view is exported as a GIF with the view's width and its colours.
 * The test builds two nodes, one filled red, and shows them in a JFrame on the Swing event thread.
 * It then waits until the view has an image and records where the red node's centre lands in view
 * coordinates. Finally it writes the graph as GIF, reads it back with ImageIO and compares the
 * width and the pixel at that spot. The finally block disposes the frame even when an assertion
 * fails.
 */
package y.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import y.base.Node;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.NodeRealizer;

class GIFIOHandlerTest
{
  @Test
  void shownViewIsExportedAsGif() throws Exception
  {
    // Skips the test without a display, because creating a JFrame would fail there.
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
    final Graph2D g = new Graph2D();
    Node n = g.createNode(100, 100, 60, 40, "");
    final NodeRealizer r = g.getRealizer(n);
    r.setFillColor(Color.red);
    g.createEdge(n, g.createNode(250, 150, 30, 30, "x"));
    // One-element arrays let the anonymous Runnables assign results that the test thread reads
    // afterwards.
    final Graph2DView[] view = new Graph2DView[1];
    final JFrame[] frame = new JFrame[1];
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        frame[0] = new JFrame();
        view[0] = new Graph2DView(g);
        frame[0].getContentPane().add(view[0]);
        frame[0].setSize(400, 300);
        frame[0].setVisible(true);
      }
    });
    try
    {
      // Polls at most 100 times at 50 ms, about 5 seconds, until the view has an image, then
      // pauses a further 300 ms before reading coordinates.
      for(int i = 0; i < 100 && view[0].getImage() == null; i++)
      {
        Thread.sleep(50);
      }
      Thread.sleep(300);
      final int[] at = new int[2];
      // The world-to-view conversion runs on the event thread, where the view is built and laid
      // out.
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          at[0] = view[0].toViewCoordX(r.getCenterX());
          at[1] = view[0].toViewCoordY(r.getCenterY());
        }
      });
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      new GIFIOHandler().write(g, out);
      BufferedImage gif = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
      assertEquals(view[0].getImage().getWidth(null), gif.getWidth());
      // getRGB returns full ARGB, so the pixel must be exactly opaque pure red.
      assertEquals(Color.red.getRGB(), gif.getRGB(at[0], at[1]));
    }
    finally
    {
      frame[0].dispose();
    }
  }
}
