/*
 * Holds stored font settings, by default sansserif, plain, size 14, and builds a java.awt.Font
 * from them. The setters keep the bold and italic flags in step with the style bit mask. getFont
 * can override name, bold, italic or size for a single call without changing the stored settings.
 */
package com.hp.ov;

import java.awt.Font;

public
class XDGFont {

	String name;
	boolean bold;
	boolean italic;
	int size;
	int style;
	
	/*
	 * Default constructor
	 */ 
	XDGFont( ) {		
		name = "sansserif";
		bold = false;
		italic = false;
		style = Font.PLAIN;
		size = 14;
	}
			
	void setName(String name) {
		this.name = name;
	}
		
	void setBold(boolean flag) {
		bold = flag;
		if (bold) {
			// Bit operations change only the bold bit, so an italic setting survives.
			style = style | Font.BOLD;
		}
		else {
			style = style & ~Font.BOLD;
		}
	}
			
	void setItalic(boolean flag) {
		italic = flag;
		if (italic) {
			style = style | Font.ITALIC;
		}
		else {
			style = style & ~Font.ITALIC;
		}
	}
				
	void setSize(int value) {
		size = value;
	}

  Font getFont(boolean useName, String inName,
                boolean useBold, boolean inBold,
                boolean useItalic, boolean inItalic,
                boolean useSize, int inSize) {
    String fontName;
    int fontStyle;
    int fontSize;

    // Works on local copies; for example, a stored bold style with useBold true and inBold false
    // gives a plain Font while style stays bold.
    fontName = name;
    fontStyle = style;
    fontSize = size;

    if (useName)
      fontName = inName;

    if (useBold)
      if (inBold)
        fontStyle |= Font.BOLD;
      else
        fontStyle &= ~Font.BOLD;

    if (useItalic)
      if (inItalic)
        fontStyle |= Font.ITALIC;
      else
        fontStyle &= ~Font.ITALIC;

    if (useSize)
      fontSize = inSize;

    return new Font(fontName, fontStyle, fontSize);
  }
}
