/*
 * Checks the Xedge rules that the job tests rest on: attribute lookup, style derivation, groups
 * and ID iteration. Each test works on the Xedge that load() from XedgeJobsTest returns, and reads
 * styles through the fill and realizer helpers from the same class. State changes made in one test
 * are not relied on by another.
 */
package com.hp.ov;

import static com.hp.ov.XedgeJobsTest.fill;
import static com.hp.ov.XedgeJobsTest.load;
import static com.hp.ov.XedgeJobsTest.realizer;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on: attribute names, style derivation, groups and iteration.
 */
class XedgeRulesTest
{
  @Test
  void attributeNames()
  {
    Xedge x = load();
    assertEquals("core", x.getNodeAttribute(1, "label"));
    assertEquals("a.html;core;core.net;10", x.getNodeAttribute(1, "reference"));
    assertEquals("edge2.xml", x.getNodeAttribute(3, "subgraph_xml_uri"));
    // Both an attribute name the node lacks and a node id that does not exist read as the empty
    // string, not null.
    assertEquals("", x.getNodeAttribute(1, "colour"));
    assertEquals("", x.getNodeAttribute(99, "label"));
    assertEquals("n1", x.getEdgeAttribute(1, "source"));
    assertEquals("n2", x.getEdgeAttribute(1, "target"));
    assertEquals("ge0", x.getEdgeAttribute(1, "source_label"));
    assertEquals("thick", x.getEdgeAttribute(1, "base_attribute"));
    assertEquals("n1", x.getPortAttribute(1, "node"));
    assertEquals("e1", x.getPortAttribute(1, "edge"));
    assertEquals("if", x.getPortAttribute(1, "base_attribute"));
    assertEquals(1, x.findEdge("e1"));
    // An empty id finds nothing and gives -1, the same not-found value the iterators use.
    assertEquals(-1, x.findNode(""));
  }

  @Test
  void styleDerivation()
  {
    Xedge x = load();
    // base style, then modifiers; a changed attribute draws the node anew from its base
    assertEquals(Color.green, fill(x, 1));
    x.setNodeAttribute(1, "modifier_attribute2", "highlight");
    assertEquals(Color.cyan, fill(x, 1));
    // Clearing both modifiers turns the fill from green to the base style's gray, so the starting
    // green came from modifier_attribute1.
    x.setNodeAttribute(1, "modifier_attribute1", "");
    x.setNodeAttribute(1, "modifier_attribute2", "");
    assertEquals(GraphObjectStyle.StringToColor("gray"), fill(x, 1));
    assertEquals((byte) 8, realizer(x, 1).getShapeType());
    // no base attribute: the default style
    assertEquals(Color.white, fill(x, 3));
    // Setting a base attribute after loading restyles node 3 from the white default to the router
    // style's gray.
    x.setNodeAttribute(3, "base_attribute", "router");
    assertEquals(GraphObjectStyle.StringToColor("gray"), fill(x, 3));
    // a label's base attribute names its label style
    assertEquals(20, realizer(x, 2).getLabel(1).getFont().getSize());
    // a style in use is not deleted by an update
    assertTrue(x.hasNodesWithStyle("router"));
    assertFalse(x.hasNodesWithStyle("status_Major"));
    // a modifier draws like a base style: border width 0 hides the border, an icon source the icon
    XDGNodeRealizer nr = new NodeStyle().apply("a", 0, 0);
    NodeStyle none = new NodeStyle();
    none.setShapeBorderWidth("0");
    none.modify(nr);
    assertEquals(0, nr.getLineColor().getAlpha());
    LabelStyle icon = new LabelStyle();
    icon.setIconSrc("pic.gif");
    y.view.NodeLabel l = new y.view.NodeLabel("x");
    icon.modify(l);
    assertNotNull(l.getIcon());
  }

  @Test
  void groups()
  {
    Xedge x = load();
    assertTrue(x.isContainedNode(5));
    assertEquals(1, x.getContainedNodes(4).size());
    // A node that is not a group gives null here, not an empty list.
    assertNull(x.getContainedNodes(1));
    // a hidden node without a place of its own takes its group's
    assertEquals(x.getNodeAttribute(4, "x"), x.getNodeAttribute(5, "x"));
    // a group inside a collapsed group stays hidden, expanded or not
    x.addNode(7, "", "deep", "", "", "", "", "", -1, -1);
    // Node 5 becomes a group holding the new node 7, nested inside group 4.
    x.convertNodeToGroup(5, false);
    x.addNodeToGroup(7, 5);
    x.render();
    assertNull(x.node(5));
    assertNull(x.node(7));
    x.convertNodeToGroup(4, false);
    // After group 4 is converted again and the map re-rendered, node 7 is drawn.
    x.render();
    assertNotNull(x.node(7));
    // deleting a group frees its members
    x.deleteNode(4);
    // Deleting group 4 makes node 5 a free node, though it still has no drawn node until it too is
    // deleted and frees 7.
    assertFalse(x.isContainedNode(5));
    assertNull(x.node(5));
    x.deleteNode(5);
    assertNotNull(x.node(7));
  }

  @Test
  void iteration()
  {
    Xedge x = load();
    StringBuilder seen = new StringBuilder();
    // getNodeFirstID starts the walk and getNodeNextID continues it until -1. Node 3 is still
    // returned after being deleted while the cursor stood on 2, and setting attributes inside the
    // loop does not disturb the walk.
    for (long id = x.getNodeFirstID(); id != -1; id = x.getNodeNextID())
    {
      seen.append(id);
      x.setNodeAttribute(id, "modifier_attribute2", "");
      if (id == 2)
        x.deleteNode(3);
    }
    assertEquals("12345", seen.toString());
    // setCurrentNode places the same cursor that getNodeNextID advances: after 4 come 5, then -1.
    x.setCurrentNode(4);
    assertEquals(4, x.getCurrentNode());
    assertEquals(5, x.getNodeNextID());
    assertEquals(-1, x.getNodeNextID());
    // A left click on node 2 also makes it the current node.
    x.onMouseLeftClick("node", 2, 0, 0);
    assertEquals(2, x.getCurrentNode());
    assertEquals(1, x.getEdgeFirstID());
    assertEquals(3, x.getEdgeNextID());
    assertEquals(-1, x.getEdgeNextID());
  }
}
