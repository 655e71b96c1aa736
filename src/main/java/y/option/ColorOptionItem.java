/*
 * Wraps a color option edited through a button whose background shows the current color. Clicking
 * the button opens a color chooser, and the chosen color is stored and painted on the button at
 * once. adoptEditorValue reads the color back from the button background.
 */
package y.option;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
 * Option editor for colors.
 */
public class ColorOptionItem extends OptionItem
{
	JButton button;
	Color   value;
	Color   backupValue;
	
	public ColorOptionItem (String name, Color value) {
		super(name);
		this.backupValue = value;
		this.value       = value;
	}

	public boolean adoptEditorValue () {
		value = button.getBackground();
		return true;
    }

	public JComponent getEditor() {
		button = new JButton();
		// An undefined value is shown with the undefined color, and picking a color clears the
		// undefined flag.
		if (isValueUndefined()){
		  button.setBackground(COLOR_UNDEFINED);
		} else {
		  button.setBackground(value);
		}
		button.addActionListener(
		  new ActionListener() {
		  	public void actionPerformed(ActionEvent e) {
		  		Color c = JColorChooser.showDialog(button, "Choose Color", value);
		  		// A null result means the dialog was cancelled, so the value stays as it was.
		  		if(c!=null) {
		  		  value = c;
		  		  button.setBackground(value);
				  setValueUndefined(false);
				}
	      }
		});
		
		return button;
    }

	public String getType () {
		return new String ("Color");
    }

	public Object getValue () {
		return value;
	}

	public void resetValue () {
		value = backupValue;
		button.setBackground(value);
	}

	public void setValue (Object o) {
	    value = (Color)o;
	}
}
