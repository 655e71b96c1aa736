/*
 * Binds a candidate position to a node label: both constructors hand the corner, size, model
 * parameter, owner and optional internal flag unchanged to LabelCandidate.
 */
package y.layout;

import y.geom.YDimension;
import y.geom.YPoint;

/**
 * A label candidate for a node label.
 */
public class NodeLabelCandidate extends LabelCandidate
{
  public NodeLabelCandidate( YPoint topLeft, YDimension size,
    Object param, NodeLabelLayout owner )
  {
    super(topLeft, size, param, owner);
  }

  public NodeLabelCandidate( YPoint topLeft, YDimension size,
    Object param, NodeLabelLayout owner, boolean internal )
  {
    super(topLeft, size, param, owner, internal);
  }
}
