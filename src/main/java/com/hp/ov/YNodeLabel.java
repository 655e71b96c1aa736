package com.hp.ov;

import java.awt.Color;
import java.awt.Graphics2D;

import y.view.NodeLabel;

/**
 * A yWorks Node Label that allows different background and reverse videoed
 * text.
 */
public class YNodeLabel extends NodeLabel
{

    /**
     * yWorks default background color.
     */
    protected static final Color YFILES_BACKGROUND = Color.white;

    /**
     * The custom background color, if any.
     */
    protected Color backgroundColor;

    /**
     * Indicates the text is to be reverse videoed.
     */
    protected boolean textReversedVideoed;



    //
    // Constructors------------------------------------------------------------
    //


    /**
     * Creates a NodeLabel with no text
     */
    public YNodeLabel()
    {
	super();
	// Background drawing starts switched on. paint() turns it off around the superclass call and
	// fills the background itself.
	setBackground(true);
	backgroundColor = null;
	textReversedVideoed = false;
    }


    /**
     * Creates a NodeLabel with the given text
     * @param labelText the text of the label
     */
    public YNodeLabel(String labelText)
    {
	super(labelText);
	setBackground(true);
	backgroundColor = null;
	textReversedVideoed = false;
    }


    /**
     * Creates a NodeLabel with some parameters
     *
     * @param labelText the text of the label
     * @param model the anchor model of the label
     */
    public YNodeLabel(String labelText, byte model)
    {
	super(labelText, model);
	setBackground(true);
	backgroundColor = null;
	textReversedVideoed = false;
    }


    /**
     * Creates a copy of the specified object
     */
    public YNodeLabel(NodeLabel object)
    {
	if (object == null)
	    throw new IllegalArgumentException("null nodeLabel");

	// Properties are copied through setters. The custom background color and
	// reverse-video flag are carried over only from another YNodeLabel; any other NodeLabel leaves
	// them at their defaults.
	setText(object.getText());
	setModel(object.getModel());
	copyProperties(object);
	if (object instanceof YNodeLabel) {
	    YNodeLabel nl = (YNodeLabel)object;
	    setTextReversedVideoed(nl.isTextReversedVideoed());
	    setBackgroundColor(nl.getBackgroundColor());
	}
	else {
	    backgroundColor = null;
	    textReversedVideoed = false;
	}
    }


    //
    // Accessors / Mutators----------------------------------------------------
    //

    /**
     * Returns the custom background color for the Label
     */
    public Color getBackgroundColor()
    {
	return backgroundColor;
    }

    /**
     * Sets a custom background color for the Label
     */
    public void setBackgroundColor(Color backgroundColor)
    {
	this.backgroundColor = backgroundColor;
    }

    /**
     * Returns whether the Label text is to be painted
     * reverse videoed or not
     */
    public boolean isTextReversedVideoed()
    {
	return textReversedVideoed;
    }

    /**
     * Sets whether the Label text is to be painted
     * reverse videoed or not
     */
    public void setTextReversedVideoed(boolean reversedVideoed)
    {
	textReversedVideoed = reversedVideoed;
    }


    //
    // Overridden methods------------------------------------------------------
    //


    /**
     *  Paints this label
     */
    public void paint(Graphics2D g, double x, double y)
    {
	// An invisible label paints nothing, and its text color and background flag stay untouched.
	if (!isVisible())
	    return;

	boolean  bgOn = isBackgroundOn();
	Color normalTextColor = getTextColor();
	Color backgroundColorToUse = backgroundColor;
	Color textColorToUse = normalTextColor;

	// If no custom background color and yWorks Label setting
	// is to have background on, set background to white
	if ( (backgroundColor == null) && bgOn )
	    backgroundColorToUse = YFILES_BACKGROUND;

	// Reverse video swaps roles: the text takes the background color and the background takes the
	// normal text color. With no custom color and background off, there is no background color, so
	// the text becomes the channel-wise inverse instead.
	if ( textReversedVideoed ) {
	    if ( backgroundColorToUse != null ) {
		textColorToUse = backgroundColorToUse;
	    } else {
		// Reverse video the text
		int red = normalTextColor.getRed();
		int green = normalTextColor.getGreen();
		int blue = normalTextColor.getBlue();

		// Perform bit negation on each R,G, and B separately
		red ^= 255;
		green ^= 255;
		blue ^= 255;

		// XOR with 255 on a 0..255 channel equals 255 minus the channel, so (200, 30, 0) becomes
		// (55, 225, 255). The new Color is opaque, so the text color's alpha is not carried over.
		textColorToUse = new Color(red, green, blue);
	    }
	    // In reverse video a rectangle is always filled, even when the background flag is off.
	    backgroundColorToUse = normalTextColor;
	}

	// Paint label with the calculated text color
	setTextColor(textColorToUse);

	// If the yWorks background is on, turn it off and
	// make our own background call so that we can paint
	// it independent of the foreground text color
	if ( bgOn )
	    setBackground(false);

	// The fill sits at the label offset and is 2 pixels taller than the label. Each coordinate is
	// truncated to int separately.
	if ( backgroundColorToUse != null ) {
	    g.setColor(backgroundColorToUse);
	    g.fillRect((int)(x + offsetX), (int)(y + offsetY),
		       (int)width, (int)height + 2);
	}

	// The superclass paints text and icon with the temporary text color and background flag. The
	// next lines restore both, so the label's stored state is the same after paint as before.
	super.paint(g, x, y);
	setTextColor(normalTextColor);
	if ( bgOn )
	    setBackground(true);
    }


    /**
     * Clones this NodeLabel
     */
    public Object clone()
    {
	// Builds a fresh YNodeLabel through setters, carrying the same properties as the copy
	// constructor, including the reverse-video flag and custom background color.
	YNodeLabel newNodeLabel = new YNodeLabel(getText(), getModel());
	newNodeLabel.setVisible(isVisible());
	newNodeLabel.setPosition(getPosition());
	newNodeLabel.setBackground(isBackgroundOn());
	newNodeLabel.setTextColor(getTextColor());
	newNodeLabel.setAlignment(getAlignment());
	newNodeLabel.setFont(getFont());
	newNodeLabel.setOffset(offsetX, offsetY);
	newNodeLabel.setIcon(getIcon());
	newNodeLabel.setTextReversedVideoed(isTextReversedVideoed());
	newNodeLabel.setBackgroundColor(getBackgroundColor());
	return newNodeLabel;
    }

}
