/*
 * Holds the style settings for an edge: line color, type and width, the two arrowheads, a URL and
 * a label style. Each setting is paired with a flag that records whether it was set explicitly.
 * apply builds a new edge realizer, taking each setting from this style if set, else from the
 * shared defaultStyle if that has it set, else from a static fallback constant. modify changes
 * only the explicitly set settings on an existing realizer. applyDefaults makes this instance the
 * shared defaultStyle, so later apply calls on any EdgeStyle fall back to its set values.
 */
package com.hp.ov;

import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.LineType;
import y.view.PolyLineEdgeRealizer;

public class EdgeStyle extends GraphObjectStyle {
  /**
   * Shared fallback style read by apply for every setting this instance leaves unset; it is
   * replaced by whichever instance last ran applyDefaults.
   */
  protected static EdgeStyle defaultStyle = new EdgeStyle();
  private static LabelStyle DefaultEdgeLabelStyle = new LabelStyle();
  private static XDGFont DefaultEdgeLabelFont = new XDGFont();

  protected String url = null;
  
  /**
   * Each setting has three fields: the value, a static fallback, and a flag that only its setter
   * turns on. Getters return "" while the flag is off.
   */
  protected String line_color; protected static String default_line_color = "black"; protected boolean hasLine_color;
  protected String line_type;  protected static String default_line_type = "solid"; protected boolean hasLine_type;
  protected double line_width;  protected static double default_line_width = 1.0; protected boolean hasLine_width;
  protected boolean arrow_source;  protected static boolean default_arrow_source = false; protected boolean hasArrow_source;
  protected boolean arrow_target;  protected static boolean default_arrow_target = true; protected boolean hasArrow_target;

  public static String IdToString(long id) {
    return "e" + GraphObjectStyle.IdToString(id);
  }

  /**
   * The arrow values are false here, but their flags stay off, so apply still resolves them
   * through defaultStyle or the fallbacks, where the target arrow defaults to true.
   */
  public EdgeStyle() {
    super();
    id = "";
    arrow_source = false;
    arrow_target = false;
    hasLine_color = false;
    hasLine_type = false;
    hasLine_width = false;
    hasArrow_source = false;
    hasArrow_target = false;
    labelStyle = new LabelStyle(DefaultEdgeLabelStyle,DefaultEdgeLabelFont);
  }
  
  XDGType getXDGType() {
	  return(XDGType.EDGE_STYLE);
  }
  
  public EdgeRealizer apply(String text) {
    EdgeRealizer r = new YEdgeRealizer();

    // Width and line style start at the static fallbacks and are overwritten only when this style
    // or defaultStyle sets them. They are combined into a single LineType at the end because
    // LineType.getLineType takes both together.
    int line_width_integer=(int)default_line_width;
    byte line_type_byte=GraphObjectStyle.StringToLineType(default_line_type);
    
    if(hasArrow_source)
    {
    	r.setSourceArrow( GraphObjectStyle.BooleanToArrow(arrow_source) );
    } else if (defaultStyle.hasArrow_source) {
      r.setSourceArrow( GraphObjectStyle.BooleanToArrow(defaultStyle.arrow_source) );
    } else {
      r.setSourceArrow( GraphObjectStyle.BooleanToArrow(default_arrow_source) );
    }
    
    if(hasArrow_target)
    {
      r.setArrow( GraphObjectStyle.BooleanToArrow(arrow_target) );
    } else if (defaultStyle.hasArrow_target) {
      r.setArrow( GraphObjectStyle.BooleanToArrow(defaultStyle.arrow_target) );
    } else {
      r.setArrow( GraphObjectStyle.BooleanToArrow(default_arrow_target) );
    }
    
    if(hasLine_color)
    {
      r.setLineColor( GraphObjectStyle.StringToColor(line_color) );
    } else if (defaultStyle.hasLine_color) {
      r.setLineColor( GraphObjectStyle.StringToColor(defaultStyle.line_color) );
    } else {
      r.setLineColor( GraphObjectStyle.StringToColor(default_line_color) );
    }
    
    if(hasLine_type)
    {
      line_type_byte=GraphObjectStyle.StringToLineType(line_type);    	
    } else if (defaultStyle.hasLine_type) {
	  line_type_byte= GraphObjectStyle.StringToLineType(defaultStyle.line_type);
    }
    
    if(hasLine_width)
    {
      // Widths below 1.0 are clamped to 1 and all other widths are truncated, so 0.5 gives 1 and
      // 2.7 gives 2.
      line_width_integer = (line_width<1.0) ? 1 : (int) line_width;
    } else if (defaultStyle.hasLine_width) {
      line_width_integer = (defaultStyle.line_width<1.0) ? 1 : (int)defaultStyle.line_width;
    }    
    
    r.setLineType(LineType.getLineType(line_width_integer, line_type_byte));

    //only add label if it is not the empty string
    if(text.length() > 0)
    	r.addLabel(labelStyle.generateEdgeLabel(text));

    return r;
  }
  
