/*
 * Wraps a file path option edited through a button that shows the path and opens a file chooser
 * when pressed. The chooser starts in the stored path's directory when that path exists. An
 * approved choice writes its canonical path onto the button, and adoptEditorValue later copies the
 * button text into value. The original background is saved so that choosing a file can clear the
 * undefined color.
 */
package y.option;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import y.util.D;

public class FileOptionItem extends OptionItem
{
	JButton editor;
	String  value;
	String  backupValue;
	Color   origColor;
	
	public FileOptionItem (String name, String filename) {
		super(name);
		this.backupValue = filename;
		this.value       = filename;
    }

	public boolean adoptEditorValue () {
		value = editor.getText();
		return true;
	}

	public JComponent getEditor () {
		editor = new JButton();
		editor.addActionListener(
		  new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		JFileChooser fc = new JFileChooser();
	    		if(value!=null){
	    		  File f = new File(value);
	    		  if(f.exists()){
	    			  // A path to a file starts the chooser in its parent directory.
	    			  if(!f.isDirectory()){
	    			  	f = f.getParentFile();
	    			  }
	    			  fc.setCurrentDirectory(f);
	    		  }
	    		}
	    		if(fc.showOpenDialog(editor)==JFileChooser.APPROVE_OPTION){
	    			try {
	    				File f = fc.getSelectedFile();
	    				// A selected file that does not exist is replaced by its parent directory.
	    				if (!f.exists()) {
	    					f=f.getParentFile();
	    				}
		    			editor.setText(f.getCanonicalPath());
						setValueUndefined(false);
						editor.setBackground(origColor);
					} catch (IOException io) {
						// On an IOException the button text and the undefined state stay
						// unchanged, and the problem is only reported.
						D.bug("file problem: "+io);
					}
	    		}
			
			}
		});
		
		origColor = editor.getBackground();		
		if(isValueUndefined()) {
			editor.setBackground(COLOR_UNDEFINED);
		}else{
			editor.setText(value);
		} 
		Dimension d = editor.getPreferredSize();
		d.width = 1000;
		editor.setMaximumSize(d);
	    return editor;
    }

	public String getType () {
		return new String ("File");
    }

	public Object getValue () {
		return value;
	}

	public void resetValue () {
		value = backupValue;
		editor.setText(value);
	}

	public void setValue (Object o) {
	    value = (String)o;
	}
}
