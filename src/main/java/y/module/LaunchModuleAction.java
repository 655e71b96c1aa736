/*
 * Swing action that points a module at the graph of the container's current view, shows the
 * module's option editor, and starts the module on that graph.
 */
package y.module;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import y.option.OptionHandler;
import y.view.Graph2D;
import y.view.ViewContainer;

/**
 * A default Action that launches a y.module.
 */

public class LaunchModuleAction extends AbstractAction {

  YModule module;
  ViewContainer vc;

  /**
   * Constructs an Action object with the name derived from the passed in module.
   */
  public LaunchModuleAction(ViewContainer vc, YModule module) {
    super(module.getModuleName());
    this.module = module;
    this.vc = vc;
  }

  public void actionPerformed(ActionEvent e) {
    module.setGraph2D(vc.getCurrentView().getGraph2D());
    OptionHandler op = module.getOptionHandler();

    Component c = SwingUtilities.getRoot(vc.getCurrentView().getComponent());

    JFrame parentFrame = null;
    if (c instanceof JFrame) {
      parentFrame = (JFrame) c;
    }

    // With no option handler the module starts at once; otherwise the editor's boolean result
    // gates the start, so a false result skips the run.
    if (op == null || op.showEditor(parentFrame)) {

      Graph2D graph2D = vc.getCurrentView().getGraph2D();

      module.start(graph2D);

    }

  }
}
