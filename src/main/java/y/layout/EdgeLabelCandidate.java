/*
 * Binds a candidate position to an edge label: both constructors hand the corner, size, model
 * parameter, owner and optional internal flag unchanged to LabelCandidate.
 */
package y.layout;

import y.geom.YDimension;
import y.geom.YPoint;

/**
 * A label candidate for an edge label.
 */
public class EdgeLabelCandidate extends LabelCandidate
{
  public EdgeLabelCandidate( YPoint topLeft, YDimension size,
    Object param, EdgeLabelLayout owner )
  {
    super(topLeft, size, param, owner);
  }

  public EdgeLabelCandidate( YPoint topLeft, YDimension size,
    Object param, EdgeLabelLayout owner, boolean internal )
  {
    super(topLeft, size, param, owner, internal);
  }
}
