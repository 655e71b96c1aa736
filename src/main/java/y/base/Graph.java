/*
 * Keeps nodes and edges in two GraphObjectLists, with the adjacency links held in the nodes and
 * edges themselves, and hands out per-element map storage through one MapManager for nodes and one
 * for edges. The Node and Edge constructors call back into addNode and addEdge, so the create
 * methods fire their events only after the element is fully linked. Every structural change marks
 * the indices dirty, and indices are renumbered lazily the next time an index is read. Events are
 * only built while listeners exist.
 */
package y.base;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A directed graph. Nodes and edges are kept in creation order; each node keeps its outgoing
 * and its incoming edges in ordered lists.
 * <p>
 * Hiding takes an element out of the graph without an event, <code>unhide</code> puts it back
 * at the end of the lists. Removal is hiding plus an event, so removed elements can be unhidden
 * as well. The cursors follow the lists live: removing or hiding the current element does not
 * break <code>next()</code>.
 * <p>
 * Node maps and edge maps store their values in the slot arrays of the elements; two
 * MapManagers hand out the slots.
 */
public class Graph implements GraphInterface
{
  GraphObjectList nodeList = new GraphObjectList();
  GraphObjectList edgeList = new GraphObjectList();
  MapManager nodeMapMgr;
  MapManager edgeMapMgr;

  /**
   * Set by every change of the node or edge list and cleared by the renumbering methods;
   * Node.index() checks nodeIndicesDirty before it answers.
   */
  boolean nodeIndicesDirty;
  boolean edgeIndicesDirty;

  /**
   * A Hashtable keeps no order, so getDataProviderKeys returns the keys in no set order.
   */
  private Hashtable dataProviders = new Hashtable();

  /**
   * The registered GraphListeners; null while there are none.
   */
  protected Vector listeners;

  /**
   * Creates an empty graph.
   */
  public Graph()
  {
    nodeMapMgr = new MapManager(0);
    edgeMapMgr = new MapManager(0);
  }

  /**
   * Creates a copy of the nodes of <code>g</code> that <code>nodes</code> yields, and of the
   * edges of g between them. The copies are made by <code>Node.createCopy</code> and
   * <code>Edge.createCopy</code>, and they keep the values of g's node and edge maps, which stay
   * registered with the copy.
   */
  public Graph(Graph g, YCursor nodes)
  {
    nodeMapMgr = g.nodeMapMgr.createCopy();
    edgeMapMgr = g.edgeMapMgr.createCopy();
    // Indexed by the node index in g. Nodes the cursor skips leave null here, and every edge
    // touching such a node is skipped below.
    Node[] copies = new Node[g.nodeCount()];
    for (nodes.toFirst(); nodes.ok(); nodes.next())
    {
      Node v = (Node) nodes.current();
      Node w = v.createCopy(this);
      nodeMapMgr.adoptValues(v, w);
      copies[v.index()] = w;
    }
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
    {
      Edge e = ec.edge();
      Node s = copies[e.source().index()];
      Node t = copies[e.target().index()];
      if (s != null && t != null)
      {
        Edge f = e.createCopy(this, s, t);
        edgeMapMgr.adoptValues(e, f);
      }
    }
  }

  /**
   * Returns a new empty graph of the same kind.
   */
  public Graph createGraph()
  {
    return new Graph();
  }

  public Node createNode()
  {
    Node v = new Node(this);
    // The Node constructor has already added v through addNode, so listeners see a linked node.
    if (listeners != null)
      fireGraphEvent(GraphEvent.nodeCreation(v));
    return v;
  }

  /**
   * Creates an edge from v to w; it is appended to the out-list of v and the in-list of w.
   */
  public Edge createEdge(Node v, Node w)
  {
    return createEdge(v, null, w, null, 0, 0);
  }

