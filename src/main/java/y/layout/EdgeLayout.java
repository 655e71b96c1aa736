/*
 * Declares an edge's geometry as an indexed list of points plus separate source and target points,
 * each readable and settable.
 */
package y.layout;

import y.geom.YPoint;

/**
 * Basic edge layout information.
 */
public interface EdgeLayout{

  void addPoint(double px, double py);

  int pointCount();

  YPoint getPoint(int index);

  void setPoint(int index, double px, double py);

  void clearPoints();

  YPoint getSourcePoint();

  void setSourcePoint(YPoint sp);

  YPoint getTargetPoint();

  void setTargetPoint(YPoint tp);
}
