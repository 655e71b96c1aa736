/*
 * Exposes settings of one organic layouter as options and, when run, writes them back into that
 * layouter before launching it with morphing. Option defaults are read from the layouter's current
 * values. Because mainrun writes every option into the same instance, choices from one run become
 * the defaults of handlers created later.
 */
package y.module;

import y.layout.organic.OrganicLayouter;
import y.option.OptionHandler;

/**
 * <p>The force directed layouter is a part of the
 * <code>y.layout.organic</code> package.</p>
 *
 * @see y.layout.organic.OrganicLayouter
 */
public class OrganicLayoutModule extends LayoutModule {

  OrganicLayouter organic;

  /**
   * The array position of the chosen label is what reaches setInitialPlacement, so reordering
   * entries changes the value sent.
   */
  static final String[] initialPlacementEnum = {
    "Random",
    "at (0,0)",
    "As Is",
  };

  /**
   * As above, the index of the chosen label is passed to setSphereOfAction.
   */
  static final String[] sphereOfActionEnum = {
    "all",
    "mainly selection",
    "only selection",
  };

  /**
   * Creates an instance of a layout module that uses the
   * layout algorithm of <code>y.layout.organic</code>
   */
  public OrganicLayoutModule() {
    super("Organic", "Alex Morgan, Sam Porter", "Springembedder based layout");
    organic = new OrganicLayouter();
  }


  public OptionHandler createOptionHandler() {
    OptionHandler op = new OptionHandler(getModuleName());

    op.useSection("Basic");
    // The editor limits edge length to 20 through 500 and gravity factor to 0 through 2.
    op.addInt("Edge Length", organic.getPreferredEdgeLength(), 20, 500);
    op.addEnum("Initial Placement", initialPlacementEnum, organic.getInitialPlacement());
    op.addEnum("Sphere of Action", sphereOfActionEnum, organic.getSphereOfAction());
    op.addDouble("Gravity Factor", organic.getGravityFactor(), 0, 2);
    op.addBool("Obey Node Sizes", organic.getObeyNodeSize());
    // The layouter keeps its duration in milliseconds, while the option holds whole seconds. For
    // example, 2500 ms shows as 2, and writing it back gives 2000 ms.
    op.addInt("Maximal Duration (sec)", (int)(organic.getMaximumDuration() / 1000));

    op.useSection("Mode");
    op.addBool("Activate Tree Beautifier", organic.getActivateTreeBeautifier());
    op.addBool("Activate Deterministic Mode", organic.getActivateDeterministicMode());

    return op;
  }

  public void mainrun() {
    OptionHandler op = getOptionHandler();

    organic.setPreferredEdgeLength(op.getInt("Edge Length"));
    organic.setMaximumDuration(1000 * op.getInt("Maximal Duration (sec)"));
    organic.setInitialPlacement(OptionHandler.getIndex(initialPlacementEnum, op.getString("Initial Placement")));
    organic.setSphereOfAction(OptionHandler.getIndex(sphereOfActionEnum, op.getString("Sphere of Action")));
    organic.setGravityFactor(op.getDouble("Gravity Factor"));
    organic.setObeyNodeSize(op.getBool("Obey Node Sizes"));
    organic.setActivateTreeBeautifier(op.getBool("Activate Tree Beautifier"));
    organic.setActivateDeterministicMode(op.getBool("Activate Deterministic Mode"));
    launchLayouter(organic);
  }
}
