/*
 * Describes how a graph node should look and turns that description into an XDGNodeRealizer for
 * the yFiles view. Each visual property is stored with a has-flag that records whether it was set.
 * apply resolves each property in turn: this style's value first, then the shared defaultStyle's
 * value, then a built-in static default. modify changes only the properties this style sets on an
 * existing realizer. An image source gives the node a transparent fill and border and sizes it
 * from the image, and applyDefaults installs a style as the shared default that later apply calls
 * consult.
 */
package com.hp.ov;

import java.awt.Color;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

import y.view.LineType;
import y.view.NodeLabel;
import y.view.ShapeNodeRealizer;

public class NodeStyle extends GraphObjectStyle {

    /**
     * Shared fallback read by every apply call; it is replaced by whichever style last ran
     * applyDefaults.
     */
    protected static NodeStyle defaultStyle = new NodeStyle();

    /**
     * Templates for each new style's labels; every constructor builds its LabelStyle from these
     * two shared objects.
     */
    private static LabelStyle DefaultNodeLabelStyle = new LabelStyle();
    private static XDGFont DefaultNodeLabelFont = new XDGFont();

    /**
     * Each flag becomes true only when the matching setter runs; while it is false the value field
     * is ignored and apply falls back to defaultStyle or the built-in default.
     */
    protected boolean hasImage_src;
    protected boolean hasShape_type;
    protected boolean hasShape_width;
    protected boolean hasShape_height;
    protected boolean hasShape_color;
    protected boolean hasShape_border_width;
    protected boolean hasShape_border_color;


    protected String url = null;

    protected String image_src;
    protected Image image;
    /**
     * Fully transparent white, used for the fill and border of image nodes so only the image
     * shows; apply and modify also compare the line color against it.
     */
    protected static final Color INVISIBLE = new Color(255, 255, 255, 0);

    protected String shape_type;
    /**
     * Built-in defaults, used by apply only when neither this style nor defaultStyle sets the
     * property and no image is in use.
     */
    protected static String default_shape_type = "circle";
    protected double shape_width;
    protected static double default_shape_width = 20.0;
    protected double shape_height;
    protected static double default_shape_height = 20.0;
    protected String shape_color;
    protected static String default_shape_color = "ivory";
    protected double shape_border_width;
    protected static double default_shape_border_width = 1.0;
    protected String shape_border_color;
    protected static String default_shape_border_color = "black";


    /**
     * Prefixes the base id string with "n".
     */
    public static String IdToString(long id) {
        return "n"+GraphObjectStyle.IdToString(id);
    }

    public NodeStyle() {
        id = "";
        hasImage_src = false;
        hasShape_type = false;
        hasShape_width = false;
        hasShape_height = false;
        hasShape_color = false;
        hasShape_border_width = false;
        hasShape_border_color = false;
        labelStyle = new LabelStyle(DefaultNodeLabelStyle, DefaultNodeLabelFont);
    }

    XDGType getXDGType()  {  return XDGType.NODE_STYLE; }


