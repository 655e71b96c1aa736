/*
 * Holds each node's out-list and in-list as doubly linked lists whose links sit in the edges,
 * indexed by Edge.SOURCE and Edge.TARGET. appendAdj, insertAdj and unlinkAdj are the only code
 * that rewires these links, and Graph calls them on both ends of an edge. The cursors read the
 * links directly, and because unlinking leaves the removed edge's own links intact, a cursor on a
 * removed edge can still step on. Indices are refreshed lazily from the owning graph.
 */
package y.base;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A node of a Graph. Its outgoing edges (the node is their source) and its incoming
 * edges (the node is their target) form two ordered lists. The links of these lists live
 * in the edges: <code>succAdjEdge[Edge.SOURCE]</code> and <code>predAdjEdge[Edge.SOURCE]</code>
 * link the out-list of the source, the <code>Edge.TARGET</code> entries link the in-list of the
 * target.
 * <p>
 * The edge cursors follow the links live. Removing or hiding the current edge does not break
 * <code>next()</code>, since a removed edge keeps its own links.
 */
public class Node extends GraphObject
{
  // the owner; null while the node is hidden or removed
  Graph graph;
  // valid only while no insertions or removals are performed on the graph
  int index;

  // heads, tails and lengths of the out-list (index Edge.SOURCE) and the in-list (Edge.TARGET)
  Edge[] firstAdj = new Edge[2];
  Edge[] lastAdj = new Edge[2];
  int[] adjCount = new int[2];

  /**
   * Creates a new node and adds it to the specified graph.
   */
  protected Node(Graph g)
  {
    // The graph sets up the slot array and appends the node before any subclass constructor body
    // runs.
    g.addNode(this);
  }

  /**
   * Creates a copy of this node in the specified graph.
   */
  public Node createCopy(Graph g)
  {
    // Graph's copy constructor calls this for each copied node, so an override decides the kind of
    // the copy.
    return new Node(g);
  }

  /**
   * Returns the graph that contains this node, or null once the node is hidden or removed.
   */
  public Graph getGraph()
  {
    return graph;
  }

  /**
   * Returns the index of this node. Indices are valid only, if no insertions and no removals
   * are performed on this node's graph.
   */
  public int index()
  {
    // The whole node list is renumbered at most once per batch of changes. The node must be in a
    // graph, since graph is read here.
    if (graph.nodeIndicesDirty)
      graph.updateNodeIndices();
    return index;
  }

  /**
   * Returns the number of adjacent edges; a self-loop counts twice.
   */
  public int degree()
  {
    return adjCount[Edge.SOURCE] + adjCount[Edge.TARGET];
  }

  public int inDegree()
  {
    return adjCount[Edge.TARGET];
  }

  public int outDegree()
  {
    return adjCount[Edge.SOURCE];
  }

  /**
   * Returns a cursor over the outgoing edges followed by the incoming edges.
   */
  public EdgeCursor edges()
  {
    // Mode -1 walks the out-list and then the in-list, so a self-loop is met twice.
    return new AdjCursor(-1, null);
  }

  public EdgeCursor inEdges()
  {
    return new AdjCursor(Edge.TARGET, null);
  }

  public EdgeCursor outEdges()
  {
    return new AdjCursor(Edge.SOURCE, null);
  }

  /**
   * Returns a cursor over the outgoing edges that stands on <code>start</code>, which must be an
   * outgoing edge of this node. Use <code>cyclicNext()</code> to visit all of them.
   */
  public EdgeCursor outEdges(Edge start)
  {
    // Being on start, next runs to the end of the list; cyclicNext wraps to the first out-edge and
    // so comes around to start again.
    return new AdjCursor(Edge.SOURCE, start);
  }

  /**
   * Returns a cursor over the opposite ends of the edges of <code>edges()</code>.
   */
  public NodeCursor neighbors()
  {
    return new OppositeCursor(new AdjCursor(-1, null));
  }

  public NodeCursor successors()
  {
    return new OppositeCursor(new AdjCursor(Edge.SOURCE, null));
  }

