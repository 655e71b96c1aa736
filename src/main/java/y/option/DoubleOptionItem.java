/*
 * Wraps a double option, edited by a plain text field when no bounds were given or by a bounded
 * NumericEntry otherwise. getEditor picks and stores the editor, and adoptEditorValue,
 * checkEditorValue and resetValue then read or write that stored editor, so getEditor must run
 * first. The undefined flag travels both ways: it is passed into a NumericEntry and read back from
 * it, while a text field clears it on the first key press.
 */
package y.option;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

import y.util.YUtil;

public class DoubleOptionItem extends OptionItem
{
	private double value;
	private double backupValue;
	private double min,max;
	private boolean hasBounds;
	JComponent editor;
	private int precision;

	public DoubleOptionItem(String name, double value){
		this.name = name;
		this.backupValue = value;
		this.value =value;
		hasBounds = false;
	}
	public DoubleOptionItem(String name, double value, double min, double max){
		// Bounded values default to a precision of 1 when none is given.
		this(name,value,min,max,1);
	}

	public DoubleOptionItem(String name, double value, double min, double max, int precision){
		this.name = name;
		this.backupValue = value;
		this.value = value;
		this.min = min;
		this.max = max;
		hasBounds =true;
		this.precision = precision;
	}
	
	public boolean adoptEditorValue () {
		// For a NumericEntry the undefined flag is taken from the editor first, so an undefined
		// entry is accepted without parsing.
		if (editor instanceof NumericEntry) {
			this.setValueUndefined(((NumericEntry)editor).isValueUndefined());
		}
		if (isValueUndefined()) return true;
		try {
			if (editor instanceof JTextField) {
				this.value = Double.parseDouble(((JTextField)editor).getText());
	    	} else {
				this.value = ((NumericEntry)editor).getDoubleValue();
	    	}
	    	return true;
		} catch (Exception e) {
			return false;
		}
    }
    public boolean checkEditorValue () {
		// A NumericEntry editor or an undefined field always passes; only a defined text field is
		// checked for a convertible number.
		if (editor instanceof JTextField && !isValueUndefined()) {
			return YUtil.isDoubleConvertible(((JTextField) editor).getText());
		} else {
			return true;
		}
	}

	double getDoubleValue(){
		return value;
	}

	public JComponent getEditor() {
		if(!hasBounds()){
			editor = new JTextField();
	    	((JTextField)editor).addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e) { 
					if (isValueUndefined()){
						setValueUndefined(false);
						editor.setBackground(Color.white);
					}
				}
			});
			if(isValueUndefined()){
				editor.setBackground(COLOR_UNDEFINED);
			} else {
				((JTextField) editor).setText(String.valueOf(value));
		    } 
			Dimension d = editor.getPreferredSize();
			d.width = 500;
			editor.setMaximumSize(d);
	    }else{
			NumericEntry ne = new NumericEntry(min,max,value,precision);
			ne.setValueUndefined(isValueUndefined());
			editor = ne;
	    }
	    return editor;
    }
	double getMaxValue(){
		return max;
	}
	double getMinValue(){
		return min;
	}

	public String getType () {
		return new String ("Double");
    }

	public Object getValue () {
		return new Double(value);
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
		value = YUtil.getDouble(o);	
		
	}
}
