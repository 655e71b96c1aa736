package com.hp.ov;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.IntHashtable;
import y.base.Node;
import y.base.NodeCursor;
import y.layout.AbstractLayouter;
import y.layout.circular.CircularLayouter;
import y.layout.hierarchic.HierarchicLayouter;
import y.layout.organic.OrganicLayouter;
import y.layout.radial.RadialLayouter;
import y.layout.random.RandomLayouter;
import y.layout.tree.TreeLayouter;
import y.util.YVersion;
import y.view.Bend;
import y.view.DefaultBackgroundRenderer;
import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.LayoutMorpher;
import y.view.NodeLabel;
import y.view.NodeRealizer;
import y.view.Port;

/**
 * The graph component: a panel over a Graph2DView that shows a directed_graph document. Every
 * node, edge and port is kept as an ObjectReference under its id; the ones that are shown are
 * realized in the Graph2D, drawn by their base style and modified by the styles named in their
 * modifier attributes.
 */
public class Xedge extends JPanel implements XedgeListener, XedgeUpdateListener
{
  Graph2D graph;
  Graph2DView view;
  XDGEditMode editMode;
  XMLGraphIO io;

  // id -> NodeReference, EdgeReference or PortReference
  IntHashtable nodeMap = new IntHashtable();
  IntHashtable edgeMap = new IntHashtable();
  IntHashtable portMap = new IntHashtable();
  // style id -> style; "" is the default style
  Hashtable nodeStyles = new StyleTable();
  Hashtable edgeStyles = new StyleTable();
  Hashtable portStyles = new StyleTable();
  Hashtable labelStyles = new StyleTable();
  // realized Node, Edge or Port -> its reference
  Hashtable refs = new Hashtable();

  Vector listeners = new Vector();
  Vector updateListeners = new Vector();
  Vector expansionListeners = new Vector();
  Vector subGraphListeners = new Vector();
  Vector exceptionListeners = new Vector();
  XedgePolicyListener policy = null;

  boolean loading = false;
  boolean frozen = false;
  boolean animation = false;
  boolean edgeLabelsVisible = true;
  boolean zoomableObjects = true;
  // a node was realized without a position, so the graph needs a layout
  boolean unplaced = false;
  String graphLayout = "";
  String backgroundColor = "";
  String backgroundImage = "";
  long nextLabelId = 0;

  // iteration: a sorted snapshot of the ids and the cursor into it
  long[] nodeIds, edgeIds, portIds;
  int nodeIndex, edgeIndex, portIndex;

  /**
   * A style table that lists its styles in id order, so a saved map reads back the same.
   */
  static class StyleTable extends Hashtable
  {
    public synchronized Enumeration elements()
    {
      Object[] ids = keySet().toArray();
      Arrays.sort(ids);
      Vector styles = new Vector();
      for (int i = 0; i < ids.length; i++)
        styles.add(get(ids[i]));
      return styles.elements();
    }
  }

  public Xedge()
  {
    super(new BorderLayout());
    graph = new Graph2D();
    editMode = new XDGEditMode(this);
    view = new Graph2DView(graph, editMode);
    add(view, BorderLayout.CENTER);
  }

  /**
   * Shows the banner demo.
   */
  public static void main(String[] args)
  {
    new XedgeBanner().displayBanner();
  }

  public String getVersionInfo()
  {
    return XDGStrings.XEDGE + " " + XDGStrings.VERSION_ID + " (" + YVersion.currentVersionString() + ")";
  }

  // -------------------------------------------------------------
  // ------------------- Loading and saving ----------------------
  // -------------------------------------------------------------

  /**
   * Loads a map from a URL or file name, transformed by the stylesheet xsl unless that is empty.
   * Relative names resolve against the applet's code base, else the working directory, else the
   * class path. Images in the map's styles resolve against the map's location.
   */
  public boolean loadXML(String xml, String xsl)
  {
    xml = resolve(xml);
    xsl = resolve(xsl);
    try
    {
      XDGFilePath.setHome(new URL(xml.length() > 0 ? xml : xsl));
    }
    catch (java.net.MalformedURLException e)
    {
      // no names, or a name resolve could not make a URL of: the home stays as it was
    }
    io = new XMLGraphIO(false, false);
    return load(io.loadXML(xml, xsl), "Could not load " + xml);
  }

  /**
   * Loads a map from its text. xsl is the stylesheet's text, or else the name of its file.
   */
  public boolean loadXMLFromString(String xml, String xsl)
  {
    try
    {
      if (xsl != null && xsl.length() > 0 && !xsl.trim().startsWith("<"))
        xsl = new String(new URL(resolve(xsl)).openStream().readAllBytes(), "UTF-8");
    }
    catch (Exception e)
    {
      exception("Could not read " + xsl, XedgeException.MAJOR, e);
      return false;
    }
    io = new XMLGraphIO(false, false);
    return load(io.loadXMLFromString(xml, xsl), "Could not load the map text");
  }

  /**
   * Loads a map from the directed_graph element at or under node.
   */
  public boolean loadXMLFromDOMNode(org.w3c.dom.Node node)
  {
    io = new XMLGraphIO(false, false);
    return load(io.loadXMLFromDOMNode(node), "Could not load " + node);
  }

  /**
   * Applies the directed_graph under node to the current map: objects and styles are added,
   * changed, or deleted where they say delete="true". Update listeners hear each change.
   */
  public void updateXMLFromDOMNode(org.w3c.dom.Node node)
  {
    io = new XMLGraphIO(false, false);
    boolean visibility = ObjectReference.getDefaultVisibility();
    try
    {
      if (io.loadXMLFromDOMNode(node))
      {
        io.setGraphFromXML(this, nodeMap, new IntHashtable(), edgeMap, new IntHashtable());
        arrange(io.getGraphLayout());
      }
    }
    catch (RuntimeException e)
    {
      ObjectReference.setDefaultVisibility(visibility);
      render();
      exception("Could not update from " + node, XedgeException.MINOR, e);
    }
  }

  boolean load(boolean ok, String error)
  {
    clear();
    loading = true;
    boolean visibility = ObjectReference.getDefaultVisibility();
    RuntimeException failure = null;
    try
    {
      if (ok)
      {
        io.setGraphFromXML(this, nodeMap, new IntHashtable(), edgeMap, new IntHashtable());
        arrange(io.getGraphLayout());
        if (graph.nodeCount() > 0 && view.getWidth() > 0)
          view.fitContent();
        redraw();
      }
    }
    catch (RuntimeException e)
    {
      ObjectReference.setDefaultVisibility(visibility);
      failure = e;
      ok = false;
    }
    loading = false;
    if (!ok)
      exception(error, XedgeException.MAJOR, failure);
    return ok;
  }

  void clear()
  {
    graph.clear();
    refs.clear();
    nodeMap = new IntHashtable();
    edgeMap = new IntHashtable();
    portMap = new IntHashtable();
    nodeStyles.clear();
    edgeStyles.clear();
    portStyles.clear();
    labelStyles.clear();
    nodeIds = edgeIds = portIds = null;
    unplaced = false;
  }

  String resolve(String name)
  {
    if (name == null || name.length() == 0)
      return "";
    try
    {
      Applet applet = (Applet) SwingUtilities.getAncestorOfClass(Applet.class, this);
      if (applet != null)
        return new URL(applet.getCodeBase(), name).toString();
      URL resource = Xedge.class.getClassLoader().getResource(name);
      if (!new File(name).exists() && resource != null)
        return resource.toString();
      return new URL(new File("").getAbsoluteFile().toURI().toURL(), name).toString();
    }
    catch (Exception e)
    {
      return name;
    }
  }

  /**
   * Writes the map: with xml a directed_graph document (with styles and root attributes when xsl
   * is also set), with xsl alone a stylesheet that sets each node's x and y on an input graph.
   * The result is saved to filename unless that is null, and returned as text; null if the file
   * could not be written.
   */
  public String saveXML(String filename, boolean xml, boolean xsl)
  {
    XMLGraphIO out = new XMLGraphIO(xml, xsl);
    out.setSaveNodeCoordinate(true);
    out.setXMLFromGraph(this, nodeMap, edgeMap, portMap, nodeStyles, edgeStyles, portStyles, labelStyles);
    if (filename != null && !out.saveXML(filename))
      return null;
    return out.getXMLAsString();
  }

  public boolean isLoading()
  {
    return loading;
  }