  public NodeCursor predecessors()
  {
    return new OppositeCursor(new AdjCursor(Edge.TARGET, null));
  }

  public Edge firstOutEdge()
  {
    return firstAdj[Edge.SOURCE];
  }

  public Edge firstInEdge()
  {
    return firstAdj[Edge.TARGET];
  }

  /**
   * Returns an edge between this node and the specified node, in either direction, or null.
   */
  public Edge getEdge(Node opposite)
  {
    // Outgoing edges are searched first, so with edges in both directions the one leaving this
    // node is returned.
    Edge e = getEdgeTo(opposite);
    if (e != null)
      return e;
    for (e = firstAdj[Edge.TARGET]; e != null; e = e.succAdjEdge[Edge.TARGET])
    {
      if (e.term[Edge.SOURCE] == opposite)
        return e;
    }
    return null;
  }

  /**
   * Returns an edge from this node to the specified node, or null.
   */
  public Edge getEdgeTo(Node target)
  {
    for (Edge e = firstAdj[Edge.SOURCE]; e != null; e = e.succAdjEdge[Edge.SOURCE])
    {
      if (e.term[Edge.TARGET] == target)
        return e;
    }
    return null;
  }

  /**
   * Reorders the outgoing edges by the specified comparator of edges.
   */
  public void sortOutEdges(Comparator c)
  {
    sortAdj(Edge.SOURCE, c);
  }

  /**
   * Reorders the incoming edges by the specified comparator of edges.
   */
  public void sortInEdges(Comparator c)
  {
    sortAdj(Edge.TARGET, c);
  }

  public String toString()
  {
    // A hidden or removed node skips the refresh and shows the index it last had.
    if (graph != null)
      index();
    return "#" + index;
  }

  private void sortAdj(int side, Comparator c)
  {
    // The edges are copied into an array, sorted, and the list is rebuilt by appending them in
    // order, which also restores adjCount. Arrays.sort on objects is stable, so edges the
    // comparator finds equal keep their order.
    Edge[] a = new Edge[adjCount[side]];
    int i = 0;
    for (Edge e = firstAdj[side]; e != null; e = e.succAdjEdge[side])
      a[i++] = e;
    Arrays.sort(a, c);
    // Head, tail and count are reset so appendAdj starts from an empty list; each edge's old links
    // are overwritten as it is appended.
    firstAdj[side] = lastAdj[side] = null;
    adjCount[side] = 0;
    for (i = 0; i < a.length; i++)
      appendAdj(a[i], side);
  }

  void appendAdj(Edge e, int side)
  {
    Edge l = lastAdj[side];
    // The succ link is cleared because e may still carry links from its earlier place in a list.
    e.predAdjEdge[side] = l;
    e.succAdjEdge[side] = null;
    if (l == null)
      firstAdj[side] = e;
    else
      l.succAdjEdge[side] = e;
    lastAdj[side] = e;
    adjCount[side]++;
  }

  /**
   * Links e into the list <code>side</code> before (d == 0) or after (otherwise) the
   * reference edge ref; a null ref appends.
   */
  void insertAdj(Edge e, int side, Edge ref, int d)
  {
    if (ref == null)
    {
      appendAdj(e, side);
      return;
    }
    // With out-list A, B and ref B, d 0 links e between them, giving A, e, B; any other d gives A,
    // B, e.
    if (d == 0)
    {
      Edge p = ref.predAdjEdge[side];
      e.predAdjEdge[side] = p;
      e.succAdjEdge[side] = ref;
      ref.predAdjEdge[side] = e;
      if (p == null)
        firstAdj[side] = e;
      else
        p.succAdjEdge[side] = e;
    }
    else
    {
      Edge s = ref.succAdjEdge[side];
      e.succAdjEdge[side] = s;
      e.predAdjEdge[side] = ref;
      ref.succAdjEdge[side] = e;
      if (s == null)
        lastAdj[side] = e;
      else
        s.predAdjEdge[side] = e;
    }
    adjCount[side]++;
  }

