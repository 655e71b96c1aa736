/*
 * Holds the optional text attributes of a graph label (font name, bold, italic, size, anchor,
 * color, icon) and applies them to yFiles node, edge and port labels. Each attribute has a has_
 * flag, so an unset value can fall back first to a parent style and then to fixed values such as
 * south or black. The generate methods build new labels from this cascade. The modify methods
 * change an existing label only where this style sets something. Fonts are resolved through an
 * XDGFont that other styles may share, and applyDefaults pushes this style's font settings into
 * it.
 */
package com.hp.ov;

import java.awt.Font;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import y.view.EdgeLabel;
import y.view.NodeLabel;

public class LabelStyle
{
	public String id;
	
	/**
	 * url is not counted by hasLabel and has no has_ flag; null means no link.
	 */
	protected String
		url = null,
		font_name;
	protected boolean
		bold, italic;
	protected int
		size;
	protected String
		anchor,
		color;
	protected String icon_src;
	protected Icon icon;

	private static String
		default_anchor = "center",
		default_color = "black";
	private static LabelStyle
		DefaultLabelStyle = new LabelStyle();
	private static XDGFont
		DefaultLabelFont = new XDGFont();

	/**
	 * Parent style used by the generate methods when an attribute is unset here; the no-arg
	 * constructor points it at the class-wide DefaultLabelStyle.
	 */
	private LabelStyle
		defaultStyle = null;
	/**
	 * Font that getFont(null) builds from and setDefaultFont mutates; with the no-arg constructor
	 * this is the static DefaultLabelFont, so changes reach every style sharing it.
	 */
	private XDGFont
		defaultFont = null;
		
	/**
	 * Each flag records whether its attribute was explicitly set, so getters can return "" for
	 * unset values instead of the field's leftover contents.
	 */
	protected boolean
		has_font_name,
		has_bold,
		has_italic,
		has_size,
		has_anchor,
		has_color,
		has_icon;

	public LabelStyle()
		{
		super();
		init();
		defaultStyle = DefaultLabelStyle;
		defaultFont = DefaultLabelFont;
		}
	
	/**
	 * A label style with a parent, for defaults
	 */
	public LabelStyle( LabelStyle defaultStyle, XDGFont defaultFont )
		{
		super();
		init();
		this.defaultStyle = defaultStyle;
		this.defaultFont = defaultFont;
		}
		
	private void init()
		{
		id = "";
		has_font_name = false;
		has_bold = false;
		has_italic = false;
		has_size = false;
		has_anchor = false;
		has_color = false;
		has_icon = false;
		}

	/**
	 * Prefixes the number with "l", e.g. 42 becomes "l42".
	 */
	public static String IdToString( long NodeID )
		{ return "l" + Long.toString( NodeID ); }

	// converts label IDs to identifier numbers
	public static long StringToID( String IDString )
		{ return Long.decode( IDString.substring( 1 ) ).longValue(); }


	/**
	* Get/Set the url associated with this label.
	*/
	public void setURL( String url ) { this.url = url; }
	public String getURL() { return this.url; }
	
	/**
	 * true if any label attribute is set
	 */
	public boolean hasLabel() { return has_font_name || has_size || has_bold || has_italic || has_anchor || has_color || has_icon; }

	// gets/sets an attribute on the identifier
	public void setFontName( String NewFontName )
		{
		font_name = NewFontName;
		has_font_name = true;
		}
	public String getFontName()
		{
		String result = "";
		if ( has_font_name ) result = font_name;
		return result;
		}
	public boolean hasFontName() { return has_font_name; }
	
	// gets/sets an attribute on the identifier
	public void setBold( String NewBold )
		{
		bold = GraphObjectStyle.StringToBoolean( NewBold );
		has_bold = true;
		}
	public String getBold()
		{
		String result = "";
		if ( has_bold ) result = GraphObjectStyle.BooleanToString( bold );
		return result;
		}
	public boolean hasBold() { return has_bold; }

