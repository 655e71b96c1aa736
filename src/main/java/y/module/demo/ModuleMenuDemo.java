/*
 * The constructor builds the graph and the window in one go. The demo object is itself the
 * listener handed to the menu, so a menu choice reaches the view through moduleSelected. The view
 * is the only state kept between calls.
 */
package y.module.demo;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import y.base.Edge;
import y.base.Node;
import y.module.LaunchModuleAction;
import y.module.YModule;
import y.module.YPackage;
import y.module.YPackageMenuListener;
import y.view.EdgeLabel;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.NodeLabel;

/**
 * A window with a view of a small graph and a menu of the layout and labeling modules, built by
 * YPackageMenu from the package file modules.package. Choosing a module opens its options and
 * runs it on the graph in the view.
 */
public class ModuleMenuDemo implements YPackageMenuListener {
  private Graph2DView view;

  public ModuleMenuDemo() {
    Graph2D graph = new Graph2D();
    Node[] n = new Node[8];
    for (int i = 0; i < n.length; i++) {
      // Two rows of four: x is 60 + 80 * (i % 4) and y is 60 + 80 * (i / 4), so node 5 is at (140,
      // 140).
      n[i] = graph.createNode(60 + 80 * (i % 4), 60 + 80 * (i / 4), "" + i);
      // labels beside the node corners, so the labeling modules have places to choose from
      graph.getRealizer(n[i]).getLabel().setModel(NodeLabel.CORNERS);
    }
    // Index pairs into n, e.g. {5, 6} joins node 5 to node 6; edge i is labeled e followed by i.
    int[][] edges = {{0, 1}, {0, 2}, {1, 3}, {1, 4}, {2, 5}, {5, 6}, {6, 7}, {7, 2}, {3, 4}};
    for (int i = 0; i < edges.length; i++) {
      Edge e = graph.createEdge(n[edges[i][0]], n[edges[i][1]]);
      graph.setLabelText(e, "e" + i);
      graph.getRealizer(e).getLabel().setModel(EdgeLabel.SIX_POS);
    }
    view = new Graph2DView(graph);

    JMenuBar bar = new JMenuBar();
    // The menu gets this demo as its listener, so selections come back to moduleSelected.
    bar.add(YPackage.createPackage("y/module/demo/modules.package").createMenu(this));
    JFrame frame = new JFrame("Modules");
    frame.setJMenuBar(bar);
    frame.getContentPane().add(view);
    frame.setSize(640, 480);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);
    view.fitContent();
  }

  /** Launches the chosen module on the view's graph, showing its options first. */
  public void moduleSelected(YModule module) {
    // Calls the action directly with a null event instead of through a button or menu item.
    new LaunchModuleAction(view, module).actionPerformed(null);
  }

  public static void main(String[] args) {
    // Swing components are created on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new ModuleMenuDemo();
      }
    });
  }
}
