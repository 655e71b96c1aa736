package y.option;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;

import y.util.D;
import y.util.YUtil;

/**
 * This class handles options. It can save them to and from streams
 * and can present an option-edit panel.
 *
 */
public class OptionHandler {

  // ====================================================================================
  // Class variable(s)
  // ====================================================================================

  public static final byte OK_RESET_CANCEL_BUTTONS = 0;
  public static final byte OK_APPLY_CANCEL_BUTTONS = 1;
  public static final byte OK_CANCEL_BUTTONS = 2;
  public static final byte OK_RESET_APPLY_CANCEL_BUTTONS = 3;

  // ====================================================================================
  // Construction
  // ====================================================================================

  /**
   * Creates an empty OptionHandler.
   *
   * @param name The name of the OptionHandler used in XML.
   */
  public OptionHandler(String name) {
    this.name = name;
    sections = new Vector(10);

    // Define an dummy section that handles section-less options.
    currentSection = dummySection = new OptionSection("");
    // Options added before any useSection go into this section.
    sections.add(currentSection);
  }

  /**
   * Creates and initializes a new OptionHandler from a stream.
   *
   * @param inputStream the stream to read xml data from.
   */
  public OptionHandler(InputStream inputStream) {
    // ***********************************************
    // read stream into a buffer
    // catch IOExceptions
    StringBuffer sb = new StringBuffer();
    try {
      BufferedReader is = new BufferedReader(new InputStreamReader(inputStream));
      int c;
      while ((c = is.read()) != -1) {
        sb.append((char) c);
      }
      is.close();
    } catch (IOException e) {
      // A read error is only reported, and parsing goes on with the characters read so far.
      D.show(e);
    }
    // ***********************************************
    // set up the dummy section that handles section-less options.
    sections = new Vector(10);
    name = new String("");
    currentSection = dummySection = new OptionSection("");
    sections.add(currentSection);

    // ***********************************************
    // parse the xml data
    XMLToolTokenizer tok = new XMLToolTokenizer(sb.toString());
    // The handler name comes from the OPTIONHANDLER tag, or "NONAME" when its name attribute is
    // absent.
    setName(XMLTools.findTag(tok, "OPTIONHANDLER").getProperty("name", "NONAME"));

    boolean done = false;
    while (!done) {
      Properties props = new Properties();
      String t = XMLTools.nextTag(tok, props);
      if (t == null) {
        break;
      }
      // Tags other than SECTION and ITEM, and items of an unknown type, are skipped.
      if (t.equals("SECTION")) {
        // Items read before the first SECTION tag land in the dummy section, which this call then
        // discards.
        useSection(props.getProperty("name", "NONAME"));
      } else if (t.equals("ITEM")) {
        String myName = props.getProperty("name", "NONAME");
        String myType = props.getProperty("type", "String");
        String myValue = props.getProperty("value", "");
        if (myType.equals("String")) {
          addString(myName, myValue);
        } else if (myType.equals("Int")) {
          // An unparsable number drops only this item; reading continues with the next tag.
          try {
            addInt(myName, Integer.parseInt(myValue));
          } catch (NumberFormatException e) {
            // well don't add it at all then.
            D.show(e);
          }
        } else if (myType.equals("Bool")) {
          // Any text other than "true", ignoring case, reads as false.
          addBool(myName, Boolean.valueOf(myValue).booleanValue());
        } else if (myType.equals("Enum")) {
          String range = props.getProperty("range", "");
          StringTokenizer st = new StringTokenizer(range, ":");
          int numTokens = st.countTokens();
          String ra[] = new String[numTokens];
          int cs = 0;
          for (int i = 0; i < ra.length; i++) {
            ra[i] = st.nextToken();
            // Picks the last token equal to the value. The index stays 0 when none match,
            // including an empty range.
            if (ra[i].equals(myValue)) {
              cs = i;
            }
          }
          addEnum(myName, ra, cs);
        } else if (myType.equals("Double")) {
          try {
            addDouble(myName, Double.parseDouble(myValue));
          } catch (NumberFormatException e) {
            // well don't add it at all then.
            D.show(e);
          }
        } else if (myType.equals("Comment")) {
          addComment(myValue);
        } else if (myType.equals("File")) {
          addFile(myName, myValue);
        }
      }
    }
    D.bug(this, "Option handler read:");
    D.bug(this, this.toString());
  }

