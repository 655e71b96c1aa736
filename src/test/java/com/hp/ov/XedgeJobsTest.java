/*
 * Drives the graph component through its public entry points the way an embedding page would, and
 * checks what comes back. Most tests start from the bundled map.xml through load(), while others
 * build a graph by hand with addNode and addEdge. recorder() makes proxy listeners that log each
 * callback with its arguments, so a test can compare the exact order of events. Colours and labels
 * are read back through the node realizer. The two tests that need a real display are skipped when
 * the environment is headless.
 */
package com.hp.ov;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import y.base.Node;
import y.view.EdgeRealizer;

/**
 * The jobs of the graph component, run as an embedder runs them (C1-C8).
 */
class XedgeJobsTest
{
  static String map()
  {
    // Resolves map.xml beside this class on the classpath and returns it as a URL string, the form
    // loadXML takes as its first argument; c1 turns it back into a file path through a URI.
    return XedgeJobsTest.class.getResource("map.xml").toString();
  }

  static Xedge load()
  {
    // A fresh component with the map loaded and an empty second argument; the assertion fails the
    // calling test at once if loading reports false.
    Xedge x = new Xedge();
    assertTrue(x.loadXML(map(), ""));
    return x;
  }

  /** A listener of the given kinds that writes each call it gets to the log. */
  static Object recorder(List<String> log, Class... kinds)
  {
    return Proxy.newProxyInstance(Xedge.class.getClassLoader(), kinds, (p, m, a) -> {
      // Methods inherited from Object are answered here and never reach the log; equals answers by
      // identity, so the component can compare listeners without writing stray entries.
      if (m.getDeclaringClass() == Object.class)
        return m.getName().equals("equals") ? Boolean.valueOf(p == a[0]) : (Object) Integer.valueOf(0);
      // Each entry is the method name followed by its bracketed arguments, for example
      // onGraphObjectAdd[node, 6], which is the form the tests compare against.
      log.add(m.getName() + Arrays.deepToString(a));
      return null;
    });
  }

