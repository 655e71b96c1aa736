package y.module;

import y.layout.radial.RadialLayouter;
import y.option.OptionHandler;

/**
 * <p>The Radial Layout Algorithm lays out nodes on concentric
 * circles around a center.</p>
 *
 * <p>This module contains the following options</p>
 *
 * <b>Distance between layers</b><br>
 * The distance between layers.<br>
 *
 * <b>bfs max depth</b><br>
 * A builtin bfs determines the structure of the graph, this variable determines
 * the maximum number of layers.<br>
 *
 * <b>Max Optimizing Iterations</b><br>
 * The maximum number of optimizing iterations.<br>
 *
 * <p><b>Act only on selection</b><br>
 * This lays out only the selected nodes and the edges between them.
 *
 * @see y.layout.radial.RadialLayouter
 */
public class RadialLayoutModule extends LayoutModule {
  /**
   * Constructor setting module description.
   */
  public RadialLayoutModule() {
    super("Radial", "Chris Lane", " Puts nodes on concentric circles");
  }

  RadialLayouter radial = new RadialLayouter();

  /**
   * Returning options for setting
   */
  public OptionHandler createOptionHandler() {
    OptionHandler op = new OptionHandler(getModuleName());

    op.useSection("General");
    // Ranges are 0–999 for layer distance, 5–999 for depth and 200–99999 for iterations.
    op.addInt("Distance between Layers", radial.getLayerDistance(), 0, 999);
    op.addInt("bfs max depth", radial.getMaxDepth(), 5, 999);
    op.addInt("max optimizing Iterations", radial.getMaxIterations(), 200, 99999);
    // Not taken from the layouter, so it starts unchecked whenever the handler is created.
    op.addBool("Act only on selection", false);

    return op;
  }

  public void mainrun() {
    OptionHandler op = getOptionHandler();

    radial.setMaxDepth(op.getInt("bfs max depth"));
    radial.setMaxIterations(op.getInt("max optimizing Iterations"));
    radial.setLayerDistance(op.getInt("Distance between Layers"));
    radial.enableSubgraphLayouter(op.getBool("Act only on selection"));
    // Uses the morphing path.
    launchLayouter(radial);
  }
}
