/*
 * Holds a label's bounding box and model parameter as plain fields, both null until setBox and
 * setModelParameter are called.
 */
package y.layout;

import y.geom.YRectangle;

public class LabelLayoutImpl implements LabelLayout
{

  private YRectangle box;
  private Object parameter;

  public LabelLayoutImpl()
  {
  }

  public YRectangle getBox()
  {
    return box;
  }

  public Object getModelParameter()
  {
    return parameter;
  }

  public void setBox( YRectangle d )
  {
    this.box = d;
  }

  public void setModelParameter( Object param )
  {
    this.parameter = param;
  }
}