    /**
     * Builds a realizer for a node with the given label centred at (x, y). Each property is
     * resolved on its own, so a style that sets only a color still takes its shape and size from
     * defaultStyle or the built-in defaults.
     */
    public XDGNodeRealizer apply(String label, double x, double y)  {
        XDGNodeRealizer nr = new XDGNodeRealizer();

        // Set when this style or the default supplies an image; it suppresses the built-in shape
        // defaults and makes the node size come from the image.
        boolean imageUsed = false;
        if (hasImage_src || defaultStyle.hasImage_src) {
            imageUsed = true;
            if (hasImage_src)
                this.image = getImage();
            else
                this.image = defaultStyle.getImage();

            nr.setImage(image);
            nr.setFillColor(INVISIBLE);
            nr.setLineColor(INVISIBLE);
        }

        // The shape must be fixed before sizing, because setSize reads the shape type to pick its
        // enlargement factor.
        if (hasShape_type)
            nr.setShapeType(StringToShape(this.shape_type));
        else if (defaultStyle.hasShape_type)
            nr.setShapeType(StringToShape(defaultStyle.shape_type));
        else if (!imageUsed)
            nr.setShapeType(StringToShape(default_shape_type));

        if (hasShape_width)
            nr.setWidth(this.shape_width);
        else if (!imageUsed) {
            if (defaultStyle.hasShape_width)
                nr.setWidth(defaultStyle.shape_width);
            else
                nr.setWidth(default_shape_width);
        }
        if (hasShape_height)
            nr.setHeight(this.shape_height);
        else if (!imageUsed) {
            if (defaultStyle.hasShape_height)
                nr.setHeight(defaultStyle.shape_height);
            else
                nr.setHeight(default_shape_height);
        } else {
            // An image node with no explicit height is sized from the image. With no width set
            // either, the whole node is enlarged by setSize; with a width set, only the height is
            // copied from the image's pixel height.
            if (!hasShape_width)
                setSize(image.getWidth(null), image.getHeight(null), nr);
            else
                nr.setHeight(image.getHeight(null));
        }
        if (hasShape_color)
            nr.setFillColor(StringToColor(this.shape_color));
        else if (defaultStyle.hasShape_color)
            nr.setFillColor(StringToColor(defaultStyle.shape_color));
        else if (!imageUsed)
            nr.setFillColor(StringToColor(default_shape_color));

        // if both line color and drawing style are not set, do not draw boarder
        if (hasShape_border_color)
            nr.setLineColor(StringToColor(this.shape_border_color));
        else if (defaultStyle.hasShape_border_color)
            nr.setLineColor(StringToColor(defaultStyle.shape_border_color));
        else if (!imageUsed)
            nr.setLineColor(StringToColor(default_shape_border_color));
        
        // An image node's border was made transparent above, so an explicit border width first
        // restores the built-in black line, unless a border color was already chosen.
        if (hasShape_border_width) {
            if (nr.getLineColor() == INVISIBLE)
                nr.setLineColor(StringToColor(default_shape_border_color));
            // Widths under 0.5 hide the border; other widths are truncated, so 0.4 gives 0 and a
            // transparent line, and 2.7 gives a line of width 2.
            int width = (shape_border_width < 0.5 ? 0 : (int)shape_border_width);
            if (width > 0)
                nr.setLineType(LineType.getLineType(width, LineType.LINE_STYLE));
            else
                nr.setLineColor(INVISIBLE);
        } else if (defaultStyle.hasShape_border_width) {
            // Same rule applied to defaultStyle's width; reached only when this style sets none.
            if (nr.getLineColor() == INVISIBLE)
                nr.setLineColor(StringToColor(default_shape_border_color));
            int width = (defaultStyle.shape_border_width < 0.5 ? 0 : (int)defaultStyle.shape_border_width);
            if (width > 0)
                nr.setLineType(LineType.getLineType(width, LineType.LINE_STYLE));
            else
                nr.setLineColor(INVISIBLE);
        } else if (!imageUsed) {
            // With no width anywhere and no image, plain nodes get a border of the built-in width
            // 1.
            if (nr.getLineColor() == INVISIBLE)
                nr.setLineColor(StringToColor(default_shape_border_color));
            nr.setLineType(LineType.getLineType((int)default_shape_border_width, LineType.LINE_STYLE));
        }
        nr.setLabel(labelStyle.generateNodeLabel(label));
        // The center is placed last, after width and height are final.
        nr.setCenter(x, y);
        return nr;
    }


    /**
     * Applies only the properties this style has set onto an existing realizer and leaves the rest
     * untouched; unlike apply, it never consults defaultStyle.
     */
    public void modify(XDGNodeRealizer nr)  {
        if (hasImage_src) {
            nr.setImage(getImage());
            nr.setFillColor(INVISIBLE);
            nr.setLineColor(INVISIBLE);
        }
        
        // Same 0.5 threshold as apply; computed up front but used only when a border width is set.
        int width = (shape_border_width < 0.5 ? 0 : (int)shape_border_width);
        if (hasShape_type)
            nr.setShapeType(StringToShape(this.shape_type));
        if (hasShape_width)
            nr.setWidth(this.shape_width);
        if (hasShape_height)
            nr.setHeight(this.shape_height);
        if (hasShape_color)
            nr.setFillColor(StringToColor(this.shape_color));
        if (hasShape_border_color)
            nr.setLineColor(StringToColor(this.shape_border_color));
        if (hasShape_border_width) {
            if (width > 0)
                nr.setLineType(LineType.getLineType(width, LineType.LINE_STYLE));
            else
                nr.setLineColor(INVISIBLE);
        }
        // Label changes go only to the realizer's first label.
        labelStyle.modify(nr.getLabel(0));
        // The image sets the size only when this style sets neither width nor height. This runs
        // after the shape change, so the factor matches the new shape, and it uses the image
        // cached by getImage above.
        if (hasImage_src && !hasShape_width && !hasShape_height)
            setSize(image.getWidth(null), image.getHeight(null), nr);
    }


