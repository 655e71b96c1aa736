/*
 * Places a component supplied by the caller into the option layout unchanged. It returns that
 * component as both its editor and its value, and keeps no value of its own to adopt, reset or
 * set.
 */
package y.option;

import javax.swing.JComponent;

public class ComponentOptionItem extends OptionItem
{
	JComponent editor;

	public ComponentOptionItem (String name, JComponent comp) {
		super(name);
		this.editor = comp;
	}

	public boolean adoptEditorValue () {
    	return true;
    }

	public JComponent getEditor() { 
		return editor;
    }

	public String getType () {
		return new String ("Component");
    }

	public Object getValue () {
		return editor;
	}

	public void resetValue () {
    }

	public void setValue (Object o) {
    }
}
