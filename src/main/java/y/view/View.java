package y.view;

import java.awt.Component;
import java.awt.Frame;

/**
 Interface for arbitrary displays of a <code>Graph2D</code> instance. A View can be registered at a <code>Graph2D</code>. Then every change in the model will updates itselfs.
 Note: A View is able to display a visual represenation of a Graph.
*/
public interface View {

  /** Get the graphical representation of the view, i.e. a Compononent which will display the information.
   */
  public Component getComponent();

  /** Get the <code>Frame</code> in which this <code>View</code> is located, or <code>null</code> if unspecified.
   */
  public Frame getFrame();

  /** Get the <code>Graph2D</code> displayed in this view.
   */
  public Graph2D getGraph2D();

  /** To inform the <code>View</code> about changes in the model.*/
  public void updateView();
}
