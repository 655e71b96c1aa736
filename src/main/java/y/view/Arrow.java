/*
 * NONE and STANDARD are the only instances, since the constructor is private; paint maps the local
 * head shape into view coordinates by one rotation plus translation.
 */
package y.view;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * The decoration drawn at an end of an edge.
 * The instances are shared and compared by identity.
 */
public class Arrow
{
  /**
   * No arrow.
   */
  public static final Arrow NONE = new Arrow(null);

  /**
   * A filled arrow head.
   */
  public static final Arrow STANDARD = new Arrow(createStandardShape());

  // the head in local coordinates: tip at (0,0), pointing along the positive x axis
  private GeneralPath shape;

  private Arrow(GeneralPath shape)
  {
    this.shape = shape;
  }

  private static GeneralPath createStandardShape()
  {
    GeneralPath p = new GeneralPath();
    p.moveTo(0f, 0f);
    // The head is 12 units long and 10 wide, its back notched 3 units in at (-9, 0).
    p.lineTo(-12f, -5f);
    p.lineTo(-9f, 0f);
    p.lineTo(-12f, 5f);
    p.closePath();
    return p;
  }

  /**
   * Paints the arrow with its tip at (x,y), pointing along the direction (dx,dy),
   * in the current color of the graphics context.
   */
  public void paint(Graphics2D g, double x, double y, double dx, double dy)
  {
    if(shape == null)
    {
      return;
    }
    // Normalizing keeps the head the same size for any length of (dx, dy); a zero vector has no
    // direction, so nothing is drawn.
    double len = Math.sqrt(dx*dx + dy*dy);
    if(len == 0)
    {
      return;
    }
    double cos = dx/len;
    double sin = dy/len;
    // E.g. direction (0, 1) maps the corner (-12, -5) to (x + 5, y - 12).
    AffineTransform t = new AffineTransform(cos, sin, -sin, cos, x, y);
    g.fill(t.createTransformedShape(shape));
  }
}
