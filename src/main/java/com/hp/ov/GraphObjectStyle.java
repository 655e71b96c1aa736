/*
 * Holds the style state shared by graph objects (an id, a label style and a list of labels) and a
 * set of static converters between textual attribute values and yFiles view types: colors, shapes,
 * line types, arrows, label anchors and layout codes. Most converters come in pairs that map a
 * name to a code or object and back, and unknown input falls back to a default such as null, -1, 0
 * or the empty string. Every label accessor forwards to labelStyle, so a subclass must assign it
 * before any of them is used. Each subclass also reports its own XDGType.
 */
package com.hp.ov;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.Icon;

import y.view.Arrow;
import y.view.EdgeLabel;
import y.view.LineType;
import y.view.NodeLabel;
import y.view.ShapeNodeRealizer;

/**
 * The base class of the graph object styles.
 * 
 * GraphObjectStyle is abstract, meaning implementations can only be obtained
 * via the according subclasses.
 */
public abstract class GraphObjectStyle {

	/************************************************************************
	 * ------- attributes ----------------------------------------------- *
	 ************************************************************************/

	public String id = null;

	/**
	 * Starts as null and is never set here; every label accessor below dereferences it, so calling
	 * one before a subclass assigns it throws NullPointerException.
	 */
	protected LabelStyle labelStyle = null;

	public ArrayList labels = new ArrayList(1);

	public GraphObjectStyle() {
	}

	/**
	 * Package-private and abstract, so each concrete subclass must state which XDGType it styles.
	 */
	abstract XDGType getXDGType();

	/************************************************************************
	 * ------- static value conversion --------------------------------- *
	 ************************************************************************/

	public static String IdToString(long id) {
		return Long.toString(id);
	}

	// the first character of the id string is skipped
	public static long StringToID(String id) {
		// Long.decode accepts decimal, "0x" or "#" hex and leading-zero octal after the skipped
		// character, so "n42" gives 42 and "n0x10" gives 16; an empty string throws
		// StringIndexOutOfBoundsException and a malformed rest throws NumberFormatException.
		return Long.decode(id.substring(1)).longValue();
	}

	/**
	 * Keys are lower case, and StringToColor lowercases its input before the lookup, so "Red"
	 * matches; gray/grey, darkgray/darkgrey and invisible/transparent are aliases, the last pair
	 * being white with alpha 0.
	 */
	static private Hashtable stringColorMap = new Hashtable();
	static {
		stringColorMap.put("white", Color.white);
		stringColorMap.put("black", Color.black);
		stringColorMap.put("red", Color.red);
		stringColorMap.put("green", Color.green);
		stringColorMap.put("blue", Color.blue);
		stringColorMap.put("yellow", Color.yellow);
		stringColorMap.put("violet", new Color(204, 0, 204));
		stringColorMap.put("orange", Color.orange);
		stringColorMap.put("cyan", Color.cyan);
		stringColorMap.put("brown", new Color(215, 127, 1));
		stringColorMap.put("pink", new Color(244, 190, 186));
		stringColorMap.put("gray", new Color(214, 211, 206));
		stringColorMap.put("grey", new Color(214, 211, 206));
		stringColorMap.put("darkgray", new Color(132, 130, 132));
		stringColorMap.put("darkgrey", new Color(132, 130, 132));
		stringColorMap.put("ivory", new Color(255, 255, 206));
		stringColorMap.put("invisible", new Color(255, 255, 255, 0));
		stringColorMap.put("transparent", new Color(255, 255, 255, 0));
	}

	/**
	 * Color.equals compares the packed ARGB value, so each later put with an equal color replaces
	 * the earlier one: the gray, darkgray and invisible colors convert back as "grey", "darkgrey"
	 * and "transparent".
	 */
	static private Hashtable colorStringMap = new Hashtable();
	static {
		colorStringMap.put(Color.white, "white");
		colorStringMap.put(Color.black, "black");
		colorStringMap.put(Color.red, "red");
		colorStringMap.put(Color.green, "green");
		colorStringMap.put(Color.blue, "blue");
		colorStringMap.put(Color.yellow, "yellow");
		colorStringMap.put(new Color(204, 0, 204), "violet");
		colorStringMap.put(Color.orange, "orange");
		colorStringMap.put(Color.cyan, "cyan");
		colorStringMap.put(new Color(215, 127, 1), "brown");
		colorStringMap.put(new Color(244, 190, 186), "pink");
		colorStringMap.put(new Color(214, 211, 206), "gray");
		colorStringMap.put(new Color(214, 211, 206), "grey");
		colorStringMap.put(new Color(132, 130, 132), "darkgray");
		colorStringMap.put(new Color(132, 130, 132), "darkgrey");
		colorStringMap.put(new Color(255, 255, 206), "ivory");
		colorStringMap.put(new Color(255, 255, 255, 0), "invisible");
		colorStringMap.put(new Color(255, 255, 255, 0), "transparent");
	}