  // ====================================================================================
  // Option creation helpers
  // ====================================================================================

  /**
   * Adds a boolean option to the current section.
   *
   * @param name The name of the option.
   * @param value The default value.
   */
  public OptionItem addBool(String name, boolean value) {
    BoolOptionItem itm = new BoolOptionItem(name, value);
    currentSection.add(itm);
    return itm;
  }

  /**
   * Adds a Color option to the current section.
   *
   * @param name The name of the option.
   * @param value The default value.
   */
  public OptionItem addColor(String name, Object value) {
    OptionItem itm;
    // A value that is not a Color, null included, gives white marked as undefined.
    if (value instanceof Color) {
      itm = new ColorOptionItem(name, (Color) value);
    } else {
      itm = new ColorOptionItem(name, Color.white);
      itm.setValueUndefined(true);
    }
    addItem(itm);
    return itm;
  }

  /**
   * Adds a comment to the current section.
   *
   * @param comment The comment
   */
  public void addComment(String comment) {
    addComment(comment, 14);
  }

  /**
   * Adds a comment to the current section.
   *
   * @param comment The comment
   * @param fontSize The fontsize
   */
  public void addComment(String comment, int fontSize) {
    CommentOptionItem itm = new CommentOptionItem(comment, fontSize);
    currentSection.add(itm);
  }

  /**
   * Adds a double option to the current section.
   *
   * @param name The name of the option.
   * @param value The default value.
   */
  public OptionItem addDouble(String name, double value) {
    DoubleOptionItem itm = new DoubleOptionItem(name, value);
    currentSection.add(itm);
    return itm;
  }

  /**
   * Adds a ranged double option to the current section.
   *
   * @param name The name of the option.
   * @param value The default value.
   * @param minVal Lower bound for this value.
   * @param maxVal Upper bound for this value.
   */
  public OptionItem addDouble(String name, double value, double minVal, double maxVal) {
    DoubleOptionItem itm = new DoubleOptionItem(name, value, minVal, maxVal);
    currentSection.add(itm);
    return itm;
  }

  /**
   * Adds a ranged double option to the current section.
   *
   * @param name The name of the option.
   * @param value The default value.
   * @param minVal Lower bound for this value.
   * @param maxVal Upper bound for this value.
   * @param precision The precision of this value.
   */
  public OptionItem addDouble(String name, double value, double minVal, double maxVal, int precision) {
    DoubleOptionItem itm = new DoubleOptionItem(name, value, minVal, maxVal, precision);
    currentSection.add(itm);
    return itm;
  }

  /**
   * Adds an enum option to the current section.
   *
   * @param name The name of the option.
   * @param range An array of String objects specifying the range of possible
   * values.
   * @param value An index in <b>range</b>.
   */
  public EnumOptionItem addEnum(String name, Object[] range, int value) {
    EnumOptionItem itm = new EnumOptionItem(name, range, value);
    currentSection.add(itm);
    return itm;
  }

  /**
   * Adds an enum option to the current section.
   *
   * @param name The name of the option.
   * @param range An array of objects specifying the range of possible
   * values.
   * @param value An objects in <b>range</b>.
   */
  public EnumOptionItem addEnum(String name, Object[] range, Object value, ListCellRenderer renderer) {
    EnumOptionItem itm = new EnumOptionItem(name, range, value);
    itm.setRenderer(renderer);
    currentSection.add(itm);
    return itm;
  }

  /**
   * Adds a file option item.
   *
   * @param name The name of the option.
   * @param value The default value.
   */
  public FileOptionItem addFile(String name, String value) {
    FileOptionItem itm = new FileOptionItem(name, value);
    currentSection.add(itm);
    return itm;
  }

  /**
   * Adds an int option to the current section.
   *
   * @param name The name of the option.
   * @param value The default value.
   */
  public OptionItem addInt(String name, int value) {
    IntOptionItem itm = new IntOptionItem(name, value);
    currentSection.add(itm);
    return itm;
  }

  /**
   * Adds an int option to the current section.
   *
   * @param name The name of the option.
   * @param value The default value.
   */
  public OptionItem addInt(String name, int value, int min, int max) {
    IntOptionItem itm = new IntOptionItem(name, value, min, max);
    currentSection.add(itm);
    return itm;
  }

