package y.io;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image to a stream in the GIF format. The JDK's GIF writer does the
 * encoding, reducing the colors to a palette of 256. The stream is not closed.
 */
public class GIFEncoder
{
  private Image image;
  private OutputStream out;

  public GIFEncoder(Image image, OutputStream out)
  {
    this.image = image;
    this.out = out;
  }

  /**
   * Writes the image. Throws an IOException if there is no image or it cannot be
   * written as GIF.
   */
  public void encode() throws IOException
  {
    if(image == null)
    {
      throw new IOException("no image to encode");
    }
    RenderedImage ri;
    if(image instanceof RenderedImage)
    {
      ri = (RenderedImage)image;
    }
    else
    {
      int w = image.getWidth(null);
      int h = image.getHeight(null);
      if(w <= 0 || h <= 0)
      {
        throw new IOException("image has no size");
      }
      BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      Graphics g = bi.getGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
      ri = bi;
    }
    if(!ImageIO.write(ri, "gif", out))
    {
      throw new IOException("no GIF writer for this image");
    }
  }
}
