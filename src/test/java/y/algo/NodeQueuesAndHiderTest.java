/*
 * Runs the same sequence of insert, decrease-key and extract against three node priority queue
 * implementations and requires the same extraction order from each. It then checks GraphHider's
 * simplify, hide and unhide operations on a small multigraph.
 */
package y.algo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.DataProviderAdapter;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;

/** D13 node priority queues, D14 GraphHider. */
class NodeQueuesAndHiderTest
{
  /**
   * These are the keys by node index. Nodes 1 and 3 tie at 3, which is why the expected order
   * accepts them either way round.
   */
  private static final int[] KEYS = {5, 3, 8, 3, 6};

  /** Inserts (or takes) the nodes with KEYS, lowers node 2 to 1 and node 4 to 4, and drains the queue. */
  private static String drain(IntNodePQ pq, Node[] v, boolean insert)
  {
    if (insert)
      for (int i = 0; i < v.length; i++)
        pq.insert(v[i], KEYS[i]);
    assertTrue(pq.contains(v[2]));
    // After lowering, the keys are 5,3,1,3,4. Node 2 comes first, then the tied nodes 1 and 3 in
    // either order, then node 4 and finally node 0, matching 2(13|31)40.
    pq.decreaseKey(v[2], 1);
    pq.decreaseKey(v[4], 4);
    assertEquals(v[2], pq.getMin());
    StringBuffer sb = new StringBuffer();
    while (!pq.isEmpty())
      sb.append(pq.extractMin().index());
    assertFalse(pq.contains(v[2]));
    return sb.toString();
  }

  @Test
  void nodePriorityQueuesAgree()
  {
    Graph g = Graphs.build(5, new int[0][]);
    Node[] v = Graphs.nodes(g);
    NodeMap keys = g.createNodeMap();
    ArrayIntNodePQ apq = new ArrayIntNodePQ(g, keys, 2);
    assertTrue(drain(apq, v, true).matches("2(13|31)40"));
    // the heap keeps its keys in the given map, and clear empties it for the next run
    assertEquals(1, keys.getInt(v[2]));
    apq.insert(v[0], 1);
    apq.clear();
    assertTrue(apq.isEmpty());
    assertFalse(apq.contains(v[0]));

    assertTrue(drain(new TreeIntNodePQ(g), v, true).matches("2(13|31)40"));
    // This queue gets its keys from the first provider, and the second answers true for every
    // node. All five nodes are already in the queue, which is why drain skips inserting.
    IntNodePQ lpq = new ListIntNodePQ(g, new DataProviderAdapter()
    {
      public int getInt(Object n) { return KEYS[((Node)n).index()]; }
    }, 0, 10, new DataProviderAdapter()
    {
      public boolean getBool(Object n) { return true; }
    });
    assertTrue(drain(lpq, v, false).matches("2(13|31)40"));
  }

  @Test
  void graphHiderHidesAndRestores()
  {
    // 0-1 twice, 1-2, a self loop at 2, 2-3
    Graph g = Graphs.build(4, new int[][]{{0, 1}, {1, 0}, {1, 2}, {2, 2}, {2, 3}});
    Node[] v = Graphs.nodes(g);
    GraphHider h = new GraphHider(g);
    // Of the five edges, the reverse duplicate 1->0 and the self-loop are hidden, leaving three.
    h.simplifyGraph();
    assertEquals(3, g.edgeCount());
    // Hiding v3 also hides its edge 2->3.
    h.hide(v[3]);
    assertEquals(3, g.nodeCount());
    assertEquals(2, g.edgeCount());
    // unhideAll restores everything this hider hid, including what simplifyGraph removed, so all
    // five edges return.
    h.unhideAll();
    assertEquals(4, g.nodeCount());
    assertEquals(5, g.edgeCount());
    h.hideAll();
    assertTrue(g.isEmpty());
    h.unhideAll();
    assertEquals(5, g.edgeCount());
    assertEquals(v[3], v[2].getEdgeTo(v[3]).target());
  }
}