  /**
   * Creates an edge from v to w. In the out-list of v it is placed before (d1 == 0) or after
   * (d1 == 1) the edge e1, in the in-list of w before (d2 == 0) or after (d2 == 1) the edge e2.
   * A null reference edge appends. The edge is appended to the edge list of the graph.
   */
  public Edge createEdge(Node v, Edge e1, Node w, Edge e2, int d1, int d2)
  {
    Edge e = new Edge(this, v, e1, w, e2, d1, d2);
    if (listeners != null)
      fireGraphEvent(GraphEvent.edgeCreation(e));
    return e;
  }

  /**
   * Called by the Node constructor.
   */
  void addNode(Node v)
  {
    // The slot array is sized from the map manager's current infoSize, so maps registered earlier
    // have room for the new node.
    v.init(nodeMapMgr.infoSize);
    v.graph = this;
    nodeList.append(v);
    nodeIndicesDirty = true;
  }

  /**
   * Called by the Edge constructor.
   */
  void addEdge(Edge e, Node s, Edge sa, Node t, Edge ta, int sSlot, int tSlot)
  {
    e.init(this, s, t, edgeMapMgr.infoSize);
    // sSlot and tSlot carry the d1 and d2 flags: 0 links the edge before the reference edge,
    // anything else after it.
    s.insertAdj(e, Edge.SOURCE, sa, sSlot);
    t.insertAdj(e, Edge.TARGET, ta, tSlot);
    edgeList.append(e);
    edgeIndicesDirty = true;
  }

  /**
   * Removes v and its edges.
   */
  public void removeNode(Node v)
  {
    Edge e;
    // Taking the first edge each time until none is left avoids walking a list that shrinks under
    // the loop. A self-loop goes in the first loop, since unlinkEdge takes it out of both lists.
    // The edge removal events come before the node's.
    while ((e = v.firstAdj[Edge.SOURCE]) != null)
      removeEdge(e);
    while ((e = v.firstAdj[Edge.TARGET]) != null)
      removeEdge(e);
    unlinkNode(v);
    if (listeners != null)
      fireGraphEvent(GraphEvent.nodeRemoval(v));
  }

  public void removeEdge(Edge e)
  {
    unlinkEdge(e);
    if (listeners != null)
      fireGraphEvent(GraphEvent.edgeRemoval(e));
  }

  /**
   * Removes all nodes and edges. Hidden elements stay hidden and can be unhidden later.
   */
  public void clear()
  {
    Node v;
    // Each removal fires its own events, so listeners see every edge and node go.
    while ((v = firstNode()) != null)
      removeNode(v);
  }

  /**
   * Hides v and its edges. Does nothing if v is not in this graph.
   */
  public void hide(Node v)
  {
    if (v.graph != this)
      return;
    Edge e;
    while ((e = v.firstAdj[Edge.SOURCE]) != null)
      unlinkEdge(e);
    while ((e = v.firstAdj[Edge.TARGET]) != null)
      unlinkEdge(e);
    unlinkNode(v);
  }

  /**
   * Hides e. Does nothing if e is not in this graph.
   */
  public void hide(Edge e)
  {
    if (e.owner == this)
      unlinkEdge(e);
  }

  /**
   * Puts a hidden or removed node back; it has no edges then. Does nothing if v is in the
   * graph.
   */
  public void unhide(Node v)
  {
    if (v.graph == this)
      return;
    // Maps created while the node was out of the graph need slots it does not have yet, so its
    // slot array is enlarged to the current size.
    if (v.infoSlot.length < nodeMapMgr.infoSize)
      nodeMapMgr.enlargeInfoSlot(v, v.infoSlot.length, nodeMapMgr.infoSize);
    v.graph = this;
    nodeList.append(v);
    nodeIndicesDirty = true;
  }

