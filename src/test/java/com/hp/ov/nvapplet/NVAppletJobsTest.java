/*
 * Drives NVApplet through its jobs A1 to A14 in a real AppletHost frame, against ServletHost's
 * Jetty serving samples/, and is skipped when no display is available. One applet and host are
 * started before all tests and shared. Tests that start more applets close them with close(), and
 * destroyed() after each test waits until those are torn down. All Swing reads and synthetic mouse
 * and menu input run on the event thread through onEdt, and waitFor polls a condition there for up
 * to 15 s. The Host subclass records every page the applet asks to show, and the assertions
 * compare those recorded URLs.
 */
package com.hp.ov.nvapplet;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.ov.Xedge;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.AppletHost;
import host.ServletHost;
import y.base.Node;
import y.base.NodeCursor;
import y.view.Graph2D;
import y.view.Graph2DView;

/**
 * The applet's jobs (A1-A14), each started as the applet host starts it: NVApplet in the host's
 * frame, against the servlet host (Jetty on a free loopback port) serving samples/.
 */
class NVAppletJobsTest
{
  /** The applet host, recording the pages it is asked to show. */
  static class Host extends AppletHost
  {
    /**
     * Synchronized because the applet adds pages from its own threads while the test thread reads
     * and clears the list.
     */
    final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

    Host(Applet applet, String... params) throws Exception
    {
      super(applet, params);
    }

    public void showDocument(URL url)
    {
      shown.add(url.toString());
    }

    public void showDocument(URL url, String target)
    {
      // The two-argument form records the URL and the target joined by a space, as in "...
      // _blank".
      shown.add(url + " " + target);
    }
  }

  static ServletHost server;
  static Server jetty;
  static String base;
  static NVApplet applet;
  static Host host;
  /**
   * Windows in start order; close() always takes the last one.
   */
  static List<Window> frames = new ArrayList<Window>();
  /** windows closed whose applets may not be destroyed yet */
  static List<Window> closing = new ArrayList<Window>();

  @BeforeAll
  static void start() throws Exception
  {
    // Every test is skipped on a headless display, before any server is started.
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
    server = new ServletHost();
    jetty = server.start(0, "samples");
    base = "http://localhost:" + ServletHost.getPort(jetty) + "/";
    applet = new NVApplet();
    host = start(applet, ServletHost.getPort(jetty), "xml=network.xml", "menusetting=menus.xml", "vlanIds=10;20;30");
  }

  /** Starts the applet in the host, against the servlet host at port. */
  static Host start(Applet a, int port, String... params) throws Exception
  {
    // The connection and size parameters come first, and the caller's parameters are appended
    // after them.
    List<String> all = new ArrayList<String>(Arrays.asList("servletPort=" + port, "servletPath=/servlet/",
        "servletName=OVGUIServlet", "clientID=test", "width=900", "height=600"));
    all.addAll(Arrays.asList(params));
    Host h = new Host(a, all.toArray(new String[0]));
    // run() returns the host's window, kept so close() can close it later.
    frames.add(h.run());
    return h;
  }

  /** Closes the window of the applet started last, as a user does: the host destroys the applet. */
  static void close() throws Exception
  {
    Window frame = frames.remove(frames.size() - 1);
    closing.add(frame);
    // WINDOW_CLOSING is dispatched on the event thread as a user's close would be, and the host
    // then destroys the applet.
    onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
  }

  /**
   * Waits until the host has destroyed each applet closed (it logs out) and disposed its window.
   * destroy waits for the applet's update thread, which a pushed message wakes.
   */
  static void destroyed() throws Exception
  {
    // A keepAlive push every 100 ms, up to 150 times (about 15 s), wakes the update threads that
    // destroy waits for. A window stops being displayable once it is disposed.
    for (int i = 0; i < 150 && closing.stream().anyMatch(Window::isDisplayable); i++)
    {
      server.push("<OVMessage topic=\"keepAlive\"/>");
      Thread.sleep(100);
    }
    assertFalse(closing.stream().anyMatch(Window::isDisplayable), "closed applets destroyed");
    closing.clear();
  }

  /** So that no applet a test closed logs out during a later test. */
  @AfterEach
  void closed() throws Exception
  {
    destroyed();
  }

  @AfterAll
  static void stop() throws Exception
  {
    // Closes every remaining window, the shared applet's included, then waits for them all.
    while (frames.size() > 0)
      close();
    destroyed();
  }

  @BeforeEach
  void clear()
  {
    // Only the shared host's list is cleared; hosts started inside a test begin empty.
    host.shown.clear();
  }

  // ---- helpers ----