  /**
   * Brings the drawing in line with the references: shows what is visible, hides what is not,
   * then redraws.
   */
  public void render()
  {
    long[] ids = sortedKeys(nodeMap);
    for (int i = 0; i < ids.length; i++)
    {
      NodeReference n = (NodeReference) nodeMap.get((int) ids[i]);
      boolean show = shown(n);
      if (!n.isGroup())
        n.visible = show;
      if (!show && n.userObject != null)
        unrealizeNode(n);
    }
    for (int i = 0; i < ids.length; i++)
    {
      NodeReference n = (NodeReference) nodeMap.get((int) ids[i]);
      if (n.userObject == null && shown(n))
        realizeNode(n);
    }
    ids = sortedKeys(edgeMap);
    for (int i = 0; i < ids.length; i++)
    {
      EdgeReference e = (EdgeReference) edgeMap.get((int) ids[i]);
      e.visible = e.sourceNode.userObject != null && e.targetNode.userObject != null;
      if (e.sourcePort != null)
        e.sourcePort.visible = e.visible;
      if (e.targetPort != null)
        e.targetPort.visible = e.visible;
      if (e.visible && e.userObject == null)
        realizeEdge(e);
    }
    redraw();
  }

  /**
   * A group node shows while it is collapsed (visible); its members show while every group
   * around them is expanded.
   */
  boolean shown(NodeReference n)
  {
    if (n.isGroup() && !n.visible)
      return false;
    for (ObjectReference c = n.container; c != null; c = c.container)
      if (c.visible)
        return false;
    return true;
  }

  /**
   * Lays the graph out after a load or an update: when nodes came without a position (grid if
   * the name gives no layout), or when an update names a new layout.
   */
  void arrange(String name)
  {
    if (unplaced || (!loading && name.length() > 0 && !name.equals(graphLayout)))
    {
      if (!setGraphLayout(name) && unplaced)
        layout(new GridLayouter());
    }
    else if (loading)
      graphLayout = GraphObjectStyle.LayoutToString(GraphObjectStyle.StringToLayout(name));
  }

  void redraw()
  {
    if (!frozen)
      graph.updateViews();
  }

  // -------------------------------------------------------------
  // ------------------------- View ------------------------------
  // -------------------------------------------------------------

  /**
   * Sizes the graph area at once, also before the panel is shown, so a map loaded next fits it.
   */
  public void setGraphSize(Dimension d)
  {
    setPreferredSize(d);
    setSize(d);
    doLayout();
    view.doLayout();
  }

  public Image getGraphImage()
  {
    return view.getImage();
  }

  public void zoom(double factor)
  {
    if (zoomableObjects)
      view.setZoom(view.getZoom() * factor);
    else
    {
      // objects keep their size: the distances grow instead
      Point2D c = view.getCenter();
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
      {
        Node v = nc.node();
        graph.setCenter(v, c.getX() + (graph.getCenterX(v) - c.getX()) * factor,
            c.getY() + (graph.getCenterY(v) - c.getY()) * factor);
      }
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
      {
        EdgeRealizer er = graph.getRealizer(ec.edge());
        for (int i = 0; i < er.bendCount(); i++)
        {
          Bend b = er.getBend(i);
          b.setLocation(c.getX() + (b.getX() - c.getX()) * factor, c.getY() + (b.getY() - c.getY()) * factor);
        }
      }
    }
    redraw();
  }

  public void setCenter(double x, double y)
  {
    view.setCenter(x, y);
    redraw();
  }

  public void fillWindow()
  {
    view.fitContent();
    view.updateView();
  }

  public int worldToViewX(double x)
  {
    return view.toViewCoordX(x);
  }

  public int worldToViewY(double y)
  {
    return view.toViewCoordY(y);
  }

  /**
   * While frozen, changes are not drawn; unfreezing draws them at once.
   */
  public void setFreezeDrawing(boolean freeze)
  {
    frozen = freeze;
    redraw();
  }

  public void setEdgeLabelsVisible(boolean visible)
  {
    edgeLabelsVisible = visible;
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
      showLabels(graph.getRealizer(ec.edge()));
    redraw();
  }

  void showLabels(EdgeRealizer er)
  {
    for (int i = 0; i < er.labelCount(); i++)
      er.getLabel(i).setVisible(edgeLabelsVisible);
  }

  /**
   * With animation on, a layout change moves the nodes smoothly to their new places.
   */
  public void setAnimation(boolean animate)
  {
    animation = animate;
  }

  public void setEditable(boolean editable)
  {
    editMode.allowNodeCreation(editable);
    editMode.allowEdgeCreation(editable);
  }

  public void setMoveable(boolean moveable)
  {
    editMode.allowMoveSelection(moveable);
  }

  public void setResizableNodes(boolean resizable)
  {
    editMode.allowResizeNodes(resizable);
  }

  /**
   * With zoomable objects (the default) zooming scales the drawing; without, it scales only the
   * distances between nodes.
   */
  public void setZoomableObjects(boolean zoomable)
  {
    zoomableObjects = zoomable;
  }

  public void setBackgroundColor(String color)
  {
    backgroundColor = color;
    Color c = GraphObjectStyle.StringToColor(color);
    if (c != null)
      ((DefaultBackgroundRenderer) view.getBackgroundRenderer()).setColor(c);
    redraw();
  }

  public String getBackgroundColor()
  {
    return backgroundColor;
  }

  public void setBackgroundImage(String src)
  {
    backgroundImage = src;
    Image image;
    try
    {
      image = new ImageIcon(new URL(XDGFilePath.getHome(), src)).getImage();
    }
    catch (Exception e)
    {
      image = new ImageIcon(XDGFilePath.resolveLocal(src)).getImage();
    }
    // the image lies under the map: it scrolls and zooms with the graph
    DefaultBackgroundRenderer renderer = (DefaultBackgroundRenderer) view.getBackgroundRenderer();
    renderer.setImage(image);
    renderer.setMode(DefaultBackgroundRenderer.DYNAMIC);
    redraw();
  }

  public String getBackgroundImage()
  {
    return backgroundImage;
  }

  // -------------------------------------------------------------
  // ------------------------ Layout -----------------------------
  // -------------------------------------------------------------

  public String getGraphLayout()
  {
    return graphLayout;
  }

  /**
   * Lays the graph out by name (tree, tree2, spring, spring3d, mixed, random, circular, radial,
   * grid, bus). False for an unknown name or a graph the layouter cannot lay out.
   */
  public boolean setGraphLayout(String name)
  {
    byte code = GraphObjectStyle.StringToLayout(name);
    if (code == 0)
      return false;
    AbstractLayouter layouter = createLayouter(code);
    if (!layouter.canLayout(graph))
      return false;
    layout(layouter);
    graphLayout = GraphObjectStyle.LayoutToString(code);
    return true;
  }

  AbstractLayouter createLayouter(byte code)
  {
    switch (code)
    {
      case 1:
        return new TreeLayouter();
      case 2:
        return new HierarchicLayouter();
      case 4:
        // no 3-D layouter exists: the spring embedder, started afresh from random places
        OrganicLayouter spring3d = new OrganicLayouter();
        spring3d.setInitialPlacement(OrganicLayouter.RANDOM);
        return spring3d;
      case 5:
        // springs, with the tree-like parts laid out as trees
        OrganicLayouter mixed = new OrganicLayouter();
        mixed.setActivateTreeBeautifier(true);
        return mixed;
      case 6:
        RandomLayouter random = new RandomLayouter();
        int side = 80 * ((int) Math.sqrt(graph.nodeCount()) + 2);
        random.setLayoutBounds(new java.awt.Rectangle(0, 0, side, side));
        return random;
      case 7:
        return new CircularLayouter();
      case 8:
        return new RadialLayouter();
      case 9:
        return new GridLayouter();
      case 10:
        return new BusLayouter();
      default:
        return new OrganicLayouter();
    }
  }

  void layout(AbstractLayouter layouter)
  {
    if (animation && view.isShowing())
      new LayoutMorpher(view, layouter.calcLayout(graph)).execute();
    else
      layouter.doLayout(graph);
    unplaced = false;
    redraw();
  }

  // -------------------------------------------------------------
  // ------------------------- Ids -------------------------------
  // -------------------------------------------------------------

