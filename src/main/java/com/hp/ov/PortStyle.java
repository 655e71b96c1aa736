/*
 * Describes how an edge's end port looks and attaches an XDGPort with its label to a yFiles edge
 * realizer. apply takes the image from this style or the shared defaultStyle, sets the port as
 * source or target, and adds a port label unless that end already has one. modify replaces the
 * port and restyles the labels at the matching end. applyDefaults makes a style the shared default
 * that later apply calls consult.
 */
package com.hp.ov;

import java.net.URL;

import javax.swing.ImageIcon;

import y.view.EdgeLabel;
import y.view.EdgeRealizer;

public class PortStyle extends GraphObjectStyle {

    protected static PortStyle defaultStyle = new PortStyle();

    private static LabelStyle DefaultPortLabelStyle = new LabelStyle();
    private static XDGFont DefaultPortLabelFont = new XDGFont();

    protected boolean hasImage_src;
    protected String image_src;
    protected ImageIcon image;
        

	public static String IdToString(long id) {
		return "p"+GraphObjectStyle.IdToString(id);
	}


    public PortStyle() {
        id = "";
        hasImage_src = false;
		labelStyle = new LabelStyle(DefaultPortLabelStyle,DefaultPortLabelFont);
    }

    XDGType getXDGType()  {  return XDGType.PORT_STYLE; }


    public XDGPort apply(EdgeRealizer er, boolean source, PortReference src_port_ref)  {
        XDGPort port = null;
        // This style's image source wins over the default's; with neither, the port has no image.
        if (hasImage_src || defaultStyle.hasImage_src) {
            if (hasImage_src)
                image = getImage();
            else
                image = defaultStyle.getImage();

            port = new XDGPort(image);
        } else
            port = new XDGPort();

        if (source)
            er.setSourcePort(port);
        else
            er.setTargetPort(port);

        // The short label is preferred; the full label is used when the short one is null or
        // empty.
        String s = src_port_ref.short_label;
        if (s == null || s.length() == 0)
            s = src_port_ref.label;

        if (s != null && s.length() > 0) {  // don't use label if there is already a label at the specified position
                // Source-end labels sit at SHEAD and target-end labels at THEAD; any label already
                // there, of any class, blocks a new one.
                boolean has_label = false;
                for (int i=0; i<er.labelCount(); i++) {
                        EdgeLabel elab = er.getLabel(i);
                        if (elab != null) {
                                if ((source && elab.getPosition() == EdgeLabel.SHEAD) || (!source && elab.getPosition() == EdgeLabel.THEAD))
                                        has_label = true;
                        }
                }
                if (!has_label) {
                        YPortLabel l = labelStyle.generatePortLabel(s);
                        // Six-position model, placed at this port's end of the edge.
                        l.setModel(EdgeLabel.SIX_POS);
                        if (source)
                                l.setPosition(EdgeLabel.SHEAD);
                        else
                                l.setPosition(EdgeLabel.THEAD);
						if( port != null ) l.setPort(port);
                        er.addLabel(l);
                }
        }
		return port;
    }

    /**
     * Unlike apply, it always builds a new port from this style's own image with no default
     * fallback, and rebinds the matching port labels to it.
     */
    public XDGPort modify(EdgeRealizer er, boolean source)  {
		XDGPort port = new XDGPort(getImage());
		if( source )
			er.setSourcePort(port);
		else
			er.setTargetPort(port);

        for (int i=0; i<er.labelCount(); i++) {
                EdgeLabel el = er.getLabel(i);
		if (el != null && el instanceof YPortLabel) {
			if ((source && el.getPosition() == EdgeLabel.SHEAD) || (!source && el.getPosition() == EdgeLabel.THEAD)) {  // only modify source/target-port label
				YPortLabel yl = (YPortLabel)el;
				labelStyle.modify(yl);
                yl.setPort(port);
			}
		}
	}
	return port;
    }


    public boolean applyDefaults() {
        boolean bChange = false;

        // Compares against the current default first, then installs this style as the default, as
        // NodeStyle does.
        bChange |= (hasImage_src != defaultStyle.hasImage_src);

        if (hasImage_src)
                bChange |= (defaultStyle.image_src != image_src);

        bChange |= labelStyle.applyDefaults();

        defaultStyle = this;

        return bChange;
    }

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
     * Loads the icon lazily and caches it, resolving the source against the home URL first and
     * falling back to a local path if that throws.
     */
    ImageIcon getImage()  {
        if (image == null && image_src != null && image_src.length()!=0) {
            // load image from resource
            try  {
                URL url = new URL(XDGFilePath.getHome(), image_src);
                image = new ImageIcon(url);
            } catch (Exception e)  {
                image = new ImageIcon(XDGFilePath.resolveLocal(image_src));
            }
        }
        return image;
    }
    public boolean hasImage()  { return (image != null || hasImage_src); }

}
