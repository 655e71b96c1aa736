package y.layout;

import y.geom.YRectangle;

/**
 * The layout of a label: its bounding box and the parameter of its label model
 * that places it.
 */
public interface LabelLayout
{
  /** Returns the bounding box of the label. */
  YRectangle getBox();

  /** Returns the model parameter that describes the label's position. */
  Object getModelParameter();

  /** Sets the model parameter that describes the label's position. */
  void setModelParameter(Object param);
}
