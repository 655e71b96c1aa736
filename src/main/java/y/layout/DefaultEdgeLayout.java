/*
 * Stores the bend points in a Vector in insertion order and the two port points as separate
 * fields; the setters replace whole points and never change an existing YPoint.
 */
package y.layout;

import java.util.Vector;

import y.geom.YPoint;

/**
 * Minimal edge layout information: the bend points in order and the two port points,
 * which are relative to the center of their node.
 */
public class DefaultEdgeLayout implements EdgeLayout
{
  private Vector points = new Vector();
  private YPoint sourcePoint = new YPoint(0, 0);
  private YPoint targetPoint = new YPoint(0, 0);

  /**
   * Creates a layout without bends whose ports lie on the node centers.
   */
  public DefaultEdgeLayout()
  {
  }

  /**
   * Copies the points and ports of the given layout.
   */
  public DefaultEdgeLayout(EdgeLayout edgeLayout)
  {
    // Bend points are rebuilt as new YPoint objects from their coordinates, while the port points
    // are stored as the very objects the given layout returns.
    for (int i = 0; i < edgeLayout.pointCount(); i++)
    {
      YPoint p = edgeLayout.getPoint(i);
      addPoint(p.getX(), p.getY());
    }
    setSourcePoint(edgeLayout.getSourcePoint());
    setTargetPoint(edgeLayout.getTargetPoint());
  }

  public void addPoint(double px, double py)
  {
    // Appends at the end, so bends keep the order in which they were added.
    points.addElement(new YPoint(px, py));
  }

  public int pointCount()
  {
    return points.size();
  }

  public YPoint getPoint(int index)
  {
    return (YPoint) points.elementAt(index);
  }

  public void setPoint(int index, double px, double py)
  {
    // Replaces the point object at index; the index must lie in 0 to pointCount()-1, otherwise
    // Vector throws ArrayIndexOutOfBoundsException.
    points.setElementAt(new YPoint(px, py), index);
  }

  public void clearPoints()
  {
    points.removeAllElements();
  }

  public YPoint getSourcePoint()
  {
    return sourcePoint;
  }

  public void setSourcePoint(YPoint sp)
  {
    sourcePoint = sp;
  }

  public YPoint getTargetPoint()
  {
    return targetPoint;
  }

  public void setTargetPoint(YPoint tp)
  {
    targetPoint = tp;
  }
}
