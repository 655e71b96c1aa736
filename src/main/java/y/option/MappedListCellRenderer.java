package y.option;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A ListCellRenderer for option items that
 * offer enumerations of values that should not directly be presented,
 * i.e. the userObjects are to complex.
 * 
 */

public class MappedListCellRenderer extends DefaultListCellRenderer{

	Map map;
	
	public MappedListCellRenderer(Map map) {
		this.map = map;
    }

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Entries missing from the map, or mapped to null, are shown as they are. The map itself
		// must not be null.
		Object translatedValue = map.get(value);
		if(translatedValue==null){
			translatedValue = value;
		}
	    return super.getListCellRendererComponent(list, translatedValue, index, isSelected, cellHasFocus);
    }
}
