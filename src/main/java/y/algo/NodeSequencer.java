package y.algo;

import y.base.Graph;
import y.base.NodeCursor;

/**
 * A strategy that puts the nodes of a graph in some order.
 */
public interface NodeSequencer
{
  /**
   * Returns the nodes of the given graph in the order of this sequencer.
   */
  NodeCursor nodes(Graph g);
}