  static long[] sortedKeys(IntHashtable table)
  {
    long[] ids = new long[table.size()];
    int i = 0;
    for (IntHashtable.IntEnumeration e = table.intKeys(); e.hasMoreElements();)
      ids[i++] = e.nextInt();
    Arrays.sort(ids);
    return ids;
  }

  /**
   * The values of the table in id order.
   */
  static Vector values(IntHashtable table)
  {
    long[] ids = sortedKeys(table);
    Vector v = new Vector(ids.length);
    for (int i = 0; i < ids.length; i++)
      v.add(table.get((int) ids[i]));
    return v;
  }

  static long newId(IntHashtable table)
  {
    long[] ids = sortedKeys(table);
    return ids.length == 0 ? 0 : ids[ids.length - 1] + 1;
  }

  public long getID(Node v)
  {
    return idOf(v);
  }

  public long getID(Edge e)
  {
    return idOf(e);
  }

  public long getID(Port p)
  {
    return idOf(p);
  }

  long idOf(Object o)
  {
    ObjectReference r = o == null ? null : (ObjectReference) refs.get(o);
    return r == null ? -1 : r.id;
  }

  /**
   * The id of the node with the XML id ("n12" gives 12), or -1.
   */
  public long findNode(String xmlId)
  {
    return find(nodeMap, xmlId);
  }

  public long findEdge(String xmlId)
  {
    return find(edgeMap, xmlId);
  }

  long find(IntHashtable map, String xmlId)
  {
    try
    {
      long id = GraphObjectStyle.StringToID(xmlId);
      return map.get((int) id) != null ? id : -1;
    }
    catch (RuntimeException e)
    {
      return -1;
    }
  }

  /**
   * The reference with this id, else the one whose reference attribute is ref (if not empty).
   */
  static ObjectReference lookup(IntHashtable map, long id, String ref)
  {
    ObjectReference r = id < 0 ? null : (ObjectReference) map.get((int) id);
    if (r == null && ref != null && ref.length() > 0)
      for (Enumeration e = values(map).elements(); r == null && e.hasMoreElements();)
      {
        ObjectReference o = (ObjectReference) e.nextElement();
        if (ref.equals(o.reference))
          r = o;
      }
    return r;
  }

  public boolean nodeExists(long id, String ref)
  {
    return lookup(nodeMap, id, ref) != null;
  }

  public boolean edgeExists(long id, String ref)
  {
    return lookup(edgeMap, id, ref) != null;
  }

  public boolean portExists(long id, String ref)
  {
    return lookup(portMap, id, ref) != null;
  }

  // -------------------------------------------------------------
  // ------------------------ Nodes ------------------------------
  // -------------------------------------------------------------

  /**
   * Adds a node (id -1: a new id) centred at x, y (-1: no position) and returns its id, or -1 if
   * the id is taken. A node added outside a load shows at once.
   */
  public long addNode(long id, String ref, String label, String shortLabel, String baseAttr,
      String mod1, String mod2, String data, double x, double y)
  {
    if (id < 0)
      id = newId(nodeMap);
    else if (nodeMap.get((int) id) != null)
      return -1;
    NodeReference n = new NodeReference(id, label, ref, shortLabel, baseAttr, mod1, mod2, data);
    if (x != -1.0)
      n.centerX = Double.valueOf(x);
    if (y != -1.0)
      n.centerY = Double.valueOf(y);
    nodeMap.put((int) id, n);
    if (n.visible)
    {
      realizeNode(n);
      redraw();
    }
    return id;
  }

  /**
   * Changes the node with this id (or reference); "" and -1 keep a value.
   */
  public long updateNode(long id, String ref, String label, String shortLabel, String baseAttr,
      String mod1, String mod2, String data, double x, double y)
  {
    NodeReference n = (NodeReference) lookup(nodeMap, id, ref);
    if (n == null)
      return -1;
    update(n, ref, label, shortLabel, baseAttr, mod1, mod2, data);
    if (x != -1.0)
      setNodeAttribute(n.id, XDGStrings.X, Double.toString(x));
    if (y != -1.0)
      setNodeAttribute(n.id, XDGStrings.Y, Double.toString(y));
    restyleNode(n);
    redraw();
    return n.id;
  }

  static void update(ObjectReference r, String ref, String label, String shortLabel, String baseAttr,
      String mod1, String mod2, String data)
  {
    if (ref.length() > 0)
      r.reference = ref;
    if (label.length() > 0)
      r.label = label;
    if (shortLabel.length() > 0)
      r.short_label = shortLabel;
    if (baseAttr.length() > 0)
      r.base_attribute = baseAttr;
    if (mod1.length() > 0)
      r.modifier_attribute1 = mod1;
    if (mod2.length() > 0)
      r.modifier_attribute2 = mod2;
    if (data.length() > 0)
      r.data = data;
  }

  /**
   * Deletes the node with its edges and ports. Its members become top-level nodes.
   */
  public void deleteNode(long id)
  {
    NodeReference n = (NodeReference) nodeMap.get((int) id);
    if (n == null)
      return;
    long[] edges = sortedKeys(n.edges);
    for (int i = 0; i < edges.length; i++)
      deleteEdge(edges[i]);
    if (n.container != null)
      n.container.containees.remove((int) id);
    if (n.containees != null)
      for (Enumeration e = values(n.containees).elements(); e.hasMoreElements();)
        ((ObjectReference) e.nextElement()).container = null;
    unrealizeNode(n);
    nodeMap.remove((int) id);
    render();
  }

  /**
   * Registers a node created in the view by the edit mode.
   */
  public void addNode(Node v, double x, double y)
  {
    long id = newId(nodeMap);
    NodeReference n = new NodeReference(id, "", "", "", "", "", "", "");
    nodeMap.put((int) id, n);
    n.visible = true;
    n.userObject = v;
    refs.put(v, n);
    restyleNode(n);
    onAddNode(id, x, y);
    onGraphObjectAdd(XDGStrings.NODE, id);
  }

  void realizeNode(NodeReference n)
  {
    if (n.centerX == null || n.centerY == null)
      unplaced = true;
    double x = n.centerX == null ? 0 : n.centerX.doubleValue();
    double y = n.centerY == null ? 0 : n.centerY.doubleValue();
    Node v = graph.createNode(nodeRealizer(n, x, y));
    n.userObject = v;
    refs.put(v, n);
  }

  void unrealizeNode(NodeReference n)
  {
    Node v = (Node) n.userObject;
    if (v == null)
      return;
    for (Enumeration e = values(n.edges).elements(); e.hasMoreElements();)
      unrealizeEdge((EdgeReference) e.nextElement());
    n.centerX = Double.valueOf(graph.getCenterX(v));
    n.centerY = Double.valueOf(graph.getCenterY(v));
    graph.removeNode(v);
    refs.remove(v);
    n.userObject = null;
  }

  /**
   * Draws the node anew from its styles, keeping its place and selection.
   */
  void restyleNode(NodeReference n)
  {
    Node v = (Node) n.userObject;
    if (v == null)
      return;
    boolean selected = graph.isSelected(v);
    NodeRealizer nr = nodeRealizer(n, graph.getCenterX(v), graph.getCenterY(v));
    graph.setRealizer(v, nr);
    nr.setCenter(graph.getCenterX(v), graph.getCenterY(v));
    graph.setSelected(v, selected);
  }

  /**
   * The base style draws the node, then the modifier styles change it; labels come from the
   * style's label templates and the node's own labels.
   */
  XDGNodeRealizer nodeRealizer(NodeReference n, double x, double y)
  {
    NodeStyle base = (NodeStyle) baseStyle(nodeStyles, n, new NodeStyle());
    XDGNodeRealizer nr = base.apply(n.label.length() > 0 ? n.label : n.short_label, x, y);
    ArrayList labels = new ArrayList(base.labels);
    labels.addAll(n.labels);
    for (int i = 0; i < labels.size(); i++)
    {
      LabelRef l = (LabelRef) labels.get(i);
      NodeLabel label = labelStyle(l, base).generateNodeLabel(text(l));
      modifyLabel(l, label);
      nr.addLabel(label);
    }
    NodeStyle m = (NodeStyle) nodeStyles.get(n.modifier_attribute1);
    if (m != null && n.modifier_attribute1.length() > 0)
      m.modify(nr);
    m = (NodeStyle) nodeStyles.get(n.modifier_attribute2);
    if (m != null && n.modifier_attribute2.length() > 0)
      m.modify(nr);
    highlight(nr, n.highlighted);
    return nr;
  }

