/*
 * Holds a label's text, font, colour, icon and flags, and turns them into a size and a painted box
 * placed at an offset from the owner's reference point. Setters that change content raise
 * contentDirty; newSize measures the lines and icon and raises offsetDirty, which setOffset clears
 * once a position is given. paint draws background, icon and lines at the reference point plus the
 * offsets, measuring again with the graphics' own font context. read and write keep a versioned
 * binary form of the text, style, model and offsets.
 */
package y.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Icon;

import y.geom.YPoint;

/**
 * Base class of the labels of nodes and edges.
 * A label shows a text, which may span several lines, and an optional icon left of it.
 * Its upper left corner lies at an offset from a reference point of its owner; the
 * label model of the subclass computes that offset.
 */
public abstract class YLabel
{
  /** Lines of a multi-line text are centered. */
  public static final byte ALIGN_CENTER = 0;

  /** Lines of a multi-line text are aligned left. */
  public static final byte ALIGN_LEFT = 1;

  /** Lines of a multi-line text are aligned right. */
  public static final byte ALIGN_RIGHT = 2;

  // room between the border of the label and its content
  private static final double INSET = 2;

  // room between icon and text
  private static final double ICON_GAP = 2;

  /**
   * Identity transform, no antialiasing and no fractional metrics; it is used where no Graphics is
   * at hand, so sizes from newSize() can differ slightly from those measured while painting.
   */
  private static final FontRenderContext DEFAULT_FRC = new FontRenderContext(null, false, false);

  /**
   * width and height are set only by newSize; offsetX and offsetY are set by setOffset or read.
   */
  protected double offsetX, offsetY, width, height;

  /** The offsets must be recomputed by the label model. */
  protected boolean offsetDirty = true;

  /** The size must be recomputed from text, icon and font. */
  protected boolean contentDirty = true;

  /** The label model, one of the model constants of the subclass. */
  protected byte model;

  /** The position within the label model. */
  protected byte placement;

  private String text = "";
  private Font font = new Font("Dialog", Font.PLAIN, 12);
  private Color textColor = Color.black;
  private Icon icon;
  private boolean visible = true;
  private boolean backgroundOn = false;
  private byte alignment = ALIGN_CENTER;

  // The constructor calls no overridable method, because the field initialisers of the
  // subclasses run after it.
  public YLabel()
  {
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
    // This only marks the size as stale; width and height keep their old values until newSize
    // runs.
    contentDirty = true;
  }

  public Font getFont()
  {
    return font;
  }

  public void setFont(Font font)
  {
    this.font = font;
    contentDirty = true;
  }

  public Color getTextColor()
  {
    return textColor;
  }

  public void setTextColor(Color c)
  {
    textColor = c;
  }

  public Icon getIcon()
  {
    return icon;
  }

