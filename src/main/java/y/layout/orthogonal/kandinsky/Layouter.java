package y.layout.orthogonal.kandinsky;

import y.layout.orthogonal.general.QuasiOrthogonalShape;

/** 
 * A bend minimized layout algorithm for quasi orthogonal shapes.
 */
public interface Layouter {
  /**
   * @return The number of bends in the drawing.
   */
  int getBendNumber();

  /**
   * Calculate the layout.
   */
  void layout();

  /**
   * Set the quasi orthogonal shape to lay out.
   */
  void setQuasiOrthogonalShape(QuasiOrthogonalShape qos);
}