	// gets/sets an attribute on the identifier
	public void setItalic( String NewItalic )
		{
		italic = GraphObjectStyle.StringToBoolean( NewItalic );
		has_italic = true;
		}
	public String getItalic()
		{
		String result = "";
		if ( has_italic ) result = GraphObjectStyle.BooleanToString( italic );
		return result;
		}
	public boolean hasItalic() { return has_italic; }


	// gets/sets an attribute on the identifier
	public void setSize( String NewSize )
		{
		// A non-numeric string throws here before has_size is touched, leaving the previous size
		// state intact.
		size = new Integer( NewSize ).intValue();
		has_size = true;
		}
	public String getSize()
		{
		String result = "";
		if ( has_size ) result = new Integer( size ).toString();
		return result;
		}
	public boolean hasSize() { return has_size; }

	// gets/sets an attribute on the identifier
	public void setAnchor( String NewAnchor )
		{
		anchor = NewAnchor;
		has_anchor = true;
		}
	public String getAnchor()
		{
		if ( has_anchor ) return anchor;
		return "";
		}
	public boolean hasAnchor() { return has_anchor; }

	/** 
		* gets/sets an attribute on the identifier
		*/
	public void setColor( String NewColor )
		{
		color = NewColor;
		has_color = true;
		}
	/** 
		* gets/sets an attribute on the identifier
		* @return	String	a color
		*/
	public String getColor()
		{
		if ( has_color ) return color;
		return "";
		}
	/** 
		* gets/sets an attribute on the identifier
		* @return	true if a color is set
		*/
	public boolean hasColor() { return has_color; }

	// gets/sets an attribute on the identifier
	public void setIconSrc( String NewIconSrc )
		{
		icon_src = NewIconSrc;
		has_icon = true;
		// Clears the cached icon so the next getIcon loads from the new source.
		icon = null; // reset
		}
	public String getIconSrc()
		{
		if ( has_icon ) return icon_src;
		return "";
		}
	/**
	 * Unlike hasIcon, this is false after setIcon, because setIcon nulls icon_src.
	 */
	public boolean hasIconSrc()
		{ return null != icon_src && icon_src.length() > 0; }

	// gets/sets an attribute on the identifier
	public void setIcon( Icon NewIcon )
		{
		icon = NewIcon;
		has_icon = true;
		// Nulling the source stops getIcon from replacing the directly given icon with a loaded
		// one.
		icon_src = null;
		}
	public Icon getIcon()
		{
		// Loads lazily and caches in icon: first as a URL relative to XDGFilePath.getHome(), and
		// on any exception as a local path via XDGFilePath.resolveLocal.
		if ( icon == null && hasIconSrc() )
			{
			try
			{
				URL u = new URL( XDGFilePath.getHome(), icon_src );
				icon = new ImageIcon( u );
			}
			catch ( Exception e )
			{
				// in-case specified locally
				icon = new ImageIcon( XDGFilePath.resolveLocal( icon_src ) );
			}
			}
		return icon;
		}
	public boolean hasIcon() { return has_icon; }

	/**
	 * Copies only the attributes set here into the default font; unset ones keep whatever the
	 * shared font already holds.
	 */
	public void setDefaultFont()
		{
		if ( has_font_name ) defaultFont.setName( font_name );
		if ( has_bold ) defaultFont.setBold( bold );
		if ( has_italic ) defaultFont.setItalic( italic );
		if ( has_size ) defaultFont.setSize( size );
		}

	/**
	 * Builds a font from the given font (or the default font when null),
	 * overridden by the attributes set on this style.
	 */
	Font getFont( Font theDefaultFont )
		{
		Font
			result = null;
		// With null, the style's own flags and values are handed to the shared default font.
		// Otherwise the given AWT font is copied into a fresh XDGFont, so the shared default is
		// not altered.
		if ( theDefaultFont == null )
			result = defaultFont.getFont( has_font_name, font_name, has_bold, bold, has_italic, italic, has_size, size );
		else
			{
			XDGFont
				font = new XDGFont();
			font.setName( theDefaultFont.getName() );
			font.setBold( theDefaultFont.isBold() );
			font.setItalic( theDefaultFont.isItalic() );
			font.setSize( theDefaultFont.getSize() );
			result = font.getFont( has_font_name, font_name, has_bold, bold, has_italic, italic, has_size, size );
			}
		return result;
		}