  /**
   * Puts a hidden or removed edge back; both its ends must be in the graph. Does nothing if
   * e is in the graph.
   */
  public void unhide(Edge e)
  {
    if (e.owner == this)
      return;
    if (e.infoSlot.length < edgeMapMgr.infoSize)
      edgeMapMgr.enlargeInfoSlot(e, e.infoSlot.length, edgeMapMgr.infoSize);
    e.onReinsert();
    e.setGraph(this);
    // The edge is appended, so it does not regain its former position in either list.
    e.term[Edge.SOURCE].appendAdj(e, Edge.SOURCE);
    e.term[Edge.TARGET].appendAdj(e, Edge.TARGET);
    edgeList.append(e);
    edgeIndicesDirty = true;
  }

  public boolean contains(Node v)
  {
    return v.graph == this;
  }

  public boolean contains(Edge e)
  {
    return e.owner == this;
  }

  private void unlinkNode(Node v)
  {
    // The node's edges are not touched here; every caller unlinks them first.
    nodeList.remove(v);
    v.graph = null;
    nodeIndicesDirty = true;
  }

  private void unlinkEdge(Edge e)
  {
    e.term[Edge.SOURCE].unlinkAdj(e, Edge.SOURCE);
    e.term[Edge.TARGET].unlinkAdj(e, Edge.TARGET);
    edgeList.remove(e);
    e.setGraph(null);
    edgeIndicesDirty = true;
  }

  /**
   * Swaps source and target of e. The edge moves to the end of the out-list of its new
   * source and of the in-list of its new target.
   */
  public void reverseEdge(Edge e)
  {
    Node s = e.term[Edge.SOURCE];
    Node t = e.term[Edge.TARGET];
    // Unlinking has to use the old ends, so the terms are swapped only afterwards.
    s.unlinkAdj(e, Edge.SOURCE);
    t.unlinkAdj(e, Edge.TARGET);
    e.term[Edge.SOURCE] = t;
    e.term[Edge.TARGET] = s;
    t.appendAdj(e, Edge.SOURCE);
    s.appendAdj(e, Edge.TARGET);
    if (listeners != null)
      fireGraphEvent(GraphEvent.edgeReversal(e));
  }

  /**
   * Moves the given nodes and the edges among them into <code>target</code>. Edges that
   * connect a given node with a node outside the list are removed. The moved elements lose
   * their map values.
   */
  public void moveSubGraph(NodeList nodes, Graph target)
  {
    // The temporary map marks the given nodes. It is disposed while they still belong to this
    // graph, before init sets up their slots for target.
    NodeMap inside = createNodeMap();
    NodeCursor nc = nodes.nodes();
    for (; nc.ok(); nc.next())
      inside.setBool(nc.node(), true);
    for (nc.toFirst(); nc.ok(); nc.next())
    {
      Node v = nc.node();
      // next is read before a possible removal. An edge between two given nodes stays and is
      // checked from both of its ends.
      for (Edge e = v.firstAdj[Edge.SOURCE]; e != null; )
      {
        Edge next = e.succAdjEdge[Edge.SOURCE];
        if (!inside.getBool(e.target()))
          removeEdge(e);
        e = next;
      }
      for (Edge e = v.firstAdj[Edge.TARGET]; e != null; )
      {
        Edge next = e.succAdjEdge[Edge.TARGET];
        if (!inside.getBool(e.source()))
          removeEdge(e);
        e = next;
      }
    }
    disposeNodeMap(inside);
    for (nc.toFirst(); nc.ok(); nc.next())
    {
      Node v = nc.node();
      nodeList.remove(v);
      // The node keeps its adjacency lists but gets a slot array sized for target's node maps.
      v.init(target.nodeMapMgr.infoSize);
      v.graph = target;
      target.nodeList.append(v);
      // Only out-edges are moved. After the first pass every edge left at a given node has both
      // ends in the list, so it is an out-edge of exactly one given node and is moved once.
      for (Edge e = v.firstAdj[Edge.SOURCE]; e != null; e = e.succAdjEdge[Edge.SOURCE])
      {
        edgeList.remove(e);
        e.init(target.edgeMapMgr.infoSize);
        e.setGraph(target);
        target.edgeList.append(e);
      }
    }
    nodeIndicesDirty = edgeIndicesDirty = true;
    target.nodeIndicesDirty = target.edgeIndicesDirty = true;
  }