  static void highlight(XDGNodeRealizer nr, boolean on)
  {
    nr.setHighlight(on);
    for (int i = 0; i < nr.labelCount(); i++)
      if (nr.getLabel(i) instanceof YNodeLabel)
        ((YNodeLabel) nr.getLabel(i)).setTextReversedVideoed(on);
  }

  /**
   * The style named by the base attribute, else the default style.
   */
  static GraphObjectStyle baseStyle(Hashtable styles, ObjectReference r, GraphObjectStyle fallback)
  {
    GraphObjectStyle s = (GraphObjectStyle) styles.get(r.base_attribute);
    if (s == null)
      s = (GraphObjectStyle) styles.get("");
    return s != null ? s : fallback;
  }

  // -------------------------------------------------------------
  // ------------------------ Edges ------------------------------
  // -------------------------------------------------------------

  /**
   * Adds an edge between two nodes and returns its id, or -1 if a node is unknown or the id is
   * taken.
   */
  public long addEdge(long source, long target, long id, String ref, String label, String shortLabel,
      String baseAttr, String mod1, String mod2, String data)
  {
    NodeReference s = source < 0 ? null : (NodeReference) nodeMap.get((int) source);
    NodeReference t = target < 0 ? null : (NodeReference) nodeMap.get((int) target);
    if (s == null || t == null)
      return -1;
    if (id < 0)
      id = newId(edgeMap);
    else if (edgeMap.get((int) id) != null)
      return -1;
    EdgeReference e = new EdgeReference(id, label, ref, shortLabel, baseAttr, mod1, mod2, data, s, t);
    edgeMap.put((int) id, e);
    s.edges.put((int) id, e);
    t.edges.put((int) id, e);
    if (e.visible)
    {
      e.visible = s.userObject != null && t.userObject != null;
      if (e.visible)
      {
        realizeEdge(e);
        redraw();
      }
    }
    return id;
  }

  public long addEdge(long source, long target)
  {
    return addEdge(source, target, -1, "", "", "", "", "", "", "");
  }

  public long updateEdge(long source, long target, long id, String ref, String label, String shortLabel,
      String baseAttr, String mod1, String mod2, String data)
  {
    EdgeReference e = (EdgeReference) lookup(edgeMap, id, ref);
    if (e == null)
      return -1;
    update(e, ref, label, shortLabel, baseAttr, mod1, mod2, data);
    restyleEdge(e);
    redraw();
    return e.id;
  }

  /**
   * Deletes the edge and its ports.
   */
  public void deleteEdge(long id)
  {
    EdgeReference e = (EdgeReference) edgeMap.get((int) id);
    if (e == null)
      return;
    unrealizeEdge(e);
    if (e.sourcePort != null)
      deletePort(e.sourcePort.id);
    if (e.targetPort != null)
      deletePort(e.targetPort.id);
    e.sourceNode.edges.remove((int) id);
    e.targetNode.edges.remove((int) id);
    edgeMap.remove((int) id);
    redraw();
  }

  /**
   * Registers an edge created in the view by the edit mode.
   */
  public void addEdge(Edge edge)
  {
    NodeReference s = (NodeReference) refs.get(edge.source());
    NodeReference t = (NodeReference) refs.get(edge.target());
    long id = newId(edgeMap);
    EdgeReference e = new EdgeReference(id, "", "", "", "", "", "", "", s, t);
    edgeMap.put((int) id, e);
    s.edges.put((int) id, e);
    t.edges.put((int) id, e);
    e.visible = true;
    e.userObject = edge;
    refs.put(edge, e);
    restyleEdge(e);
    onAddEdge(s.id, t.id);
    for (int i = 0; i < listeners.size(); i++)
      if (listeners.get(i) instanceof ExtendedXedgeListener)
        ((ExtendedXedgeListener) listeners.get(i)).onAddEdge(s.id, t.id, id);
    onGraphObjectAdd(XDGStrings.EDGE, id);
  }

  void realizeEdge(EdgeReference e)
  {
    Edge edge = graph.createEdge((Node) e.sourceNode.userObject, (Node) e.targetNode.userObject, edgeRealizer(e));
    e.userObject = edge;
    refs.put(edge, e);
  }

  void unrealizeEdge(EdgeReference e)
  {
    if (e.userObject == null)
      return;
    forgetPorts(e);
    graph.removeEdge((Edge) e.userObject);
    refs.remove(e.userObject);
    e.userObject = null;
  }

  void forgetPorts(EdgeReference e)
  {
    PortReference[] ports = { e.sourcePort, e.targetPort };
    for (int i = 0; i < 2; i++)
      if (ports[i] != null && ports[i].userObject != null)
      {
        refs.remove(ports[i].userObject);
        ports[i].userObject = null;
      }
  }

  /**
   * Draws the edge anew from its styles, keeping its bends and selection.
   */
  void restyleEdge(EdgeReference e)
  {
    Edge edge = (Edge) e.userObject;
    if (edge == null)
      return;
    EdgeRealizer old = graph.getRealizer(edge);
    forgetPorts(e);
    EdgeRealizer er = edgeRealizer(e);
    for (int i = 0; i < old.bendCount(); i++)
      er.appendBend(old.getBend(i).getX(), old.getBend(i).getY());
    graph.setRealizer(edge, er);
    er.setSelected(old.isSelected());
  }

  EdgeRealizer edgeRealizer(EdgeReference e)
  {
    EdgeStyle base = (EdgeStyle) baseStyle(edgeStyles, e, new EdgeStyle());
    EdgeRealizer er = base.apply(e.label.length() > 0 ? e.label : e.short_label);
    ArrayList labels = new ArrayList(base.labels);
    labels.addAll(e.labels);
    for (int i = 0; i < labels.size(); i++)
    {
      LabelRef l = (LabelRef) labels.get(i);
      EdgeLabel label = labelStyle(l, base).generateEdgeLabel(text(l));
      modifyLabel(l, label);
      er.addLabel(label);
    }
    EdgeStyle m = (EdgeStyle) edgeStyles.get(e.modifier_attribute1);
    if (m != null && e.modifier_attribute1.length() > 0)
      m.modify(er);
    m = (EdgeStyle) edgeStyles.get(e.modifier_attribute2);
    if (m != null && e.modifier_attribute2.length() > 0)
      m.modify(er);
    if (e.sourcePort != null)
      realizePort(er, true, e.sourcePort);
    if (e.targetPort != null)
      realizePort(er, false, e.targetPort);
    showLabels(er);
    return er;
  }

  // -------------------------------------------------------------
  // ------------------------ Ports ------------------------------
  // -------------------------------------------------------------

  /**
   * Adds a port where the edge meets the node and returns its id, or -1 if the node or edge is
   * unknown, they do not meet, or the id is taken.
   */
  public long addPort(long node, long edge, long id, String ref, String label, String shortLabel,
      String baseAttr, String mod1, String mod2, String data)
  {
    NodeReference n = node < 0 ? null : (NodeReference) nodeMap.get((int) node);
    EdgeReference e = edge < 0 ? null : (EdgeReference) edgeMap.get((int) edge);
    if (n == null || e == null || (e.sourceNode != n && e.targetNode != n))
      return -1;
    if (id < 0)
      id = newId(portMap);
    else if (portMap.get((int) id) != null)
      return -1;
    PortReference p = new PortReference(id, label, ref, shortLabel, baseAttr, mod1, mod2, data, n, e);
    if (e.sourceNode == n)
      e.sourcePort = p;
    else
      e.targetPort = p;
    p.visible = e.visible;
    portMap.put((int) id, p);
    n.ports.put((int) id, p);
    restyleEdge(e);
    redraw();
    return id;
  }

  public long updatePort(long node, long edge, long id, String ref, String label, String shortLabel,
      String baseAttr, String mod1, String mod2, String data)
  {
    PortReference p = (PortReference) lookup(portMap, id, ref);
    if (p == null)
      return -1;
    update(p, ref, label, shortLabel, baseAttr, mod1, mod2, data);
    restyleEdge(p.edge);
    redraw();
    return p.id;
  }

  public void deletePort(long id)
  {
    PortReference p = (PortReference) portMap.get((int) id);
    if (p == null)
      return;
    if (p.edge.sourcePort == p)
      p.edge.sourcePort = null;
    else
      p.edge.targetPort = null;
    if (p.userObject != null)
      refs.remove(p.userObject);
    p.node.ports.remove((int) id);
    portMap.remove((int) id);
    restyleEdge(p.edge);
    redraw();
  }

