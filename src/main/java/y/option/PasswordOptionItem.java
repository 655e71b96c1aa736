/*
 * Option item holding a string that is edited in a masked password field, with the constructor's
 * default kept for resets.
 */
package y.option;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PasswordOptionItem extends OptionItem {
	
	JTextField editor;
	
	String value;
	String backupValue;
	
	public PasswordOptionItem(String name,String defaultValue) {
		super(name);
		value = defaultValue;
		backupValue = defaultValue;
	}
	
	/**
	 * Valid only after getEditor has created the field, whose text becomes the value.
	 */
	public boolean adoptEditorValue() {
		value = editor.getText();
		return true;
	}

	/**
	 * Each call builds a new field from the current value and replaces the one that adopt and
	 * reset use.
	 */
	public JComponent getEditor() {
	  editor = new JPasswordField(value); 
	  final Dimension d = editor.getPreferredSize();
	  d.width = 1000;
	  editor.setMaximumSize( d );

	  return( editor );
	}
	
	public String getType() {
		return "Password";
	}
	
	public Object getValue() {
		return value;
	}
	
	public void resetValue() {
		value = backupValue;
		editor.setText( value );
	}
	
	public void setValue(Object o) {
		value = (String)o;
	}

}