  public void setIcon(Icon icon)
  {
    this.icon = icon;
    contentDirty = true;
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  /**
   * Returns whether a white rectangle is painted behind the label.
   */
  public boolean isBackgroundOn()
  {
    return backgroundOn;
  }

  public void setBackground(boolean on)
  {
    backgroundOn = on;
  }

  public byte getAlignment()
  {
    return alignment;
  }

  /**
   * Sets the alignment of the lines of a multi-line text:
   * ALIGN_CENTER, ALIGN_LEFT or ALIGN_RIGHT.
   */
  public void setAlignment(byte alignment)
  {
    this.alignment = alignment;
  }

  /**
   * Returns the position, one of the position constants of the subclass.
   */
  public abstract byte getPosition();

  public abstract void setPosition(byte position);

  /**
   * Takes over the visibility, position, background, text color, alignment, font, offset and
   * icon of the given label, in this order, so the offset set last stays.
   */
  protected void copyProperties(YLabel l)
  {
    setVisible(l.isVisible());
    setPosition(l.getPosition());
    setBackground(l.isBackgroundOn());
    setTextColor(l.getTextColor());
    setAlignment(l.getAlignment());
    setFont(l.getFont());
    setOffset(l.getOffsetX(), l.getOffsetY());
    setIcon(l.getIcon());
  }

  public double getOffsetX()
  {
    return offsetX;
  }

  public double getOffsetY()
  {
    return offsetY;
  }

  /**
   * Sets the offsets of the upper left corner from the owner's reference point.
   * The offsets stay as set until the label is marked dirty again.
   */
  public void setOffset(double x, double y)
  {
    offsetX = x;
    offsetY = y;
    // An offset set by hand counts as placed, so it stays until setOffsetDirty or newSize raises
    // the flag again.
    offsetDirty = false;
  }

  /**
   * Marks the offsets for recomputation by the label model.
   */
  public void setOffsetDirty()
  {
    offsetDirty = true;
  }

  public double getWidth()
  {
    return width;
  }

  public double getHeight()
  {
    return height;
  }

  public byte getModel()
  {
    return model;
  }

  public abstract void setModel(byte model);

  public abstract void setModelParameter(Object parameter);

  /**
   * Returns the upper left corner of the label in world coordinates.
   */
  public abstract YPoint getLocation();

  /**
   * Returns the x coordinate of the upper left corner, given the owner's reference x.
   */
  public abstract double getAbsX(double x);

  /**
   * Returns the y coordinate of the upper left corner, given the owner's reference y.
   */
  public abstract double getAbsY(double y);

  /**
   * Computes width and height from text, icon and font.
   */
  public void newSize()
  {
    newSize(DEFAULT_FRC);
  }

  /**
   * Computes width and height from text, icon and font, measured with the given context.
   */
  public void newSize(FontRenderContext frc)
  {
    String[] lines = getLines();
    double textWidth = 0;
    for(int i = 0; i < lines.length; i++)
    {
      // The width is that of the widest line; an empty line adds height but no width.
      textWidth = Math.max(textWidth, font.getStringBounds(lines[i], frc).getWidth());
    }
    // Every line gets the same height, taken from the metrics of one sample string, so lines with
    // different characters still stack evenly.
    double textHeight = lines.length * getLineHeight(frc);
    double w = textWidth;
    double h = textHeight;
    // Example: two lines, the widest 40 wide, a line height of 15 and a 16 by 16 icon give w = 40
    // + 16 + 2 = 58 and h = max(30, 16) = 30.
    if(icon != null)
    {
      w += icon.getIconWidth();
      // The gap is added only when there is text to separate from the icon.
      if(textWidth > 0)
      {
        w += ICON_GAP;
      }
      h = Math.max(h, icon.getIconHeight());
    }
    // The insets pad the width on both sides but not the height; with neither text nor icon the
    // label shrinks to width 0 and height 0.
    width = w > 0 ? w + 2*INSET : 0;
    height = h;
    // A new size can move the label within its model, so its placement must be computed again.
    offsetDirty = true;
  }

  // an empty text has no lines
  private String[] getLines()
  {
    // The limit -1 keeps trailing empty strings, so "a\n" gives two lines, and the empty second
    // line counts toward the height.
    return text.length() == 0 ? new String[0] : text.split("\n", -1);
  }

  private double getLineHeight(FontRenderContext frc)
  {
    LineMetrics lm = font.getLineMetrics("Ag", frc);
    return lm.getAscent() + lm.getDescent() + lm.getLeading();
  }

  /**
   * Paints the label with its upper left corner at (x+offsetX, y+offsetY):
   * the background if it is on, then the icon, then the text.
   */
  public void paint(Graphics2D g, double x, double y)
  {
    if(!visible)
    {
      return;
    }
    double px = x + offsetX;
    double py = y + offsetY;
    if(backgroundOn)
    {
      g.setColor(Color.white);
      g.fill(new Rectangle2D.Double(px, py, width, height));
    }
    double tx = px + INSET;
    if(icon != null)
    {
      // The icon is centred vertically in the label and drawn at an integer-truncated position;
      // paintIcon is given a null component.
      icon.paintIcon(null, g, (int)tx, (int)(py + (height - icon.getIconHeight())/2));
      tx += icon.getIconWidth() + ICON_GAP;
    }
    FontRenderContext frc = g.getFontRenderContext();
    String[] lines = getLines();
    double lineHeight = getLineHeight(frc);
    double ascent = font.getLineMetrics("Ag", frc).getAscent();
    // This is the room left for text after the inset and the icon; alignment places each line
    // within it.
    double textWidth = px + width - INSET - tx;
    // The block of lines is centred vertically: in a label 30 high, two lines of 15 start at py,
    // and one line of 15 starts at py + 7.5.
    double ty = py + (height - lines.length*lineHeight)/2;
    g.setFont(font);
    g.setColor(textColor);
    for(int i = 0; i < lines.length; i++)
    {
      double lw = font.getStringBounds(lines[i], frc).getWidth();
      double lx = tx;
      if(alignment == ALIGN_CENTER)
      {
        lx += (textWidth - lw)/2;
      }
      else if(alignment == ALIGN_RIGHT)
      {
        lx += textWidth - lw;
      }
      // drawString takes the baseline, so each line's top is moved down by the ascent.
      g.drawString(lines[i], (float)lx, (float)(ty + i*lineHeight + ascent));
    }
  }

  /**
   * Reads the label's state as written by write.
   */
  public void read(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // Only format 0 is understood; any other leading byte leaves the label unchanged.
    switch(in.readByte())
    {
      case 0:
        text = in.readUTF();
        // Name, style and size are read in the order write puts them out; the icon and the
        // placement are not part of the stream.
        font = new Font(in.readUTF(), in.readInt(), in.readInt());
        // The true argument keeps the alpha bits that getRGB wrote.
        textColor = new Color(in.readInt(), true);
        visible = in.readBoolean();
        backgroundOn = in.readBoolean();
        alignment = in.readByte();
        // The model goes through the subclass's setModel before the raw offsets are stored, so the
        // saved offsets are the ones that remain.
        setModel(in.readByte());
        offsetX = in.readDouble();
        offsetY = in.readDouble();
        // The size is not in the stream, so it is marked for recomputation from the restored text
        // and font.
        contentDirty = true;
        break;
    }
  }

  /**
   * Writes the label's state: text, font, color, flags, model and offsets.
   */
  public void write(ObjectOutputStream out) throws IOException
  {
    // This is the format byte that read's switch checks; any change to the field order needs a new
    // format number there as well.
    out.writeByte(0);
    out.writeUTF(text);
    out.writeUTF(font.getName());
    out.writeInt(font.getStyle());
    out.writeInt(font.getSize());
    out.writeInt(textColor.getRGB());
    out.writeBoolean(visible);
    out.writeBoolean(backgroundOn);
    out.writeByte(alignment);
    out.writeByte(model);
    out.writeDouble(offsetX);
    out.writeDouble(offsetY);
  }
}
