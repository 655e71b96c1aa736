/*
 * Option item holding a string edited in a text area with a given number of rows. It keeps the
 * constructor's default for resets and shows an undefined value with a colored background.
 */
package y.option;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class StringOptionItem extends OptionItem {

	JTextArea editor;
	
	String value;
	String backupValue;
	boolean editable;
	/**
	 * Number of text rows; above 1, the editor is returned inside a scroll pane.
	 */
	int rows;
	
	public StringOptionItem(String name,String defaultValue) {
	  this( name, defaultValue, 1);
	}

	public StringOptionItem(String name,String defaultValue,int rows) {
		super(name);
		value = defaultValue;
		backupValue = defaultValue;
		this.rows = rows; 
		editable = true;
	}

	public boolean adoptEditorValue() {
		value = editor.getText();
		return true;
	}

	public JComponent getEditor() {
	  editor = new JTextArea( rows, 5 );

	  // The first key press in an undefined field marks the value as defined and restores a white
	  // background.
	  editor.addKeyListener(new KeyAdapter() {
		  public void keyPressed(KeyEvent evt) {
			  if (isValueUndefined()) {
				  setValueUndefined(false);
				  editor.setBackground(Color.white);
			  }
		  }
	  });

	  // An undefined value shows an empty area in COLOR_UNDEFINED instead of the stored text.
	  if (isValueUndefined()) {
		editor.setBackground(COLOR_UNDEFINED);		
	  } else {
	    editor.setText( value );
	  }

	  final Dimension d = editor.getPreferredSize();
	  d.width = 1000;
	  editor.setMaximumSize( d );

	  editor.setEditable(editable);

	  if(rows > 1){
	  return( new JScrollPane( editor ) );
	  }else{
	  	return editor;
	  }
	}

	public String getType() {
		return "String";
	}
	
	public Object getValue() {
		return value;
	}
	
	/**
	 * Needs getEditor to have run first, because it writes the default back into the current
	 * editor.
	 */
	public void resetValue() {
		value = backupValue;
		editor.setText( value );
	}
	
	public void setValue(Object o) {
		value = (String)o;
	}

}
