package y.option;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * An abstract option item class. Everything a OptionHandler can deal with must
 * be derived from this class.
 *
 */
public abstract class OptionItem {

  // ====================================================================================
  // construction
  // ====================================================================================

  /**
   * provides a basic default constructor.
   */
  protected OptionItem() {
    this.name = "";
  }

  /**
   * Sets the name of this item.
   * @param name The name of the item.
   */
  protected OptionItem(String name) {
    // OptionHandler finds items through getName().equals(key), so the name must not be null. The
    // no-argument constructor uses "".
    this.name = name;
  }

  // ====================================================================================
  // class constants
  // ====================================================================================
  public static final Color COLOR_UNDEFINED = Color.lightGray;
  /**
   * Shared marker value. A plain Object equals only itself, so tests against it are identity
   * checks.
   */
  public static final Object UNDEFINED = new Object();

  // ====================================================================================
  // methods
  // ====================================================================================

  /**
   * Adopt option values from the edit component user interface
   */
  public abstract boolean adoptEditorValue();

  /**
   * Check whether values in the edit component user interface are valid this
   * method is called before showing confirmation dialog. If it returns
   * false a warning message will be popped up and the ok button
   * won't close the dialog
   * @return true
   */
  public boolean checkEditorValue() {
    // Returning false makes OptionHandler.checkValues show an error, and the Ok button keeps the
    // dialog open.
    return true;
  }

  /**
   * Returns an Edit component.
   * @return an Edit component user interface for this item. Note: if this method
   * might be called multiple times, the implementation of this method needs to 
   * create the component in the first call only and return the same object
   * in each subsequent call.
   */
  public abstract JComponent getEditor();

  /**
   * Returns the name of this option.
   * @return The name of the item.
   */
  public String getName() {
    // Serves as the lookup key in OptionHandler and is written as the name attribute.
    return name;
  }

  /**
   * obtains optional tip text
   * defalt implementation returns <code>null</code> which means no tip text is avail
   */
  public String getTipText() {
    // Null until setTipText is called.
    return tipText;
  }

  /**
   * Returns the type of this option.
   * @return A type string that is unique for the type.
   */
  public abstract String getType();

  /**
   * returns Value of the option item
   *
   * @return the value of this item
   */
  public abstract Object getValue();

  public boolean isValueUndefined() {
    return valueUndefined;
  }

  /**
   * reset option to default value
   */
  public abstract void resetValue();

  /**
   * sets the optional tip text
   */
  public void setTipText(String tipText) {
    this.tipText = tipText;
  }

  /**
   * directly set the item value
   * @param value The new value of this item
   */
  public abstract void setValue(Object value);

  public void setValueUndefined(boolean valueUndefined) {
    // Only stores the flag. OptionHandler.addColor sets it for a value that is not a Color.
    this.valueUndefined = valueUndefined;
  }

  /**
   * tells whether the name of this item should be shown
   * @return true by default
   */
  public boolean wantsVisibleName() {
    return true;
  }

  // ====================================================================================
  // field(s)
  // ====================================================================================
  private String tipText;
  /**
   * Name, (unique) identifier, and title.
   */
  String name;
  boolean valueUndefined;
}
