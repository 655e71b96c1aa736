/*
 * Draws a node as one of nine outlines chosen by a byte type, and keeps a world-coordinate Shape
 * that updateShape rebuilds whenever the type, location or size changes. Polygon types are given
 * as fractions of width and height and scaled by polygon; the other types use the java.awt.geom
 * classes directly. The same Shape serves hit testing in contains and painting in paintNode, so
 * the two match. A null shape makes contains fall back to the inherited test, and paintNode then
 * draws only hot spots and text.
 */
package y.view;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A node realizer that draws the node as one of a set of shapes.
 */
public class ShapeNodeRealizer extends NodeRealizer
{
  public static final byte RECT = 0;
  public static final byte ROUND_RECT = 1;
  public static final byte ELLIPSE = 2;
  public static final byte PARALLELOGRAM = 3;
  public static final byte HEXAGON = 4;
  public static final byte TRIANGLE = 5;
  public static final byte RECT_3D = 6;
  public static final byte OCTAGON = 7;
  public static final byte DIAMOND = 8;

  /**
   * Read by updateShape and paintNode; any value outside the constants falls to the rectangle
   * branch of updateShape, as RECT_3D does.
   */
  private byte shapeType;

  /**
   * The outline of the node in world coordinates. It follows every change of
   * location and size while it is not null.
   */
  protected Shape shape;

  public ShapeNodeRealizer()
  {
    super();
    // set directly: subclasses override setShapeType and are not yet initialised here
    shapeType = RECT;
    // Builds the initial rectangle so shape is non-null, which later moves and resizes rely on to
    // keep it current.
    updateShape();
  }

  /**
   * Creates an unbound copy of the given realizer, with its shape type if it has one.
   */
  public ShapeNodeRealizer(NodeRealizer r)
  {
    super(r);
    if(r instanceof ShapeNodeRealizer)
    {
      ShapeNodeRealizer snr = (ShapeNodeRealizer)r;
      shapeType = snr.shapeType;
      // A source whose shape is null gives a copy whose shape also stays null.
      if(snr.shape != null)
      {
        updateShape();
      }
    }
    else
    {
      shapeType = RECT;
      updateShape();
    }
  }

  public NodeRealizer createCopy(NodeRealizer r)
  {
    return new ShapeNodeRealizer(r);
  }

  public byte getShapeType()
  {
    return shapeType;
  }

  /**
   * Sets the shape type, one of the shape constants; other values give a rectangle.
   */
  public void setShapeType(byte type)
  {
    shapeType = type;
    updateShape();
  }

  public void setLocation(double x, double y)
  {
    super.setLocation(x, y);
    // Only a non-null shape is kept in step; a null shape stays null, so the realizer keeps using
    // the inherited hit test.
    if(shape != null)
    {
      updateShape();
    }
  }

  public void setSize(double w, double h)
  {
    super.setSize(w, h);
    if(shape != null)
    {
      updateShape();
    }
  }

  private void updateShape()
  {
    double w = width, h = height;
    switch(shapeType)
    {
      case ROUND_RECT:
        // The corner arc is at most 10 and at most half the smaller side: a 30 by 12 node gets arc
        // 6, and a 60 by 40 node gets 10.
        double arc = Math.min(10, Math.min(w, h)/2);
        shape = new RoundRectangle2D.Double(x, y_2, w, h, arc, arc);
        break;
      case ELLIPSE:
        shape = new Ellipse2D.Double(x, y_2, w, h);
        break;
      case PARALLELOGRAM:
        shape = polygon(new double[] {0.25, 1, 0.75, 0}, new double[] {0, 0, 1, 1});
        break;
      case HEXAGON:
        shape = polygon(new double[] {0.25, 0.75, 1, 0.75, 0.25, 0}, new double[] {0, 0, 0.5, 1, 1, 0.5});
        break;
      case TRIANGLE:
        shape = polygon(new double[] {0.5, 1, 0}, new double[] {0, 1, 1});
        break;
      case OCTAGON:
        // Each corner is cut at 0.29 of the width and of the height, for example 29 units on a 100
        // by 100 node.
        double c = 0.29;
        shape = polygon(new double[] {c, 1 - c, 1, 1, 1 - c, c, 0, 0},
          new double[] {0, 0, c, 1 - c, 1, 1, 1 - c, c});
        break;
      case DIAMOND:
        shape = polygon(new double[] {0.5, 1, 0.5, 0}, new double[] {0, 0.5, 1, 0.5});
        break;
      // RECT, RECT_3D and any unknown type take this branch; paintNode still draws RECT_3D
      // differently.
      default:
        shape = new Rectangle2D.Double(x, y_2, w, h);
        break;
    }
  }

  // a closed polygon through the given points, as fractions of width and height
  private Shape polygon(double[] fx, double[] fy)
  {
    GeneralPath p = new GeneralPath();
    // Coordinates are cast to float because GeneralPath stores float points; for example fx 0.25
    // on a node at x 10 with width 40 gives 20.
    p.moveTo((float)(x + fx[0]*width), (float)(y_2 + fy[0]*height));
    for(int i = 1; i < fx.length; i++)
    {
      p.lineTo((float)(x + fx[i]*width), (float)(y_2 + fy[i]*height));
    }
    p.closePath();
    return p;
  }

  /**
   * Returns whether the point lies inside the shape.
   */
  public boolean contains(double x, double y)
  {
    if(shape == null)
    {
      return super.contains(x, y);
    }
    return shape.contains(x, y);
  }

  protected void paintNode(Graphics2D g)
  {
    if(shape != null)
    {
      if(getFillColor() != null)
      {
        g.setColor(getFillColor());
        // The raised 3D rectangle is painted from integer-truncated bounds instead of the shape,
        // and no outline is drawn over it.
        if(shapeType == RECT_3D)
        {
          g.fill3DRect((int)x, (int)y_2, (int)width, (int)height, true);
        }
        else
        {
          g.fill(shape);
        }
      }
      if(getLineColor() != null && shapeType != RECT_3D)
      {
        g.setColor(getLineColor());
        g.setStroke(getLineType());
        g.draw(shape);
      }
    }
    // Hot spots and text are painted even when shape is null, and after the outline, so they lie
    // on top of it.
    if(isSelected())
    {
      paintHotSpots(g);
    }
    paintText(g);
  }
}
