/*
 * doLayoutCore takes the center of the bounding box once, before anything moves, and sends every
 * node center and bend through transform around it; ports go through transform around (0,0), since
 * they are offsets from their node center. The operation field picks the one case of transform
 * that runs; the angle and the factor are read only by their own case. With SCALE and
 * scaleNodeSize, node sizes change first, each node keeping its center.
 */
package y.layout.transformer;

import java.awt.Rectangle;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.layout.AbstractLayouter;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;

/**
 * Mirrors, rotates or scales the layout of a graph around the center of its bounding box.
 * Node centers, bends and ports are transformed; node sizes change only when scaling
 * with scaleNodeSize set.
 */
public class GraphTransformer extends AbstractLayouter
{
  /** Mirrors on the horizontal axis through the center: y changes sign. */
  public static final int MIRROR_XAXIS = 0;
  /** Mirrors on the vertical axis through the center: x changes sign. */
  public static final int MIRROR_YAXIS = 1;
  /** Rotates clockwise by the rotation angle, in degrees. */
  public static final int ROTATE = 2;
  /** Scales by the scale factor. */
  public static final int SCALE = 3;

  /**
   * Any value other than the four constants leaves every offset unchanged, so all points stay
   * where they are.
   */
  private int operation = MIRROR_XAXIS;
  private double rotationAngle = 0;
  private double scaleFactor = 1.0;
  private boolean scaleNodeSize = false;

  /**
   * The transformation applies to the layout as it is, so the stages that would move
   * components, turn the orientation or reroute self-loops and multiple edges are off.
   */
  public GraphTransformer()
  {
    enableComponentLayouter(false);
    enableOrientationLayouter(false);
    enableSelfLoopLayouter(false);
    enableMultipleEdgeLayouter(false);
  }

  public int getOperation()
  {
    return operation;
  }

  public void setOperation(int operation)
  {
    this.operation = operation;
  }

  public double getRotationAngle()
  {
    return rotationAngle;
  }

  /**
   * Sets the clockwise rotation angle in degrees.
   */
  public void setRotationAngle(double angle)
  {
    this.rotationAngle = angle;
  }

  /**
   * Returns the one factor used for both axes.
   */
  public double getScaleFactorX()
  {
    return scaleFactor;
  }

  /**
   * Sets the scale factor of both axes.
   */
  public void setScaleFactor(double factor)
  {
    this.scaleFactor = factor;
  }

  public boolean getScaleNodeSize()
  {
    return scaleNodeSize;
  }

  public void setScaleNodeSize(boolean scaleNodeSize)
  {
    this.scaleNodeSize = scaleNodeSize;
  }

  public boolean canLayoutCore(LayoutGraph graph)
  {
    return true;
  }

  public void doLayoutCore(LayoutGraph graph)
  {
    Rectangle bb = graph.getBoundingBox();
    double cx = bb.getCenterX();
    double cy = bb.getCenterY();

    if (operation == SCALE && scaleNodeSize)
    {
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
      {
        Node v = nc.node();
        YPoint c = graph.getCenter(v);
        graph.setSize(v, graph.getWidth(v) * scaleFactor, graph.getHeight(v) * scaleFactor);
        // Restoring the center keeps the resize from moving the node; only the center transform
        // below moves it.
        graph.setCenter(v, c);
      }
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
    {
      Node v = nc.node();
      graph.setCenter(v, transform(graph.getCenter(v), cx, cy, false));
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
    {
      Edge e = ec.edge();
      EdgeLayout el = graph.getLayout(e);
      for (int i = 0; i < el.pointCount(); i++)
      {
        // E.g. SCALE by 2 around center (100, 100) moves a bend at (110, 90) to (120, 80).
        YPoint p = transform(el.getPoint(i), cx, cy, false);
        el.setPoint(i, p.getX(), p.getY());
      }
      // ports are relative to the node center
      el.setSourcePoint(transform(el.getSourcePoint(), 0, 0, true));
      el.setTargetPoint(transform(el.getTargetPoint(), 0, 0, true));
    }
  }

  /**
   * Transforms p around (cx, cy). Ports keep their offset when scaling without
   * node sizes, so they stay on their node.
   */
  private YPoint transform(YPoint p, double cx, double cy, boolean port)
  {
    double dx = p.getX() - cx;
    double dy = p.getY() - cy;
    switch (operation)
    {
      case MIRROR_XAXIS:
        // E.g. with center y 100, a point at y 130 goes to y 70.
        dy = -dy;
        break;
      case MIRROR_YAXIS:
        dx = -dx;
        break;
      case ROTATE:
        // clockwise on the screen, whose y-axis points down
        double a = Math.toRadians(rotationAngle);
        // E.g. 90 degrees gives cos 0 and sin 1, so offset (10, 0) becomes (0, 10): right of the
        // center turns into below it.
        double rx = dx * Math.cos(a) - dy * Math.sin(a);
        dy = dx * Math.sin(a) + dy * Math.cos(a);
        dx = rx;
        break;
      case SCALE:
        // With factor 2 and scaleNodeSize, a port offset (10, -5) becomes (20, -10), matching the
        // doubled node.
        if (!port || scaleNodeSize)
        {
          dx *= scaleFactor;
          dy *= scaleFactor;
        }
        break;
    }
    return new YPoint(cx + dx, cy + dy);
  }
}