	public static Color StringToColor(String color) {
		Color c = null;
		// A null name returns null without a lookup.
		if (color != null)
			if (stringColorMap.containsKey(color.toLowerCase()))
				c = (Color) stringColorMap.get(color.toLowerCase());
			else {
				try {
					// Names not in the map go to Color.decode, which takes decimal or "#"/"0x" hex
					// RGB such as "#FF0000"; a NumberFormatException leaves c null, so a bad name
					// yields null rather than an error.
					c = Color.decode(color);
				} catch (Exception e) {
					// c stays null
				}
			}
		return c;
	}

	public static String ColorToString(Color color) {
		String result = null;

		// Because the key includes alpha, opaque white maps to "white" while alpha-0 white maps to
		// "transparent".
		if (colorStringMap.containsKey(color)) {
			result = (String) colorStringMap.get(color);
		} else {
			int r = color.getRed();
			int g = color.getGreen();
			int b = color.getBlue();

			// Colors outside the map are packed as a decimal RGB integer with alpha dropped, for
			// example (1, 2, 3) gives 65536 + 512 + 3 = "66051", which StringToColor turns back
			// into that color through Color.decode.
			Integer iColor = new Integer((r << 16) + (g << 8) + b);
			result = iColor.toString();
		}

		return result;
	}

	public static boolean StringToBoolean(String v) {
		boolean result = false;

		// Only "true" in any case gives true; every other string gives false, and null throws
		// NullPointerException.
		if (v.equalsIgnoreCase("true"))
			result = true;

		return result;
	}

	public static String BooleanToString(boolean v) {
		String result;

		if (v == true)
			result = "true";
		else
			result = "false";
		return result;
	}

	public static double StringToDouble(String v) {
		// Throws NumberFormatException for text that is not a number and NullPointerException for
		// null.
		return Double.valueOf(v).doubleValue();
	}

	public static String DoubleToString(double value) {
		Double d = new Double(value);
		return d.toString();
	}

	public static byte StringToAnchor(String anchor) {
		// UNDONE: return of computed anchor!!
		return -1;
	}

	public static String AnchorToString(byte anchor) {
		String result = "";
		// Codes not handled below return the empty string; EdgeLabel.CENTER and NodeLabel.CENTER
		// both give "center".
		switch (anchor) {
		case EdgeLabel.CENTER:
			result = "center";
			break;
		case 13:
			result = "north";
			break;
		case 14:
			result = "south";
			break;

		case NodeLabel.CENTER:
			result = "center";
			break;

		case NodeLabel.NW:
			result = "northwest";
			break;
		case NodeLabel.NE:
			result = "northeast";
			break;
		case NodeLabel.SE:
			result = "souteast";
			break;
		case NodeLabel.SW:
			result = "southwest";
			break;

		case NodeLabel.N:
			result = "north";
			break;
		case NodeLabel.S:
			result = "south";
			break;

		case NodeLabel.E:
			result = "east";
			break;
		case NodeLabel.W:
			result = "west";
			break;

		}
		return result;
	}

	public static byte StringToShape(String shape) {
		// Names not listed keep -1, which the cast returns as byte -1.
		int result = -1;

		if (shape.equalsIgnoreCase("circle"))
			result = ShapeNodeRealizer.ELLIPSE;
		else if (shape.equalsIgnoreCase("ellipse"))
			result = ShapeNodeRealizer.ELLIPSE;
		else if (shape.equalsIgnoreCase("rectangle"))
			result = ShapeNodeRealizer.RECT;
		else if (shape.equalsIgnoreCase("square"))
			result = ShapeNodeRealizer.RECT;
		else if (shape.equalsIgnoreCase("diamond"))
			result = ShapeNodeRealizer.DIAMOND;
		else if (shape.equalsIgnoreCase("hexagon"))
			result = ShapeNodeRealizer.HEXAGON;
		else if (shape.equalsIgnoreCase("octagon"))
			result = ShapeNodeRealizer.OCTAGON;
		else if (shape.equalsIgnoreCase("trapezoid"))
			result = 9;
		else if (shape.equalsIgnoreCase("trapezoid2"))
			result = 10;
		return (byte) result;
	}

