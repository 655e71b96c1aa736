/*
 * Wraps a choice from an array of values, stored as an index into that array. getEditor fills a
 * combo box from the array and adds an UNDEFINED entry when the value is undefined. Its item
 * listener keeps valueIndex in step with the selection and forwards events to an optional delegate
 * listener. setEnum swaps the array and, once an editor exists, refills the combo box.
 */
package y.option;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import y.util.YUtil;

public class EnumOptionItem extends OptionItem
{
  /**
   * Renders the UNDEFINED marker as empty text, and every other item with the delegate or, when
   * there is none, with the default list rendering.
   */
  static class RendererFilter extends DefaultListCellRenderer {
    private final EnumOptionItem owner;

    ListCellRenderer delegate;

    public RendererFilter(EnumOptionItem owner, ListCellRenderer delegate) {
      this.owner = owner;
      this.delegate = delegate;
    }

    public Component getListCellRendererComponent(
      JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus)
    {
      if(value==OptionItem.UNDEFINED){
        return super.getListCellRendererComponent(list,"",index,isSelected,cellHasFocus);
      } else if(delegate!=null){
        return delegate.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
      } else {
        return super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
      }
    }
  }
  
	JComboBox   comboBox;
	Object[]    values;
	ListCellRenderer renderer;
	int         valueIndex,backupIndex;
	ItemListener delegationListener;
	
	public EnumOptionItem (String name, Object[] values, int index) {
		super(name);
		this.values      	= values;
		this.backupIndex 	= index;
		this.valueIndex		= index;
    }

	public EnumOptionItem (String name, Object[] values, Object value) {
		super(name);
		this.values      	= values;
		// A value not found in the array falls back to index 0.
		this.backupIndex 	= getValueIndex(value);
		this.valueIndex		= backupIndex;
    }

	public boolean adoptEditorValue () {
		valueIndex = comboBox.getSelectedIndex();
	    	return true;
    }

	public JComponent getEditor() {
	    	comboBox = new JComboBox();
	    	for(int i=0; i<values.length; i++) {
	    	    comboBox.addItem(values[i]);
	    	}
	    	if(isValueUndefined()){
	    	  // UNDEFINED is appended after the real values, so indexes 0 to values.length-1 still
	    	  // map onto the array.
	    	  comboBox.addItem(UNDEFINED);
	    	  comboBox.setSelectedItem(UNDEFINED);
	    	} else {
	    	  comboBox.setSelectedIndex(valueIndex);
    	}
	    	comboBox.addItemListener(new ItemListener(){
	    	  // guards against re-entry while the combo box is modified below
	    	  boolean active = false;
            public void itemStateChanged(ItemEvent e) {
              // removeItem below fires further item events, and this flag makes those nested calls
              // return at once.
              if(!active){
                active = true;
                if(isValueUndefined()){
                  setValueUndefined(false);
                  comboBox.removeItem(UNDEFINED);
                }
                if(delegationListener!=null) {
                  delegationListener.itemStateChanged(e);
                }
                active = false;
                // The index is read after the delegate runs and after UNDEFINED is removed, so it
                // matches the array.
                valueIndex = comboBox.getSelectedIndex();
    }
            };
            
	    	});
	    	comboBox.setRenderer(new RendererFilter(this, renderer));
	    	return comboBox;
    }
	
	public Object[] getEnumRange() {
	    return values;
	}

	public int getIndex() {
		return valueIndex;
	}

	public String getType () {
		return new String ("Enum");
    }

	public Object getValue () {
		return values[valueIndex];
    }
	
	int getValueIndex(Object value) {
		for(int i=0; i<values.length; i++) {
		    if(values[i].equals(value)) {
		    	return i;
		    }
		}
		// Unmatched values, null included, map to index 0.
		return 0;
	}

	public void resetValue () {
		valueIndex = backupIndex;
		comboBox.setSelectedIndex(valueIndex);
	}

	public void setEnum(Object[] values) {
    this.setValueUndefined(false);
	    this.values = values;
	    // An index past the end of a shorter array is reset to 0; with a new array of 2 items, an
	    // index of 3 becomes 0.
	    if(valueIndex >= values.length) {
	        valueIndex = 0;
	    }
	    if(backupIndex >= values.length) {
	        backupIndex = 0;
	    }
	    if(comboBox!=null) {
	        comboBox.removeAllItems();
	        for(int i=0; i<values.length; i++) {
	            comboBox.addItem(values[i]);
	        }
	    }
	}
	
	/**
	 * Allows to change the enum ContentS of this Editor.
	 * After the contents has changed the given value will
	 * be selected.
	 * @param list the new Enum list
	 * @param selected the initial selected item.
	 */
	public void setEnum(Object[] list, Object selected) {
	    // With an editor, the combo box listener updates valueIndex when the selection changes;
	    // without one, the index is looked up directly.
	    setEnum(list);
	    if(comboBox!=null){
	        comboBox.setSelectedItem(selected);
	    } else {
	        valueIndex = getValueIndex(selected);
	    }
	}
	
	public void setItemListener(ItemListener listener){
	    this.delegationListener = listener;
	}

    public void setRenderer(ListCellRenderer r) {
        this.renderer = r;
    }

    public void setValue (Object o) {		
		// An Integer is taken as an index, and any other non-null object is matched by equals; no
		// match, or null, leaves the index unchanged.
		if(o instanceof Integer) {
		    valueIndex = YUtil.getInt(o);
		} else if (o instanceof Object) {
		    for(int i=0; i<values.length; i++) {
			if(values[i].equals(o)) {
			    valueIndex = i;
			    return;
			}
	    	}
		}
    }
}