	/**
	* generate a node label for this label style
	*/
	NodeLabel generateNodeLabel( String theLabel )
		{
		YNodeLabel label = new YNodeLabel();

		// Anchor cascade: this style, then the parent, then "south" (not default_anchor).
		if ( has_anchor ) setAnchor( label, anchor );
		else if ( defaultStyle.has_anchor ) setAnchor( label, defaultStyle.anchor );
		else setAnchor( label, "south" );

		// Color cascade ends at "black" when neither this style nor the parent sets one.
		if ( has_color ) label.setTextColor( GraphObjectStyle.StringToColor( color ) );
		else if ( defaultStyle.has_color )
			label.setTextColor( GraphObjectStyle.StringToColor( defaultStyle.color ) );
		else label.setTextColor( GraphObjectStyle.StringToColor( default_color ) );

		if ( has_icon || defaultStyle.has_icon )
			{
			// The chosen icon, possibly the parent's, is stored in this style's icon field, so a
			// later getIcon here returns it without loading.
			if ( has_icon ) icon = getIcon();
			else icon = defaultStyle.getIcon();
			label.setIcon( icon );
			}

		// The label's font is always taken from getFont(null), i.e. the default font overridden by
		// this style's set attributes.
		label.setText( theLabel );
		label.newSize();
		label.setFont( getFont( null ) );

		return label;
		}

	/**
	* generate an edge label for this label style
	*/
	EdgeLabel generateEdgeLabel( String theLabel )
		{
		byte anchorPosition;
		YEdgeLabel label = new YEdgeLabel();

		// Fallback ends at default_anchor "center". For CENTER the label keeps the model it was
		// constructed with; any other anchor switches to the six-position model.
		if ( has_anchor ) anchorPosition = EdgeStyle.StringToAnchor( anchor );
		else if ( defaultStyle.has_anchor ) anchorPosition = EdgeStyle.StringToAnchor( defaultStyle.anchor );
		else anchorPosition = EdgeStyle.StringToAnchor( default_anchor );
		if ( anchorPosition != EdgeLabel.CENTER )
			{
			label.setModel( EdgeLabel.SIX_POS );
			label.setPosition( anchorPosition );
			}

		if ( has_color ) label.setTextColor( GraphObjectStyle.StringToColor( color ) );
		else if ( defaultStyle.has_color )
			label.setTextColor( GraphObjectStyle.StringToColor( defaultStyle.color ) );
		else label.setTextColor( GraphObjectStyle.StringToColor( default_color ) );
		
		if ( has_icon || defaultStyle.has_icon )
			{
			if ( has_icon ) icon = getIcon();
			else icon = defaultStyle.getIcon();
			label.setIcon( icon );
			}

		label.setText( theLabel );
		label.newSize();
		label.setFont( getFont( null ) );

		return label;
		}

	YPortLabel generatePortLabel( String theLabel )
		{
		YPortLabel label = new YPortLabel();

		// Port labels get no anchor handling here; only color, icon, text and font are applied.
		if ( has_color ) label.setTextColor( GraphObjectStyle.StringToColor( color ) );
		else if ( defaultStyle.has_color )
			label.setTextColor( GraphObjectStyle.StringToColor( defaultStyle.color ) );
		else label.setTextColor( GraphObjectStyle.StringToColor( default_color ) );
		
		if ( has_icon || defaultStyle.has_icon )
			{
			if ( has_icon ) icon = getIcon();
			else icon = defaultStyle.getIcon();
			label.setIcon( icon );
			}

		label.setText( theLabel );
		label.newSize();
		label.setFont( getFont( null ) );
			
		return label;
		}
		