    /**
     * Reports whether this style differs from the current default in any flag or set value, then
     * makes this style the default for later apply calls.
     */
    public boolean applyDefaults() {
        boolean bChange = false;

        bChange |= (hasImage_src != defaultStyle.hasImage_src) |
            (hasShape_type != defaultStyle.hasShape_type) |
            (hasShape_width != defaultStyle.hasShape_width) |
            (hasShape_height != defaultStyle.hasShape_height) |
            (hasShape_color != defaultStyle.hasShape_color) |
            (hasShape_border_width != defaultStyle.hasShape_border_width) |
            (hasShape_border_color != defaultStyle.hasShape_border_color);

        if (hasImage_src)
            bChange |= (defaultStyle.image_src != image_src);
        if (hasShape_type)
            bChange |= (defaultStyle.shape_type != shape_type);
        if (hasShape_width)
            bChange |= (defaultStyle.shape_width != shape_width);
        if (hasShape_height)
            bChange |= (defaultStyle.shape_height != shape_height);
        if (hasShape_color)
            bChange |= (defaultStyle.shape_color != shape_color);
        if (hasShape_border_width)
            bChange |= (defaultStyle.shape_border_width != shape_border_width);
        if (hasShape_border_color)
            bChange |= (defaultStyle.shape_border_color != shape_border_color);

        // The label style's applyDefaults always runs, because the compound assignment evaluates
        // its right side whatever bChange already holds.
        bChange |= labelStyle.applyDefaults();

        // The swap must come after all comparisons, which read the previous default. From here on,
        // every NodeStyle's apply consults this instance.
        defaultStyle = this;

        return bChange;
    }


    // enlarges the node so that the image fits inside the shape
    void setSize(int w, int h, XDGNodeRealizer nr)  {
        // Divides the image size by a per-shape factor so the image fits inside the shape. For
        // example, a 90 x 45 image gives a 100 x 50 node in a rectangle (factor 0.9) and about 129
        // x 64 in an ellipse (factor 0.7). Shape codes with no case keep factor 1.0, so the node
        // equals the image size.
        double factor = 1.0;
        switch (nr.getShapeType())  {

            case ShapeNodeRealizer.RECT:
                factor =.9;
                break;

            case ShapeNodeRealizer.ELLIPSE:
                factor = .7;
                break;

            case ShapeNodeRealizer.HEXAGON:
                factor =.8;
                break;

            case ShapeNodeRealizer.OCTAGON:
                factor = .7;
                break;

            case ShapeNodeRealizer.DIAMOND:
                factor =.6;
                break; 

            // Shape type codes 9 and 10 also use factor 0.7.
            case 9:
            case 10:
                factor = .7;
                break;
        }

        nr.setSize((1/factor) * w, (1/factor) * h);
    }



    public void setURL(String url)  {
        this.url = url;
    }

    public String getURL()  {
        return url;
    }

    /**
     * Only a non-empty source sets the flag; an empty one leaves the flag as it was. The argument
     * must not be null, and the cached image is dropped either way.
     */
    public void setImageSrc(String _image)  {
        image_src = _image;
        if (_image.length() > 0)
            hasImage_src = true;
        image = null;  // force to load image on next occasion
    }
    public String getImageSrc()  {
        if (hasImage_src)
            return image_src;
        else
            return "";
    }
    public boolean hasImageSrc()  { return hasImage_src; }

    /**
     * Loads the image lazily and caches it. The source is first resolved against the home URL from
     * XDGFilePath; if that throws, a local path from resolveLocal is used instead. Returns null
     * while no source is set.
     */
    Image getImage()  {
        if (image == null && image_src != null && image_src.length()!=0) {
            // load image from resource
            try  {
                URL url = new URL(XDGFilePath.getHome(), image_src);
                image = new ImageIcon(url).getImage();
            } catch (Exception e)  {
                image = new ImageIcon(XDGFilePath.resolveLocal(image_src)).getImage();
            }
        }
        return image;
    }
    /**
     * True once a source is set or an image has been loaded.
     */
    public boolean hasImage()  { return (image != null || hasImage_src); }


