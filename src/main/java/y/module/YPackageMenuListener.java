package y.module;

/**
 * Receives the module chosen in a menu built by YPackageMenu.
 */
public interface YPackageMenuListener {
  /**
   * Called when the user selected the menu entry of the given module.
   */
  void moduleSelected(YModule module);
}