	public void modify( NodeLabel label )
		{
		// Resets to south on the eight-position model first, so a style without an anchor still
		// moves the label to south.
		label.setModel( NodeLabel.EIGHT_POS );
		label.setPosition( NodeLabel.S );
		if ( has_anchor ) setAnchor( label, anchor );
		if ( has_color ) label.setTextColor( GraphObjectStyle.StringToColor( color ) );
		if ( has_icon ) label.setIcon( getIcon() );
		// Passing the label's current font means attributes unset here keep the label's existing
		// values.
		label.setFont( getFont( label.getFont() ) );
		}

	/**
	 * Unlike the node version, the model and position are left alone when no anchor is set.
	 */
	public void modify( EdgeLabel label )
		{
		if ( has_anchor ) setAnchor( label, anchor );
		if ( has_color ) label.setTextColor( GraphObjectStyle.StringToColor( color ) );
		if ( has_icon ) label.setIcon( getIcon() );
		label.setFont( getFont( label.getFont() ) );
		}

	public void modify( YPortLabel label )
		{
		if ( has_color ) label.setTextColor( GraphObjectStyle.StringToColor( color ) );
		if ( has_icon ) label.setIcon( getIcon() );
		label.setFont( getFont( label.getFont() ) );
		}
		
	void setAnchor( NodeLabel label, String Anchor )
	{
		// "center" in any case selects the internal model; every other string uses the
		// eight-position model, with the position mapped by NodeStyle.StringToAnchor.
		if ( Anchor.equalsIgnoreCase( "center" ) )
			label.setModel( NodeLabel.INTERNAL );
		else label.setModel( NodeLabel.EIGHT_POS );
		label.setPosition( NodeStyle.StringToAnchor( Anchor ) );
	}

	void setAnchor( EdgeLabel label, String Anchor )
		{
		if ( Anchor.equalsIgnoreCase( "center" ) )
			label.setModel( EdgeLabel.CENTERED );
		else label.setModel( EdgeLabel.SIX_POS );
		label.setPosition( EdgeStyle.StringToAnchor( Anchor ) );
		}

	void setAnchor( YPortLabel label, String Anchor )
		{
		// Port labels reuse the edge label models and EdgeStyle.StringToAnchor mapping.
		if ( Anchor.equalsIgnoreCase( "center" ) )
			label.setModel( EdgeLabel.CENTERED );
		else label.setModel( EdgeLabel.SIX_POS );
		label.setPosition( EdgeStyle.StringToAnchor( Anchor ) );
		}
		
	/**
	 * Returns true if this style and its parent disagree on which attributes are set, or on any
	 * value set here (compared with !=). Afterwards this style becomes its own parent. Only when
	 * the result is true is its font pushed into the default font.
	 */
	public boolean applyDefaults()
		{
		// check if any are different and/or make new defaults
		boolean
			result = false;
		result |= has_font_name != defaultStyle.has_font_name;
		result |= has_bold != defaultStyle.has_bold;
		result |= has_italic != defaultStyle.has_italic;
		result |= has_size != defaultStyle.has_size;
		result |= has_anchor != defaultStyle.has_anchor;
		result |= has_color != defaultStyle.has_color;
		result |= has_icon != defaultStyle.has_icon;
			
		if ( has_font_name ) result |= defaultStyle.font_name != font_name;
		if ( has_bold ) result |= defaultStyle.bold != bold;
		if ( has_italic ) result |= defaultStyle.italic != italic;
		if ( has_size ) result |= defaultStyle.size != size;
		if ( has_anchor ) result |= defaultStyle.anchor != anchor;
		if ( has_color ) result |= defaultStyle.color != color;
		if ( has_icon ) result |= defaultStyle.icon_src != icon_src;

		defaultStyle = this;
		if ( result ) setDefaultFont(); // updates the default font
		
		return result;
		}
}
