/*
 * Wraps an int option, edited by a plain text field when no bounds were given or by a NumericEntry
 * built from min, max and value otherwise. getEditor creates and stores the editor that
 * adoptEditorValue, checkEditorValue and resetValue later use, so it must be called first.
 */
package y.option;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

import y.util.YUtil;

public class IntOptionItem extends OptionItem
{
	private int value;
	private int backupValue;
	private int min,max;
	private boolean hasBounds;
	JComponent editor;

	public IntOptionItem(String name, int value){
		this.name = name;
		this.backupValue = value;
		this.value =value;
		hasBounds = false;
	}

	public IntOptionItem(String name, int value, int min, int max){
		this.name = name;
		this.backupValue = value;
		this.value = value;
		this.min = min;
		this.max = max;
		hasBounds =true;
	}
	
	public boolean adoptEditorValue () {
		if (editor instanceof NumericEntry) {
			// The editor's undefined flag is copied back first, and an undefined item then returns
			// true without reading a number.
			this.setValueUndefined(((NumericEntry)editor).isValueUndefined());
		}
		if (isValueUndefined()) return true;
		try {
			if (editor instanceof JTextField) {
		    	this.value = Integer.parseInt(((JTextField)editor).getText());
	    	} else {
		    	this.value = ((NumericEntry)editor).getIntValue();
		    }
	    	return true;
		} catch (Exception e) {
		  return false;
	    }
    }
    public boolean checkEditorValue () {
		// Only a defined text field is checked through YUtil; NumericEntry editors and undefined
		// fields always pass.
		if (editor instanceof JTextField && !isValueUndefined()) {
			return YUtil.isIntConvertible(((JTextField) editor).getText());
		} else {
		    return true;
		}
	}

	public JComponent getEditor() {
		if(!hasBounds()){
			editor = new JTextField();
			((JTextField)editor).addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e) { 
					// The first key press on an undefined field clears the flag and the undefined
					// background, so the typed text counts as a value.
					if (isValueUndefined()){
						setValueUndefined(false);
						editor.setBackground(Color.white);
					}
				}
			});
	    	if(isValueUndefined()) {
	    		editor.setBackground(COLOR_UNDEFINED);
	    	}else{
	    		((JTextField) editor).setText(String.valueOf(value));
	    	} 
			Dimension d = editor.getPreferredSize();
			d.width = 500;
			editor.setMaximumSize(d);
	    }else{
			// The NumericEntry is told the undefined state, which adoptEditorValue later reads
			// back from it.
			NumericEntry ne = new NumericEntry(min,max,value);
			ne.setValueUndefined(isValueUndefined());
			editor = ne;
	    }
		return editor;
    }
	int getIntValue(){
		return value;
	}
	int getMaxValue(){
		return max;
	}
	int getMinValue(){
		return min;
	}

	public String getType () {
		return new String ("Int");
    }

	public Object getValue () {
		return new Integer(value);
	}
	boolean hasBounds(){
		return hasBounds;
	}

	public void resetValue () {
	    value = backupValue;
	    if (editor instanceof JTextField) {
	    	((JTextField) editor).setText(String.valueOf(value));
	    } else {
			((NumericEntry) editor).setValue(value);
		}
	}

	public void setValue (Object o) {
		value = YUtil.getInt(o);	
		
	}
}
