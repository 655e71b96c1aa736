/*
 * Fills the requested view area with one color and then, if an image is set, draws it either fixed
 * at the view's upper left corner or mapped from world coordinates through the view's zoom and
 * view point, so that it scrolls and scales with the graph.
 */
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

/**
 * The background renderer a <code>Graph2DView</code> starts with: it fills the background with a
 * color and draws an optional image over it.
 */
public class DefaultBackgroundRenderer implements BackgroundRenderer
{
  /** The image is drawn unscaled at the upper left corner of the view. */
  public static final byte PLAIN = 0;
  /**
   * The image lies in world coordinates with its upper left corner at (0,0); it scrolls and
   * zooms with the graph.
   */
  public static final byte DYNAMIC = 1;

  private Graph2DView view;
  private Color color = Color.white;
  private Image image;
  private byte mode = PLAIN;

  public DefaultBackgroundRenderer(Graph2DView view)
  {
    this.view = view;
  }

  public void setColor(Color color)
  {
    this.color = color;
  }

  /**
   * Sets the background image; <code>null</code> draws the color only. The image must be loaded
   * (as by <code>ImageIcon</code>), since it is drawn without an observer.
   */
  public void setImage(Image image)
  {
    this.image = image;
  }

  /** Sets how the image is placed: PLAIN or DYNAMIC. */
  public void setMode(byte mode)
  {
    this.mode = mode;
  }

  public void paint(Graphics2D g, int x, int y, int w, int h)
  {
    g.setColor(color);
    // The color is filled first over the whole area, so any part the image does not cover still
    // shows it.
    g.fillRect(x, y, w, h);
    if(image == null)
    {
      return;
    }
    if(mode == DYNAMIC)
    {
      double zoom = view.getZoom();
      Point vp = view.getViewPoint();
      // Maps world (0,0) to view pixels: with zoom 2 and view point (50,30), a 100x80 image is
      // drawn at (-100,-60) and scaled to 200x160.
      g.drawImage(image, (int)(-vp.x * zoom), (int)(-vp.y * zoom),
                  (int)(image.getWidth(null) * zoom), (int)(image.getHeight(null) * zoom), null);
    }
    else
    {
      g.drawImage(image, 0, 0, null);
    }
  }
}
