package y.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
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
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
    final Graph2D g = new Graph2D();
    Node n = g.createNode(100, 100, 60, 40, "");
    final NodeRealizer r = g.getRealizer(n);
    r.setFillColor(Color.red);
    g.createEdge(n, g.createNode(250, 150, 30, 30, "x"));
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
      for(int i = 0; i < 100 && view[0].getImage() == null; i++)
      {
        Thread.sleep(50);
      }
      Thread.sleep(300);
      final int[] at = new int[2];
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
      assertEquals(Color.red.getRGB(), gif.getRGB(at[0], at[1]));
    }
    finally
    {
      frame[0].dispose();
    }
  }

  @Test
  void encoderTakesAnyImageAndRefusesNone() throws Exception
  {
    int[] pixels = new int[6];
    java.util.Arrays.fill(pixels, Color.blue.getRGB());
    Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(3, 2, pixels, 0, 3));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new GIFEncoder(image, out).encode();
    BufferedImage gif = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
    assertEquals(3, gif.getWidth());
    assertEquals(Color.blue.getRGB(), gif.getRGB(2, 1));
    assertThrows(java.io.IOException.class, () -> new GIFEncoder(null, out).encode());
    assertTrue(out.size() > 0);
  }
}