  static void onEdt(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  static void waitFor(BooleanSupplier condition) throws Exception
  {
    // An array so the lambda can write the result. The condition runs on the event thread every
    // 100 ms, up to 150 times, and the test fails if it never held.
    final boolean[] ok = new boolean[1];
    for (int i = 0; i < 150 && !ok[0]; i++)
    {
      Thread.sleep(100);
      onEdt(() -> ok[0] = condition.getAsBoolean());
    }
    assertTrue(ok[0]);
  }

  static int push(String file) throws Exception
  {
    // Returns how many sessions received the message, which a14 uses to count logged-in applets.
    return server.push(new String(Files.readAllBytes(Paths.get("samples", file)), "UTF-8"));
  }

  static Xedge xedge()
  {
    return applet.getXedge();
  }

  static Graph2DView view()
  {
    // The Xedge's first child is the Graph2DView.
    return (Graph2DView) xedge().getComponent(0);
  }

  /**
   * Linear scan from Xedge ids to graph nodes; null when no node has the id, such as a hidden
   * group member.
   */
  static Node node(long id)
  {
    Graph2D g = view().getGraph2D();
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next())
      if (xedge().getID(nc.node()) == id)
        return nc.node();
    return null;
  }

  /** Moves the mouse to the view point, then clicks there count times with the button. */
  static void click(int vx, int vy, int count, int button) throws Exception
  {
    onEdt(() -> mouse(vx, vy, count, button));
  }

