package y.module;

import y.layout.random.RandomLayouter;

/**
 * <p>The simplest Layouter there is: Choose a random
 * position for graph's nodes in a given rectangle.</p>
 * <p>The only setting that this module uses is the box
 * where the nodes will be placed.</p>
 * <p>{@link #init} will calculate and store this box.</p>
 * @see y.layout.random.RandomLayouter
 */
public class RandomLayoutModule extends LayoutModule {

  private RandomLayouter random;

  public RandomLayoutModule() {
    super("Random", "Alex Morgan", "Produces a random node layout");
    random = new RandomLayouter();
  }

  public void dispose() {
  }

  /**
   * Nodes are placed inside the visible part of the view. Without a view the layouter keeps its
   * previous bounds.
   */
  public void init() {
    if (getView() != null) {
      random.setLayoutBounds(getGraph2DView().getVisibleRect());
    }
  }

  public void mainrun() {
    launchLayouter(random);
  }
}
