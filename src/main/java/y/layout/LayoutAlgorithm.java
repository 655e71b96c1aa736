package y.layout;

/**
 * This interface defines the interface methods that
 * can be used to apply an automatic layout algorithm.
 *
 * @see LayoutGraph
 */
public interface LayoutAlgorithm
{
  /** holds any selected nodes of the graph */
  static final Object SELECTED_NODES = new Object();
  /** holds any selected edges of the graph */
  static final Object SELECTED_EDGES = new Object();

  /**
   * Returns <code>true</code> if this algorithm is able to apply a
   * layout on the specified graph.
   *
   * @param graph The graph to be layouted.
   */
  public boolean canLayout( LayoutGraph graph );

  /**
   * Applys the layout to the specified graph <code>graph</code>.
   *
   * @param graph The graph to be layouted.
   */
  public void doLayout( LayoutGraph graph );
}
