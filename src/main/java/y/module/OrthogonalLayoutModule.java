/*
 * Lays out the graph orthogonally, taking its settings from an OrthogonalLayoutOptions handler
 * filled from and committed to one layouter.
 */
package y.module;

import y.layout.orthogonal.OrthogonalLayouter;
import y.option.OptionHandler;

/**
 * <p>Module wrapper for orthogonal layout.</p>
 */
public class OrthogonalLayoutModule extends LayoutModule {
  public OrthogonalLayoutModule() {
    super("Orthogonal Layouter", "Sam Porter", "Orthogonal Layouter");
  }
  private OrthogonalLayouter layouter = new OrthogonalLayouter();
  
  public OptionHandler createOptionHandler() {
    OrthogonalLayoutOptions parameters = new OrthogonalLayoutOptions();
    parameters.init(layouter);
    return parameters;
	}
  
  public void mainrun() {
    ((OrthogonalLayoutOptions)getOptionHandler()).commit(layouter);
    // Success is set first and replaced by failure only if launching throws. The view path of
    // launchLayouter already catches its own exceptions.
    setExitStatus(YModule.SUCCESS);
    try {
      launchLayouter(layouter, true);
    }
    catch (Exception e) {
      setExitStatus(YModule.FAILED);
    }
  }
}
