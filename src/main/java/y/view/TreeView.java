/*
 * Shows a Graph2D as a Swing JTree through a GraphTreeModel built on that graph. The view
 * registers itself with the graph, and updateView posts a model event and repaints the tree.
 */
package y.view;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeView implements View
{

  private Graph2D model;
  private GraphTreeModel tmodel;
  protected JTree jtree;

  /**Constructor*/ 
  public TreeView(Graph2D graph){
    jtree = new JTree();
    this.model = graph;
    this.tmodel = new GraphTreeModel(model);
    jtree.setModel(tmodel);
    jtree.setRootVisible(false);
    // The root is hidden, so expanding it is what makes its children show as the top-level rows.
    jtree.expandPath(new TreePath(tmodel.getRoot())); 
    model.registerView(this);
  }

  public Component getComponent(){
    return jtree;
  }

  public Frame getFrame(){
    return null;
  }

  /** Get the <code>Graph2D</code> displayed in this view.
   */
  public Graph2D getGraph2D(){
    return model;
  }
  
  
  public JTree getJTree(){
    return jtree;
  }
  
  
  public void updateView(){
   tmodel.postEvent();  
   jtree.repaint();
  }
}
