package y.layout.orthogonal.kandinsky;

/**Interface that stores useful constants for the Kandinsky Algorithm
 * 
 */

public interface KandinskyConstants {

  //nodemodels
  /**
   * A nodemodel that keeps the prescribed dimensions.
   * 
   */
  public static final short NODEMODEL_PRESCRIBEDSIZE = 0;

  /**
   * Nodemodel kandinsky
   */
  public static final short NODEMODEL_KANDINSKY = 1;

  /**
   * Each group of codes starts at 0, so a value only has meaning for the setter of its own group.
   */
  public static final short NODEMODEL_BIGNODE = 2;

  public static final short NODEMODEL_UNRESTRICTED = 3;

  public static final short NODEMODEL_POINT = 4;

  /**
   * Embedder
   */
  public static final short EMBEDDER_COMBINATORIAL = 0;

  /**
   * Compactor
   */
  public static final short COMPACTOR_SSP = 0;
  public static final short COMPACTOR_FLOW = 1;

  /**
   * Layouter
   */
  public static final short LAYOUT_ALGORITHM_FLOW = 0;

}