  static Document dom(String xml) throws Exception
  {
    // Parses an XML string into a DOM for the DOM-based load and update entry points.
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  static XDGNodeRealizer realizer(Xedge x, long id)
  {
    return (XDGNodeRealizer) x.graph.getRealizer(x.node(id));
  }

  static Color fill(Xedge x, long id)
  {
    return realizer(x, id).getFillColor();
  }

  @Test
  void c1LoadAndUpdateFromDom() throws Exception
  {
    // The same map is loaded three ways, from a URL, from its text and from a parsed DOM, and each
    // must report success.
    Xedge x = load();
    String text = new String(Files.readAllBytes(Path.of(new java.net.URI(map()))), "UTF-8");
    assertTrue(new Xedge().loadXMLFromString(text, ""));
    Xedge fromDom = new Xedge();
    assertTrue(fromDom.loadXMLFromDOMNode(dom(text)));
    // Node 2 of the map carries the label edge1, so the DOM path reads the same data as the URL
    // path.
    assertEquals("edge1", fromDom.getNodeAttribute(2, "label"));

    List<String> heard = new ArrayList<>();
    x.addListener((XedgeUpdateListener) recorder(heard, XedgeUpdateListener.class));
    // One message adds a style, points n2 at it, adds node n6 and edge e4, and deletes e2.
    x.updateXMLFromDOMNode(dom("<OVMessage topic='notifyEvent'><directed_graph>"
        + "<node_style id='status_Normal'><shape color='blue'/></node_style>"
        + "<node id='n2' modifier_attribute1='status_Normal'/><node id='n6' label='new'/>"
        + "<edge id='e4' source='n2' target='n6'/><edge id='e2' delete='true'/>"
        + "</directed_graph></OVMessage>").getDocumentElement());
    // Node 1 is not named in the message yet also turns blue, so a redefined style is applied to
    // nodes that already use it.
    assertEquals(Color.blue, fill(x, 1));
    assertEquals(Color.blue, fill(x, 2));
    assertEquals("new", x.getNodeAttribute(6, "label"));
    assertEquals("n6", x.getEdgeAttribute(4, "target"));
    // A deleted edge reads back as an empty attribute rather than failing.
    assertEquals("", x.getEdgeAttribute(2, "source"));
    // Listeners hear the style as an add and then a modification, then the node and edge changes
    // in document order.
    assertEquals(Arrays.asList("onStyleAdd[node_style, status_Normal]", "onStyleModification[node_style, status_Normal]",
        "onGraphObjectModification[node, 2]", "onGraphObjectAdd[node, 6]", "onGraphObjectAdd[edge, 4]",
        "onGraphObjectDelete[edge, 2]"), heard);
  }

  @Test
  void c2ObjectApi()
  {
    Xedge x = new Xedge();
    // Id -1 lets the component choose the id; the returned ids feed addEdge, addPort and addLabel.
    long a = x.addNode(-1, "ref-a", "A", "", "", "", "", "tip of A", 10, 20);
    long b = x.addNode(-1, "", "B", "", "", "", "", "", 100, 20);
    long e = x.addEdge(a, b);
    long p = x.addPort(a, e, -1, "", "if0", "", "", "", "", "");
    // The label is attached through the node's string id, so node a ends up with two labels.
    long l = x.addLabel(XDGType.NODE, NodeStyle.IdToString(a), -1, "more", "", "", "", "");
    // An edge to an unknown node id yields -1 instead of a new edge.
    assertEquals(-1, x.addEdge(a, 99));
    assertEquals(2, realizer(x, a).labelCount());
    assertEquals("if0", x.getPortAttribute(p, "label"));
    // findNode takes the string form, n followed by the numeric id.
    assertEquals(b, x.findNode("n" + b));
    assertTrue(x.nodeExists(-1, "ref-a"));
    assertTrue(x.getTip(x.node(a)).contains("tip of A"));
    x.setNodeAttribute(a, "x", "50");
    // Coordinates read back as double strings, so 50 becomes 50.0.
    assertEquals("50.0", x.getNodeAttribute(a, "x"));
    x.selectNode(b);
    assertArrayEquals(new long[] { b }, x.getSelectedNodes());
    x.setHighlightNode(a, true);
    assertTrue(((YNodeLabel) realizer(x, a).getLabel()).isTextReversedVideoed());
    x.deleteLabel(l);
    assertEquals(1, realizer(x, a).labelCount());
    // Deleting node a also removes its edge and port, leaving only B.
    x.deleteNode(a);
    assertEquals(-1, x.getEdgeFirstID());
    assertEquals(-1, x.getPortFirstID());
    assertEquals(1, x.graph.nodeCount());
  }

  @Test
  void c3LayoutByName()
  {
    Xedge x = load();
    // Each name must be accepted and reported back by getGraphLayout; animation is on only for
    // circular, so that path runs too.
    for (String name : new String[] { "tree", "tree2", "spring", "spring3d", "mixed", "random", "circular", "radial", "grid" })
    {
      x.setAnimation(name.equals("circular"));
      assertTrue(x.setGraphLayout(name), name);
      assertEquals(name, x.getGraphLayout());
    }
    // Rejected names leave the previous layout, grid, in place.
    assertFalse(x.setGraphLayout("bus"));
    assertFalse(x.setGraphLayout("cube"));
    assertEquals("grid", x.getGraphLayout());

    // bus is refused on the map but accepted on a four-node chain 0-1-2-3, and refused again once
    // edge 3 to 1 closes a cycle.
    Xedge chain = new Xedge();
    for (int i = 0; i < 4; i++)
      chain.addNode(i, "", "", "", "", "", "", "", -1, -1);
    for (int i = 0; i < 3; i++)
      chain.addEdge(i, i + 1);
    assertTrue(chain.setGraphLayout("bus"));
    chain.addEdge(3, 1);
    assertFalse(chain.setGraphLayout("bus"));
  }

  @Test
  void c4View()
  {
    // sized before it is shown, as the applet does: the map loaded next fits the area
    Xedge x = new Xedge();
    x.setGraphSize(new Dimension(400, 300));
    assertTrue(x.loadXML(map(), ""));
    // left starts at the full width and right at zero, so the first node sets both; every centre
    // must fall within 400 pixels and the centres must spread over more than 50.
    int left = 400, right = 0;
    // getNodeNextID continues from getNodeFirstID and returns -1 at the end; ids whose node is
    // null are skipped.
    for (long id = x.getNodeFirstID(); id != -1; id = x.getNodeNextID())
      if (x.node(id) != null)
      {
        left = Math.min(left, x.worldToViewX(x.graph.getCenterX(x.node(id))));
        right = Math.max(right, x.worldToViewX(x.graph.getCenterX(x.node(id))));
      }
    assertTrue(left >= 0 && right <= 400 && right - left > 50, left + ".." + right);
    double zoom = x.view.getZoom();
    x.zoom(2);
    assertEquals(2 * zoom, x.view.getZoom(), 1e-9);
    x.setCenter(100, 50);
    assertEquals(100, x.view.getCenter().getX(), 1);
    // After zoom(2), 100 world units span about 200 times the old zoom in pixels, within one pixel
    // for rounding.
    assertEquals((int) Math.round(100 * 2 * zoom), x.worldToViewX(200) - x.worldToViewX(100), 1);
    x.setBackgroundColor("red");
    BufferedImage back = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    // Paints a single pixel with the background renderer, so the colour is checked where it is
    // drawn, not only as the stored name.
    x.view.getBackgroundRenderer().paint(back.createGraphics(), 0, 0, 1, 1);
    assertEquals(Color.red.getRGB(), back.getRGB(0, 0));
    assertEquals("red", x.getBackgroundColor());
    x.setEdgeLabelsVisible(false);
    // edgeMap holds ObjectReference entries whose userObject is the graph edge, here for edge id
    // 1.
    EdgeRealizer er = x.graph.getRealizer((y.base.Edge) ((ObjectReference) x.edgeMap.get(1)).userObject);
    assertFalse(er.getLabel(0).isVisible());
    x.fillWindow();
    assertTrue(x.view.getZoom() > 0);
  }

  @Test
  void c5Groups()
  {
    Xedge x = load();
    List<String> heard = new ArrayList<>();
    Object l = recorder(heard, XedgeNodeExpansionListener.class, XedgeSubGraphListener.class, XedgeExceptionListener.class);
    x.addListener((XedgeNodeExpansionListener) l);
    x.addListener((XedgeSubGraphListener) l);
    x.addListener((XedgeExceptionListener) l);
    // In the map, node 4 starts shown and node 5 starts hidden.
    assertTrue(x.isVisibleNode(4));
    assertFalse(x.isVisibleNode(5));
    // A left double click on 4 replaces it with 5; a right double click on 5 brings 4 back.
    x.onMouseLeftDoubleClick("node", 4, 0, 0);
    assertNull(x.node(4));
    assertNotNull(x.node(5));
    x.onMouseRightDoubleClick("node", 5, 0, 0);
    assertNotNull(x.node(4));
    assertNull(x.node(5));
    // A right double click on node 3 reports a subgraph request naming its label and file.
    x.onMouseRightDoubleClick("node", 3, 0, 0);
    // A missing file makes loadXML return false and is also passed to the exception listener.
    assertFalse(x.loadXML("no-such-map.xml", ""));
    assertEquals("onNodeExpansion[4, [5]]", heard.get(0));
    assertEquals("onNodeCollapse[4, [5]]", heard.get(1));
    assertEquals("onSubgraph[3, edge2, edge2.xml, ]", heard.get(2));
    assertTrue(heard.get(3).startsWith("onException[com.hp.ov.XedgeException: Could not load"));
  }

  static void mouse(Component c, int id, int x, int y, int clicks)
  {
    // Button 1 is set in the modifiers for press and drag but cleared for release and click, as a
    // real mouse reports them.
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED
        || id == MouseEvent.MOUSE_CLICKED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
  }

  static void click(Component c, int x, int y)
  {
    // Press, release and click in this order reproduce one real click.
    mouse(c, MouseEvent.MOUSE_PRESSED, x, y, 1);
    mouse(c, MouseEvent.MOUSE_RELEASED, x, y, 1);
    mouse(c, MouseEvent.MOUSE_CLICKED, x, y, 1);
  }

  @Test
  void c6EditingWhenEditable() throws Exception
  {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
    List<String> heard = new ArrayList<>();
    // All Swing work runs on the event thread and the call waits, so heard is complete when the
    // assertions after it run.
    SwingUtilities.invokeAndWait(() -> {
      JFrame frame = new JFrame();
      Xedge x = new Xedge();
      frame.add(x);
      frame.setSize(400, 300);
      frame.setVisible(true);
      x.addListener((ExtendedXedgeListener) recorder(heard, ExtendedXedgeListener.class));
      x.addNode(1, "", "a", "", "", "", "", "", 0, 0);
      x.setCenter(0, 0);
      // Events go to the view's first child, which receives the drawing, not to the component
      // itself.
      Component canvas = x.view.getComponent(0);
      int cx = x.worldToViewX(0), cy = x.worldToViewY(0);
      // A click 100 pixels right of node a adds a node only after editing is switched on.
      x.setEditable(false);
      click(canvas, cx + 100, cy);
      assertEquals(1, x.graph.nodeCount());
      x.setEditable(true);
      click(canvas, cx + 100, cy);
      assertEquals(2, x.graph.nodeCount());
      // Dragging from node a to the new node draws an edge, which listeners hear both with two ids
      // and with a third argument.
      mouse(canvas, MouseEvent.MOUSE_PRESSED, cx, cy, 1);
      mouse(canvas, MouseEvent.MOUSE_DRAGGED, cx + 50, cy, 0);
      mouse(canvas, MouseEvent.MOUSE_DRAGGED, cx + 100, cy, 0);
      mouse(canvas, MouseEvent.MOUSE_RELEASED, cx + 100, cy, 1);
      frame.dispose();
    });
    assertTrue(heard.contains("onAddNode[2, 100.0, 0.0]"), heard.toString());
    assertTrue(heard.contains("onAddEdge[1, 2]"), heard.toString());
    assertTrue(heard.contains("onAddEdge[1, 2, 0]"), heard.toString());
  }

  @Test
  void c7SaveReadsBackEqual(@TempDir File dir)
  {
    Xedge x = load();
    String file = new File(dir, "saved.xml").getPath();
    // saveXML returns the saved text as well as writing the file; a path whose folder is absent
    // returns null.
    String saved = x.saveXML(file, true, true);
    Xedge back = new Xedge();
    assertTrue(back.loadXML(file, ""));
    // With a null path the text is still returned, so a save, load and save round trip must give
    // the same text.
    assertEquals(saved, back.saveXML(null, true, true));
    assertNull(x.saveXML(new File(dir, "missing/saved.xml").getPath(), true, true));

    String xsl = new File(dir, "places.xsl").getPath();
    // With the second flag false the output is used as a stylesheet; loading the map through it
    // must place each node where it was.
    x.saveXML(xsl, false, true);
    Xedge placed = new Xedge();
    assertTrue(placed.loadXML(map(), xsl));
    for (long id = x.getNodeFirstID(); id != -1; id = x.getNodeNextID())
      assertEquals(x.getNodeAttribute(id, "x") + "," + x.getNodeAttribute(id, "y"),
          placed.getNodeAttribute(id, "x") + "," + placed.getNodeAttribute(id, "y"));
  }

  @Test
  void c8Banner() throws Exception
  {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
    // displayBanner builds a window around its own component, and that window is closed before the
    // graph is checked.
    XedgeBanner banner = new XedgeBanner();
    banner.displayBanner();
    Xedge x = banner.xedge;
    SwingUtilities.getWindowAncestor(banner).dispose();
    assertEquals(10, x.graph.nodeCount());
    assertEquals(4, x.graph.edgeCount());
    assertEquals("e", realizer(x, 6).getLabel(1).getText());
    assertEquals("688.0", x.getNodeAttribute(9, "x"));
  }
}
