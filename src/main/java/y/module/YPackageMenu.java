package y.module;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import y.base.YCursor;
import y.util.D;

/**
 * Builds menus for the modules and subpackages of a YPackage and
 * notifies the listener when a module entry is selected.
 */
public class YPackageMenu implements ActionListener {
  private YPackage ypackage;
  private YPackageMenuListener listener;
  private static final int dLevel = 5;
  private JMenu packageMenu;

  public YPackageMenu(YPackage yPackage, YPackageMenuListener listener) {
    super();
    this.ypackage = yPackage;
    this.listener = listener;
  }

  /**
   * Invoked when the user selected an item in the menu.
   */
  public void actionPerformed(ActionEvent e) {

    // Items get no explicit action command, so Swing uses the item text, which is the module name
    // that getModule looks up.
    String className = e.getActionCommand();
    YModule module = ypackage.getModule(className);
    if (module != null)
      listener.moduleSelected(module);
    else
      System.err.println("Cannot execute module: " + className);
  }

  /**
   * Creates entries for the modules contained in this package and, for each
   * contained subpackage, a submenu with its entries.
   *
   * @param menu The menu that is garnished with the entries
   */
  public void addToMenu(JMenu menu) {
    D.bug(5, "Create Menu for Package: " + ypackage.getName());
    YCursor cur = ypackage.getModuleNames();
    while (cur.ok()) {
      String s = (String) cur.current();
      D.bug(5, "Add item: " + s);
      JMenuItem item = new JMenuItem(s);
      item.addActionListener(this);
      menu.add(item);
      cur.next();
    }

    cur = ypackage.getPackages();
    while (cur.ok()) {
      // Subpackage submenus are built recursively with the same listener and come after the module
      // entries.
      menu.add(((YPackage) cur.current()).createMenu(listener));
      cur.next();
    }
  }

  /**
   * Creates a menu named after the package containing entries for its
   * modules and subpackages.
   */
  public JMenu createMenu() {
    // Each call replaces the stored menu with a new one.
    packageMenu = new JMenu(ypackage.getName());
    addToMenu(packageMenu);
    return packageMenu;
  }

}