  void realizePort(EdgeRealizer er, boolean source, PortReference p)
  {
    PortStyle base = (PortStyle) baseStyle(portStyles, p, new PortStyle());
    XDGPort port = base.apply(er, source, p);
    PortStyle m = (PortStyle) portStyles.get(p.modifier_attribute1);
    if (m != null && p.modifier_attribute1.length() > 0)
      port = m.modify(er, source);
    m = (PortStyle) portStyles.get(p.modifier_attribute2);
    if (m != null && p.modifier_attribute2.length() > 0)
      port = m.modify(er, source);
    for (int i = 0; i < p.labels.size(); i++)
    {
      LabelRef l = (LabelRef) p.labels.get(i);
      YPortLabel label = labelStyle(l, base).generatePortLabel(text(l));
      modifyLabel(l, label);
      label.setModel(EdgeLabel.SIX_POS);
      label.setPosition(source ? EdgeLabel.SHEAD : EdgeLabel.THEAD);
      label.setPort(port);
      er.addLabel(label);
    }
    p.userObject = port;
    refs.put(port, p);
  }

  // -------------------------------------------------------------
  // ------------------------ Labels -----------------------------
  // -------------------------------------------------------------

  /**
   * Adds a label to the node, edge or port with the XML id ownerId ("n1", "e1", "p1"), or to the
   * style with that id, whose labels every object of the style shows. Returns the label's id, or
   * -1 if there is no such owner.
   */
  public long addLabel(XDGType type, String ownerId, long id, String text, String shortText,
      String baseAttr, String mod1, String mod2)
  {
    Object owner = labelOwner(type, ownerId);
    if (owner == null)
      return -1;
    if (id < 0)
      id = nextLabelId;
    nextLabelId = Math.max(nextLabelId, id + 1);
    LabelRef l = new LabelRef();
    l.id = id;
    l.text = text;
    l.short_text = shortText;
    l.base_attribute = baseAttr;
    l.modifier_attribute1 = mod1;
    l.modifier_attribute2 = mod2;
    l.ownerType = type;
    if (owner instanceof ObjectReference)
      l.ownerRef = (ObjectReference) owner;
    else
      l.ownerStyle = (GraphObjectStyle) owner;
    ArrayList labels = labelsOf(owner);
    l.index = labels.size();
    labels.add(l);
    restyle(owner);
    return id;
  }

  /**
   * Changes the label with this id, or adds it if there is none.
   */
  public long updateLabel(XDGType type, String ownerId, long id, String text, String shortText,
      String baseAttr, String mod1, String mod2)
  {
    LabelRef l = findLabel(id);
    if (l == null)
      return addLabel(type, ownerId, id, text, shortText, baseAttr, mod1, mod2);
    if (text.length() > 0)
      l.text = text;
    if (shortText.length() > 0)
      l.short_text = shortText;
    if (baseAttr.length() > 0)
      l.base_attribute = baseAttr;
    if (mod1.length() > 0)
      l.modifier_attribute1 = mod1;
    if (mod2.length() > 0)
      l.modifier_attribute2 = mod2;
    restyle(l.ownerRef != null ? (Object) l.ownerRef : l.ownerStyle);
    return id;
  }

  public void deleteLabel(long id)
  {
    LabelRef l = findLabel(id);
    if (l == null)
      return;
    Object owner = l.ownerRef != null ? (Object) l.ownerRef : l.ownerStyle;
    labelsOf(owner).remove(l);
    restyle(owner);
  }

  Object labelOwner(XDGType type, String ownerId)
  {
    if (type == XDGType.NODE)
      return nodeMap.get((int) findNode(ownerId));
    if (type == XDGType.EDGE)
      return edgeMap.get((int) findEdge(ownerId));
    if (type == XDGType.PORT)
      return portMap.get((int) find(portMap, ownerId));
    if (type == XDGType.NODE_STYLE)
      return nodeStyles.get(ownerId);
    if (type == XDGType.EDGE_STYLE)
      return edgeStyles.get(ownerId);
    return portStyles.get(ownerId);
  }

  static ArrayList labelsOf(Object owner)
  {
    return owner instanceof ObjectReference ? ((ObjectReference) owner).labels : ((GraphObjectStyle) owner).labels;
  }

  /**
   * Every label owner: nodes, edges, ports and their styles.
   */
  Vector labelOwners()
  {
    Vector owners = new Vector();
    Object[] tables = { nodeMap, edgeMap, portMap, nodeStyles, edgeStyles, portStyles };
    for (int i = 0; i < tables.length; i++)
    {
      Enumeration e = tables[i] instanceof IntHashtable ? values((IntHashtable) tables[i]).elements() : ((Hashtable) tables[i]).elements();
      while (e.hasMoreElements())
        owners.add(e.nextElement());
    }
    return owners;
  }

  LabelRef findLabel(long id)
  {
    Vector owners = labelOwners();
    for (int i = 0; i < owners.size(); i++)
    {
      ArrayList labels = labelsOf(owners.get(i));
      for (int j = 0; j < labels.size(); j++)
        if (((LabelRef) labels.get(j)).id == id)
          return (LabelRef) labels.get(j);
    }
    return null;
  }

  /**
   * Draws an object, or every object of a style, anew.
   */
  void restyle(Object owner)
  {
    if (owner instanceof NodeReference)
      restyleNode((NodeReference) owner);
    else if (owner instanceof EdgeReference)
      restyleEdge((EdgeReference) owner);
    else if (owner instanceof PortReference)
      restyleEdge(((PortReference) owner).edge);
    else if (owner instanceof NodeStyle)
      reapplyNodeStyle(((GraphObjectStyle) owner).id);
    else if (owner instanceof EdgeStyle)
      reapplyEdgeStyle(((GraphObjectStyle) owner).id);
    else
      reapplyPortStyle(((GraphObjectStyle) owner).id);
    redraw();
  }

  static String text(LabelRef l)
  {
    return l.text.length() > 0 ? l.text : l.short_text;
  }

  /**
   * The label style named by the label's base attribute, else the owner style's label style.
   */
  LabelStyle labelStyle(LabelRef l, GraphObjectStyle owner)
  {
    LabelStyle s = (LabelStyle) labelStyles.get(l.base_attribute);
    return s != null && l.base_attribute.length() > 0 ? s : owner.getLabelStyle();
  }

  void modifyLabel(LabelRef l, Object label)
  {
    String[] mods = { l.modifier_attribute1, l.modifier_attribute2 };
    for (int i = 0; i < 2; i++)
    {
      LabelStyle s = (LabelStyle) labelStyles.get(mods[i]);
      if (s == null || mods[i].length() == 0)
        continue;
      if (label instanceof YPortLabel)
        s.modify((YPortLabel) label);
      else if (label instanceof NodeLabel)
        s.modify((NodeLabel) label);
      else
        s.modify((EdgeLabel) label);
    }
  }

  // -------------------------------------------------------------
  // ---------------------- Attributes ---------------------------
  // -------------------------------------------------------------

  static String attribute(ObjectReference r, String name)
  {
    String value = null;
    if (r == null)
      value = "";
    else if (name.equals(XDGStrings.LABEL))
      value = r.label;
    else if (name.equals(XDGStrings.SHORT_LABEL))
      value = r.short_label;
    else if (name.equals(XDGStrings.REFERENCE))
      value = r.reference;
    else if (name.equals(XDGStrings.BASE_ATTRIBUTE))
      value = r.base_attribute;
    else if (name.equals(XDGStrings.MODIFIER_ATTRIBUTE1))
      value = r.modifier_attribute1;
    else if (name.equals(XDGStrings.MODIFIER_ATTRIBUTE2))
      value = r.modifier_attribute2;
    else if (name.equals(XDGStrings.DATA))
      value = r.data;
    else if (name.equals(XDGStrings.SUBGRAPH_XML_URI))
      value = r.subGraphXMLURI;
    else if (name.equals(XDGStrings.SUBGRAPH_XSL_URI))
      value = r.subGraphXSLURI;
    return value == null ? "" : value;
  }

