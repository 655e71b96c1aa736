package y.algo;

import java.util.Comparator;

import y.base.DataProvider;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * An implementation of the {@link y.algo.IntNodePQ} interface for tree based priority queues.
 * @see y.algo.AVLTree
 */
public class TreeIntNodePQ implements IntNodePQ {
  private NodeMap valueMap = null;
  private boolean disposeValueMap = false;
  private Graph graph;
  private AVLTree tree = null;

  /**
   * Creates a new {@link y.algo.TreeIntNodePQ} instance for node priority queues
   * with a fixed number of elements.
   * All metrics for the priority queue are placed in a user specified node map.
   */
  public TreeIntNodePQ(NodeMap valueMap) {
    // The caller's map is never disposed by this queue; graph stays null.
    init(valueMap);
    graph = null;
    disposeValueMap = false;
  }

  /**
   * Creates a new {@link y.algo.TreeIntNodePQ} instance for node priority queues
   * with a dynamic number of elements.
   * All metrics for the priority queue are placed in a temporary
   * node map created by the associated graph. This node map is disposed when
   * {@link y.algo.TreeIntNodePQ#dispose() dispose()} is called.
   * To add all nodes of the given graph to the queue, the priorities of the
   * nodes are passed with an additional parameter to the constructor.
   * @see IntNodePQ#dispose
   */
  public TreeIntNodePQ(Graph g, DataProvider priority) {
    valueMap = g.createNodeMap();
    init(valueMap);
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      // Each node enters with its priority as initial value.
      insert(nc.node(),priority.getInt(nc.node()));
    }
    graph = g;
    disposeValueMap = true;
  }

  /**
   * Creates a new {@link y.algo.TreeIntNodePQ} instance for node priority queues
   * with a dynamic number of elements.
   * All metrics for the priority queue are placed in a temporary
   * node map created by the associated graph. This node map is disposed when
   * {@link y.algo.TreeIntNodePQ#dispose() dispose()} is called.
   * @see IntNodePQ#dispose
   */
  public TreeIntNodePQ(Graph g) {
    valueMap = g.createNodeMap();
    init(valueMap);
    graph = g;
    disposeValueMap = true;
  }

  public void clear() {
    tree.clear();
  }

  public boolean contains(Node n) {
    return tree.contains(n);
  }
  /**
   * Lowers the value to v. The node leaves the tree while its
   * value changes, since the tree is ordered by it.
   */
  public void decreaseKey(Node n, int v) {
    tree.delete(n);
    valueMap.setInt(n,v);
    tree.insert(n);
  }
  public void delete(Node n) {
    tree.delete(n);
  }
  /**
   * Only a map this queue created itself is disposed.
   */
  public void dispose() {
    tree.clear();
    if (disposeValueMap) {
      graph.disposeNodeMap(valueMap);
    }
  }

/**
 * Removes the node with minimum associated integer.
 * @see #getMin()
 * @return the node with minimum associated integer value.
 */
  public Node extractMin() {
    Node result = getMin();
    delete(result);
    return result;
  }

/**
 * Returns the node with minimum associated integer.
 * The node remains in the priority queue.
 * @see #extractMin()
 * @return the node with minimum associated integer value.
 */
  public Node getMin() {
    return (Node) tree.getMin();
  }

  private void init(NodeMap vMap) {
    valueMap = vMap;
    tree = new AVLTree(
      new Comparator() {
        public int compare(Object o1, Object o2) {
          Node n1 = (Node) o1;
          Node n2 = (Node) o2;

          int v1 = valueMap.getInt(n1);
          int v2 = valueMap.getInt(n2);

          // Ties are broken by node index so that different nodes with equal values stay distinct.
          if (v1 == v2)
            return n1.index() - n2.index();
          else if (v1 < v2)
            return -1;
          else
            return 1;
        }
      }
    );
  }
  /**
   * The value is stored before insertion because the comparator reads it. n must not already be in
   * the queue, or its old place would no longer match its value.
   */
  public void insert(Node n, int v) {
    valueMap.setInt(n,v);
    tree.insert(n);
  }
  public boolean isEmpty() {
    return tree.isEmpty();
  }
}
