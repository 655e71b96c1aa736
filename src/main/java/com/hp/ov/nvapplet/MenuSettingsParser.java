/*
 * Builds the applet's node, edge and port popup menus from an XML settings file. The one-argument
 * constructor takes the applet's menu handler and reads the menusetting parameter, resolving it
 * against the code base when it is relative. The file is fetched through issueURLRequest, parsed
 * by getDocumentFromURL and walked by processDocument, which hands each recognised section to
 * addMenuItems. Submenus recurse through recurseSubMenu, and each item action passes through
 * processURL for placeholder substitution before a DynamicMenuItem is created.
 */
package com.hp.ov.nvapplet;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MenuSettingsParser {

  public MenuSettingsParser() {
  }

  /**
   * pmHandler is set before initialize runs because parsing adds items straight into the handler's
   * popup menus.
   */
  public MenuSettingsParser(NVApplet nv) {
    nvapplet = nv;
    pmHandler = nv.getMenuHandler();
    initialize();
  }

  /**
   * Method addMenuItems This method will add MenuItems defined in an XML Node to
   * the node, edge or port popup menu
   */
  private void addMenuItems(Node node, int nodeType) {

    NodeList children = node.getChildNodes();

    JPopupMenu pmenu = null;
    // The nodeType picks the target menu; any value other than the node or edge constant falls
    // through to the port menu.
    if (nodeType == DynamicMenuItem.NODE_MENUITEM) {
      pmenu = pmHandler.getNodePopupMenu(0L);
    }
    else if (nodeType == DynamicMenuItem.EDGE_MENUITEM) {
      pmenu = pmHandler.getEdgePopupMenu();
    }
    else {
      pmenu = pmHandler.getPortPopupMenu();
    }

    for (int j = 0; j < children.getLength(); j++) {
      Node current = children.item(j);

      switch (current.getNodeType()) {
        case Node.ELEMENT_NODE:
          if (current.getNodeName().equalsIgnoreCase("submenu")) {
            // Submenu and item elements must carry a name attribute, since getNamedItem returns
            // null when it is absent and the chained getNodeValue call then throws.
            String name = current.getAttributes().getNamedItem("name").getNodeValue();
            nvapplet.dbg("Adding submenu: " + name);
            JMenu subMenu = new JMenu(name);
            // drill down into the submenu now
            recurseSubMenu(subMenu, current, nodeType);
            // The submenu is filled before it is attached, so its whole subtree is already built
            // when it reaches the popup.
            pmenu.add(subMenu);
            nvapplet.dbg("Finished submenu: " + name);
          }
          else if (current.getNodeName().equalsIgnoreCase("separator")) {
            nvapplet.dbg("Adding Separator");
            pmenu.add(new JSeparator());
          }
          else {
            // Any element name other than submenu or separator is treated as a menu item with
            // name, action and optional default attributes.
            String name = current.getAttributes().getNamedItem("name").getNodeValue();
            Node actionRef = current.getAttributes().getNamedItem("action");
            String action = processURL(actionRef.getNodeValue());
            Node isDefault = current.getAttributes().getNamedItem("default");
            if (isDefault != null) {
              // A default value of true, in any case, passes this action to setDblClickAction, in
              // document order when several items are marked.
              if (isDefault.getNodeValue().equalsIgnoreCase("true"))
                nvapplet.setDblClickAction(action);
            }
            pmenu.add(new DynamicMenuItem(nvapplet, name, action, 0));
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Method getDocumentFromURL Given a URL, get access to the menu settings XML
   * from the URL.
   */
  public Document getDocumentFromURL(String sURL) {
    Document doc = null;
    // A null stream means the request failed; issueURLRequest has already printed the error.
    InputStream xmlis = issueURLRequest(sURL);
    if (xmlis == null) {
      NVApplet.staticDbg("Couldn't establish connection to menu settings xml file.");
      return null;
    }
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // keep external entities and DTDs out of the parsed document
    try {
      // All three features sit in one try block, so if the parser rejects one, those after it keep
      // the parser's defaults.
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch (ParserConfigurationException unsupported) {
      // parser does not support these features; continue with its defaults
    }
    dbf.setExpandEntityReferences(false);
    DocumentBuilder db = null;
    try {
      db = dbf.newDocumentBuilder();
    }
    catch (ParserConfigurationException pce) {
      nvapplet.dbg("Could not build document:" + pce);
      return null;
    }

    try {
      // Parse errors and read errors are both reported by a stack trace and turned into a null
      // result, which processDocument ignores.
      doc = db.parse(xmlis);
    }
    catch (SAXException saxexcp) {
      saxexcp.printStackTrace();
      return null;
    }
    catch (IOException ioexcp) {
      ioexcp.printStackTrace();
      return null;
    }

    return doc;

  }

  /**
   * Method initialize initialize data members
   */
  private void initialize() {
    // An empty menusetting parameter leaves the popup menus as the handler built them.
    String settingsparam = nvapplet.getNonNullParameter("menusetting");
    if (settingsparam.equals(""))
      return;

    nvapplet.dbg("menusetting param is: " + settingsparam);

    // Values not starting with http, which also covers https, are taken as relative to the
    // applet's code base, so menus.xml becomes the code base URL followed by menus.xml.
    if (!settingsparam.startsWith("http")) {
      settingsparam = nvapplet.getCodeBase() + settingsparam;
    }

    Document doc = getDocumentFromURL(settingsparam);
    processDocument(doc);
  }

  public static InputStream issueURLRequest(String urladdr) {
    try {
      URL url = new URL(urladdr);
      url.openConnection();
      // The caller receives the stream from openStream still open; any IOException, including a
      // malformed URL, yields null instead.
      InputStream istream = url.openStream();
      return istream;

    }
    catch (java.io.IOException e) {
      e.printStackTrace();
    }

    return null;
  }

  public static void main(String[] args) {
    // The no-argument constructor leaves nvapplet null; the empty URL fails in issueURLRequest, so
    // the method returns null before nvapplet is used.
    MenuSettingsParser msp = new MenuSettingsParser();
    msp.getDocumentFromURL("");
  }

  /**
   * Method processDocument
   * Adds the menu items of the NodeMenus, EdgeMenus and PortMenus elements.
   */
  public void processDocument(Document doc) {
    if (doc == null) return;

    // Only the document's direct children are examined, so a section is found here when it is the
    // root element itself; other root names add nothing.
    NodeList children = doc.getChildNodes();
    if (children == null)
      return;
    Node current = null;

    for (int i = 0; i < children.getLength(); i++) {
      current = children.item(i);
      switch (current.getNodeType()) {
        case Node.ELEMENT_NODE:
          if (current.getNodeName().equalsIgnoreCase("NodeMenus")) {
            nvapplet.dbg("Adding MenuItems for Nodes");
            addMenuItems(current, DynamicMenuItem.NODE_MENUITEM);
          }
          else if (current.getNodeName().equalsIgnoreCase("EdgeMenus")) {
            nvapplet.dbg("Adding MenuItems for Edges");
            addMenuItems(current, DynamicMenuItem.EDGE_MENUITEM);
          }
          else if (current.getNodeName().equalsIgnoreCase("PortMenus")) {
            nvapplet.dbg("Adding MenuItems for Ports");
            addMenuItems(current, DynamicMenuItem.PORT_MENUITEM);
          }

          break;
      }
    }
  }

  /**
   * Replaces the ${localhost}, ${localport} or ${servletport} placeholder in a
   * menu action with the applet's host and the matching port parameter.
   */
  private String processURL(String action) {
    String newAction = null;
    String var = null;

    int localhost = action.indexOf("${localhost}");
    int localport = action.indexOf("${localport}");
    int servletport = action.indexOf("${servletport}");
    if (localhost != -1) {
      var = "http://" + nvapplet.getCodeBase().getHost();
    }

    if (localport != -1) {
      newAction = var;
      if (newAction == null)
        newAction = action.substring(0, localport);
      var = nvapplet.getParameter("localport");
      if (var != null && !var.equals(""))
        newAction = newAction + ":" + var;
      int varlen = "${localport}".length();
      newAction = newAction + action.substring(localport + varlen);
    }
    else if (servletport != -1) {
      newAction = var;
      if (newAction == null)
        newAction = action.substring(0, servletport);
      var = nvapplet.getParameter("servletport");
      if (var != null && !var.equals(""))
        newAction = newAction + ":" + var;
      int varlen = "${servletport}".length();
      newAction = newAction + action.substring(servletport + varlen);
    }
    else if (var != null) {
      int varlen = "${localhost}".length();
      newAction = var + action.substring(localhost + varlen);
    }
    else {
      newAction = action;
    }
    return newAction;
  }

  /**
   * Method recurseSubMenu Drill down into the SubMenu to process all necessary
   * children
   */
  private void recurseSubMenu(JMenu subMenu, Node subMenuNode, int menuType) {
    // Mirrors addMenuItems but adds into the given JMenu, recursing for nested submenus to any
    // depth.
    NodeList children = subMenuNode.getChildNodes();

    for (int j = 0; j < children.getLength(); j++) {
      Node current = children.item(j);

      switch (current.getNodeType()) {
        case Node.ELEMENT_NODE:
          if (current.getNodeName().equalsIgnoreCase("submenu")) {
            String name = current.getAttributes().getNamedItem("name").getNodeValue();
            JMenu subMenu2 = new JMenu(name);
            nvapplet.dbg("Adding submenu: " + name);
            recurseSubMenu(subMenu2, current, menuType);
            subMenu.add(subMenu2);
            nvapplet.dbg("Finished submenu: " + name);
          }
          else if (current.getNodeName().equalsIgnoreCase("separator")) {
            subMenu.add(new JSeparator());
          }
          else {
            String name = current.getAttributes().getNamedItem("name").getNodeValue();
            Node actionRef = current.getAttributes().getNamedItem("action");
            String action = processURL(actionRef.getNodeValue());
            Node isDefault = current.getAttributes().getNamedItem("default");
            if (isDefault != null) {
              if (isDefault.getNodeValue().equalsIgnoreCase("true"))
                nvapplet.setDblClickAction(action);
            }
            subMenu.add(new DynamicMenuItem(nvapplet, name, action, 0));
          }
          break;
      }
    }
  }

  /**
   * Both fields are set only by the one-argument constructor and stay null otherwise.
   */
  private NVApplet nvapplet = null;
  private NVPopupMenuHandler pmHandler = null;
}
