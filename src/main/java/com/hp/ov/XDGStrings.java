/*
 * Holds the string constants shared across the package: element tags, property names, layout
 * names, colours, font names, anchors, shapes, line types and XSLT names. Nothing is computed;
 * each value is fixed at class load. XDGEditMode uses GRAPH, NODE, EDGE and PORT as the object
 * type it passes to the Xedge mouse callbacks.
 */
package com.hp.ov;

public class XDGStrings {

 // element tags
 public static final String DIRECTED_GRAPH = "directed_graph";
 /**
  * Tags that name the parts of a graph document, from the graph itself down to single nodes, edges
  * and ports and the style entries that apply to them.
  */
 public static final String CREATOR = "creator";
 public static final String VERSION = "version";
 public static final String DIRECTED = "directed";
 public static final String NODE_STYLE = "node_style";
 public static final String EDGE_STYLE = "edge_style";
 public static final String PORT_STYLE = "port_style";
 public static final String LABEL_STYLE = "label_style";
 /**
  * GRAPH, NODE, EDGE and PORT also serve as the object-type strings in XDGEditMode, where GRAPH
  * goes with object ID 0 for a click on empty space.
  */
 public static final String GRAPH = "graph";
 public static final String NODE = "node";
 public static final String EDGE = "edge";
 public static final String PORT = "port";

 // properties
 public static final String LAYOUT = "layout";
 /**
  * Plain property names; several of them are joined with a dot in the compound keys further down.
  */
 public static final String BACKGROUND_COLOR = "background_color";
 public static final String BACKGROUND_IMAGE = "background_image";
 public static final String ID = "id";
 public static final String URL = "url";
 public static final String IMAGE = "image";
 public static final String ICON = "icon";
 public static final String SRC = "src";
 public static final String SHAPE = "shape";
 public static final String TYPE = "type";
 public static final String BASE_ATTRIBUTE = "base_attribute";
 public static final String MODIFIER_ATTRIBUTE1 = "modifier_attribute1";
 public static final String MODIFIER_ATTRIBUTE2 = "modifier_attribute2";
 public static final String REFERENCE = "reference";
 public static final String DATA = "data";
 public static final String WIDTH = "width";
 public static final String HEIGHT = "height";
 public static final String COLOR = "color";
 public static final String BORDER_WIDTH = "border_width";
 public static final String BORDER_COLOR = "border_color";
 public static final String FONT = "font";
 public static final String BOLD = "bold";
 public static final String ITALIC = "italic";
 public static final String SIZE = "size";
 public static final String ANCHOR = "anchor";
 public static final String LINE = "line";
 public static final String ARROW = "arrow";
 public static final String LABEL = "label";
 public static final String SHORT_LABEL = "short_label";
 public static final String TEXT = "text";
 public static final String SHORT_TEXT = "short_text";
 public static final String SOURCE_LABEL = "source_label";
 public static final String TARGET_LABEL = "target_label";
 public static final String SOURCE = "source";
 public static final String TARGET = "target";
 public static final String X = "x";
 public static final String Y = "y";
 /**
  * Each dotted key is a group name, a dot and a property name from above, for example SHAPE, ".",
  * and COLOR together give "shape.color", and LABEL, ".", and FONT give "label.font".
  */
 public final static String IMAGE_SRC = "image.src";
 public final static String SHAPE_TYPE = "shape.type";
 public final static String SHAPE_COLOR = "shape.color";
 public final static String SHAPE_WIDTH = "shape.width";
 public final static String SHAPE_HEIGHT = "shape.height";
 public final static String SHAPE_BORDER_WIDTH = "shape.border_width";
 public final static String SHAPE_BORDER_COLOR = "shape.border_color";
 public final static String LABEL_TYPE = "label.type";
 public final static String LABEL_FONT = "label.font";
 public final static String LABEL_BOLD = "label.bold";
 public final static String LABEL_ITALIC = "label.italic";
 public final static String LABEL_SIZE = "label.size";
 public final static String LABEL_ANCHOR = "label.anchor";
 public final static String LABEL_COLOR = "label.color";
 public final static String LABEL_ICON = "label.icon";
 /**
  * Line and arrow keys apply to edges, which have a line type, width and colour and an arrow
  * setting at each end.
  */
 public final static String LINE_TYPE = "line.type";
 public final static String LINE_WIDTH = "line.width";
 public final static String LINE_COLOR = "line.color";
 public final static String ARROW_SOURCE = "arrow.source";
 public final static String ARROW_TARGET = "arrow.target";
 /**
  * Keys for deleting an element and for expanding it into a subgraph that is read from an XML
  * document and an XSL stylesheet given by URI.
  */
 public final static String DELETE = "delete";
 public final static String EXPANDED = "expanded";
 public final static String SUBGRAPH_XML_URI = "subgraph_xml_uri";
 public final static String SUBGRAPH_XSL_URI = "subgraph_xsl_uri";
 public final static String XEDGE = "Xedge";

