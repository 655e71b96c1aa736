/*
 * Runs a layout algorithm on the module's graph after registering the graph's node and edge
 * selectors as selection data providers. With a view, the view size becomes the preferred layout
 * size, and the layout is either animated through a morpher or applied directly. Without a view it
 * is applied directly, with no error handling.
 */
package y.module;

import java.awt.Dimension;

import javax.swing.JOptionPane;

import y.base.WrongGraphStructure;
import y.layout.AbstractLayouter;
import y.layout.GraphLayout;
import y.layout.LayoutAlgorithm;
import y.view.Graph2D;
import y.view.LayoutMorpher;

/**
 * This is an abstract subclass of YModule. As the name suggests,
 * it contains some layout specific methods.
 */
public abstract class LayoutModule extends YModule {

  public LayoutModule(String moduleName, String authorName, String shortDescription) {
    super(moduleName, authorName, shortDescription);
  }

  protected void launchLayouter(AbstractLayouter layouter) {
    launchLayouter(layouter, true);
  }

  protected void launchLayouter(AbstractLayouter layouter, boolean morphing) {
    
    // A missing view gives no size to use and nothing to animate, so the plain path is taken.
    if(getGraph2DView() == null) {
      launchLayouterWithoutView(layouter);
      return;
    }
    
    Graph2D graph2D = getGraph2D();

    graph2D.addDataProvider(LayoutAlgorithm.SELECTED_NODES, graph2D.getNodeSelector());
    graph2D.addDataProvider(LayoutAlgorithm.SELECTED_EDGES, graph2D.getEdgeSelector());

    // use the view size as preferred layout size
    Dimension d = getGraph2DView().getSize();
    layouter.getComponentLayouter().setPreferredLayoutSize(d.getWidth(), d.getHeight());

    try {
      if (morphing) {
        // calcLayout returns a computed layout without changing the graph, and LayoutMorpher then
        // carries it out on the view.
        GraphLayout gl = layouter.calcLayout(graph2D);
        new LayoutMorpher(getGraph2DView(), gl).execute();
      } else {
        layouter.doLayout(graph2D);
      }
    } catch (WrongGraphStructure wgs) {
      // A WrongGraphStructure is shown in an error dialog titled with the module name. Any other
      // exception is only printed, and views are refreshed either way.
      JOptionPane.showMessageDialog(getView().getFrame(), wgs.getMessage(), getModuleName(), JOptionPane.ERROR_MESSAGE);
    } catch (Exception exc) {
      exc.printStackTrace(System.err);
    }
    getGraph2D().updateViews();
  }
  
  private void launchLayouterWithoutView(AbstractLayouter layouter) {
    
    Graph2D graph2D = getGraph2D();
    
    graph2D.addDataProvider(LayoutAlgorithm.SELECTED_NODES, graph2D.getNodeSelector());
    graph2D.addDataProvider(LayoutAlgorithm.SELECTED_EDGES, graph2D.getEdgeSelector());
    
    layouter.doLayout(graph2D);
    
  }
}
