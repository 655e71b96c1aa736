package y.layout;

import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YRectangle;

/**
 * Minimal basic node layout information.
 */
public class DefaultNodeLayout extends YRectangle
  implements NodeLayout {

  public DefaultNodeLayout(){
  }

  public DefaultNodeLayout(double x,
               double y,
               double width,
               double height){
    super(x,y,width,height);
  }

  public DefaultNodeLayout(YPoint location,YDimension size){
    super(location,size);
  }

  /**
   * Copies the four values, so later changes to nodeLayout do not reach this layout.
   */
  public DefaultNodeLayout(NodeLayout nodeLayout) {
    this(nodeLayout.getX(), nodeLayout.getY(),
          nodeLayout.getWidth(), nodeLayout.getHeight());
  }

  /* Applies the passed center coordinates to the position of this node's layout.
  */
  public void setCenter(double centerX, double centerY)
  {
    // Uses the current size, so set the size first. A center of (50,30) with size 20x10 gives a
    // location of (40,25).
    x = centerX - width / 2;
    y = centerY - height / 2;
  }

  // implementation of NodeLayout
  public void setLocation(double x, double y)
  {
    this.x = x;
    this.y = y;
  }

  // implementation of NodeLayout
  public void setSize(double width, double height)
  {
    this.width = width;
    this.height = height;
  }
}