  /** click, on the event thread. */
  static void mouse(int vx, int vy, int count, int button)
  {
    // Events go to the view's first child, the drawing canvas. The move always comes first so
    // hover state is at the point; count 0 only moves, which tip relies on.
    Component canvas = view().getComponent(0);
    long now = System.currentTimeMillis();
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, now, 0, vx, vy, 0, false));
    // Button 3 sends a right click; any other button value sends button 1.
    if (count > 0)
      canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, now,
          button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, vx, vy, count, false,
          button == 3 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
  }

  static void clickNode(long id, int count, int button) throws Exception
  {
    // The node's centre is converted from world to view coordinates in the same event-thread task
    // as the click, so no layout or scroll can move it in between.
    onEdt(() -> {
      Graph2D g = view().getGraph2D();
      mouse(xedge().worldToViewX(g.getCenterX(node(id))), xedge().worldToViewY(g.getCenterY(node(id))), count, button);
    });
  }

  /** Right-clicks blank canvas at its top left corner and returns the graph popup menu. */
  static JPopupMenu graphMenu() throws Exception
  {
    // View point (3, 3) is taken to be blank canvas, so the graph menu rather than a node menu
    // opens.
    click(3, 3, 1, 3);
    return popup();
  }

  static JPopupMenu popup() throws Exception
  {
    final JPopupMenu[] shown = new JPopupMenu[1];
    waitFor(() -> {
      // Every window is searched, since a popup may sit in its own heavyweight window.
      for (Window w : Window.getWindows())
        find(w, JPopupMenu.class, shown);
      return shown[0] != null;
    });
    return shown[0];
  }

  static <T> void find(Component c, Class<T> kind, T[] found)
  {
    // Depth-first; a later showing match overwrites an earlier one.
    if (kind.isInstance(c) && c.isShowing())
      found[0] = kind.cast(c);
    if (c instanceof Container)
      for (Component k : ((Container) c).getComponents())
        find(k, kind, found);
  }

  /** Clicks the item at the path of texts through the menu and its submenus; hides the menu. */
  static void choose(JPopupMenu menu, String... path) throws Exception
  {
    onEdt(() -> {
      MenuElement m = menu;
      for (String text : path)
        for (MenuElement item : m.getSubElements())
          if (text.equals(((JMenuItem) item).getText()))
          {
            // A JMenu step descends into its popup menu, so the next text is looked up among the
            // submenu's items.
            m = item instanceof JMenu ? ((JMenu) item).getPopupMenu() : item;
            break;
          }
      assertTrue(m instanceof AbstractButton, Arrays.toString(path));
      menu.setVisible(false);
      // The menu is hidden first and the click is queued with invokeLater. An action that opens a
      // modal dialog then does not block the test thread inside invokeAndWait.
      SwingUtilities.invokeLater(((AbstractButton) m)::doClick);
    });
  }

  static List<String> texts(MenuElement menu)
  {
    List<String> t = new ArrayList<String>();
    for (Component c : ((JPopupMenu) menu).getComponents())
      t.add(c instanceof JMenuItem ? ((JMenuItem) c).getText() : "-");
    return t;
  }

  static JDialog dialog(String title) throws Exception
  {
    final JDialog[] d = new JDialog[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
          d[0] = (JDialog) w;
      return d[0] != null;
    });
    return d[0];
  }

  /** The message of the option pane in the dialog, which is then closed. */
  static String message(JDialog d) throws Exception
  {
    final JOptionPane[] pane = new JOptionPane[1];
    find(d, JOptionPane.class, pane);
    // The pane is found before the dialog is disposed, and its message is read afterwards.
    onEdt(d::dispose);
    return pane[0].getMessage().toString();
  }

  static y.view.EdgeLabel edgeLabel(long id)
  {
    Graph2D g = view().getGraph2D();
    for (y.base.EdgeCursor ec = g.edges(); ec.ok(); ec.next())
      if (xedge().getID(ec.edge()) == id)
        return g.getRealizer(ec.edge()).getLabel(0);
    return null;
  }

  static Component north()
  {
    // The component in the content pane's NORTH slot, which live updates replace with a
    // StatusPanel or a JLabel.
    return ((BorderLayout) applet.getContentPane().getLayout()).getLayoutComponent(BorderLayout.NORTH);
  }

  static String text(Component c)
  {
    StringBuilder s = new StringBuilder();
    // Concatenates the texts of the children, each of which must be a JLabel.
    for (Component k : ((Container) c).getComponents())
      s.append(((JLabel) k).getText());
    return s.toString();
  }

  // ---- jobs ----

  @Test
  void a1LoginAndTheReloadAfterAFailedOne() throws Exception
  {
    // The Xedge fills the content pane's CENTER.
    assertSame(xedge(), ((BorderLayout) applet.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER));

    int closed;
    // Binding then closing a ServerSocket yields a port nothing listens on, so this applet's login
    // fails.
    try (ServerSocket s = new ServerSocket(0))
    {
      closed = s.getLocalPort();
    }
    Host failed = start(new NVApplet(), closed, "queryString=map=network");
    // After the failed login the host is asked only for the reload page, built from the closed
    // port plus the queryString parameter.
    assertEquals(List.of("http://localhost:" + closed + "/?map=network"), failed.shown);
  }

  @Test
  void a2MapWithAndWithoutXslAndTheErrorForAMapThatCannotLoad() throws Exception
  {
    Graph2D g = view().getGraph2D();
    // network.xml gives 7 nodes and 6 edges, with node 1 filled green.
    assertEquals(7, g.nodeCount());
    assertEquals(6, g.edgeCount());
    assertEquals(Color.green, ((y.view.NodeRealizer) g.getRealizer(node(1))).getFillColor());

    NVApplet viaXsl = new NVApplet();
    // inventory.xml run through network.xsl yields the same counts and a label taken from the
    // transformed data.
    start(viaXsl, ServletHost.getPort(jetty), "xml=inventory.xml", "xsl=network.xsl");
    Graph2D g2 = ((Graph2DView) viaXsl.getXedge().getComponent(0)).getGraph2D();
    assertEquals(7, g2.nodeCount());
    assertEquals(6, g2.edgeCount());
    assertEquals("core-rtr", viaXsl.getXedge().getNodeAttribute(1, "label"));
    close();

    start(new NVApplet(), ServletHost.getPort(jetty), "xml=missing.xml");
    // A map file the server lacks brings up an Error dialog naming the loadXML call.
    assertTrue(message(dialog("Error")).startsWith("Could not loadXML(missing.xml, )"));
    close();
  }

  @Test
  void a3a4LiveUpdateChangesTheMapAndTheCounts() throws Exception
  {
    push("messages/notifyEvent.xml");
    // The pushed notification replaces the north component with a StatusPanel. Its counts, the
    // removal of n5, the new node 9 and node 3's red fill are all checked in one event-thread
    // task.
    waitFor(() -> north() instanceof StatusPanel);
    onEdt(() -> {
      assertEquals("Total: 8     Critical: 3     Major: 0     Minor: 0     Warning: 1     Normal: 3     "
          + "Unmanaged: 0     Unknown: 1", text(north()));
      assertEquals(-1, xedge().findNode("n5"));
      assertNotNull(node(9));
      assertEquals(Color.red, ((y.view.NodeRealizer) view().getGraph2D().getRealizer(node(3))).getFillColor());
    });
  }

  @Test
  void a5OtherMessagesFromTheServer() throws Exception
  {
    // Each popup topic opens a dialog with its own title, whose option pane message is checked and
    // then disposed.
    push("messages/displayErrorPopup.xml");
    assertEquals("Source: network management server\nMessage: Polling of core-rtr failed.",
        message(dialog("Dynamic View Error")));
    push("messages/displayWarningPopup.xml");
    assertEquals("The map is being rediscovered; it may change shortly.", message(dialog("Dynamic View Warning")));
    push("messages/displayInfoPopup.xml");
    assertEquals("Nightly discovery finished: 1 new node.", message(dialog("Dynamic View Information")));
    push("messages/updateStatusBar.xml");
    waitFor(() -> north() instanceof JLabel
        && ((JLabel) north()).getText().equals("Discovery running: 12 of 40 subnets done"));
  }

  @Test
  void a6DoubleClickOpensTheReferenceElseTheDefaultAction() throws Exception
  {
    // With nothing selected, the double click on blank canvas opens the default page with an empty
    // ids value. The double click on node 1 opens its reference page.
    onEdt(() -> xedge().unselectAllObjects());
    clickNode(1, 2, 1);
    click(3, 3, 2, 1);
    assertEquals(List.of(base + "details.html?node=core-rtr _blank", base + "details.html?ids= _blank"),
        host.shown);
  }

  @Test
  void a7NodeMenuWithTheMenuSettingsItems() throws Exception
  {
    // A right click on node 3 opens its node menu, whose items come from menus.xml.
    clickNode(3, 1, 3);
    JPopupMenu menu = popup();
    assertEquals(List.of("Open", "Details", "-", "Tools"), texts(menu));
    choose(menu, "Tools", "More", "All names");
    waitFor(() -> host.shown.size() == 1);
    // The URL of the chosen item is built from node 3's names.
    assertEquals(base + "names.html?names=sw-floor2.example.net&first=sw-floor2 _blank", host.shown.get(0));
    waitFor(() -> north() instanceof StatusPanel);
  }

  @Test
  void a8FindWithAMatchAnEmptyEntryAndNoMatch() throws Exception
  {
    // The messages for the empty and the unmatched entries are read only after the loop, so those
    // dialogs stay open while the later entries run.
    String[] entries = {"sw-", "", "zzz"};
    for (String entry : entries)
    {
      choose(graphMenu(), "Find...");
      JDialog find = dialog("Find ...");
      onEdt(() -> {
        JTextField[] field = new JTextField[1];
        find(find, JTextField.class, field);
        field[0].setText(entry);
        // The OK button is looked up among the dialog's direct content pane children and clicked
        // later through the event queue.
        for (Component c : find.getContentPane().getComponents())
          if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals("OK"))
            SwingUtilities.invokeLater(((AbstractButton) c)::doClick);
      });
      // A match on "sw-" highlights node 3 but not node 1.
      if (entry.equals("sw-"))
        waitFor(() -> ((com.hp.ov.XDGNodeRealizer) view().getGraph2D().getRealizer(node(3))).getHighlight()
            && !((com.hp.ov.XDGNodeRealizer) view().getGraph2D().getRealizer(node(1))).getHighlight());
    }
    assertEquals("Please enter a search string", message(dialog("Find")));
    assertEquals("There are no matches for the string: zzz in the current view.", message(dialog("Search Completed")));
  }

  @Test
  void a9VlanHighlightClearAndConnectionLabels() throws Exception
  {
    // VLAN 20 highlights node 3 and edge 5 through modifier_attribute2 and leaves node 2 alone.
    // VLAN 30 matches nothing and brings up a message instead.
    choose(graphMenu(), "Highlight VLAN", "VLAN 20");
    waitFor(() -> xedge().getNodeAttribute(3, "modifier_attribute2").equals("highlight")
        && xedge().getEdgeAttribute(5, "modifier_attribute2").equals("highlight")
        && xedge().getNodeAttribute(2, "modifier_attribute2").equals(""));
    choose(graphMenu(), "Highlight VLAN", "VLAN 30");
    assertEquals("There are no matches for the VLAN: 30 in the current view.",
        message(dialog("VLAN Highlight Completed")));
    choose(graphMenu(), "Clear Highlights");
    waitFor(() -> xedge().getNodeAttribute(3, "modifier_attribute2").equals(""));

    choose(graphMenu(), "Hide Connection Labels");
    waitFor(() -> !edgeLabel(1).isVisible());
    choose(graphMenu(), "Show Connection Labels");
    waitFor(() -> edgeLabel(1).isVisible());
  }

  @Test
  void a10ZoomInOutAndFit() throws Exception
  {
    choose(graphMenu(), "Fit in Window");
    double fit[] = new double[1];
    // The fitted zoom is the reference. Zoom In multiplies it by 1.5 and Zoom Out by 0.6667.
    onEdt(() -> fit[0] = view().getZoom());
    choose(graphMenu(), "Zoom In");
    waitFor(() -> Math.abs(view().getZoom() - fit[0] * 1.5) < 1e-9);
    choose(graphMenu(), "Zoom Out");
    waitFor(() -> Math.abs(view().getZoom() - fit[0] * 1.5 * 0.6667) < 1e-9);
    // From a zoom of 3, Zoom Out lands exactly on the fit zoom rather than on 3 × 0.6667 = 2.0001.
    onEdt(() -> view().setZoom(3));
    choose(graphMenu(), "Zoom Out");
    waitFor(() -> view().getZoom() == fit[0]);
  }

  @Test
  void a11EachLayoutAndRedo() throws Exception
  {
    // Each pair holds a menu text and the layout name getGraphLayout then reports.
    String[][] layouts = {{"Hierarchic", "tree2"}, {"Circular", "circular"}, {"Radial", "radial"},
        {"Spring", "spring"}, {"Grid", "grid"}};
    for (String[] layout : layouts)
    {
      choose(graphMenu(), "Layout", layout[0]);
      waitFor(() -> xedge().getGraphLayout().equals(layout[1]));
    }
    // Node 1 is moved far out so that Redo Layout is seen to pull it back below x 2000.
    onEdt(() -> view().getGraph2D().setCenter(node(1), 5000, 5000));
    choose(graphMenu(), "Layout", "Redo Layout");
    waitFor(() -> view().getGraph2D().getCenterX(node(1)) < 2000);
    // The test ends on Spring, leaving the shared applet with the spring layout.
    choose(graphMenu(), "Layout", "Spring");
    waitFor(() -> xedge().getGraphLayout().equals("spring"));
  }

  /**
   * The tool tip after the mouse moved to the middle of the label's box: box, move and tip in one
   * event thread task, so no other event changes the map, view or tip in between.
   */
  static String tip(Supplier<y.geom.YRectangle> label) throws Exception
  {
    final String[] tip = new String[1];
    onEdt(() -> {
      // The label box is read in world coordinates and its middle converted to view coordinates
      // for the move.
      y.geom.YRectangle box = label.get();
      mouse(xedge().worldToViewX(box.getX() + box.getWidth() / 2),
          xedge().worldToViewY(box.getY() + box.getHeight() / 2), 0, 0);
      tip[0] = ((JComponent) view().getComponent(0)).getToolTipText();
    });
    return tip[0];
  }

  @Test
  void a12ToolTipsOverNodeAndEdgeLabels() throws Exception
  {
    // A node label's tip is HTML made of the label in bold and the node's description; an edge
    // label's tip is its own HTML text.
    assertEquals("<html><b>core-rtr</b><br>Core router, hall A</html>",
        tip(() -> view().getGraph2D().getRealizer(node(1)).getLabel().getBox()));
    assertEquals("<HTML>Core to floor 1</HTML>", tip(() -> edgeLabel(1).getBox()));
  }

  @Test
  void a13PrintTheStatusLineAndTheMap(@TempDir Path dir) throws Exception
  {
    // A fresh temporary directory per run holds the printed image.
    File file = dir.resolve("print.png").toFile();
    // printed and node 1 found in one event thread task, so the image shows the view read here
    int[] at = new int[2];
    onEdt(() -> {
      host.print(file);
      Graph2D g = view().getGraph2D();
      at[0] = xedge().worldToViewX(g.getCenterX(node(1)));
      at[1] = xedge().worldToViewY(g.getCenterY(node(1)));
    });
    BufferedImage image = ImageIO.read(file);
    assertEquals(applet.getWidth(), image.getWidth());
    int ink = 0;
    // Counts pure black pixels in the top-left 100 × 14 area; more than 20 means the status line
    // text was printed.
    for (int x = 0; x < 100; x++)
      for (int y = 0; y < 14; y++)
        ink += (image.getRGB(x, y) & 0xffffff) == 0 ? 1 : 0;
    assertTrue(ink > 20, "status line");
    // The map in the image sits 20 pixels below its place in the view, so node 1's centre is read
    // 20 pixels lower and must still be green.
    assertEquals(Color.green.getRGB(), image.getRGB(at[0], at[1] + 20));
  }

  @Test
  void a14ClosingTheWindowLogsOut() throws Exception
  {
    // The count of sessions a keepAlive reaches rises by one with the new applet's login. It falls
    // back once the closed applet is destroyed and has logged out.
    int sessions = push("messages/keepAlive.xml");
    start(new NVApplet(), ServletHost.getPort(jetty), "xml=network.xml");
    assertEquals(sessions + 1, push("messages/keepAlive.xml"));
    close();
    destroyed();
    assertEquals(sessions, push("messages/keepAlive.xml"));
  }
}
