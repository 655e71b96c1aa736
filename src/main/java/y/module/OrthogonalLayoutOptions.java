package y.module;

import y.layout.orthogonal.OrthogonalLayouter;
import y.option.OptionHandler;

/**
 * <p>Convenience class for setting up an
 * option list that can be used to parametrize
 * the orthogonal layouter.</p>
 */
public class OrthogonalLayoutOptions extends OptionHandler {
  /**
   * An entry's index is the node model value passed to setNodeModel and read from getNodeModel.
   */
  private final String[] nodeModelEnum = {
    "Unchanged",
    "Uniform"
  };
  
  public OrthogonalLayoutOptions() {
    super("Orthogonal Layouter");
  }

  /**
   * Stores the current internal state of the options
   * to the given layouter.
   */
  public void commit(OrthogonalLayouter layouter) {
    layouter.setNodeModel(OptionHandler.getIndex(nodeModelEnum, getString("Node Size")));
    layouter.setGrid(getInt("Grid"));
    layouter.setUseLengthReduction(getBool("Length Reduction"));
    layouter.setUseCrossingPostprocessing(getBool("Crossing Postprocessing"));
    layouter.setUseSpacePostprocessing(getBool("Space Postprocessing"));
    layouter.setUseRandomization(getBool("Use Randomization"));
  }
  
  /**
   * Initializes the internal state of the
   * option list with the current setup of the
   * given layouter.
   */
  public void init(OrthogonalLayouter layouter) {
    addEnum("Node Size", nodeModelEnum, layouter.getNodeModel());
    addInt("Grid", layouter.getGrid());
    addBool("Length Reduction", layouter.getUseLengthReduction());
    addBool("Crossing Postprocessing", layouter.getUseCrossingPostprocessing());
    addBool("Space Postprocessing", layouter.getUseSpacePostprocessing());
    addBool("Use Randomization", layouter.getUseRandomization());
  }
}
