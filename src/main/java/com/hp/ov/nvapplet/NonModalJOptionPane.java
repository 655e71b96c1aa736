/*
 * Provides an option pane whose dialog is not modal, so a message can stay open while the user
 * keeps working. createDialog clears the modal flag, and the static show methods build this
 * subclass, so calls through this class get the non-modal dialog. showOptionDialog follows the
 * JOptionPane steps: size the pane, create and show the dialog, then translate the pane's value
 * into a result code.
 */
package com.hp.ov.nvapplet;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class NonModalJOptionPane extends JOptionPane {
  public NonModalJOptionPane(Object message, int messageType, int optionType,
                             Icon icon, Object options[], Object initialValue) {
    super(message, messageType, optionType, icon, options, initialValue);
  }

  /**
   * The static methods go through this override, which is what makes their dialogs non-modal.
   */
  public JDialog createDialog(Component parentComponent, String title) {
    JDialog dialog = super.createDialog(parentComponent, title);
    dialog.setModal(false);
    return dialog;
  }

  public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType) {
    showMessageDialog(parentComponent, message, title, messageType, null);
  }

  public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType, Icon icon){
    showOptionDialog(parentComponent, message, title, DEFAULT_OPTION, messageType, icon, null, null);
  }

  public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType,
                                     Icon icon, Object[] options, Object initialValue) {
    NonModalJOptionPane pane = new NonModalJOptionPane(message, messageType, optionType, icon, options, initialValue);

    Dimension d = pane.getPreferredSize();
    // The preferred size is enlarged by 5 pixels in width and 2 in height before the dialog is
    // sized from it.
    d.width += 5;
    d.height += 2;
    pane.setPreferredSize(d);

    pane.setInitialValue(initialValue);
    Dialog dialog = pane.createDialog(parentComponent, title);
    pane.selectInitialValue();

    // Because the dialog is not modal, show() returns without waiting for the user.
    dialog.show();
    Object selectedValue = pane.getValue();

    // A null value maps to CLOSED_OPTION; without custom options an Integer value is returned as
    // is; with options, the index of the first equal option is returned, or CLOSED_OPTION if none
    // is equal.
    if (selectedValue == null) return CLOSED_OPTION;
    if (options == null) {
      if (selectedValue instanceof Integer) {
        return ((Integer)selectedValue).intValue();
      }
      return CLOSED_OPTION;
    }
    // Translate the selected value to its option index
    int counter, maxCounter;
    for (counter = 0, maxCounter = options.length; counter < maxCounter; counter++) {
      if(options[counter].equals(selectedValue)) {
        return counter;
      }
    }
    return CLOSED_OPTION;
  }
}
