package y.algo;

import y.base.Node;

/**
 *Priority queue on nodes with integer keys.
 */

public interface IntNodePQ{

    void clear();

    boolean contains(Node node);

    /**
     * Lowers the key of a node already in the queue.
     */
    void decreaseKey(Node node, int newKey);

    void dispose();

    Node extractMin();

    Node getMin();

    void insert(Node node, int key);

    boolean isEmpty();

}
