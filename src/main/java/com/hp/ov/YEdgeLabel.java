package com.hp.ov;

import java.awt.Color;
import java.awt.Graphics2D;

import y.view.EdgeLabel;

/**
 * Some new bells and whistles for EdgeLabel.
 */
public class YEdgeLabel extends EdgeLabel
{
  /**
   * The default background color used by yFiles.
   */
  protected final static Color YFILES_BACKGROUND = Color.white;

  /**
   * Every constructor except the copy constructor turns background painting on and leaves the
   * color null, so paint falls back to YFILES_BACKGROUND.
   */
  public YEdgeLabel()
  {
    super();
    setBackground(true);
    backgroundColor = null;
    textReversedVideoed = false;
  }

  public YEdgeLabel(final String text)
  {
    super(text);
    setBackground(true);
    backgroundColor = null;
    textReversedVideoed = false;
  }

  public YEdgeLabel(final String text, final byte model)
  {
    super(text, model);
    setBackground(true);
    backgroundColor = null;
    textReversedVideoed = false;
  }

  /**
   * Copy constructor that creates a new EdgeLabel with the same
   * properties of the given EdgeLabel.
   */
  public YEdgeLabel(final EdgeLabel el)
  {
    // The background flag is copied from the source rather than forced on. The reverse-video and
    // color fields are copied only from another YEdgeLabel; a plain EdgeLabel gives their
    // defaults.
    if (el == null) {
      throw new IllegalArgumentException("null edgeLabel");
    }
    setText(el.getText());
    setModel(el.getModel());
    copyProperties(el);

    if (el instanceof YEdgeLabel) {
      final YEdgeLabel yel = (YEdgeLabel)el;
      setTextReversedVideoed(yel.isTextReversedVideoed());
      setBackgroundColor(yel.getBackgroundColor());
    } else {
      backgroundColor = null;
      textReversedVideoed = false;
    }
  }

  /**
   * Store the text background color. By default it is <code>null</code> and automatically determined.
   * @see #YFILES_BACKGROUND
   */
  protected Color backgroundColor;

  /**
   * Gets the text background color. By default it is <code>null</code>
   * and automatically determined.
   * @see #YFILES_BACKGROUND
   */
  public Color getBackgroundColor()
  {
    return backgroundColor;
  }

  /**
   * Sets the text background color. By default it is <code>null</code>
   * and automatically determined.
   * @see #YFILES_BACKGROUND
   */
  public void setBackgroundColor(final Color newBackgroundColor)
  {
    backgroundColor = newBackgroundColor;
  }

  /**
   * Stores whether text is reverse-videoed. By default it is not.
   */
  protected boolean textReversedVideoed;

  /**
   * Gets whether text is reverse-videoed. By default it is <code>false</code>.
   */
  public boolean isTextReversedVideoed()
  {
    return textReversedVideoed;
  }

  /**
   * Sets whether text is reverse-videoed. By default it is <code>false</code>.
   */
  public void setTextReversedVideoed(final boolean value)
  {
    textReversedVideoed = value;
  }

  /**
   * Paints the EdgeLabel. A monochromatic rectangle is painted behind the label text
   * when a background color is known. The colors are chosen by the following rules:
   * <ol>
   * <li> If the background color has been explicitly set, then that color is used.
   * <li> Otherwise, if background painting is on, the default background is used.
   * <li> If <code>textReversedVideoed</code> is <code>true</code>, the text color is used
   * as background and the text is painted in the background color, or in the inverted
   * text color when there is no background color.
   * </ol>
   */
  public void paint(final Graphics2D gfx, final double x, final double y)
  {
    if (isVisible()) {
      final boolean isBackgroundOn = isBackgroundOn();
      final Color textColor = getTextColor();
      Color textColorToUse = textColor;
      Color backgroundColorToUse = backgroundColor;
      // An explicit color wins. Otherwise the default white is used only while background painting
      // is on.
      if (backgroundColorToUse == null && isBackgroundOn) {
        backgroundColorToUse = YFILES_BACKGROUND;
      }
      if (textReversedVideoed) {
        if (backgroundColorToUse != null) {
          textColorToUse = backgroundColorToUse;
        } else {
          // Each channel is XORed with 0xFF, i.e. 255 minus the value, so black text (0,0,0)
          // paints as white.
          textColorToUse = new Color(textColor.getRed() ^ 0xFF,
                                     textColor.getGreen() ^ 0xFF,
                                     textColor.getBlue() ^ 0xFF
          );
        }
        // In reverse video the original text color always becomes the fill.
        backgroundColorToUse = textColor;
      }
      // The text color is changed only for super.paint and is restored right after it.
      setTextColor(textColorToUse);

      // Superclass background painting is switched off so it does not paint over the fill drawn
      // here; it is turned back on below.
      if (isBackgroundOn) {
        setBackground(false);
      }

      if (backgroundColorToUse != null) {
        gfx.setColor(backgroundColorToUse);
        // The fill is two pixels taller than the label height.
        gfx.fillRect((int)(x + offsetX), (int)(y + offsetY), (int)width, (int)height+2);
      }

      super.paint(gfx, x, y);
      setTextColor(textColor);

      if (isBackgroundOn) {
        setBackground(true);
      }
    }
  }

  /**
   * Overwrites <code>clone</code> of superclass. Need to do this to clone
   * the new instance variables that are introduced by <code>YEdgeLabel</code>.
   */
  public Object clone()
  {
    // Copies the same fields as the copy constructor. The background flag is set again because the
    // constructor always turns it on.
    final YEdgeLabel that = new YEdgeLabel(getText(), getModel());
    that.setVisible(isVisible());
    that.setPosition(getPosition());
    that.setBackground(isBackgroundOn());
    that.setTextColor(getTextColor());
    that.setAlignment(getAlignment());
    that.setFont(getFont());
    that.setOffset(offsetX, offsetY);
    that.setIcon(getIcon());
    that.setTextReversedVideoed(isTextReversedVideoed());
    that.setBackgroundColor(getBackgroundColor());
    return that;
  }
}
