/*
 * Checks the core graph structure under the operations the layouters rely on. These are hiding and
 * unhiding while a cursor walks the graph, removal with index compaction and listener events, and
 * maps created while elements are hidden. It also covers inserting edges at positions, reversing
 * them, and copying or moving subgraphs. Node and edge indices stay dense and follow list order,
 * and many assertions depend on that.
 */
package y.base;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class GraphTest
{
  /** Returns the indices of the nodes a cursor yields, e.g. "0 2 1". */
  static String ids(NodeCursor nc)
  {
    // A space is added only before the second and later indices, so the result has no leading or
    // trailing space.
    StringBuilder sb = new StringBuilder();
    for (; nc.ok(); nc.next())
      sb.append(sb.length() == 0 ? "" : " ").append(nc.node().index());
    return sb.toString();
  }

  /** Returns the target indices of the edges a cursor yields. */
  static String targets(EdgeCursor ec)
  {
    StringBuilder sb = new StringBuilder();
    for (; ec.ok(); ec.next())
      sb.append(sb.length() == 0 ? "" : " ").append(ec.edge().target().index());
    return sb.toString();
  }

  /**
   * Creates n nodes in order, so v[i] has index i until something is removed, hidden or moved.
   */
  static Node[] nodes(Graph g, int n)
  {
    Node[] v = new Node[n];
    for (int i = 0; i < n; i++)
      v[i] = g.createNode();
    return v;
  }

  static NodeList list(Node... v)
  {
    NodeList l = new NodeList();
    for (int i = 0; i < v.length; i++)
      l.add(v[i]);
    return l;
  }

  @Test
  void hideAndUnhideWhileIterating()
  {
    Graph g = new Graph();
    Node[] v = nodes(g, 4);
    Edge loop = g.createEdge(v[0], v[0]);
    g.createEdge(v[0], v[1]);
    g.createEdge(v[2], v[0]);
    g.createEdge(v[1], v[2]);
    // The self-loop counts once as an out-edge and once as an in-edge, so v0's three edges give it
    // degree 4.
    assertEquals(4, v[0].degree());

    // hide every adjacent edge of v0 under its own cursor, as GraphHider.hide(Node) does
    List hidden = new ArrayList();
    // The cursor must stay usable while the edge under it is hidden, even though hiding unlinks
    // that edge from v0's lists.
    for (EdgeCursor ec = v[0].edges(); ec.ok(); ec.next())
    {
      hidden.add(ec.edge());
      g.hide(ec.edge());
    }
    assertEquals(3, hidden.size()); // the self-loop leaves both lists at once
    assertEquals(0, v[0].degree());
    // Only v1->v2 stays visible, and a hidden edge no longer reports a graph.
    assertEquals(1, g.edgeCount());
    assertNull(loop.getGraph());
    g.hide(loop); // idempotent

    // hide every node under g.nodes(), then bring all back
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next())
      g.hide(nc.node());
    assertEquals(0, g.nodeCount());
    assertEquals(0, g.edgeCount());
    assertNull(v[1].getGraph());
    assertFalse(g.contains(v[1]));
    // v1 is unhidden a second time, and the node count of 4 shows that the repeat has no effect.
    for (int i = 3; i >= 0; i--)
      g.unhide(v[i]);
    g.unhide(v[1]);
    for (int i = 0; i < hidden.size(); i++)
      g.unhide((Edge) hidden.get(i));
    assertEquals(4, g.nodeCount());
    assertEquals(3, g.edgeCount()); // v1->v2 was hidden with its nodes and stays hidden
    assertEquals(4, v[0].degree());
    assertSame(v[3], g.firstNode()); // unhide appends
    // Unhiding v0 last places it at the end, so its index becomes 3.
    assertEquals(3, v[0].index());
    // getEdge finds v2->v0 even though it points into v0, while getEdgeTo from v1 finds nothing
    // because the only edge between them runs v0->v1.
    assertSame(v[0], v[0].getEdge(v[2]).target());
    assertNull(v[1].getEdgeTo(v[0]));
  }

  @Test
  void removalKeepsIndicesDenseAndFiresEvents()
  {
    Graph g = new Graph();
    final StringBuilder log = new StringBuilder();
    g.addGraphListener(new GraphListener()
    {
      public void onGraphEvent(GraphEvent e)
      {
        log.append(e.getType());
      }
    });
    Node[] v = nodes(g, 4);
    Edge a = g.createEdge(v[0], v[1]);
    Edge b = g.createEdge(v[1], v[2]);
    Edge c = g.createEdge(v[2], v[3]);
    assertEquals(2, c.index());
    g.removeNode(v[1]);
    // Event types are logged as numbers: four node creations (0) and three edge creations (1),
    // then removing v1 logs its two edges (3) before the node itself (2).
    assertEquals("0000111" + "332", log.toString());
    assertEquals("0 1 2", ids(g.nodes()));
    assertEquals(1, v[2].index());
    // With a and b gone, c moves down to index 0 and v2 to index 1.
    assertEquals(0, c.index());
    assertEquals(1, g.edgeCount());
    assertNull(a.getGraph());
    assertEquals(0, v[0].outDegree());

    // clear() between hiding and unhiding, as the circular and tree layouters do
    g.hide(v[3]);
    g.clear();
    assertTrue(g.isEmpty());
    // v2 was removed by clear, yet unhiding v3, v2 and then c brings back the edge into v3, which
    // becomes index 0 of the one-edge list.
    g.unhide(v[3]);
    g.unhide(v[2]);
    g.unhide(c);
    assertEquals(1, v[3].inDegree());
    assertEquals(0, c.index());
  }

  @Test
  void mapsCreatedWhileElementsAreHidden()
  {
    Graph g = new Graph();
    Node[] v = nodes(g, 2);
    Edge e = g.createEdge(v[0], v[1]);
    g.hide(v[1]);
    NodeMap[] nm = new NodeMap[5];
    for (int i = 0; i < nm.length; i++)
      nm[i] = g.createNodeMap(); // grows the slot arrays of the visible nodes only
    EdgeMap em = g.createEdgeMap();
    g.unhide(v[1]);
    g.unhide(e);
    // v1 was hidden when the maps were made, yet after unhide every map must serve it. A set value
    // reads back, and a map never set for v1 gives the default 0.
    nm[4].setInt(v[1], 7);
    em.setDouble(e, 2.5);
    assertEquals(7, nm[4].getInt(v[1]));
    assertEquals(0, nm[3].getInt(v[1]));
    assertEquals(2.5, em.getDouble(e));
    assertEquals(5, g.getRegisteredNodeMaps().length);
    // Disposing a map removes it from the registry, taking the count from five to four.
    g.disposeNodeMap(nm[4]);
    assertEquals(4, g.getRegisteredNodeMaps().length);
    assertNull(g.createNodeMap().get(v[1])); // the reused slot was erased
  }

  @Test
  void createEdgeAtPositionsAndReverse()
  {
    Graph g = new Graph();
    Node[] v = nodes(g, 5);
    Edge e2 = g.createEdge(v[0], v[2]);
    g.createEdge(v[0], null, v[3], null, 0, 0); // null reference: append
    g.createEdge(v[0], e2, v[1], null, 0, 0); // before e2
    Edge e4 = g.createEdge(v[0], e2, v[4], null, 1, 1); // after e2
    // v0's out-edges in order are v1 (placed before e2), v2, v4 (placed after e2) and v3 (appended
    // earlier).
    assertEquals("1 2 4 3", targets(v[0].outEdges()));

    // the edge list appends; walk it backwards
    EdgeCursor ec = g.edges();
    // The global edge list ignores the positions given to createEdge, so e4, created last, is
    // last, and the edge before it is the one to v1.
    ec.toLast();
    assertSame(e4, ec.edge());
    ec.prev();
    assertEquals(1, ec.edge().target().index());

    // outEdges(start) with cyclicNext, as the node splitter uses it
    EdgeCursor oc = v[0].outEdges(e4);
    oc.cyclicNext();
    oc.cyclicNext();
    assertEquals(1, oc.edge().target().index());
    assertEquals(4, oc.size());

    // Reversing e2 moves it from v0's out-list to its in-list, so v2 loses its only in-edge.
    g.reverseEdge(e2);
    assertSame(v[2], e2.source());
    assertSame(v[0], e2.target());
    assertEquals("1 4 3", targets(v[0].outEdges()));
    assertEquals(1, v[0].inDegree());
    assertEquals(0, v[2].inDegree());
    assertEquals("1 4 3 2", ids(v[0].neighbors())); // out-edges first, then in-edges
    NodeCursor nc = v[0].neighbors();
    nc.toLast();
    assertEquals(2, nc.node().index());
  }

  @Test
  void copyAndMoveSubGraph()
  {
    Graph g = new Graph();
    Node[] v = nodes(g, 4);
    Edge a = g.createEdge(v[0], v[1]);
    g.createEdge(v[1], v[2]);
    g.createEdge(v[2], v[3]);
    NodeMap label = g.createNodeMap();
    label.set(v[1], "b");

    // the copy constructor must not go through createNode/createEdge (Graph2D overrides them)
    Graph copy = new Graph(g, list(v[0], v[1], v[3]).nodes())
    {
      public Node createNode()
      {
        throw new IllegalStateException();
      }

      public Edge createEdge(Node s, Edge e1, Node t, Edge e2, int d1, int d2)
      {
        throw new IllegalStateException();
      }
    };
    // Only v0->v1 has both ends among the chosen nodes, so one edge is copied. label, a map of g,
    // still gives "b" for the copy of v1.
    assertEquals(3, copy.nodeCount());
    assertEquals(1, copy.edgeCount());
    assertEquals("b", label.get(copy.firstEdge().target()));

    Graph part = g.createGraph();
    // v0, v1 and the edge between them move to part, and they then report part as their graph.
    g.moveSubGraph(list(v[0], v[1]), part);
    assertEquals(2, g.nodeCount());
    assertEquals(1, g.edgeCount()); // v1->v2 crossed the boundary and is gone
    assertEquals(2, part.nodeCount());
    assertSame(part, v[1].getGraph());
    assertSame(part, a.getGraph());
    assertEquals(0, v[2].inDegree());
  }
}
