/*
 * Keeps a min-priority queue of graph nodes with int keys as a binary heap in heap[1..size], with
 * pos mapping each node's index to its heap slot, so contains and decreaseKey need no search. Keys
 * are written to and read from the shared NodeMap, so a key of a queued node changed outside
 * decreaseKey leaves the heap out of order. Every move of a node goes through place, which keeps
 * heap and pos in step.
 */
package y.algo;

import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;

/**
 * Implementation of the <code>IntNodePQ</code> interface as a binary heap
 * in an array. The keys are stored in and read from the NodeMap given
 * to the constructor.
 * @see y.algo.IntNodePQ
 */
public class ArrayIntNodePQ implements IntNodePQ
{
  /** the key of each node */
  private NodeMap keys;
  /** heap[1..size] holds the nodes in heap order */
  private Node[] heap;
  /**
   * Number of queued nodes, which is also the last used heap slot.
   */
  private int size;
  /** pos[node.index()] is the place of the node in heap, or 0 if it is not in the queue */
  private int[] pos;

  /**
   * @param graph the graph whose nodes are put in the queue.
   * @param keys where the keys of the nodes are kept.
   * @param capacity how many nodes the queue holds at least.
   */
  public ArrayIntNodePQ(Graph graph, NodeMap keys, int capacity)
  {
    this.keys = keys;
    int n = graph.nodeCount();
    heap = new Node[Math.max(capacity, n) + 1];
    // Slot 0 of heap is never used, which lets 0 in pos mean "not queued"; pos has one entry per
    // node index at construction time.
    pos = new int[n];
    size = 0;
  }

  public void clear()
  {
    for (int i = 1; i <= size; i++)
    {
      pos[heap[i].index()] = 0;
      heap[i] = null;
    }
    size = 0;
  }

  public boolean contains(Node node)
  {
    return pos[node.index()] != 0;
  }

  /**
   * Sets the key of a node in the queue to the given, smaller value.
   */
  public void decreaseKey(Node node, int newKey)
  {
    keys.setInt(node, newKey);
    // Only moving up is needed because the new key is smaller; the node must already be in the
    // queue.
    up(pos[node.index()]);
  }

  public void dispose()
  {
  }

  public Node extractMin()
  {
    Node min = heap[1];
    pos[min.index()] = 0;
    Node last = heap[size];
    heap[size--] = null;
    if (size > 0)
    {
      place(last, 1);
      down(1);
    }
    return min;
  }

  public Node getMin()
  {
    return heap[1];
  }

  public void insert(Node node, int key)
  {
    keys.setInt(node, key);
    place(node, ++size);
    up(size);
  }

  public boolean isEmpty()
  {
    return size == 0;
  }

  private void place(Node node, int i)
  {
    heap[i] = node;
    pos[node.index()] = i;
  }

  private void up(int i)
  {
    Node node = heap[i];
    int key = keys.getInt(node);
    // The parent of slot i is i/2. For keys 5, 7, 9 in slots 1..3 and a new key 3 in slot 4, the 7
    // and then the 5 shift down one level and the new node lands in slot 1.
    while (i > 1 && keys.getInt(heap[i / 2]) > key)
    {
      place(heap[i / 2], i);
      i /= 2;
    }
    place(node, i);
  }

  private void down(int i)
  {
    Node node = heap[i];
    int key = keys.getInt(node);
    while (2 * i <= size)
    {
      int c = 2 * i;
      // The smaller of the two children is the one that may move up into slot i.
      if (c < size && keys.getInt(heap[c + 1]) < keys.getInt(heap[c]))
      {
        c++;
      }
      if (keys.getInt(heap[c]) >= key)
      {
        break;
      }
      place(heap[c], i);
      i = c;
    }
    place(node, i);
  }
}