	public static String ShapeToString(byte shape) {
		String result = "";

		// Not an exact inverse of StringToShape: "rectangle" becomes RECT and comes back as
		// "square", and "ellipse" comes back as "circle"; unknown codes give the empty string.
		switch (shape) {
		case ShapeNodeRealizer.RECT:
			result = "square";
			break;
		case ShapeNodeRealizer.ELLIPSE:
			result = "circle";
			break;

		case ShapeNodeRealizer.HEXAGON:
			result = "hexagon";
			break;
		case ShapeNodeRealizer.OCTAGON:
			result = "octagon";
			break;

		case ShapeNodeRealizer.DIAMOND:
			result = "diamond";
			break;
		case 9:
			result = "trapezoid";
			break;
		case 10:
			result = "trapezoid2";
			break;

		}

		return result;
	}

	// 0 is solid; every non-solid line type maps to dashed (1)
	public static byte StringToLineType(String lineType) {
		// Any name other than the three checked below, including "solid" or an unknown word, keeps
		// this solid default; null throws NullPointerException.
		int result = LineType.LINE_STYLE;

		if (lineType.equalsIgnoreCase("dashed"))
			result = LineType.DASHED_STYLE;
		else if (lineType.equalsIgnoreCase("dotted"))
			result = LineType.DASHED_STYLE;
		else if (lineType.equalsIgnoreCase("dashed-dotted"))
			result = LineType.DASHED_STYLE;

		return (byte) result;
	}

	public static int LineTypeToWidth(LineType t) {

		// Width is found by equality against the predefined solid and dashed types; widths 6 and 7
		// are matched only for solid types, and any unmatched type falls back to width 1.
		int result = 1;

		if (t.equals(LineType.LINE_1) || t.equals(LineType.DASHED_1))
			result = 1;
		else if (t.equals(LineType.LINE_2) || t.equals(LineType.DASHED_2))
			result = 2;
		else if (t.equals(LineType.LINE_3) || t.equals(LineType.DASHED_3))
			result = 3;
		else if (t.equals(LineType.LINE_4) || t.equals(LineType.DASHED_4))
			result = 4;
		else if (t.equals(LineType.LINE_5) || t.equals(LineType.DASHED_5))
			result = 5;
		else if (t.equals(LineType.LINE_6))
			result = 6;
		else if (t.equals(LineType.LINE_7))
			result = 7;

		return result;
	}

	public static String LineTypeToString(byte type) {
		String result = "";

		// Only the two style codes produced by StringToLineType are named; any other code gives
		// the empty string.
		switch (type) {
		case LineType.LINE_STYLE:
			result = "solid";
			break;
		case LineType.DASHED_STYLE:
			result = "dashed";
			break;
		}

		return result;
	}

	public static Arrow BooleanToArrow(boolean isDirected) {
		Arrow result = Arrow.NONE;

		if (isDirected)
			result = Arrow.STANDARD;
		return result;
	}

	public static boolean ArrowToSource(Arrow arrow) {
		boolean result = false;

		// Only the STANDARD arrow counts as directed; NONE and every other arrow kind give false.
		if (arrow.equals(Arrow.STANDARD))
			result = true;

		return result;
	}

	public static boolean ArrowToTarget(Arrow arrow) {
		boolean result = false;

		if (arrow.equals(Arrow.STANDARD))
			result = true;

		return result;
	}

