/*
 * Holds an ordered, named list of option items and turns it into a vertical Swing panel. getEditor
 * asks each item for its own editor. It either pairs that editor with a right-aligned name label
 * in a two-column row or adds it alone, with 8-pixel gaps between entries and glue at both ends.
 */
package y.option;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class OptionSection 
extends Vector
{
	String name;
	
	public OptionSection(String name) {
		this.name = name;
	}
	
	public JComponent getEditor(int maxNameWidth) {
		JPanel p = new JPanel();
		
		p.setLayout( new BoxLayout( p,BoxLayout.Y_AXIS ));
		p.add( Box.createVerticalStrut( 8 ) );
		p.add( Box.createGlue() );
		
		for( int i = 0; i < size(); i++ ) {
            OptionItem oi = item(i);
            // Labelled rows use a 1x2 grid, so the label and the editor each get half the row
            // width, and the label's tooltip comes from the item.
            if( oi.wantsVisibleName()) {
              final JPanel jp = new JPanel( new BorderLayout());
              jp.setLayout( new GridLayout( 1, 2, 10, 10 ) );
              final JLabel label = new JLabel( oi.getName(), SwingConstants.RIGHT );
              label.setVerticalAlignment(SwingConstants.TOP);  

			  JComponent jc = oi.getEditor();

			  label.setToolTipText(oi.getTipText());
			  

              jp.add( label );
              jp.add( jc );

              // Row height is capped at its preferred height. Width is unbounded unless
              // maxNameWidth is positive; for example, 300 fixes both the preferred and the
              // maximum width at 300.
              final Dimension d = jp.getPreferredSize();
              d.width = Integer.MAX_VALUE;
              if( maxNameWidth > 0 ) {
                d.width = maxNameWidth;
                jp.setPreferredSize( d );
              }

              jp.setMaximumSize( d );

              p.add( jp, BorderLayout.CENTER );
			} else {
				p.add(oi.getEditor());
			}
            p.add( Box.createVerticalStrut( 8 ) );
		}

		p.add( Box.createGlue() );
		
		return p;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Casts the stored element, so anything other than an OptionItem added to this raw Vector
	 * causes a ClassCastException here.
	 */
	public OptionItem item(int i) {
		return (OptionItem)elementAt(i);
	}
	
	public int itemCount() {
		return size();
	}
}
