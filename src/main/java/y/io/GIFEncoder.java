/*
 * Keeps an image and a target stream from construction; encode hands both to ImageIO, which writes
 * the GIF data.
 */
package y.io;

import java.awt.Image;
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
   * Writes the image, which is a view's buffer and so a rendered image. Throws an IOException if
   * it cannot be written as GIF.
   */
  public void encode() throws IOException
  {
    // ImageIO.write returns false, rather than throwing, when no writer accepts the image, so that
    // case is turned into an IOException here.
    if(!ImageIO.write((RenderedImage)image, "gif", out))
    {
      throw new IOException("no GIF writer for this image");
    }
  }
}