	public static byte StringToLayout(String layout) {
		// Names map to codes 1 to 10 and anything unrecognised gives 0, which LayoutToString turns
		// into the empty string.
		int result = 0;

		if (layout.equalsIgnoreCase("tree"))
			result = 1;
		else if (layout.equalsIgnoreCase("tree2"))
			result = 2;
		else if (layout.equalsIgnoreCase("spring"))
			result = 3;
		else if (layout.equalsIgnoreCase("spring3d"))
			result = 4;
		else if (layout.equalsIgnoreCase("mixed"))
			result = 5;
		else if (layout.equalsIgnoreCase("random"))
			result = 6;
		else if (layout.equalsIgnoreCase("circular"))
			result = 7;
		else if (layout.equalsIgnoreCase("radial"))
			result = 8;
		else if (layout.equalsIgnoreCase("grid"))
			result = 9;
		else if (layout.equalsIgnoreCase("bus"))
			result = 10;

		return (byte) result;
	}

	public static String LayoutToString(byte layout) {
		String result = "";

		// Same code table as StringToLayout, listed in a different order; 0 and unknown codes give
		// the empty string.
		switch (layout) {
		case 1:
			result = "tree";
			break;
		case 2:
			result = "tree2";
			break;
		case 3:
			result = "spring";
			break;
		case 5:
			result = "mixed";
			break;
		case 6:
			result = "random";
			break;
		case 4:
			result = "spring3d";
			break;
		case 10:
			result = "bus";
			break;
		case 7:
			result = "circular";
			break;
		case 9:
			result = "grid";
			break;
		case 8:
			result = "radial";
			break;
		}

		return result;
	}

	public boolean hasLabel() {
		// This and the following label accessors forward unchanged to labelStyle, so their results
		// and their null handling are those of LabelStyle.
		return labelStyle.hasLabel();
	}

	public LabelStyle getLabelStyle() {
		return this.labelStyle;
	}

	public void setLabelFontName(String fontName) {
		labelStyle.setFontName(fontName);
	}

	public String getLabelFontName() {
		return labelStyle.getFontName();
	}

	public boolean hasLabelFontName() {
		return labelStyle.hasFontName();
	}

	Font getLabelFont(Font defaultFont) {
		return labelStyle.getFont(defaultFont);
	}

	public boolean hasLabelFont() {
		// Performs the same check as hasLabelFontName: a label font counts as present when a font
		// name is set.
		return labelStyle.hasFontName();
	}

	public void setDefaultLabelFont() {
		labelStyle.setDefaultFont();
	}

	public void setLabelBold(String b) {
		labelStyle.setBold(b);
	}

	/**
	 * @return the bold
	 */
	public String getLabelBold() {
		return labelStyle.getBold();
	}

	public boolean hasLabelBold() {
		return labelStyle.hasBold();
	}

	public void setLabelItalic(String i) {
		labelStyle.setItalic(i);
	}

	/**
	 * @return the italic
	 */
	public String getLabelItalic() {
		return labelStyle.getItalic();
	}

	public boolean hasLabelItalic() {
		return labelStyle.hasItalic();
	}

	public void setLabelSize(String s) {
		labelStyle.setSize(s);
	}

	/**
	 * @return the fontSize
	 */
	public String getLabelSize() {
		return labelStyle.getSize();
	}

	public boolean hasLabelSize() {
		return labelStyle.hasSize();
	}

	public void setLabelAnchor(String c) {
		labelStyle.setAnchor(c);
	}

	/**
	 * @return the anchorSpot
	 */
	public String getLabelAnchor() {
		return labelStyle.getAnchor();
	}

	public boolean hasLabelAnchor() {
		return labelStyle.hasAnchor();
	}

	public void setLabelColor(String c) {
		labelStyle.setColor(c);
	}

	/**
	 * @return the color
	 */
	public String getLabelColor() {
		return labelStyle.getColor();
	}

	public boolean hasLabelColor() {
		return labelStyle.hasColor();
	}

	/**
	 * @param src
	 *            is the uri of the label icon image.
	 */
	public void setLabelIconSrc(String src) {
		labelStyle.setIconSrc(src);
	}

	/**
	 * @return the uri of the label icon image.
	 */
	public String getLabelIconSrc() {
		return labelStyle.getIconSrc();
	}

	public boolean hasLabelIconSrc() {
		return labelStyle.hasIconSrc();
	}

	public void setLabelIcon(Icon icon) {
		labelStyle.setIcon(icon);
	}

	/**
	 * @return an icon
	 */
	public Icon getLabelIcon() {
		return labelStyle.getIcon();
	}

	public boolean hasLabelIcon() {
		return labelStyle.hasIcon();
	}
}
