/*
 * Wraps a boolean option whose value lives apart from a check box editor built on demand.
 * adoptEditorValue copies the box state into the value, and resetValue restores the value given to
 * the constructor. An undefined value shows an unticked box in the undefined color until the user
 * clicks it.
 */
package y.option;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import y.util.YUtil;

public class BoolOptionItem extends OptionItem
{
	JCheckBox cb;
	/**
	 * backupValue keeps the constructor value so that resetValue can return to it.
	 */
	boolean   value,backupValue;
	Color     origColor;
	
	public BoolOptionItem (String name, boolean value) {
		super(name);
		this.backupValue = value;
		this.value       = value;
    }

	public boolean adoptEditorValue () {
		value = cb.isSelected();
		return true;
    }

	public JComponent getEditor () {
		cb = new JCheckBox("",value);
		if (isValueUndefined()) {
			cb.setSelected(false);
			
			origColor = cb.getBackground();			
			cb.setBackground(COLOR_UNDEFINED);
			cb.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setValueUndefined(false);
					cb.setBackground(origColor);
		        }
			});		
		}
		return cb;
    }

	public String getType () {
		return new String ("Bool");
    }

	public Object getValue () {
		return new Boolean(value);
	}

	public void resetValue () {
		value = backupValue;
    	cb.setSelected(value);
	}

	public void setValue (Object o) {
	    value = YUtil.getBool(o);
	}
}