 public static final String VERSION_ID = "1.2.9.1";

 // layout styles
 public static final String TREE = "tree";
 /**
  * Names of the layout styles that can be requested through the LAYOUT property.
  */
 public static final String TREE2 = "tree2";
 public static final String SPRING = "spring";
 public static final String SPRING3D = "spring3d";
 public static final String MIXED = "mixed";
 public static final String RANDOM = "random";
 public static final String CIRCULAR = "circular";
 public static final String RADIAL = "radial";
 public static final String GRID = "grid";
 public static final String BUS = "bus";

 // color possibilities
 public static final String INVISIBLE = "invisible";
 /**
  * Colour names that can be given as values of the colour properties; INVISIBLE is listed with
  * them.
  */
 public static final String WHITE = "white";
 public static final String BLACK = "black";
 public static final String RED = "red";
 public static final String GREEN = "green";
 public static final String BLUE = "blue";
 public static final String YELLOW = "yellow";
 public static final String VIOLET = "violet";
 public static final String ORANGE = "orange";
 public static final String CYAN = "cyan";
 public static final String BROWN = "brown";
 public static final String PINK= "pink";
 public static final String GRAY= "gray";
 public static final String DARKGRAY= "darkgray";
 public static final String IVORY= "ivory";

  /**
   * Short font-family names, for use as values of the FONT property.
   */
  public static final String ROMAN = "roman";
  public static final String ARIAL = "arial";
  public static final String COURIER = "courier";
  public static final String COMIC = "comic";

  /**
   * Text forms of the two boolean values, for properties such as BOLD and ITALIC.
   */
  public static final String TRUE = "true";
  public static final String FALSE = "false";

  /**
   * Nine anchor positions: the centre and the eight compass points, for use as values of the
   * ANCHOR property.
   */
  public static final String CENTER = "center";
  public static final String NORTH = "north";
  public static final String NORTHEAST = "northeast";
  public static final String EAST = "east";
  public static final String SOUTHEAST = "souteast";
  public static final String SOUTH = "south";
  public static final String SOUTHWEST = "southwest";
  public static final String WEST = "west";
  public static final String NORTHWEST = "northwest";

  // shapes
  public static final String CIRCLE = "circle";
  /**
   * Node shape names, for use as values of SHAPE_TYPE.
   */
  public static final String ELLIPSE = "ellipse";
  public static final String SQUARE = "square";
  public static final String RECTANGLE = "rectangle";
  public static final String DIAMOND = "diamond";
  public static final String HEXAGON = "hexagon";
  public static final String OCTAGON = "octagon";
  public static final String TRAPEZOID = "trapezoid";
  public static final String TRAPEZOID2 = "trapezoid2";

  // line types
  public static final String SOLID = "solid";
  /**
   * Line style names, for use as values of LINE_TYPE.
   */
  public static final String DASHED = "dashed";
  public static final String DOTTED = "dotted";
  public static final String DASHED_DOTTED = "dashed-dotted";

 // Strings for xsl stylesheet
 public static final String SS_STYLESHEET = "xsl:stylesheet";
 /**
  * Element and attribute names from XSLT 1.0, with the xsl prefix bound to the namespace constant
  * through the xmlns:xsl attribute.
  */
 public static final String SS_XMLNS = "xmlns:xsl";
 public static final String SS_NAMESPACE_URI = "http://www.w3.org/1999/XSL/Transform";
 public static final String SS_VERSION = "1.0";
 public static final String SS_TEMPLATE = "xsl:template";
 public static final String SS_MATCH = "match";
 /**
  * XPath pieces: "/" is the document root and "@*" any attribute.
  */
 public static final String SS_ROOT = "/";
 public static final String SS_APPLY_TEMPLATES = "xsl:apply-templates";
 public static final String SS_COPY = "xsl:copy";
 public static final String SS_ATTRIBUTE = "xsl:attribute";
 public static final String SS_NAME = "name";
 public static final String SS_SELECT = "select";
 public static final String SS_ANY_ATTRIBUTE = "@*";
 public static final String SS_IF = "xsl:if";
 public static final String SS_TEST = "test";
 public static final String SS_ID_TEST_OPEN = "@id[.='";
 public static final String SS_ID_TEST_CLOSE = "']";
 /**
  * XPath union that selects every attribute and every text child of the current node.
  */
 public static final String SS_ANY_ATTR_TEXT = "@* | text()";

} // end class XDGStrings

/* end of file */
