/*
 * Builds and caches the right-click menus for a graph view and carries out their commands on the
 * graph object that the applet returns from getXedge(). The graph menu offers find, VLAN
 * highlighting, clearing highlights, an edge-label toggle, zoom and layout choices, and its
 * actions call back into this handler. The handler keeps per-click state: the node ID and cursor
 * position from the most recent menu request, the layout in effect and a zoom counter.
 * Highlighting walks nodes, edges and ports with the graph's first/next ID calls and reads a
 * semicolon-separated "reference" attribute holding URL, label, name and VLAN list.
 */
package com.hp.ov.nvapplet;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class NVPopupMenuHandler implements java.awt.event.ActionListener {
  public NVPopupMenuHandler() {
  }

  // reference back to the applet object
  private NVApplet nvApplet = null;

  /**
   * Every menu builder and action reaches the graph and the applet's parameters, dialogs and debug
   * output through this reference.
   */
  public NVPopupMenuHandler(NVApplet nvApplet1) {
    nvApplet = nvApplet1;
  }

  /**
   * The two plain menu items share this listener, so the event source picks the command; Redo
   * turns animation on only around re-applying the layout and fitting the window.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == nodeOpenMenuItem) {
      nvApplet.onMouseLeftDoubleClick("node", nodeID, 0d, 0d);
    }
    else if (e.getSource() == redoMenuItem) {
      nvApplet.getXedge().setAnimation(true);
      nvApplet.getXedge().setGraphLayout(getCurrentLayout());
      nvApplet.getXedge().fillWindow();
      nvApplet.getXedge().setAnimation(false);
    }
  }

  /**
   * Stays null until first read; after that it changes only when a layout switch succeeds.
   */
  private String currentLayout = null;

  public void setCurrentLayout(String layout) {
    currentLayout = layout;
  }

  /**
   * The graph is asked for its layout only once; later calls return the cached value, including
   * the one set by a successful layout change.
   */
  public String getCurrentLayout() {
    if (currentLayout == null) {
      currentLayout = nvApplet.getXedge().getGraphLayout();
      nvApplet.dbg("Xedge returned layout: " + currentLayout);
    }
    return currentLayout;
  }

  private JPopupMenu nodePopupMenu = null;
  private JPopupMenu graphPopupMenu = null;
  private JPopupMenu edgePopupMenu = null;
  private JPopupMenu portPopupMenu = null;

  /**
   * These items are created with the handler, before any menu exists, so actionPerformed can
   * compare event sources against them.
   */
  private JMenuItem nodeOpenMenuItem = new JMenuItem(MsgHandler.getString(NVApplet.getMyResourceBundle(), 34, "Open"));
  private JMenuItem redoMenuItem = new JMenuItem(MsgHandler.getString(NVApplet.getMyResourceBundle(), 35, "Redo Layout"));

  public JPopupMenu getEdgePopupMenu() {
    if (edgePopupMenu == null) {
      edgePopupMenu = new JPopupMenu();
    }
    return edgePopupMenu;
  }

  /**
   * Recorded on every graph-menu request, so the zoom actions centre on the point where the menu
   * was last opened.
   */
  private double cursorX;
  private double cursorY;

  /**
   * The menu is built on the first call only; later calls refresh the cursor position and return
   * the same menu, so items added here are never duplicated.
   */
  public JPopupMenu getGraphPopupMenu(double x, double y) {
    cursorX = x;
    cursorY = y;
    if (graphPopupMenu == null) {
      graphPopupMenu = new JPopupMenu();

      JMenu layoutMenu = new JMenu(MsgHandler.getString(NVApplet.getMyResourceBundle(), 17, "Layout"));

      graphPopupMenu.add(new findAction(this, MsgHandler.getString(NVApplet.getMyResourceBundle(), 18, "Find...")));

      boolean showVLANmenu = false;

      // The VLAN submenu and the edge-label toggle appear only when the "vlanIds" parameter is
      // non-empty.
      String vlanStr = nvApplet.getNonNullParameter("vlanIds");
      if (vlanStr.length() > 0) {
        showVLANmenu = true;
        nvApplet.dbg("found VLAN ids for menu:" + vlanStr);
        JMenu highlightVLANmenu = new JMenu(MsgHandler.getString(NVApplet.getMyResourceBundle(), 19, "Highlight VLAN"));
        graphPopupMenu.add(highlightVLANmenu);
        populateVLANMenu(highlightVLANmenu, vlanStr, 15);
      }

      graphPopupMenu.add(new clearHighlightsAction(this, MsgHandler.getString(NVApplet.getMyResourceBundle(), 20, "Clear Highlights")));

      if (showVLANmenu) {
        graphPopupMenu.add(new EdgeLabelsMenu(this));
        graphPopupMenu.addSeparator();
      }

      // The zoom-out factor is close to 1/1.5, so one zoom out roughly undoes one zoom in; the
      // factor 0 marks Fit in Window.
      graphPopupMenu.add(new zoomAction(this, MsgHandler.getString(NVApplet.getMyResourceBundle(), 21, "Zoom In"), 1.5d));
      graphPopupMenu.add(new zoomAction(this, MsgHandler.getString(NVApplet.getMyResourceBundle(), 22, "Zoom Out"), 0.6667d));
      graphPopupMenu.add(new zoomAction(this, MsgHandler.getString(NVApplet.getMyResourceBundle(), 23, "Fit in Window"), 0d));
      graphPopupMenu.addSeparator();

      ButtonGroup group = new ButtonGroup();

      // Each layout radio item receives the same group, so it can reselect the previous item when
      // a layout change fails.
      group.add(layoutMenu.add(getXedgeLayoutMenu(MsgHandler.getString(NVApplet.getMyResourceBundle(), 24, "Spring"), "spring", group)));
      group.add(layoutMenu.add(getXedgeLayoutMenu(MsgHandler.getString(NVApplet.getMyResourceBundle(), 26, "Hierarchic"), "tree2", group)));
      group.add(layoutMenu.add(getXedgeLayoutMenu(MsgHandler.getString(NVApplet.getMyResourceBundle(), 27, "Circular"), "circular", group)));
      group.add(layoutMenu.add(getXedgeLayoutMenu(MsgHandler.getString(NVApplet.getMyResourceBundle(), 28, "Radial"), "radial", group)));
      group.add(layoutMenu.add(getXedgeLayoutMenu(MsgHandler.getString(NVApplet.getMyResourceBundle(), 29, "Grid"), "grid", group)));
      layoutMenu.addSeparator();
      // Listeners are registered only while the menu is first built, so each click fires the
      // command once.
      redoMenuItem.addActionListener(this);
      layoutMenu.add(redoMenuItem);
      graphPopupMenu.add(layoutMenu);
    }
    return graphPopupMenu;
  }

  /**
   * Set on every node-menu request, so the shared Open item acts on the node that was last
   * right-clicked.
   */
  private long nodeID;

  public JPopupMenu getNodePopupMenu(long nodeID1) {
    nodeID = nodeID1;
    if (nodePopupMenu == null) {
      nodePopupMenu = new JPopupMenu();
      nodeOpenMenuItem.addActionListener(this);
      nodePopupMenu.add(nodeOpenMenuItem);
    }
    return nodePopupMenu;
  }

  public JPopupMenu getPortPopupMenu() {
    if (portPopupMenu == null) {
      portPopupMenu = new JPopupMenu();
    }
    return portPopupMenu;
  }

  static class findAction extends AbstractAction {
    private final NVPopupMenuHandler handler;

    public findAction(NVPopupMenuHandler handler1, String name) {
      handler = handler1;
      putValue(AbstractAction.NAME, name);
    }

    public void actionPerformed(ActionEvent evt) {
      // A null search string leaves all highlights as they are.
      String attributeVal = handler.nvApplet.getFindDialogSearchString();
      if (attributeVal != null) {
        handler.nvApplet.dbg("Running find for string:\"" + attributeVal + "\"");
        handler.highlightByAttribute(true, attributeVal);
      }
    }
  }

  static class highlightVlanAction extends AbstractAction {
    private final NVPopupMenuHandler handler;

    public highlightVlanAction(NVPopupMenuHandler handler1, String name, String vlanId) {
      handler = handler1;
      putValue(AbstractAction.NAME, name);
      putValue("vlanId", vlanId);
    }

    public void actionPerformed(ActionEvent evt) {
      String id = (String) getValue("vlanId");
      handler.highlightByAttribute(false, id);
    }
  }

  static class clearHighlightsAction extends AbstractAction {
    private final NVPopupMenuHandler handler;

    public clearHighlightsAction(NVPopupMenuHandler handler1, String name) {
      handler = handler1;
      putValue(AbstractAction.NAME, name);
    }

    public void actionPerformed(ActionEvent evt) {
      handler.clearAllHighlights();
    }
  }

  /**
   * The text names the action the next click will take: it starts as the hide label because labels
   * start visible, and each click flips the flag, tells the graph and swaps the text.
   */
  static class EdgeLabelsMenu extends JMenuItem implements ActionListener {
    private boolean showEdgeLabels = true;
    private final NVPopupMenuHandler handler;

    EdgeLabelsMenu(NVPopupMenuHandler handler1) {
      handler = handler1;
      showEdgeLabels = true;
      updateLabel();
      addActionListener(this);
    }

    public void actionPerformed(ActionEvent evt) {
      showEdgeLabels = !showEdgeLabels;
      handler.nvApplet.getXedge().setEdgeLabelsVisible(showEdgeLabels);
      updateLabel();
    }

    private void updateLabel() {
      setText(showEdgeLabels ? hideLabel : showLabel);
    }
  }

  /**
   * Drawing stays frozen while every node, edge and port is reset, so the view redraws once at the
   * end.
   */
  private void clearAllHighlights() {
    nvApplet.dbg("clearAllHighlights()");

    nvApplet.getXedge().setFreezeDrawing(true);
    // getNodeNextID takes no argument, so the graph holds the walk position; a returned ID of -1
    // ends the walk.
    long id = nvApplet.getXedge().getNodeFirstID();

    while (id != -1) {
      nvApplet.getXedge().setHighlightNode(id, false);
      nvApplet.getXedge().setNodeAttribute(id, "modifier_attribute2", "");
      id = nvApplet.getXedge().getNodeNextID();
    }

    // clear connectors
    id = nvApplet.getXedge().getEdgeFirstID();
    while (id != -1) {
      nvApplet.getXedge().setEdgeAttribute(id, "modifier_attribute2", "");
      id = nvApplet.getXedge().getEdgeNextID();
    }

    // clear ports
    id = nvApplet.getXedge().getPortFirstID();
    while (id != -1) {
      nvApplet.getXedge().setPortAttribute(id, "modifier_attribute2", "");
      id = nvApplet.getXedge().getPortNextID();
    }

    nvApplet.getXedge().setFreezeDrawing(false);
  }

  private void setLabelsVisible(boolean showEdgeLabels) {
  }

  /**
   * Find mode matches a substring of each node's label and sets or clears the node highlight flag,
   * so an earlier find's highlights are replaced; VLAN mode marks nodes, edges and ports whose
   * VLAN list contains the ID and clears nothing.
   */
  private void highlightByAttribute(boolean isFind, String attributeVal) {
    boolean foundSomething = false;

    nvApplet.getXedge().setFreezeDrawing(true);
    nvApplet.dbg("highlightByAttribute(isFind:" + isFind + ", attribute:" + attributeVal + ")");

    // Process node first:
    long id = nvApplet.getXedge().getNodeFirstID();
    while (id != -1) {
      String ref = nvApplet.getXedge().getNodeAttribute(id, "reference");
      if (isFind) {
        String label = getFieldFromRef(ref, REF_LABEL);
        if (label != null && label.length() != 0 && label.indexOf(attributeVal) != -1) {
          nvApplet.dbg("Highlighting node #" + id + ", find by label contains string \"" + attributeVal + "\": " + label);
          foundSomething = true;
          nvApplet.getXedge().setHighlightNode(id, true);
        }
        else {
          nvApplet.getXedge().setHighlightNode(id, false);
        }
      }
      else { // find by vlan:
        if (ref != null && ref.length() != 0) {
          if (refHasVlanID(ref, attributeVal)) {
            nvApplet.dbg("Highlighting Node #" + id + ", find by vlan " + attributeVal + " found in ref:" + ref);
            foundSomething = true;
            nvApplet.getXedge().setNodeAttribute(id, "modifier_attribute2", "highlight");
          }
        }
      }
      id = nvApplet.getXedge().getNodeNextID();
    }

    // Find mode handles nodes only, so it unfreezes drawing here before returning; skipping that
    // would leave the view frozen.
    if (isFind) {
      if (!foundSomething) {
        Object[] message = {attributeVal};
        MessageFormat format = new MessageFormat(MsgHandler.getString(NVApplet.getMyResourceBundle(), 30, "There are no matches for the string: {0} in the current view."));
        String mid = format.format(message);
        String title = MsgHandler.getString(NVApplet.getMyResourceBundle(), 31, "Search Completed");
        JOptionPane.showMessageDialog(nvApplet.getXedge(), mid, title, JOptionPane.ERROR_MESSAGE);
      }
      nvApplet.getXedge().setFreezeDrawing(false);
      return;
    }

    // highlight the connectors carrying the vlan
    id = nvApplet.getXedge().getEdgeFirstID();
    while (id != -1) {
      String ref = nvApplet.getXedge().getEdgeAttribute(id, "reference");
      if (ref != null && ref.length() != 0) {
        if (refHasVlanID(ref, attributeVal)) {
          nvApplet.dbg("Highlighting Edge #" + id + ", find by vlan " + attributeVal + " found in ref:" + ref);
          foundSomething = true;
          nvApplet.getXedge().setEdgeAttribute(id, "modifier_attribute2", "highlight");
        }
      }
      id = nvApplet.getXedge().getEdgeNextID();
    }

    // highlight the ports carrying the vlan
    id = nvApplet.getXedge().getPortFirstID();
    while (id != -1) {
      String ref = nvApplet.getXedge().getPortAttribute(id, "reference");
      if (ref != null && ref.length() != 0) {
        if (refHasVlanID(ref, attributeVal)) {
          nvApplet.dbg("Highlighting Port #" + id + ", find by vlan " + attributeVal + " found in ref:" + ref);
          foundSomething = true;
          nvApplet.getXedge().setPortAttribute(id, "modifier_attribute2", "highlight");
        }
      }
      id = nvApplet.getXedge().getPortNextID();
    }

    // After VLAN marking the view is fitted to the window even when nothing matched.
    nvApplet.getXedge().setFreezeDrawing(false);
    nvApplet.getXedge().fillWindow();

    if (!foundSomething) {
      Object[] message = {attributeVal};
      MessageFormat format = new MessageFormat(MsgHandler.getString(NVApplet.getMyResourceBundle(), 32, "There are no matches for the VLAN: {0} in the current view."));
      String mid = format.format(message);
      String title = MsgHandler.getString(NVApplet.getMyResourceBundle(), 33, "VLAN Highlight Completed");
      JOptionPane.showMessageDialog(nvApplet.getXedge(), mid, title, JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Only whole tokens match: with a VLAN field "10;20;30", the ID "20" matches but "2" does not.
   */
  private static boolean refHasVlanID(String ref, String vlanID) {
    String vlans = getFieldFromRef(ref, REF_VLANS);
    StringTokenizer st = new StringTokenizer(vlans, ";");
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (token.equals(vlanID)) {
        return true;
      }
    }
    return false;
  }

  public static String getLabelFromRef(String ref) {
    return getFieldFromRef(ref, REF_LABEL);
  }

  public static String getNameFromRef(String ref) {
    return getFieldFromRef(ref, REF_NAME);
  }

  /**
   * Positions of the fields in a reference string; any other field number falls through to the
   * VLAN list.
   */
  private static final int REF_URL = 1;
  private static final int REF_LABEL = 2;
  private static final int REF_NAME = 3;
  private static final int REF_VLANS = 4;

  // Fields are separated by ';' and may be empty (two semicolons in a row).
  private static String getFieldFromRef(String ref, int field) {
    // Delimiters are returned as tokens so empty fields can be detected; for "u;;n;10;20" the URL
    // is "u", the label "", the name "n" and the VLAN list "10;20".
    StringTokenizer st = new StringTokenizer(ref, ";", true);
    String strTmp = getNextFieldOrEmpty(st, ";");
    if (field == REF_URL) {
      return strTmp;
    }
    strTmp = getNextFieldOrEmpty(st, ";");
    if (field == REF_LABEL) {
      return strTmp;
    }
    strTmp = getNextFieldOrEmpty(st, ";");
    if (field == REF_NAME) {
      return strTmp;
    }
    // A reference with only three fields yields an empty VLAN list, which refHasVlanID treats as
    // matching nothing.
    if (!st.hasMoreTokens()) {
      return "";
    }
    // Changing the delimiter to "!" returns the rest of the string in one token.
    strTmp = st.nextToken("!"); // the vlan list keeps its semicolons
    return strTmp;
  }

  /**
   * A delimiter token means the field was empty and that delimiter is already consumed; otherwise
   * the delimiter after the field is consumed so the next call starts at the next field.
   */
  private static String getNextFieldOrEmpty(StringTokenizer st, String d1) {
    if (!st.hasMoreTokens()) {
      return "";
    }
    String strTmp = st.nextToken();
    if (strTmp.equals(d1)) {
      return "";
    }
    if (st.hasMoreTokens()) {
      st.nextToken();
    }
    return strTmp;
  }

  /**
   * The item whose layout key equals the current layout, ignoring case, starts selected.
   */
  private LayoutMenuItem getXedgeLayoutMenu(String name, String layout, ButtonGroup group) {
    LayoutMenuItem rval = new LayoutMenuItem(this, name, layout, group);
    if (layout.compareToIgnoreCase(getCurrentLayout()) == 0) {
      rval.setSelected(true);
    }
    return rval;
  }

  static class LayoutMenuItem extends JRadioButtonMenuItem implements ActionListener {
    String layout = "";
    ButtonGroup group = null;
    private final NVPopupMenuHandler handler;

    public LayoutMenuItem(NVPopupMenuHandler handler1, String name, String layout, ButtonGroup group) {
      super(name);
      handler = handler1;
      this.layout = layout;
      this.group = group;
      addActionListener(this);
    }

    public void actionPerformed(ActionEvent evt) {
      // The layout is read before switching, because on failure it names the item to reselect.
      String currentLayout = handler.getCurrentLayout();
      handler.nvApplet.getXedge().setAnimation(true);
      if (!handler.nvApplet.getXedge().setGraphLayout(layout)) {
        handler.nvApplet.dbg("setGraphLayout(" + layout + ") returned false");

        // reselect the original menu item
        Enumeration elements = group.getElements();
        // Swing has already selected the clicked item, so without this the radio group would show
        // a layout that was not applied; if no item matches, the clicked one stays selected.
        while (elements.hasMoreElements()) {
          LayoutMenuItem menuItem = (LayoutMenuItem) elements.nextElement();
          if (menuItem.layout.compareToIgnoreCase(currentLayout) == 0) {
            menuItem.setSelected(true);
            break;
          }
        }
      }
      else {
        handler.nvApplet.dbg("setGraphLayout(" + layout + ") returned true");
        // Only a successful switch updates the cached layout, which Redo Layout later re-applies.
        handler.setCurrentLayout(layout);
        handler.nvApplet.getXedge().fillWindow();
      }
      handler.nvApplet.getXedge().setAnimation(false);
    }
  }

  /**
   * Zoom in always zooms at the last cursor position; zoom out does so only while iZoom is above
   * zero; Fit, and zoom out at zero, fit the window instead.
   */
  static class zoomAction extends AbstractAction {
    private final NVPopupMenuHandler handler;

    public zoomAction(NVPopupMenuHandler handler1, String name, double zoomFactor) {
      handler = handler1;
      putValue(AbstractAction.NAME, name);
      Double dTmp = new Double(zoomFactor);
      // The factor is kept as a string action value and parsed back when the action runs.
      putValue("factor", dTmp.toString());
    }

    public void actionPerformed(ActionEvent evt) {
      double x = Double.parseDouble((String) getValue("factor"));
      // Example: zoom in twice gives iZoom 2, two zoom outs bring it back to 0, and a third zoom
      // out fits the window instead of zooming.
      if ((x != 0d) && (!(x < 1d) || handler.iZoom != 0)) {
        if (x > 1d) {
          handler.iZoom++;
        } else {
          handler.iZoom--;
        }
        handler.nvApplet.getXedge().setCenter(handler.cursorX, handler.cursorY);
        handler.nvApplet.getXedge().zoom(x);
      }
      else {
        handler.nvApplet.getXedge().fillWindow();
      }
    }
  }

  /**
   * Net count of zoom-ins still in effect; it starts at 0 and can only fall from above zero, so it
   * never goes negative.
   */
  private int iZoom = 0;

  /**
   * VLAN IDs become highlight items; more than subListSize IDs are split by position into
   * submenus, and those are nested further while one level would hold more than subListSize
   * entries.
   */
  private void populateVLANMenu(JMenu highlightVLANmenu, String vlanIdList, int subListSize) {
    StringTokenizer st = new StringTokenizer(vlanIdList, ";");
    double numVLANs = st.countTokens();

    // add each element to the menu, break the menu into sub-menu's if there are more than subListSize items
    Vector subMenuVector = new Vector();
    Vector subMenuRanges = new Vector();
    // With 15 per menu, 40 IDs give ceil(40/15) = 3 submenus titled "1 - 15", "16 - 30" and "31 -
    // 40"; a list with no tokens gives 0 and adds nothing.
    double numMenus = Math.ceil(numVLANs / subListSize); // number of toplevel menus (vlanIdList.length / subListSize).
    JMenu subMenu = null;
    if (numMenus == 1) {
      String vlanId;
      for (int i = 0; i < numVLANs; i++) {
        vlanId = (String) st.nextElement();
        highlightVLANmenu.add(new highlightVlanAction(this, "VLAN " + vlanId, vlanId));
      }
      return;
    }
    else {
      int titleRoot = 1;
      for (int i = 0; i < numVLANs; i++) {
        // A new submenu starts at every multiple of subListSize, and its range, stored as a Point
        // of first and last position, titles a parent menu later.
        if (i % subListSize == 0) {
          titleRoot = i + 1;
          subMenu = new JMenu("VLANs " + titleRoot + " - " + (int) Math.min(i + subListSize, numVLANs));
          subMenuVector.addElement(subMenu);
          subMenuRanges.addElement(new Point(i + 1, (int) Math.min(i + subListSize, numVLANs)));
        }
        String vlanId = (String) st.nextElement();
        subMenu.add(new highlightVlanAction(this, "VLAN " + vlanId, vlanId));
      }
    }

    // group the sub-menus into further levels while there are more than subListSize of them
    JMenu submenu2 = null;
    Vector subMenuVector2 = null;
    Vector subMenuRanges2 = null;
    // Example: 300 IDs give 20 submenus, which become "1 - 225" holding 15 of them and "226 - 300"
    // holding the other 5.
    while (numMenus > subListSize) {
      double newNumMenus = Math.ceil(numMenus / subListSize);
      submenu2 = null;
      subMenuVector2 = new Vector();
      subMenuRanges2 = new Vector();
      for (int i = 0; i < numMenus; i++) {
        if (i % subListSize == 0) {
          // Submenus are removed from the front as they are moved, so the first remaining range
          // always starts the next parent.
          int start = (int) ((Point) subMenuRanges.firstElement()).getX();
          int stop = 0;
          if (subMenuVector.size() > subListSize) {
            stop = (int) ((Point) subMenuRanges.elementAt(subListSize - 1)).getY();
          }
          else {
            stop = (int) ((Point) subMenuRanges.lastElement()).getY();
          }
          submenu2 = new JMenu("VLAN's " + start + " - " + stop);
          Point r = new Point(start, stop);
          subMenuVector2.addElement(submenu2);
          subMenuRanges2.addElement(r);
        }
        submenu2.add((JMenu) subMenuVector.remove(0));
        subMenuRanges.remove(0);
      }
      numMenus = newNumMenus;
      subMenuVector = subMenuVector2;
      subMenuRanges = subMenuRanges2;
    }

    // Add all remaining menu's to highlightVLANmenu menu
    for (int i = 0; i < subMenuVector.size(); i++) {
      highlightVLANmenu.add((JMenu) subMenuVector.elementAt(i));
    }
  }

  private static final String hideLabel = MsgHandler.getString(NVApplet.getMyResourceBundle(), 36, "Hide Connection Labels");
  private static final String showLabel = MsgHandler.getString(NVApplet.getMyResourceBundle(), 37, "Show Connection Labels");
}
