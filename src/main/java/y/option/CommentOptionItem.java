/*
 * Shows fixed text in a read-only text area instead of editing a value. It keeps nothing to adopt,
 * reset or set, and it asks not to show its name.
 */
package y.option;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * Just displays a text.
 */
public class CommentOptionItem extends OptionItem
{
	String text;
	int fontSize;

	public CommentOptionItem (String text, int fontSize) {
		super("_COMMENT");
		this.text = text;
		this.fontSize = fontSize;
	}

	public boolean adoptEditorValue () {
    	return true;
    }

	public boolean wantsVisibleName () {
    	return false;
    }

	public JComponent getEditor() {
		JTextArea label = new JTextArea(text);
		label.setFont(new Font("Dialog",Font.PLAIN,fontSize));
		label.setEditable(false);
		// The preferred height is kept while the maximum width is widened to 1000, so a layout can
		// stretch the text across a wide row.
		Dimension d = label.getPreferredSize();
		d.width = 1000;
		label.setMaximumSize(d);
		return label;
    }

	public String getType () {
		return new String ("Comment");
    }

	public Object getValue () {
		return text;
	}

	public void resetValue () {
    }

	public void setValue (Object o) {
    }
}
