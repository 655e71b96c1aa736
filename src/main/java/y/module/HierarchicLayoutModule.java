/*
 * Exposes one HierarchicLayouter as a module with Layout and Labeling option sections.
 * createOptionHandler fills most options from the layouter's current values, and mainrun reads
 * them back by name, sets the orientation on the layouter's OrientationLayouter and launches it.
 * Because the layouter is kept across runs, a dialog created later starts from the last run's
 * values. The exceptions are orientation, maximal duration and the two boolean options whose
 * defaults are fixed here.
 */
package y.module;

import java.util.Hashtable;

import y.layout.OrientationLayouter;
import y.layout.hierarchic.HierarchicLayouter;
import y.option.MappedListCellRenderer;
import y.option.OptionHandler;

/** 
 * This class provides the Sugiyama-Algorithm implementation
 * generating hierarchic layouts.
 */
public class HierarchicLayoutModule extends LayoutModule {
  /**
   * Maps each style constant, boxed as Byte, to its display name; the Style option stores the Byte
   * keys and shows these names through MappedListCellRenderer.
   */
  private static Hashtable layoutStyles;
	static {
		layoutStyles = new Hashtable(11);
		layoutStyles.put(new Byte(HierarchicLayouter.POLYLINE),					"Polyline");
		layoutStyles.put(new Byte(HierarchicLayouter.LINEAR_SEGMENTS),					"Linear Segments");
		layoutStyles.put(new Byte(HierarchicLayouter.TREE),					"Tree");
		layoutStyles.put(new Byte(HierarchicLayouter.PENDULUM),			"Pendulum");
	}

  private static final String[] orientEnum = new String[] {
    "Top to Bottom", "Left to Right", "Bottom to Top"
  };
 
  private HierarchicLayouter hierarchic = new HierarchicLayouter();
  
  public HierarchicLayoutModule() {
    super("Hierarchic", "Jane Roe, Max Sample", "Sugiyama based layout");
  }

  public OptionHandler createOptionHandler() {
    OptionHandler oh = new OptionHandler(getModuleName());
	  oh.useSection("Layout");
    // Distances are cast to int, so fractional defaults are truncated.
    oh.addInt("Minimal Layer Distance", (int)hierarchic.getMinimalLayerDistance());
	  oh.addInt("Minimal Node Distance", (int)hierarchic.getMinimalNodeDistance());
	  oh.addInt("Minimal Edge Distance", (int)hierarchic.getMinimalEdgeDistance());
	  // A fixed default of 5 seconds, not read from the layouter.
	  oh.addInt("Maximal Duration (sec)", 5);
	  oh.addBool("Remove False Crossings",hierarchic.getRemoveFalseCrossings());
	  oh.addInt("Bend Reduction Threshold",hierarchic.getBendReductionThreshold());
	  oh.addEnum("Orientation",orientEnum, 0);
	  oh.addEnum("Style", layoutStyles.keySet().toArray(),new Byte(hierarchic.getLayoutStyle()), new MappedListCellRenderer (layoutStyles));
	  oh.addBool("Use Ports", hierarchic.getUsePorts());
	  oh.addBool("Act only on selection", false);
	  oh.useSection("Labeling");
	  oh.addBool("Enable Labeling", false);
    return oh;
  }

  /**
   * Releases nothing, so the layouter stays available for later runs.
   */
  public void dispose() {}
    
  public void mainrun() {
    OptionHandler oh = getOptionHandler();
    hierarchic.setRemoveFalseCrossings(oh.getBool("Remove False Crossings"));
    // Seconds from the dialog are multiplied by 1000, so the default of 5 becomes 5000.
    hierarchic.setMaximalDuration(oh.getInt("Maximal Duration (sec)")*1000);
    hierarchic.setBendReductionThreshold(oh.getInt("Bend Reduction Threshold"));
    hierarchic.setMinimalNodeDistance(oh.getInt("Minimal Node Distance"));
    hierarchic.setMinimalEdgeDistance(oh.getInt("Minimal Edge Distance"));
    hierarchic.setMinimalLayerDistance(oh.getInt("Minimal Layer Distance"));
  
    OrientationLayouter layouter = hierarchic.getOrientationLayouter();
    
    // If the value matches none of the three names, the orientation set earlier stays in place.
    if( oh.get("Orientation").equals("Top to Bottom"))
      layouter.setOrientation(OrientationLayouter.TOP_TO_BOTTOM);
    else if( oh.get("Orientation").equals("Left to Right"))
      layouter.setOrientation(OrientationLayouter.LEFT_TO_RIGHT);
    else if( oh.get("Orientation").equals("Bottom to Top"))
      layouter.setOrientation(OrientationLayouter.BOTTOM_TO_TOP);    
    hierarchic.enableLabeling(oh.getBool("Enable Labeling"));    
    // The Style option holds the Byte key, so it is unboxed back to the style constant.
    hierarchic.setLayoutStyle(((Byte)oh.get("Style")).byteValue());
    hierarchic.setUsePorts(oh.getBool("Use Ports"));
    hierarchic.enableSubgraphLayouter(oh.getBool("Act only on selection"));
  	launchLayouter(hierarchic);
  }
}
