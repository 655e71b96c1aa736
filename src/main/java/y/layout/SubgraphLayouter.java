/*
 * Runs a wrapped layout algorithm only on the nodes marked true by the graph's SELECTED_NODES data
 * provider and on edges joining two such nodes. canLayout and doLayout hide everything else,
 * delegate to the core layouter, then unhide it again. Hidden elements are kept in the two
 * instance lists between those steps. Without a selection provider nothing is hidden, and without
 * a core layouter doLayout does nothing.
 */
package y.layout;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.NodeCursor;
import y.base.NodeList;

/**
 * A simple proxy for a layout algorithm that works only on a subgraph defined
 *  by a selection. The layout algorithm to be wrapped has to be specified
 * with <code>setCoreLayouter(LayoutAlgorithm)</code>.
 *
 */
public class SubgraphLayouter implements LayoutAlgorithm {

  LayoutAlgorithm coreLayouter;
  EdgeList hiddenEdges = new EdgeList();
  NodeList hiddenNodes = new NodeList();

  public SubgraphLayouter() {
  }

  public SubgraphLayouter(LayoutAlgorithm algorithm) {
    this();
    this.setCoreLayouter(algorithm);
  }

  public boolean canLayout(LayoutGraph graph) {
    if (coreLayouter != null)  {
      hideNonSelection(graph);
      boolean result = coreLayouter.canLayout(graph);
      unhideNonSelection(graph);
      return result;
    }
    return true;
  }

  public void doLayout(LayoutGraph graph) {
    if (coreLayouter != null)  {
      hideNonSelection(graph);
      coreLayouter.doLayout(graph);
      unhideNonSelection(graph);
    }
  }

  private void hideNonSelection(Graph graph) {
    DataProvider selection = graph.getDataProvider(LayoutAlgorithm.SELECTED_NODES);
    if (selection != null)   {
      EdgeCursor ec = graph.edges();
      while(ec.ok()) {
        Edge e = ec.edge();
        // An edge is hidden unless both of its ends are selected, so an edge leaving the selection
        // is hidden too.
        if (!( selection.getBool(e.source()) && selection.getBool(e.target()))) {
          hiddenEdges.push(e);
          graph.hide(e);
        }
        ec.next();
      }
      NodeCursor nc = graph.nodes();
      while(nc.ok()) {
        if (! selection.getBool(nc.node())) {
          hiddenNodes.push(nc.node());
          graph.hide(nc.node());
        }
        nc.next();
      }
    }
  }

  public void setCoreLayouter(LayoutAlgorithm coreLayouter) {
    this.coreLayouter = coreLayouter;
  }

  private void unhideNonSelection(Graph graph) {
    // Nodes are restored before edges, so each edge's endpoints are back in the graph when the
    // edge returns.
    while (!hiddenNodes.isEmpty())
      graph.unhide(hiddenNodes.popNode());
    while (!hiddenEdges.isEmpty())
      graph.unhide(hiddenEdges.popEdge());
  }
}
