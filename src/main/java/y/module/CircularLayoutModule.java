/*
 * Wraps a CircularLayouter as a layout module with an option dialog. createOptionHandler fills the
 * General, Cycle and Tree sections from the defaults of a fresh layouter and its single-cycle and
 * balloon sub-layouters. mainrun copies the chosen values onto another fresh layouter and launches
 * it. The option names are the keys shared by both methods, so they must match character for
 * character.
 */
package y.module;

import y.layout.circular.CircularLayouter;
import y.layout.circular.SingleCycleLayouter;
import y.layout.tree.BalloonLayouter;
import y.option.OptionHandler;

/**
 * The Circular layout algorithms as LayoutModule.
 */
public class CircularLayoutModule extends LayoutModule {
  /**
   * Display names for the style option; mainrun maps them back by comparing the chosen one with
   * "BCC Compact".
   */
  static final String[] layoutStyles = {"BCC Compact", "Single Cycle"};
  
  public CircularLayoutModule() {
    super("Circular", "Jane Roe", "Circular Layout");
  }
    	
	/**
	 * Each int option takes its default from a sub-layouter together with a range. For example,
	 * the fixed radius default is cast to int, which drops any fraction, and is limited to 50
	 * through 800.
	 */
	public OptionHandler createOptionHandler() {
		CircularLayouter  	layouter     			 = new CircularLayouter();
		SingleCycleLayouter singleCycleLayouter	 = layouter.getSingleCycleLayouter();
		BalloonLayouter  		balloonLayouter		   = layouter.getBalloonLayouter(); 
		OptionHandler oh = new OptionHandler(getModuleName());
  		oh.useSection("General");
  		oh.addEnum("Layout Style",layoutStyles,layouter.getLayoutStyle());
  		oh.addBool("Act only on selection", false);
  		oh.useSection("Cycle");
  		oh.addInt("Minimal Node Distance",singleCycleLayouter.getMinimalNodeDistance(),0,999);
  		oh.addBool("Choose radius automatically", singleCycleLayouter.getAutomaticRadius());
  		oh.addInt("Fixed radius",(int)singleCycleLayouter.getFixedRadius(),50,800);
  		oh.useSection("Tree");  		
  		oh.addInt("Preferred Child Wedge",balloonLayouter.getPreferredChildWedge(),1,359);
  		oh.addInt("Minimal Edge Length",balloonLayouter.getMinimalEdgeLength(),10,400);
  		oh.addInt("Maximal Deviation Angle",layouter.getMaximalDeviationAngle(),10,360);
  		oh.addDouble("CompactnessFactor",balloonLayouter.getCompactnessFactor(),0.1,0.9);
  		oh.addBool("Allow Overlaps",balloonLayouter.getAllowOverlaps()).setTipText("Activating this feature allows more compact layouts, but nodes may overlap");
  		return oh;
  }

  /**
   * Settings are read back by option name. Any style other than "BCC Compact" yields SINGLE_CYCLE,
   * and the fixed radius is set whether or not the automatic radius box is ticked.
   */
  public void mainrun() {
  	OptionHandler 		oh               = getOptionHandler();	  	
    CircularLayouter  	layouter     			 = new CircularLayouter();
    SingleCycleLayouter singleCycleLayouter	 = layouter.getSingleCycleLayouter();
    BalloonLayouter  		balloonLayouter		   = layouter.getBalloonLayouter();
    // layout style
    if (oh.getString("Layout Style").equals("BCC Compact"))
    	layouter.setLayoutStyle(CircularLayouter.BCC_COMPACT);
  	else
    	layouter.setLayoutStyle(CircularLayouter.SINGLE_CYCLE);
	  // Passes the selection-only choice to the layouter before any sub-layouter settings.
	  layouter.enableSubgraphLayouter(oh.getBool("Act only on selection"));
		layouter.setMaximalDeviationAngle(oh.getInt("Maximal Deviation Angle"));
	  singleCycleLayouter.setMinimalNodeDistance(oh.getInt("Minimal Node Distance"));
		singleCycleLayouter.setAutomaticRadius(oh.getBool("Choose radius automatically"));
	  singleCycleLayouter.setFixedRadius(oh.getInt("Fixed radius"));
		balloonLayouter.setPreferredChildWedge(oh.getInt("Preferred Child Wedge"));
	  balloonLayouter.setMinimalEdgeLength(oh.getInt("Minimal Edge Length"));
		balloonLayouter.setCompactnessFactor(oh.getDouble("CompactnessFactor"));
	  balloonLayouter.setAllowOverlaps(oh.getBool("Allow Overlaps"));
	  launchLayouter(layouter);
  }

}