  /**
   * Sets a named attribute; true if the object must be drawn anew.
   */
  static boolean setAttribute(ObjectReference r, String name, String value)
  {
    if (name.equals(XDGStrings.LABEL))
      r.label = value;
    else if (name.equals(XDGStrings.SHORT_LABEL))
      r.short_label = value;
    else if (name.equals(XDGStrings.BASE_ATTRIBUTE))
      r.base_attribute = value;
    else if (name.equals(XDGStrings.MODIFIER_ATTRIBUTE1))
      r.modifier_attribute1 = value;
    else if (name.equals(XDGStrings.MODIFIER_ATTRIBUTE2))
      r.modifier_attribute2 = value;
    else
    {
      if (name.equals(XDGStrings.REFERENCE))
        r.reference = value;
      else if (name.equals(XDGStrings.DATA))
        r.data = value;
      else if (name.equals(XDGStrings.SUBGRAPH_XML_URI))
        r.subGraphXMLURI = value;
      else if (name.equals(XDGStrings.SUBGRAPH_XSL_URI))
        r.subGraphXSLURI = value;
      return false;
    }
    return true;
  }

  /**
   * Attributes by their XML names; x and y are the centre. "" for an unknown node or name.
   */
  public String getNodeAttribute(long id, String name)
  {
    NodeReference n = (NodeReference) nodeMap.get((int) id);
    if (n != null && (name.equals(XDGStrings.X) || name.equals(XDGStrings.Y)))
    {
      Double d = coordinate(n, name.equals(XDGStrings.X));
      return d == null ? "" : GraphObjectStyle.DoubleToString(d.doubleValue());
    }
    return attribute(n, name);
  }

  /**
   * Where the node is drawn or was last; a hidden node that never had a place takes that of its
   * group, a hidden group that of its first placed member. null if there is none.
   */
  Double coordinate(NodeReference n, boolean x)
  {
    Double d = place(n, x);
    for (ObjectReference c = n.container; d == null && c != null; c = c.container)
      d = place((NodeReference) c, x);
    Vector members = n.isGroup() ? values(n.containees) : new Vector();
    for (int i = 0; d == null && i < members.size(); i++)
      d = place((NodeReference) members.get(i), x);
    return d;
  }

  Double place(NodeReference n, boolean x)
  {
    Node v = (Node) n.userObject;
    if (v != null)
      return Double.valueOf(x ? graph.getCenterX(v) : graph.getCenterY(v));
    return x ? n.centerX : n.centerY;
  }

  public void setNodeAttribute(long id, String name, String value)
  {
    NodeReference n = (NodeReference) nodeMap.get((int) id);
    if (n == null)
      return;
    if (name.equals(XDGStrings.X) || name.equals(XDGStrings.Y))
    {
      Double d = Double.valueOf(GraphObjectStyle.StringToDouble(value));
      if (name.equals(XDGStrings.X))
        n.centerX = d;
      else
        n.centerY = d;
      Node v = (Node) n.userObject;
      if (v != null)
        graph.setCenter(v, n.centerX != null ? n.centerX.doubleValue() : graph.getCenterX(v),
            n.centerY != null ? n.centerY.doubleValue() : graph.getCenterY(v));
    }
    else if (setAttribute(n, name, value))
      restyleNode(n);
    redraw();
  }

  /**
   * As for nodes, without x and y, plus source and target (XML ids) and source_label and
   * target_label (what the ports at the ends show).
   */
  public String getEdgeAttribute(long id, String name)
  {
    EdgeReference e = (EdgeReference) edgeMap.get((int) id);
    if (e == null)
      return "";
    if (name.equals(XDGStrings.SOURCE))
      return NodeStyle.IdToString(e.sourceNode.id);
    if (name.equals(XDGStrings.TARGET))
      return NodeStyle.IdToString(e.targetNode.id);
    if (name.equals(XDGStrings.SOURCE_LABEL))
      return portLabel(e.sourcePort);
    if (name.equals(XDGStrings.TARGET_LABEL))
      return portLabel(e.targetPort);
    return attribute(e, name);
  }

  /**
   * What a port shows at its end of the edge: its short label, else its label.
   */
  static String portLabel(PortReference p)
  {
    if (p == null)
      return "";
    return p.short_label.length() > 0 ? p.short_label : p.label;
  }

  public void setEdgeAttribute(long id, String name, String value)
  {
    EdgeReference e = (EdgeReference) edgeMap.get((int) id);
    if (e != null && setAttribute(e, name, value))
    {
      restyleEdge(e);
      redraw();
    }
  }

  /**
   * As for edges, plus node and edge (XML ids).
   */
  public String getPortAttribute(long id, String name)
  {
    PortReference p = (PortReference) portMap.get((int) id);
    if (p == null)
      return "";
    if (name.equals(XDGStrings.NODE))
      return NodeStyle.IdToString(p.node.id);
    if (name.equals(XDGStrings.EDGE))
      return EdgeStyle.IdToString(p.edge.id);
    return attribute(p, name);
  }

  public void setPortAttribute(long id, String name, String value)
  {
    PortReference p = (PortReference) portMap.get((int) id);
    if (p != null && setAttribute(p, name, value))
    {
      restyleEdge(p.edge);
      redraw();
    }
  }

  // -------------------------------------------------------------
  // ------------------------ Styles -----------------------------
  // -------------------------------------------------------------

  /**
   * True if an object's base or modifier attribute names the style.
   */
  static boolean uses(ObjectReference r, String styleId)
  {
    return styleId.equals(r.base_attribute) || styleId.equals(r.modifier_attribute1)
        || styleId.equals(r.modifier_attribute2);
  }

  static boolean used(IntHashtable map, String styleId)
  {
    for (Enumeration e = values(map).elements(); e.hasMoreElements();)
      if (uses((ObjectReference) e.nextElement(), styleId))
        return true;
    return false;
  }

  public void addNodeStyle(NodeStyle style)
  {
    nodeStyles.put(style.id, style);
  }

  public NodeStyle getNodeStyle(String id)
  {
    return (NodeStyle) nodeStyles.get(id);
  }

  public void deleteNodeStyle(String id)
  {
    nodeStyles.remove(id);
  }

  public boolean hasNodesWithStyle(String id)
  {
    return used(nodeMap, id);
  }

  /**
   * Draws the nodes of the style anew; "" draws all.
   */
  public void reapplyNodeStyle(String id)
  {
    for (Enumeration e = values(nodeMap).elements(); e.hasMoreElements();)
    {
      NodeReference n = (NodeReference) e.nextElement();
      if (id.length() == 0 || uses(n, id))
        restyleNode(n);
    }
    redraw();
  }

  public void addEdgeStyle(EdgeStyle style)
  {
    edgeStyles.put(style.id, style);
  }

  public EdgeStyle getEdgeStyle(String id)
  {
    return (EdgeStyle) edgeStyles.get(id);
  }

  public void deleteEdgeStyle(String id)
  {
    edgeStyles.remove(id);
  }

  public boolean hasEdgesWithStyle(String id)
  {
    return used(edgeMap, id);
  }

  public void reapplyEdgeStyle(String id)
  {
    for (Enumeration e = values(edgeMap).elements(); e.hasMoreElements();)
    {
      EdgeReference r = (EdgeReference) e.nextElement();
      if (id.length() == 0 || uses(r, id))
        restyleEdge(r);
    }
    redraw();
  }

  public void addPortStyle(PortStyle style)
  {
    portStyles.put(style.id, style);
  }

  public PortStyle getPortStyle(String id)
  {
    return (PortStyle) portStyles.get(id);
  }

  public void deletePortStyle(String id)
  {
    portStyles.remove(id);
  }

  public boolean hasPortsWithStyle(String id)
  {
    return used(portMap, id);
  }

  public void reapplyPortStyle(String id)
  {
    for (Enumeration e = values(portMap).elements(); e.hasMoreElements();)
    {
      PortReference p = (PortReference) e.nextElement();
      if (id.length() == 0 || uses(p, id))
        restyleEdge(p.edge);
    }
    redraw();
  }

  public void addLabelStyle(LabelStyle style)
  {
    labelStyles.put(style.id, style);
  }

  public LabelStyle getLabelStyle(String id)
  {
    return (LabelStyle) labelStyles.get(id);
  }

  public void deleteLabelStyle(String id)
  {
    labelStyles.remove(id);
  }

  public boolean hasLabelsWithStyle(String id)
  {
    return !labelStyleUsers(id).isEmpty();
  }

  /**
   * Draws anew every object with a label of the style; "" draws all.
   */
  public void reapplyLabelStyle(String id)
  {
    Vector owners = labelStyleUsers(id);
    for (int i = 0; i < owners.size(); i++)
      restyle(owners.get(i));
  }