  /**
   * Unlinks e from the list <code>side</code>; e keeps its own links.
   */
  void unlinkAdj(Edge e, int side)
  {
    Edge p = e.predAdjEdge[side];
    Edge s = e.succAdjEdge[side];
    // e's own pred and succ are left as they are, which lets a cursor standing on e still step to
    // its former neighbours.
    if (p == null)
      firstAdj[side] = s;
    else
      p.succAdjEdge[side] = s;
    if (s == null)
      lastAdj[side] = p;
    else
      s.predAdjEdge[side] = p;
    adjCount[side]--;
  }

  /**
   * Cursor over the out-list (mode Edge.SOURCE), the in-list (Edge.TARGET) or both in a row
   * (mode -1).
   */
  class AdjCursor implements EdgeCursor
  {
    private int mode;
    private int side;
    private Edge current;

    AdjCursor(int mode, Edge start)
    {
      this.mode = mode;
      // A start edge is only used with the SOURCE or TARGET mode, which becomes the side directly.
      if (start != null)
      {
        side = mode;
        current = start;
      }
      else
      {
        toFirst();
      }
    }

    public Object current()
    {
      return current;
    }

    public Edge edge()
    {
      return current;
    }

    public boolean ok()
    {
      return current != null;
    }

    public void next()
    {
      current = current.succAdjEdge[side];
      // In mode -1 the end of the out-list leads on to the head of the in-list.
      if (current == null && mode < 0 && side == Edge.SOURCE)
      {
        side = Edge.TARGET;
        current = firstAdj[Edge.TARGET];
      }
    }

    public void prev()
    {
      current = current.predAdjEdge[side];
      // Backwards, the head of the in-list leads on to the tail of the out-list.
      if (current == null && mode < 0 && side == Edge.TARGET)
      {
        side = Edge.SOURCE;
        current = lastAdj[Edge.SOURCE];
      }
    }

    public void toFirst()
    {
      side = (mode < 0) ? Edge.SOURCE : mode;
      current = firstAdj[side];
      // An empty out-list lets the combined cursor start on the in-list; when both are empty,
      // current stays null and ok() is false.
      if (current == null && mode < 0)
      {
        side = Edge.TARGET;
        current = firstAdj[Edge.TARGET];
      }
    }

    public void toLast()
    {
      side = (mode < 0) ? Edge.TARGET : mode;
      current = lastAdj[side];
      if (current == null && mode < 0)
      {
        side = Edge.SOURCE;
        current = lastAdj[Edge.SOURCE];
      }
    }

    public void cyclicNext()
    {
      // Past the end it wraps to the first edge, so repeated calls go round the list.
      if (ok()) next();
      if (!ok())
        toFirst();
    }

    public void cyclicPrev()
    {
      if (ok()) prev();
      if (!ok())
        toLast();
    }

    public int size()
    {
      // The size comes from the counters, not from walking the list.
      return (mode < 0) ? degree() : adjCount[mode];
    }
  }

  /**
   * Node cursor over the opposite ends of the edges of an adjacency cursor.
   */
  class OppositeCursor implements NodeCursor
  {
    private AdjCursor ec;

    OppositeCursor(AdjCursor ec)
    {
      this.ec = ec;
    }

    public Object current()
    {
      return node();
    }

    public Node node()
    {
      // Node.this is the node whose edges are walked; off the list this gives null, as the list
      // cursors do.
      return ec.ok() ? ec.edge().opposite(Node.this) : null;
    }

    public boolean ok()
    {
      return ec.ok();
    }

    public void next()
    {
      ec.next();
    }

    public void prev()
    {
      ec.prev();
    }

    public void toFirst()
    {
      ec.toFirst();
    }

    public void toLast()
    {
      ec.toLast();
    }

    public void cyclicNext()
    {
      ec.cyclicNext();
    }

    public void cyclicPrev()
    {
      ec.cyclicPrev();
    }

    public int size()
    {
      return ec.size();
    }
  }
}