    /**
     * True when any shape property is set.
     */
    public boolean hasShape()  {  return (hasShape_type || hasShape_width || hasShape_height || hasShape_color || hasShape_border_width || hasShape_border_color); }

    // ++ shape_type.
    public void setShapeType(String _shape_type)
    {
        shape_type = _shape_type;
        hasShape_type = true;
    }

    /**
     * Each getter returns an empty string while its property is unset.
     */
    public String getShapeType()  {
        if (hasShape_type)
            return shape_type;
        else
            return "";
    }
    public boolean hasShapeType()  { return hasShape_type; }

    // ++ shape_width.
    public void setShapeWidth(String _shape_width)
    {  
        // The text is parsed through StringToDouble, and the flag is set whatever value results.
        shape_width = GraphObjectStyle.StringToDouble(_shape_width);
        hasShape_width = true;
    }

    public String getShapeWidth()  {
        if (hasShape_width)
            return DoubleToString(shape_width);
        else
            return "";
    }
    public boolean hasShapeWidth()  { return hasShape_width; }

    // ++ shape_height.
    public void setShapeHeight(String _shape_height)
    {
        shape_height = GraphObjectStyle.StringToDouble(_shape_height);
        hasShape_height = true;
    }

    public String getShapeHeight()  {
        if (hasShape_height)
            return DoubleToString(shape_height);
        else
            return "";
    }
    public boolean hasShapeHeight()  { return hasShape_height; }


    // ++ shape_color.
    public void setShapeColor(String _shape_color)
    {
        shape_color = _shape_color;
        hasShape_color = true;
    }

    public String getShapeColor()  {
        if (hasShape_color)
            return shape_color;
        else
            return "";
    }
    public boolean hasShapeColor()  { return hasShape_color; }


    // ++ shape_border_width.
    public void setShapeBorderWidth(String _shape_border_width)
    {
            shape_border_width = GraphObjectStyle.StringToDouble(_shape_border_width);
            hasShape_border_width = true;
    }

    public String getShapeBorderWidth()  {
        if (hasShape_border_width)
            return DoubleToString(shape_border_width);
        else
            return "";
    }
    public boolean hasShapeBorderWidth()  { return hasShape_border_width; }


    // ++ Color.
    public void setShapeBorderColor(String _shape_border_color)
    {
        shape_border_color = _shape_border_color;
        hasShape_border_color = true;
    }

    public String getShapeBorderColor()  {
        if (hasShape_border_color)
            return shape_border_color;
        else
            return "";
    }
    public boolean hasShapeBorderColor()  { return hasShape_border_color; }


    // labels


    public static byte StringToAnchor(String _anchor)  {
	    // Matches names case-insensitively, including the "souteast" spelling for SE, and returns
	    // -1 for any other text; the argument must not be null.
	    byte anchor = -1;
	    if (_anchor.equalsIgnoreCase("center"))
		    anchor = NodeLabel.CENTER;
	    else if (_anchor.equalsIgnoreCase("north"))
		    anchor = NodeLabel.N;
	    else if (_anchor.equalsIgnoreCase("northeast"))
		    anchor = NodeLabel.NE;
	    else if (_anchor.equalsIgnoreCase("east"))
		    anchor = NodeLabel.E;
	    else if (_anchor.equalsIgnoreCase("southeast") || _anchor.equalsIgnoreCase("souteast"))
		    anchor = NodeLabel.SE;
	    else if (_anchor.equalsIgnoreCase("south"))
		    anchor = NodeLabel.S;
	    else if (_anchor.equalsIgnoreCase("southwest"))
		    anchor = NodeLabel.SW;
	    else if (_anchor.equalsIgnoreCase("west"))
		    anchor = NodeLabel.W;
	    else if (_anchor.equalsIgnoreCase("northwest"))
		    anchor = NodeLabel.NW;
	    return anchor;
    }


    /**
     * Delegates to this style's own label style.
     */
    void setAnchor(NodeLabel label, String anchor) {
	    labelStyle.setAnchor(label, anchor);
    }


}