  /**
   * Adds an option item to the current section.
   *
   * @param item The new OptionItem.
   */
  public OptionItem addItem(OptionItem item) {
    currentSection.add(item);
    return item;
  }

  /**
   * Adds a string option to the current section.
   *
   * @param name The name of the option.
   * @param value The default value.
   */
  public OptionItem addString(String name, String value) {
    StringOptionItem itm = new StringOptionItem(name, value);
    currentSection.add(itm);
    return itm;
  }

  /**
   * Adds a string option to the current section.
   *
   * @param name The name of the option.
   * @param value The default value.
   * @param columns Number of columns for the Editor Field
   */
  public OptionItem addString(String name, String value, int columns) {
    StringOptionItem itm = new StringOptionItem(name, value, columns);
    currentSection.add(itm);
    return itm;
  }

  // ====================================================================================
  // Query and modify
  // ====================================================================================

  /**
   * Checks if values are legal.
   *
   * Checks if all values in the OptionHandler are legal.
   * @returns true if all values are legal, false otherwise.
   */
  public boolean checkValues() {
    OptionSection sect;
    for (int i = 0; i < sections.size(); i++) {
      sect = section(i);
      for (int j = 0; j < sect.size(); j++) {
        // Stops at the first illegal item and shows one message; later items are not checked.
        if (sect.item(j).checkEditorValue() == false) {
          JOptionPane.showMessageDialog(null,
                  "Illegal Input Value!!!",
                  "Error",
                  JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Resets all sections and items.
   *
   * After a call to this method, the OptionHandler has no sections and thus
   * no items itself.
   */
  public void clear() {
    // The fresh dummy section is not added to sections, so a later useSection starts the list with
    // its own section.
    sections.clear();

    // Define an dummy section that handles section-less options.
    currentSection = dummySection = new OptionSection("");
  }

  /**
   * Private convenience method.
   */
  void closeDialog() {
    dialog.dispose();
  }

  /**
   * Stores the editor values in the items.
   *
   * This method should only be called if all values are legal, e.g.
   * checkValue() returned true.
   *
   */
  public void commitValues() {
    OptionSection sect;
    for (int i = 0; i < sections.size(); i++) {
      sect = section(i);
      for (int j = 0; j < sect.size(); j++) {
        // The result of adoptEditorValue is ignored.
        sect.item(j).adoptEditorValue();
      }
    }
  }

  /**
   * Retrieves a value from the option pool.
   *
   * This method finds the item in all sections and returns its value. As the
   * return value depends on the type, it cannot be foretold what kind of object
   * is returned.
   * Note that this method may return Integer, Double, or String instances.
   *
   * Example: <br>
   * Int options return an Integer.<br>
   * Enum options return a String.<br>
   * String options return a String bout no char.
   * @return The value of the item. If no item has the given <b>key</b>,
   * the program exits.
   */
  public Object get(String key) {
    return getItem(key).getValue();
  }

  /**
   * Retrieves a value from the option pool.
   *
   * The type of the return value depends on the item type. The result can
   * either be an java.lang.Integer, a java.lang.Double, or a java.lang.String.
   * Note that this method may return Integer, Double, or String instances.
   *
   * Example: <br>
   * Int options return an Integer.<br>
   * Enum options return a String.<br>
   * String options return a String bout no char.
   *
   * @param sect The title of the tab.
   * @param key The name of the option.
   * @return The value of the searched item. If the item cannot be found,
   * the program exits.
   */
  public Object get(String sect, String key) {
    return getItem(sect, key).getValue();
  }

  /**
   * Retrieves a boolean value from the option pool.
   *
   * This method finds the item in all sections and returns its value as a
   * boolean value. It uses YUtil internally to convert the corresponding
   * Object to a boolean value.
   *
   * @return The value of the item. If no item has the given <b>key</b>,
   * the program exits.
   *
   */
  public boolean getBool(String key) {
    return YUtil.getBool(get(key));
  }

  /**
   * Retrieves a boolean value from the option pool.
   *
   * This method finds the item with name <b>key</b> in the section
   * <b>sect</b> and returns its value as a boolean value. It uses YUtil
   * internally to convert the corresponding Object to a boolean value.
   *
   * @param sect The title of the tab.
   * @param key The name of the option.
   * @return The value of the searched item. If the item cannot be found,
   * the program exits.
   */
  public boolean getBool(String sect, String key) {
    return YUtil.getBool(get(sect, key));
  }

  /**
   * Retrieves a double value from the option pool.
   *
   * This method finds the item in all sections and returns its value as a
   * double value. It uses YUtil internally to convert the corresponding
   * Object to a double value.
   *
   * @return The value of the item. If no item has the given <b>key</b>,
   * the program exits.
   */
  public double getDouble(String key) {
    return YUtil.getDouble(get(key));
  }

  /**
   * Retrieves a double value from the option pool.
   *
   * This method finds the item with name <b>key</b> in the section
   * <b>sect</b> and returns its value as a double value. It uses YUtil
   * internally to convert the corresponding Object to a double value.
   *
   * @param sect The title of the tab.
   * @param key The name of the option.
   * @return The value of the searched item. If the item cannot be found,
   * the program exits.
   */
  public double getDouble(String sect, String key) {
    return YUtil.getDouble(get(sect, key));
  }

  /**
   * Activates the OptionEditor.
   *
   * Creates an option editor component or recreates it if values have changed.
   * Every time this method is called will take some time.
   * @return An option editor component.
   */
  public JComponent getEditor() {
    // Before any useSection the dummy section comes first, and its editor is shown alone without
    // tabs.
    if (sections.elementAt(0) == dummySection) {
      JComponent ed = section(0).getEditor(editorWidth);
      ed.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createEmptyBorder(5, 5, 5, 5),
              BorderFactory.createRaisedBevelBorder()));
      return ed;
    } else {
      JTabbedPane tab = new JTabbedPane();
      for (int i = 0; i < sections.size(); i++) {
        OptionSection ss = section(i);
        tab.add(ss.getName(), ss.getEditor(editorWidth));
      }
      return tab;
    }
  }

  /**
   * Convenience method.
   *
   * @param key The name of the option.
   * @return The index in range that is currently selected. The item must be
   * an EnumOptionItem; if it cannot be found, the program exits.
   */
  public int getEnum(String key) {
    // The item must be an EnumOptionItem; any other type throws ClassCastException.
    return ((EnumOptionItem) getItem(key)).getIndex();
  }

  /**
   * Internal method.
   * @return The position of <b>which</b> in <b>range</b> or -1.
   */
  public static byte getIndex(Object[] range, Object which) {
    // Compares with equals and returns the first match as a byte, or -1 when which is not in
    // range.
    for (int i = 0; i < range.length; i++) {
      if (range[i].equals(which)) {
        return (byte) i;
      }
    }
    return -1;
  }

  /**
   * Retrieves an int value from the option pool.
   *
   * This method finds the item in all sections and returns its value as an int
   * value. It uses YUtil internally to convert the corresponding Object to a in
   * value.
   *
   * @param key The name of the option.
   * @return The value of the item. If no item has the given <b>key</b>,
   * the program exits.
   */
  public int getInt(String key) {
    return YUtil.getInt(get(key));
  }

  /**
   * Retrieves an int value from the option pool.
   *
   * This method finds the item with name <b>key</b> in the section
   * <b>sect</b> and returns its value as an int value. It uses YUtil
   * internally to convert the corresponding Object to an int value.
   *
   * @param sect The title of the tab.
   * @param key The name of the option.
   * @return The value of the searched item. If the item cannot be found,
   * the program exits.
   */
  public int getInt(String sect, String key) {
    return YUtil.getInt(get(sect, key));
  }

  /**
   * Retrieves the specified item.
   *
   * @param key The title of the option.
   *
   * @return The OptionItem with title set to <b>key</b>. If no such item
   * exists, the program exits.
   */
  public OptionItem getItem(String key) {
    OptionSection sec;
    OptionItem itm = null;
    // The break leaves only the inner loop, so a match in a later section replaces an earlier one.
    // With Rows in both Basic and Advanced, getItem("Rows") returns the Advanced item.
    for (int i = 0; i < sections.size(); i++) {
      sec = section(i);
      for (int j = 0; j < sec.size(); j++) {
        if (sec.item(j).getName().equals(key)) {
          itm = sec.item(j);
          break;
        }
      }
    }
    // A missing key ends the whole process with exit code 1 instead of returning null or throwing.
    if (itm == null) {
      D.bug("No such Option: " + key);
      System.exit(1);
    }
    return itm;
  }

  /**
   * Retrieves the specified item.
   *
   * @param section The title of the tab.
   * @param key The title of the option.
   *
   * @return The OptionItem with title set to <b>key</b>. If no such item
   * exists, the program exits.
   */
  public OptionItem getItem(String section, String key) {
    OptionSection sec;
    OptionItem itm = null;
    // Only the named section is searched. An unknown section name also exits.
    sec = section(section);
    if (sec != null) {
      for (int j = 0; j < sec.size(); j++) {
        if (sec.item(j).getName().equals(key)) {
          itm = sec.item(j);
          break;
        }
      }
    }
    if (itm == null) {
      D.bug("No such Option: [" + section + "," + key + "]");
      System.exit(1);
    }
    return itm;
  }

  /**
   * Retrieves the name of this OptionHandler.
   *
   * @return The name of the OptionHandler.
   */
  public String getName() {
    return name;
  }

  /**
   * Retrieves a String value from the option pool.
   *
   * This method finds the item in all sections and returns its value cast
   * to a String.
   *
   * @return The value of the item. If no item has the given <b>key</b>,
   * the program exits.
   */
  public String getString(String key) {
    // The value must be a String; any other type throws ClassCastException.
    return (String) get(key);
  }

  /**
   * Retrieves a String value from the option pool.
   *
   * This method finds the item with name <b>key</b> in the section
   * <b>sect</b> and returns its value cast to a String.
   *
   * @param sect The title of the tab.
   * @param key The name of the option.
   * @return The value of the searched item. If the item cannot be found,
   * the program exits.
   */
  public String getString(String sect, String key) {
    return (String) get(sect, key);
  }

  /**
   * Small demo of the option editor.
   */
  public static void main(String[] args) {
    OptionHandler oh = new OptionHandler("Grid");
    oh.useSection("Basic");
    oh.addInt("Rows", 5, 1, 300);
    oh.addInt("Columns", 5, 1, 20);
    oh.addEnum("Model", new String[]{"Random", "Deterministic", "Buba"}, 2);
    oh.addBool("BlaFasel options", true);
    oh.addInt("Good Rows", 300, -1, 300);
    oh.addInt("Bad Columns", 5, -1, 20);
    oh.useSection("Advanced");
    oh.addInt("Rows", 5);
    oh.addInt("Columns", 5, 1, 100);
    oh.addComment("Well, here is a useless Comment.");
    oh.addDouble("Good Rows", 300, -1, 300);
    oh.addComment("Well, here is a another useless Comment.\nThis time multilined");
    oh.addDouble("Bad Columns", 5);
    oh.addFile("File", "blafasel");
    oh.useSection("Info");
    oh.addComment("This is a useless waste of time.\n" +
            "this is a useless line.\n" +
            "This is it.");
    if (oh.showEditor()) {
      D.bug("B Row = " + oh.getInt("Basic", "Rows"));
      D.bug("A Row = " + oh.getInt("Advanced", "Rows"));
    } else {
      D.bug("cancelled");
    }
    System.out.println(oh);
    System.exit(0);


  }

  // ------------------------------------------------------------------------------------
  // load & store
  // ------------------------------------------------------------------------------------

  /**
   * Resets the values of the OptionHandler to default values.
   *
   */
  public void resetValues() {
    OptionSection sect;
    for (int i = 0; i < sections.size(); i++) {
      sect = section(i);
      for (int j = 0; j < sect.size(); j++) {
        sect.item(j).resetValue();
      }
    }
  }

  /**
   * Accesses the specified OptionSection.
   */
  public OptionSection section(int index) {
    return (OptionSection) sections.elementAt(index);
  }

  /**
   * Returns the specified OptionSection.
   *
   * Returns the OptionSection with the specified name or null, if no such
   * OptionSection exists.
   */
  public OptionSection section(String title) {
    OptionSection title_section;
    // Returns the first section whose name equals title.
    for (int i = 0; i < sections.size(); i++) {
      title_section = (OptionSection) sections.elementAt(i);
      if (title_section.getName().equals(title)) {
        return title_section;
      }
    }
    return null;
  }

  /**
   * Returns the number of sections.
   *
   * @return The number of sections.
   */
  public int sectionCount() {
    return sections.size();
  }

  /**
   * Modifies a value in the option pool.
   *
   * This method overwrites a value in an item with the given name. If no item
   * with the given <b>key</b> can be found, the program exits; otherwise the
   * new <b>value</b> must be compatible to the type of the item.
   * If <b>value</b> was an invalid object, a ClassCastException could be
   * thrown.
   */
  public void set(String key, Object value) {
    // Uses the same lookup as getItem(String), so the last section wins and a missing key exits.
    OptionItem itm = getItem(key);
    itm.setValue(value);
    return;
  }

  /**
   * Sets the name of this OptionHandler.
   * @param name The new name.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Sets the width of the OptionHandler editor.
   *
   * Sets the width of the OptionHandler editor.
   * if set before calling getEditor the editor panel
   * will be computed using this width
   * @param width The new width.
   */
  public void setPreferredEditorWidth(int width) {
    // Read by getEditor, so it affects only editors built after this call.
    this.editorWidth = width;
  }

  /**
   * Opens an OptionEditor.
   *
   * Pops up a dialog to let user edit the options in the OptionHandler. "Ok"
   * and "Cancel" buttons of the option editor leads either to an update of the
   * items from the editor values the "Ok" button or to nothing, except closing
   * the modal dialog.
   * @return <b>true</b>, if the values of the items were changed, <b>false</b>
   * otherwise.
   */
  public boolean showEditor() {
    return showEditor(null);
  }

  /**
   * Opens an OptionEditor.
   *
   * This version of showEditor accepts a frame that is
   * used to center the option dialog or to display its owner.
   * @param parentFrame The parent Frame
   * @return <b>true</b>, if the values of the items were changed, <b>false</b>
   * otherwise.
   *
   * @see #showEditor()
   */
  public boolean showEditor(Frame parentFrame) {
    return showEditor(parentFrame, OK_RESET_CANCEL_BUTTONS);
  }

  /**
   * Opens an OptionEditor.
   *
   * This version of showEditor accepts a frame that is
   * used to center the option dialog or to display its owner.
   * @param parentFrame The parent Frame.
   * @param buttons Specifies which buttons will be displayed. Possible values are
   * <b>OptionHandler.OK_RESET_CANCEL_BUTTONS</b> || <b>OptionHandler.OK_APPLY_CANCEL_BUTTONS</b><p>
   * || <b>OptionHandler.OK_CANCEL_BUTTONS</b> || <b>OptionHandler.OK_RESET_APPLY_CANCEL_BUTTONS</b>
   * @return <b>true</b>, if ok was pressed, false
   * otherwise.
   * @see #showEditor()
   * @see #showEditor(Frame)
   */
  public boolean showEditor(Frame frame, byte buttonsMode) {
    // With the editor disabled, the call reports success and every value stays as it is.
    if (editorDisabled) {
      return true;
    }
    wasSuccess = false;
    ActionListener buttonHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Reset on every click, so Reset and Apply leave it false. Only an Ok whose values pass
        // checkValues sets it.
        wasSuccess = false;
        String s = e.getActionCommand();
        if (s.equals("Ok")) {
          // On illegal values the dialog stays open after the error message.
          if (checkValues()) {
            commitValues();
            wasSuccess = true;
            closeDialog();
          }
        } else if (s.equals("Cancel")) {
          closeDialog();
        } else if (s.equals("Reset")) {
          resetValues();
        } else if (s.equals("Apply")) {
          // Apply commits only after checkValues accepts the values.
          if (checkValues()) {
            commitValues();
          }
        }
      }
    };

    // create dialog components & show it

    JPanel pan = new JPanel(new BorderLayout());
    JComponent tab = getEditor();
    JPanel panButtons = new JPanel();
    JButton b;
    b = new JButton("Ok");
    b.addActionListener(buttonHandler);
    panButtons.add(b);
    b.requestFocus();
    // Ok and Cancel always appear. The mode only adds Reset and Apply.
    if (buttonsMode == OK_RESET_CANCEL_BUTTONS || buttonsMode == OK_RESET_APPLY_CANCEL_BUTTONS) {
      b = new JButton("Reset");
      b.addActionListener(buttonHandler);
      panButtons.add(b);
    }
    if (buttonsMode == OK_APPLY_CANCEL_BUTTONS || buttonsMode == OK_RESET_APPLY_CANCEL_BUTTONS) {
      b = new JButton("Apply");
      b.addActionListener(buttonHandler);
      panButtons.add(b);
    }
    b = new JButton("Cancel");
    b.addActionListener(buttonHandler);
    panButtons.add(b);

    pan.add(tab, BorderLayout.CENTER);
    pan.add(panButtons, BorderLayout.SOUTH);

    JOptionPane pane = new JOptionPane(pan);
    // An empty options array removes JOptionPane's own buttons, leaving only those in panButtons.
    pane.setOptions(new Object[]{});
    dialog = pane.createDialog(frame, "Options");
    // A dialog from createDialog is modal, so this blocks until a button handler or the window's
    // close control hides it. Closing the window leaves wasSuccess false.
    dialog.setVisible(true);
    // Also releases the dialog when it was closed without any of the buttons.
    dialog.dispose();

    return wasSuccess;
  }

  /**
   * Returns a String representation.
   *
   * Creates a textrepresentation of the OptionEditor and all its items.
   * @return A string representation of all items and sections.
   */
  public String toString() {
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    // Closing a ByteArrayOutputStream has no effect, so its contents are still readable here.
    write(bo);
    return bo.toString();
  }

  /**
   * Creates a section and makes it the current section.
   *
   * If the specified section already exists, it this existing becomes the
   * current section.
   * @param name The title of the section.
   *
   * @return The section object identified with <b>name</b>.
   */
  public OptionSection useSection(String name) {
    OptionSection title_section;
    // The first named section replaces the dummy section and drops any items already added to it.
    if (currentSection == dummySection) {
      sections.clear();
      currentSection = new OptionSection(name);
      sections.add(currentSection);
    } else {
      title_section = section(name);
      if (title_section != null) {
        currentSection = title_section;
      } else {
        currentSection = new OptionSection(name);
        sections.add(currentSection);
      }
    }
    return currentSection;
  }

  /**
   * Writes the OptionHandler as XML to the given stream and closes it.
   */
  public void write(OutputStream os) {
    PrintStream ps = new PrintStream(os);
    String dq = "\"";
    String declaration = "<OPTIONHANDLER name=" + dq + getName() + dq + ">";
    ps.println(declaration);

    for (int i = 0; i < sections.size(); i++) {
      OptionSection sect = section(i);
      // The dummy section gets no SECTION tag, so on reading its items fall into the new handler's
      // dummy section.
      if (sect != dummySection) {
        String sectionTag = "<SECTION name=" + dq + sect.getName() + dq + ">";
        ps.println(sectionTag);
      }
      for (int j = 0; j < sect.size(); j++) {
        OptionItem oi = sect.item(j);
        ps.print("<ITEM "
                + "name" + "=" + dq + oi.getName() + dq + " "
                + "value" + "=" + dq + oi.getValue() + dq + " "
                + "type" + "=" + dq + oi.getType() + dq);
        if (oi instanceof EnumOptionItem) {
          Object range[] = ((EnumOptionItem) oi).getEnumRange();
          ps.print(" range=" + dq);
          // Range entries are joined with ':', which the stream constructor splits on. An entry
          // containing ':' therefore reads back as several entries.
          for (int i2 = 0; i2 < range.length - 1; i2++) {
            ps.print(String.valueOf(range[i2]) + ":");
          }
          ps.print(String.valueOf(range[range.length - 1]) + dq);
        }
        ps.print(">");
        ps.println("</ITEM>");
      }
      ps.println("</SECTION>");
    }
    ps.println("</OPTIONHANDLER>");
    // Closing the PrintStream also closes os.
    ps.close();
  }

  // ====================================================================================
  // Field(s)
  // ====================================================================================
  private OptionSection dummySection;
  String name;
  Vector sections;
  OptionSection currentSection;

  // after showing a dialog this should return if ok or cancel was pressed
  boolean wasSuccess;

  // the option editor that runs the show.
  JDialog dialog;

  //-----------------------------------------------
  // Configuration parameters
  //-----------------------------------------------
  // when set to true, no option dialog will be shown. Options will always appear unchanged.
  boolean editorDisabled;

  //  Width of the Editor or 0 if the editor should be computed from the size of its 
  // components.
  int editorWidth;
}