  public void modify(EdgeRealizer r) {
	    // The cast requires r to be a PolyLineEdgeRealizer; any other realizer type makes it throw
	    // ClassCastException.
	    PolyLineEdgeRealizer prer=(PolyLineEdgeRealizer) r;
	   
	    if(hasArrow_source) {
	      prer.setSourceArrow(GraphObjectStyle.BooleanToArrow(arrow_source));
	    }
	    
	    if(hasArrow_target) {
	      prer.setArrow(GraphObjectStyle.BooleanToArrow(arrow_target));
	    }
	    
	    if(hasLine_color) {
	      prer.setLineColor(GraphObjectStyle.StringToColor(line_color));
	    }
	    
	    // When only one of type and width is set, the other is read back from the realizer's
	    // current LineType, so that part keeps its existing value.
	    if(hasLine_type || hasLine_width) {
	      LineType lt = r.getLineType();
	      byte lty = lt.getLineStyle();
	      int wi = GraphObjectStyle.LineTypeToWidth(lt);
	      if(hasLine_type) {
	        lty=GraphObjectStyle.StringToLineType(line_type);
	      }
	      if(hasLine_width) {
	        wi = (line_width<1.0) ? 1 : (int) line_width;
	      }
	      prer.setLineType(LineType.getLineType(wi, lty));
	    }
	    
	    labelStyle.modify(prer.getLabel());
	  }; 

  public boolean applyDefaults() {
    boolean changed = false;

    // changed turns true if any has-flag differs from the current default's flag. The value checks
    // that follow only run for settings this style has set.
    changed |= hasLine_color!=defaultStyle.hasLine_color | hasLine_type!=defaultStyle.hasLine_type | hasLine_width!=defaultStyle.hasLine_width | hasArrow_source!=defaultStyle.hasArrow_source | hasArrow_target!=defaultStyle.hasArrow_target;
    if(hasLine_color)    { changed |= defaultStyle.line_color    !=line_color;    }
    if(hasLine_type)     { changed |= defaultStyle.line_type     !=line_type;     }
    if(hasLine_width)    { changed |= defaultStyle.line_width    !=line_width;    }
    if(hasArrow_source)  { changed |= defaultStyle.arrow_source  !=arrow_source;  }
    if(hasArrow_target)  { changed |= defaultStyle.arrow_target  !=arrow_target;  }
    
    // Label settings are compared and installed as defaults through the label style's own
    // applyDefaults, and its result is folded into the return value.
    changed |= labelStyle.applyDefaults();
    // From here on this instance is the fallback for all EdgeStyle objects, and the previous
    // default is no longer referenced by defaultStyle.
    defaultStyle = this;
    return changed;
  }

  public void setURL(String url) 
  {
      this.url = url;
  }

  public String getURL() 
  {
      return this.url;
  }

  public boolean hasLine() {
	  return(hasLine_color || hasLine_type || hasLine_width);
  }
  
  public void setLineColor(String val) 
  {
    line_color = val;
    hasLine_color = true;
  }

  
  public String getLineColor() 
  {
    return hasLine_color ? line_color : "";
  }
  
  
  public boolean hasLineColor() 
  {
    return hasLine_color;
  }
  
  public void setLineType(String val) 
  {
    line_type = val;
    hasLine_type = true;
  }

  
  public String getLineType() 
  {
    return hasLine_type ? line_type : "";
  }
  
  
  public boolean hasLineType() 
  {
    return hasLine_type;
  }
  
  public void setLineWidth(String lw_sd) 
  {
    double lw=GraphObjectStyle.StringToDouble(lw_sd);
    line_width = lw;
    hasLine_width = true;
  }

  
  public String getLineWidth() 
  {
    return hasLine_width ? GraphObjectStyle.DoubleToString(line_width) : "";
  }
  
  
  public boolean hasLineWidth() 
  {
    return hasLine_width;
  }
  
  public boolean hasArrowSource() {
	  return(hasArrow_source);
  }
  
  public void setArrowSource(String val) {
	  boolean b = GraphObjectStyle.StringToBoolean(val);
	  arrow_source=b;
	  hasArrow_source=true;
  }
  
  public String getArrowSource() {
	  return(hasArrow_source ? GraphObjectStyle.BooleanToString(arrow_source) : "");
  }

  public boolean hasArrowTarget() {
	  return(hasArrow_target);
  }
	  
  public void setArrowTarget(String val) {
	  boolean b = GraphObjectStyle.StringToBoolean(val);
	  arrow_target=b;
	  hasArrow_target=true;
  }
  
  public String getArrowTarget() {
	  return(hasArrow_target ? GraphObjectStyle.BooleanToString(arrow_target) : "");
  }
  
  /**
   * Matching ignores case: "center" maps to CENTER, "north" to HEAD and "south" to TAIL.
   */
  public static byte StringToAnchor(String anchor) {
	    int ret = -1;
	    
	    if(anchor.equalsIgnoreCase("center")) ret = EdgeLabel.CENTER;
	    else if(anchor.equalsIgnoreCase("north")) ret = EdgeLabel.HEAD;
	    else if(anchor.equalsIgnoreCase("south")) ret = EdgeLabel.TAIL;
	    //unsupported 'anchor' values yield -1
	 
	    return (byte)ret;
	  }
  
  /**
   * Only the label style handles anchors, so this call just passes the label and the anchor string
   * on to it.
   */
  void setAnchor(EdgeLabel labelr, String anc) {
	  labelStyle.setAnchor(labelr,anc);
  };

}