  Vector labelStyleUsers(String id)
  {
    Vector users = new Vector();
    Vector owners = labelOwners();
    for (int i = 0; i < owners.size(); i++)
    {
      ArrayList labels = labelsOf(owners.get(i));
      for (int j = 0; j < labels.size(); j++)
      {
        LabelRef l = (LabelRef) labels.get(j);
        if (id.length() == 0 || id.equals(l.base_attribute) || id.equals(l.modifier_attribute1)
            || id.equals(l.modifier_attribute2))
        {
          users.add(owners.get(i));
          break;
        }
      }
    }
    return users;
  }

  // -------------------------------------------------------------
  // ------------------------ Groups -----------------------------
  // -------------------------------------------------------------

  /**
   * Makes the node a group. visible says whether the group is collapsed: its node shows and its
   * members do not. render() shows the change.
   */
  public void convertNodeToGroup(long id, boolean visible)
  {
    NodeReference g = (NodeReference) nodeMap.get((int) id);
    if (g == null)
      return;
    if (g.containees == null)
      g.containees = new IntHashtable();
    g.visible = visible;
  }

  public void addNodeToGroup(long member, long group)
  {
    NodeReference m = (NodeReference) nodeMap.get((int) member);
    NodeReference g = (NodeReference) nodeMap.get((int) group);
    if (m == null || g == null || g.containees == null)
      return;
    if (m.container != null)
      m.container.containees.remove((int) member);
    m.container = g;
    g.containees.put((int) member, m);
    if (!m.isGroup())
      m.visible = !g.visible;
  }

  public boolean isContainedNode(long id)
  {
    ObjectReference r = (ObjectReference) nodeMap.get((int) id);
    return r != null && r.isGrouped();
  }

  public boolean isContainedEdge(long id)
  {
    ObjectReference r = (ObjectReference) edgeMap.get((int) id);
    return r != null && r.isGrouped();
  }

  public boolean isContainedPort(long id)
  {
    ObjectReference r = (ObjectReference) portMap.get((int) id);
    return r != null && r.isGrouped();
  }

  public IntHashtable getContainedNodes(long id)
  {
    ObjectReference r = (ObjectReference) nodeMap.get((int) id);
    return r == null ? null : r.containees;
  }

  public IntHashtable getContainedEdges(long id)
  {
    ObjectReference r = (ObjectReference) edgeMap.get((int) id);
    return r == null ? null : r.containees;
  }

  public IntHashtable getContainedPorts(long id)
  {
    ObjectReference r = (ObjectReference) portMap.get((int) id);
    return r == null ? null : r.containees;
  }

  public boolean isVisibleNode(long id)
  {
    ObjectReference r = (ObjectReference) nodeMap.get((int) id);
    return r != null && r.visible;
  }

  public boolean isVisibleEdge(long id)
  {
    ObjectReference r = (ObjectReference) edgeMap.get((int) id);
    return r != null && r.visible;
  }

  public boolean isVisiblePort(long id)
  {
    ObjectReference r = (ObjectReference) portMap.get((int) id);
    return r != null && r.visible;
  }

  public boolean isVirtualNode(long id)
  {
    ObjectReference r = (ObjectReference) nodeMap.get((int) id);
    return r != null && r.isVirtual();
  }

  public boolean isVirtualEdge(long id)
  {
    ObjectReference r = (ObjectReference) edgeMap.get((int) id);
    return r != null && r.isVirtual();
  }

  public boolean isVirtualPort(long id)
  {
    ObjectReference r = (ObjectReference) portMap.get((int) id);
    return r != null && r.isVirtual();
  }

  /**
   * Expands (hides the group node, shows the members) or collapses a group, then tells the
   * expansion listeners. In place, members without a position appear around the group node and
   * a collapsed group where its first member was; out of place, the graph is laid out again.
   */
  void expand(NodeReference g, boolean expand)
  {
    boolean inPlace = policy(XedgePolicyListener.defaultNodeExpansionCollapsePolicy, 2) == XedgePolicyListener.IN_PLACE;
    Vector members = values(g.containees);
    long[] ids = sortedKeys(g.containees);
    Node v = (Node) (expand || members.isEmpty() ? g.userObject : ((NodeReference) members.get(0)).userObject);
    g.visible = !expand;
    if (inPlace && v != null)
    {
      // in place: what comes without a position shows where the group was
      double x = graph.getCenterX(v), y = graph.getCenterY(v);
      if (!expand && g.centerX == null)
      {
        g.centerX = Double.valueOf(x);
        g.centerY = Double.valueOf(y);
      }
      for (int i = 0; expand && i < members.size(); i++)
      {
        NodeReference m = (NodeReference) members.get(i);
        if (m.centerX == null || m.centerY == null)
        {
          m.centerX = Double.valueOf(x + 40 * Math.cos(2 * Math.PI * i / members.size()));
          m.centerY = Double.valueOf(y + 40 * Math.sin(2 * Math.PI * i / members.size()));
        }
      }
    }
    if (expand && policy(XedgePolicyListener.defaultNodeExpansionDepthPolicy, 3) == XedgePolicyListener.EXPAND_ALL_LEVELS)
      for (int i = 0; i < members.size(); i++)
        if (((NodeReference) members.get(i)).isGroup())
          expand((NodeReference) members.get(i), true);
    render();
    if (!inPlace && !setGraphLayout(graphLayout))
      layout(new GridLayouter());
    for (int i = 0; i < expansionListeners.size(); i++)
    {
      XedgeNodeExpansionListener l = (XedgeNodeExpansionListener) expansionListeners.get(i);
      if (expand)
        l.onNodeExpansion(g.id, ids);
      else
        l.onNodeCollapse(g.id, ids);
    }
  }

  /**
   * The policy listener's answer, else the default: 0 expansion trigger, 1 collapse trigger,
   * 2 placement, 3 depth, 4 precedence, 5 subgraph trigger.
   */
  int policy(int fallback, int which)
  {
    if (policy == null)
      return fallback;
    switch (which)
    {
      case 0:
        return policy.getNodeExpansionTriger();
      case 1:
        return policy.getNodeCollapseTriger();
      case 2:
        return policy.getNodeExpansionCollapsePolicy();
      case 3:
        return policy.getNodeExpansionDepthPolicy();
      case 4:
        return policy.getNodeExpansionCollapsePrecedence();
      default:
        return policy.getSubGraphNavigationTriger();
    }
  }

  /**
   * A mouse event on a node may expand it (a collapsed group), collapse the group around it, or
   * navigate to its subgraph, as the policy says.
   */
  void trigger(int event, String type, long id)
  {
    NodeReference n = type.equals(XDGStrings.NODE) ? (NodeReference) nodeMap.get((int) id) : null;
    if (n == null)
      return;
    boolean expand = event == policy(XedgePolicyListener.defaultNodeExpansionTriger, 0) && n.isGroup() && n.visible;
    boolean collapse = event == policy(XedgePolicyListener.defaultNodeCollapseTriger, 1) && n.container != null;
    if (expand && (!collapse || policy(XedgePolicyListener.defaultNodeExpansionCollapsePrecedence, 4) == XedgePolicyListener.EXPAND_FIRST))
      expand(n, true);
    else if (collapse)
      expand((NodeReference) n.container, false);
    if (event == policy(XedgePolicyListener.defaultSubGraphNavigationTriger, 5) && n.subGraphXMLURI != null)
      for (int i = 0; i < subGraphListeners.size(); i++)
        ((XedgeSubGraphListener) subGraphListeners.get(i)).onSubgraph(id, n.label, n.subGraphXMLURI,
            n.subGraphXSLURI == null ? "" : n.subGraphXSLURI);
  }

  // -------------------------------------------------------------
  // ----------------- Iteration and selection -------------------
  // -------------------------------------------------------------

  /**
   * Node iteration in id order; the node at the cursor is the current node. The walk survives
   * changes made during it.
   */
  public long getNodeFirstID()
  {
    nodeIds = sortedKeys(nodeMap);
    nodeIndex = 0;
    return getCurrentNode();
  }

  public long getNodeNextID()
  {
    if (nodeIds != null && nodeIndex < nodeIds.length)
      nodeIndex++;
    return getCurrentNode();
  }