  void updateNodeIndices()
  {
    // Renumbers in list order; after the middle one of three nodes is removed, the last node goes
    // from 2 to 1.
    int i = 0;
    for (GraphObject o = nodeList.getFirst(); o != null; o = o.graphObjSucc)
      ((Node) o).index = i++;
    nodeIndicesDirty = false;
  }

  void updateEdgeIndices()
  {
    int i = 0;
    for (GraphObject o = edgeList.getFirst(); o != null; o = o.graphObjSucc)
      ((Edge) o).index = i++;
    edgeIndicesDirty = false;
  }

  public int nodeCount()
  {
    return nodeList.size();
  }

  public int edgeCount()
  {
    return edgeList.size();
  }

  public boolean isEmpty()
  {
    return nodeList.isEmpty();
  }

  public NodeCursor nodes()
  {
    return nodeList.cursor();
  }

  public EdgeCursor edges()
  {
    return edgeList.cursor();
  }

  public Node firstNode()
  {
    return (Node) nodeList.getFirst();
  }

  public Node lastNode()
  {
    return (Node) nodeList.getLast();
  }

  public Edge firstEdge()
  {
    return (Edge) edgeList.getFirst();
  }

  public NodeMap createNodeMap()
  {
    return nodeMapMgr.createNodeMap(nodeList, null);
  }

  public EdgeMap createEdgeMap()
  {
    return edgeMapMgr.createEdgeMap(edgeList, null);
  }

  public void disposeNodeMap(NodeMap map)
  {
    nodeMapMgr.disposeNodeMap(map, nodeList);
  }

  public void disposeEdgeMap(EdgeMap map)
  {
    edgeMapMgr.disposeEdgeMap(map, edgeList);
  }

  public NodeMap[] getRegisteredNodeMaps()
  {
    return nodeMapMgr.getRegisteredNodeMaps();
  }

  public EdgeMap[] getRegisteredEdgeMaps()
  {
    return edgeMapMgr.getRegisteredEdgeMaps();
  }

  /**
   * Registers dp under key, replacing an earlier entry.
   */
  public void addDataProvider(Object key, DataProvider dp)
  {
    dataProviders.put(key, dp);
  }

  public void removeDataProvider(Object key)
  {
    dataProviders.remove(key);
  }

  public DataProvider getDataProvider(Object key)
  {
    return (DataProvider) dataProviders.get(key);
  }

  public Object[] getDataProviderKeys()
  {
    Object[] keys = new Object[dataProviders.size()];
    int i = 0;
    for (Enumeration en = dataProviders.keys(); en.hasMoreElements(); )
      keys[i++] = en.nextElement();
    return keys;
  }

  public YCursor nodeObjects()
  {
    return nodes();
  }

  public YCursor edgeObjects()
  {
    return edges();
  }

  public Object getSource(Object edgeObj)
  {
    return ((Edge) edgeObj).source();
  }

  public Object getTarget(Object edgeObj)
  {
    return ((Edge) edgeObj).target();
  }

  public void addGraphListener(GraphListener l)
  {
    if (listeners == null)
      listeners = new Vector();
    listeners.addElement(l);
  }

  protected void fireGraphEvent(GraphEvent e)
  {
    if (listeners == null)
      return;
    // Listeners are copied first, so a listener added or removed during dispatch does not change
    // this round.
    Object[] ls = listeners.toArray();
    for (int i = 0; i < ls.length; i++)
      ((GraphListener) ls[i]).onGraphEvent(e);
  }

  /**
   * Tells the listeners that a sequence of changes begins.
   */
  public void firePreEvent()
  {
    fireGraphEvent(GraphEvent.preEvent());
  }

  /**
   * Tells the listeners that a sequence of changes has ended.
   */
  public void firePostEvent()
  {
    fireGraphEvent(GraphEvent.postEvent());
  }
}
