package y.view;

/**
 * The grid values are distinct ints 0 to 4; a new grid mode needs an unused number to stay
 * distinguishable.
 */
public interface View2DConstants
{
  /**graph2D draw mode value. This flag reflects that the background grid is not drawn.*/
  public static final int GRID_NONE = 0;
  /**graph2D draw mode value. This flag reflects that the background grid is drawn as lines.*/
  public static final int GRID_LINES = 1;
  /**graph2D draw mode value. This flag reflects that the background grid is drawn as points.*/
  public static final int GRID_POINTS = 2;
  /**graph2D draw mode value. This flag reflects that the background grid is drawn as cross.*/
  public static final int GRID_CROSS = 3;
 /**graph2D draw mode value. This flag reflects that the background grid is drawn as dashed lines.*/
  public static final int GRID_DASHED_LINES = 4;
}