  public long getCurrentNode()
  {
    return nodeIds != null && nodeIndex < nodeIds.length ? nodeIds[nodeIndex] : -1;
  }

  public void setCurrentNode(long id)
  {
    nodeIds = sortedKeys(nodeMap);
    nodeIndex = Arrays.binarySearch(nodeIds, id);
    if (nodeIndex < 0)
      nodeIndex = nodeIds.length;
  }

  public long getEdgeFirstID()
  {
    edgeIds = sortedKeys(edgeMap);
    edgeIndex = 0;
    return edgeIndex < edgeIds.length ? edgeIds[edgeIndex] : -1;
  }

  public long getEdgeNextID()
  {
    if (edgeIds != null && edgeIndex < edgeIds.length)
      edgeIndex++;
    return edgeIds != null && edgeIndex < edgeIds.length ? edgeIds[edgeIndex] : -1;
  }

  public long getPortFirstID()
  {
    portIds = sortedKeys(portMap);
    portIndex = 0;
    return portIndex < portIds.length ? portIds[portIndex] : -1;
  }

  public long getPortNextID()
  {
    if (portIds != null && portIndex < portIds.length)
      portIndex++;
    return portIds != null && portIndex < portIds.length ? portIds[portIndex] : -1;
  }

  Node node(long id)
  {
    ObjectReference r = (ObjectReference) nodeMap.get((int) id);
    return r == null ? null : (Node) r.userObject;
  }

  public boolean isNodeSelected(long id)
  {
    Node v = node(id);
    return v != null && graph.isSelected(v);
  }

  public void selectNode(long id)
  {
    Node v = node(id);
    if (v != null)
      graph.setSelected(v, true);
    redraw();
  }

  public void unselectAllObjects()
  {
    graph.unselectAll();
    redraw();
  }

  public long[] getSelectedNodes()
  {
    Vector ids = new Vector();
    for (NodeCursor nc = graph.selectedNodes(); nc.ok(); nc.next())
      ids.add(Long.valueOf(idOf(nc.node())));
    return toArray(ids);
  }

  public long[] getSelectedEdges()
  {
    Vector ids = new Vector();
    for (EdgeCursor ec = graph.selectedEdges(); ec.ok(); ec.next())
      ids.add(Long.valueOf(idOf(ec.edge())));
    return toArray(ids);
  }

  static long[] toArray(Vector ids)
  {
    long[] a = new long[ids.size()];
    for (int i = 0; i < a.length; i++)
      a[i] = ((Long) ids.get(i)).longValue();
    return a;
  }

  /**
   * Marks a node: its labels show in reverse video.
   */
  public void setHighlightNode(long id, boolean highlight)
  {
    NodeReference n = (NodeReference) nodeMap.get((int) id);
    if (n == null)
      return;
    n.highlighted = highlight;
    if (n.userObject != null)
      highlight((XDGNodeRealizer) graph.getRealizer((Node) n.userObject), highlight);
    redraw();
  }

  // -------------------------------------------------------------
  // ------------------------- Tips ------------------------------
  // -------------------------------------------------------------

  public String getTip(Node v)
  {
    return tip((ObjectReference) refs.get(v));
  }

  public String getTip(Edge e)
  {
    return tip((ObjectReference) refs.get(e));
  }

  public String getTip(Port p)
  {
    return tip((ObjectReference) refs.get(p));
  }

  /**
   * The object's data as a tool tip, else its label.
   */
  static String tip(ObjectReference r)
  {
    if (r == null)
      return "";
    if (r.data.trim().length() > 0)
      return ToolTip.format(r.data, ToolTip.DEFAULT_CHARACTER_PER_LINE);
    return r.label;
  }

  // -------------------------------------------------------------
  // ----------------------- Listeners ---------------------------
  // -------------------------------------------------------------

  public void addListener(XedgeListener l)
  {
    listeners.add(l);
  }

  public void addListener(XedgeUpdateListener l)
  {
    updateListeners.add(l);
  }

  public void addListener(XedgeNodeExpansionListener l)
  {
    expansionListeners.add(l);
  }

  public void addListener(XedgeSubGraphListener l)
  {
    subGraphListeners.add(l);
  }

  public void addListener(XedgeExceptionListener l)
  {
    exceptionListeners.add(l);
  }

  /**
   * The policy decides which mouse events expand, collapse and navigate; null restores the
   * defaults.
   */
  public void setPolicyListener(XedgePolicyListener p)
  {
    policy = p;
  }

  /**
   * Removes a listener of any kind.
   */
  public void removeListener(Object l)
  {
    listeners.remove(l);
    updateListeners.remove(l);
    expansionListeners.remove(l);
    subGraphListeners.remove(l);
    exceptionListeners.remove(l);
  }

  void exception(String message, String level, Exception cause)
  {
    XedgeException e = new XedgeException(message, level);
    if (cause != null)
      e.initCause(cause);
    if (exceptionListeners.isEmpty())
      e.printStackTrace();
    for (int i = 0; i < exceptionListeners.size(); i++)
      ((XedgeExceptionListener) exceptionListeners.get(i)).onException(e);
  }

  public void onAddNode(long id, double x, double y)
  {
    for (int i = 0; i < listeners.size(); i++)
      ((XedgeListener) listeners.get(i)).onAddNode(id, x, y);
  }

  public void onAddEdge(long source, long target)
  {
    for (int i = 0; i < listeners.size(); i++)
      ((XedgeListener) listeners.get(i)).onAddEdge(source, target);
  }

  public void onMouseLeftClick(String type, long id, double x, double y)
  {
    if (type.equals(XDGStrings.NODE))
      setCurrentNode(id);
    for (int i = 0; i < listeners.size(); i++)
      ((XedgeListener) listeners.get(i)).onMouseLeftClick(type, id, x, y);
    trigger(XedgePolicyListener.ON_LEFT_CLICK, type, id);
  }

  public void onMouseRightClick(String type, long id, double x, double y)
  {
    for (int i = 0; i < listeners.size(); i++)
      ((XedgeListener) listeners.get(i)).onMouseRightClick(type, id, x, y);
    trigger(XedgePolicyListener.ON_RIGHT_CLICK, type, id);
  }

  public void onMouseLeftDoubleClick(String type, long id, double x, double y)
  {
    for (int i = 0; i < listeners.size(); i++)
      ((XedgeListener) listeners.get(i)).onMouseLeftDoubleClick(type, id, x, y);
    trigger(XedgePolicyListener.ON_LEFT_DOUBLE_CLICK, type, id);
  }

  public void onMouseRightDoubleClick(String type, long id, double x, double y)
  {
    for (int i = 0; i < listeners.size(); i++)
      ((XedgeListener) listeners.get(i)).onMouseRightDoubleClick(type, id, x, y);
    trigger(XedgePolicyListener.ON_RIGHT_DOUBLE_CLICK, type, id);
  }

  public void onMouseOver(String type, long id, double x, double y)
  {
    for (int i = 0; i < listeners.size(); i++)
      ((XedgeListener) listeners.get(i)).onMouseOver(type, id, x, y);
    trigger(XedgePolicyListener.ON_MOUSE_OVER, type, id);
  }

  public void onGraphObjectAdd(String type, long id)
  {
    for (int i = 0; i < updateListeners.size(); i++)
      ((XedgeUpdateListener) updateListeners.get(i)).onGraphObjectAdd(type, id);
  }

  public void onGraphObjectModification(String type, long id)
  {
    for (int i = 0; i < updateListeners.size(); i++)
      ((XedgeUpdateListener) updateListeners.get(i)).onGraphObjectModification(type, id);
  }

  public void onGraphObjectDelete(String type, long id)
  {
    for (int i = 0; i < updateListeners.size(); i++)
      ((XedgeUpdateListener) updateListeners.get(i)).onGraphObjectDelete(type, id);
  }

  public void onStyleAdd(String type, String id)
  {
    for (int i = 0; i < updateListeners.size(); i++)
      ((XedgeUpdateListener) updateListeners.get(i)).onStyleAdd(type, id);
  }

  public void onStyleModification(String type, String id)
  {
    for (int i = 0; i < updateListeners.size(); i++)
      ((XedgeUpdateListener) updateListeners.get(i)).onStyleModification(type, id);
  }

  public void onStyleDelete(String type, String id)
  {
    for (int i = 0; i < updateListeners.size(); i++)
      ((XedgeUpdateListener) updateListeners.get(i)).onStyleDelete(type, id);
  }
}
