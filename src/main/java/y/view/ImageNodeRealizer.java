/*
 * Paints a node as an image stretched to its bounds, then its hot spots when selected, then its
 * label. Images are loaded from URLs through one cache shared by all instances and keyed by the
 * URL's external form. Nodes set to the same URL therefore share one ImageIcon, and copies share
 * their source's icon too.
 */
package y.view;

import java.awt.Graphics2D;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * A node realizer that draws the node as an image, scaled to the node's bounds.
 */
public class ImageNodeRealizer extends NodeRealizer
{
  // images loaded so far, by the text of their URL
  private static Hashtable imageCache = new Hashtable();

  private URL imageURL;
  private ImageIcon icon;

  public ImageNodeRealizer()
  {
    super();
  }

  /**
   * Creates an unbound copy of the given realizer, with its image if it has one.
   */
  public ImageNodeRealizer(NodeRealizer r)
  {
    super(r);
    if(r instanceof ImageNodeRealizer)
    {
      imageURL = ((ImageNodeRealizer)r).imageURL;
      icon = ((ImageNodeRealizer)r).icon;
    }
  }

  public NodeRealizer createCopy(NodeRealizer r)
  {
    return new ImageNodeRealizer(r);
  }

  public URL getImageURL()
  {
    return imageURL;
  }

  /**
   * Sets the image; it is loaded at once, or taken from the images loaded before.
   */
  public void setImageURL(URL url)
  {
    // A null url throws here, before any field changes.
    String key = url.toExternalForm();
    // ImageIcon(URL) waits until loading ends. The icon is cached even when loading fails, so
    // later calls with that URL reuse it without loading again.
    ImageIcon i = (ImageIcon)imageCache.get(key);
    if(i == null)
    {
      i = new ImageIcon(url);
      imageCache.put(key, i);
    }
    imageURL = url;
    icon = i;
  }

  /**
   * Sets the size of the node to the size of its image, if the image has one.
   */
  public void setToImageSize()
  {
    // A width or height of -1 marks an image that did not load; the node size is then left as it
    // is.
    if(icon != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0)
    {
      setSize(icon.getIconWidth(), icon.getIconHeight());
    }
  }

  protected void paintNode(Graphics2D g)
  {
    if(icon != null)
    {
      // Coordinates are cut to ints for drawImage; with no icon, the hot spots and label are still
      // painted.
      g.drawImage(icon.getImage(), (int)x, (int)y_2, (int)width, (int)height, null);
    }
    if(isSelected())
    {
      paintHotSpots(g);
    }
    paintText(g);
  }
}
