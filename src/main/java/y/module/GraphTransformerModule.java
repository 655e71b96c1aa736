/*
 * Exposes a single GraphTransformer as a module: the dialog is filled from the transformer's
 * current settings, and mainrun writes the chosen values back before launching it.
 */
package y.module;

import y.layout.transformer.GraphTransformer;
import y.option.OptionHandler;

/**
 * A mainRun-class for graph-transforming operations such as rotation, scaling and axis-reflections.
 */
public class GraphTransformerModule extends LayoutModule {
  /**
   * Kept across runs, so a dialog built after a run shows that run's settings as defaults.
   */
  private GraphTransformer transformer = new GraphTransformer();
  
  /**
   * Order matters, because mainrun passes the selected index straight to setOperation.
   */
  private static String[] operationEnum = {
    "Mirror on X-axis", "Mirror on Y-axis", "Rotate", "Scale"
  };
  
  public GraphTransformerModule() {
    super("Graph Transformer", "Jane Roe", "Mirrors or rotates a (sub-)graph");
  }

  public OptionHandler createOptionHandler() {
    OptionHandler oh = new OptionHandler(getModuleName());
    oh.addEnum("Operation", operationEnum, transformer.getOperation() );
    oh.addInt("Rotation angle", (int)transformer.getRotationAngle(),-360,360 ).setTipText("Rotation parameter: Clockwise rotation angle");
    // One factor is shown, filled from the x factor, and mainrun passes this single value to
    // setScaleFactor.
    oh.addDouble("Scale factor", transformer.getScaleFactorX(),0.1,10).setTipText("Scale parameter: Scale factor");
    oh.addBool("Scale node size",transformer.getScaleNodeSize()).setTipText("Scale parameter: Is scaling of node size desired");
    oh.addBool("Act only on selection",false);
    return oh;
  }
  
  /**
   * Rotation and scale values are written whatever operation is chosen.
   */
  public void mainrun() {
    final OptionHandler oh = getOptionHandler();
    transformer.setOperation(oh.getEnum("Operation"));
    transformer.setRotationAngle(oh.getInt("Rotation angle"));
    transformer.setScaleFactor(oh.getDouble("Scale factor"));
    transformer.setScaleNodeSize(oh.getBool("Scale node size"));
    transformer.enableSubgraphLayouter(oh.getBool("Act only on selection"));
    launchLayouter(transformer);
  }

}
