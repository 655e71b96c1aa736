/*
 * Reads package descriptions from XML strings, from a resource, and from the "y.package" system
 * property, then checks the module and nested package names they yield. Two tests drive real
 * Swing: a menu built from the package file, and LaunchModuleAction on a view. In those tests
 * press polls for the "Options" dialog on its own thread and clicks a button on the event thread,
 * so the options dialog gets answered while the test waits. Both skip when the environment is
 * headless.
 */
package y.module;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayInputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import y.base.YCursor;
import y.view.Graph2D;
import y.view.Graph2DView;

/** G4: packages read from package files, the menus built from them, and modules launched from a menu. */
class YPackageTest
{
  static YPackage read(String text)
  {
    // The text becomes bytes in the platform's default charset.
    return new YPackage(new ByteArrayInputStream(text.getBytes()));
  }

  static String names(YPackage p)
  {
    // Recursive: the package name, then its module names, then each nested package in brackets.
    StringBuffer sb = new StringBuffer(p.getName() + ":");
    for(YCursor c = p.getModuleNames(); c.ok(); c.next())
    {
      sb.append(" ").append(c.current());
    }
    for(YCursor c = p.getPackages(); c.ok(); c.next())
    {
      sb.append(" [").append(names((YPackage)c.current())).append("]");
    }
    return sb.toString();
  }

  /** Finds the button with the given text in c. */
  static AbstractButton button(Container c, String text)
  {
    // Depth first search through nested containers; the first match in component order wins, and
    // null means none in the whole subtree.
    for(int i = 0; i < c.getComponentCount(); i++)
    {
      Component k = c.getComponent(i);
      if(k instanceof AbstractButton && text.equals(((AbstractButton)k).getText()))
      {
        return (AbstractButton)k;
      }
      // A match found in a child container is searched for a second time to return it.
      if(k instanceof Container && button((Container)k, text) != null)
      {
        return button((Container)k, text);
      }
    }
    return null;
  }

  /** Presses the button of the given text in the next options dialog shown, from another thread. */
  static Thread press(final String text, final boolean[] shown)
  {
    Thread t = new Thread()
    {
      public void run()
      {
        // Polls up to 100 times at 100 ms, about ten seconds; if no dialog shows, the thread ends
        // with shown[0] still false, which the tests assert against.
        for(int tries = 0; tries < 100; tries++)
        {
          Window[] ws = Window.getWindows();
          for(int i = 0; i < ws.length; i++)
          {
            if(ws[i] instanceof JDialog && ws[i].isShowing() && "Options".equals(((JDialog)ws[i]).getTitle()))
            {
              // Set before the click so the test can tell the dialog appeared.
              shown[0] = true;
              final AbstractButton b = button((JDialog)ws[i], text);
              // The click is posted to the event dispatch thread, where Swing components are to be
              // used.
              SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                {
                  b.doClick();
                }
              });
              return;
            }
          }
          // An interrupt ends the polling early.
          try { Thread.sleep(100); } catch(InterruptedException e) { return; }
        }
      }
    };
    t.start();
    return t;
  }

  @Test
  void menuFromThePackageFileLaunchesTheChosenModuleOnTheView() throws Exception
  {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
    final Graph2D g = LayoutModulesTest.graph();
    final Graph2DView view = new Graph2DView(g);
    final JFrame frame = new JFrame();
    final JMenu[] menu = new JMenu[1];
    // Frame and menu are built on the event thread; the menu is passed out through a one-element
    // array, since the anonymous class cannot assign a local.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        frame.getContentPane().add(view);
        frame.setSize(400, 400);
        frame.setVisible(true);
        menu[0] = YPackage.createPackage("y/module/demo/modules.package").createMenu(new YPackageMenuListener()
        {
          public void moduleSelected(YModule module)
          {
            // Each chosen module is launched on the view through LaunchModuleAction, with a null
            // event.
            new LaunchModuleAction(view, module).actionPerformed(null);
          }
        });
      }
    });
    try
    {
      assertEquals("Layout", menu[0].getText());
      // Seven module items plus the Labeling submenu at index 7; item 3 is Circular.
      assertEquals(8, menu[0].getItemCount());
      assertEquals("Hierarchic", menu[0].getItem(0).getText());
      assertEquals("Simulated Annealing", ((JMenu)menu[0].getItem(7)).getItem(1).getText());
      final double[] before = LayoutModulesTest.centers(g);
      boolean[] shown = new boolean[1];
      // press is started before the click, so it is already polling when the dialog appears.
      Thread ok = press("Ok", shown);
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          menu[0].getItem(3).doClick();
        }
      });
      // Waits until the poller has clicked Ok or given up.
      ok.join();
      assertTrue(shown[0], "options dialog");
      assertFalse(java.util.Arrays.equals(before, LayoutModulesTest.centers(g)), "laid out");
    }
    finally
    {
      // The frame is disposed even when an assertion fails.
      frame.dispose();
    }
  }

  @Test
  void launchingRunsTheModuleOnlyAfterOkOrWithoutOptions() throws Exception
  {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
    Graph2D g = LayoutModulesTest.graph();
    final Graph2DView view = new Graph2DView(g);
    view.setSize(400, 400);
    double[] before = LayoutModulesTest.centers(g);
    boolean[] shown = new boolean[1];
    Thread cancel = press("Cancel", shown);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        // CircularLayoutModule shows the options dialog, and Cancel must leave every centre
        // unchanged.
        new LaunchModuleAction(view, new CircularLayoutModule()).actionPerformed(null);
      }
    });
    cancel.join();
    assertTrue(shown[0]);
    assertArrayEquals(before, LayoutModulesTest.centers(g));
    // RandomLayoutModule has no option handler, so it runs at once without a dialog or a press
    // thread.
    new LaunchModuleAction(view, new RandomLayoutModule()).actionPerformed(null);
    assertFalse(java.util.Arrays.equals(before, LayoutModulesTest.centers(g)));
  }

  @Test
  void packageFileGivesNamedModulesAndNestedPackages()
  {
    // Covers a name attribute, the fallback to the class's simple name, and a nested, an external
    // and an empty package.
    YPackage p = read("<PACKAGE name=\"top\">\n"
      + "  <MODULE class=\"y.module.RandomLayoutModule\"/>\n"
      + "  <MODULE class=\"y.module.OrganicLayoutModule\" name=\"Spring Embedder\"/>\n"
      + "  <PACKAGE name=\"labels\">\n"
      + "    <MODULE class=\"y.module.GreedyLabelingModule\"></MODULE>\n"
      + "  </PACKAGE>\n"
      + "  <PACKAGE external=\"y/module/demo/modules.package\"/>\n"
      + "  <PACKAGE name=\"empty\"/>\n"
      + "  <MODULE class=\"y.module.RadialLayoutModule\"/>\n"
      + "</PACKAGE>\n");
    // Modules come first in document order, then packages, so RadialLayoutModule precedes the
    // nested packages; the external package takes the name of its file's root package, "Layout".
    assertEquals("top: RandomLayoutModule Spring Embedder RadialLayoutModule [labels: GreedyLabelingModule]"
      + " [Layout: Hierarchic Organic Orthogonal Circular Radial Random Graph Transformer"
      + " [Labeling: Greedy Simulated Annealing]] [empty:]", names(p));
    YModule m = p.getModule("Spring Embedder");
    assertTrue(m instanceof OrganicLayoutModule);
    // Repeated lookups return the same instance, and a module is found only by its given name, not
    // by the "Organic" used elsewhere.
    assertSame(m, p.getModule("Spring Embedder"));
    assertNull(p.getModule("Organic"));
    // A description whose root is a MODULE rather than a PACKAGE yields a package named NONAME.
    assertEquals("NONAME", read("<MODULE class=\"y.module.RandomLayoutModule\"/>").getName());
  }

  @Test
  void packagePropertyIsReadRelativeToTheWorkingDirectory()
  {
    // The relative path resolves against the working directory, and the null URL makes the
    // constructor fall back to the property.
    System.setProperty("y.package", "src/main/resources/y/module/demo/modules.package");
    try
    {
      assertEquals("Layout", new YPackage((java.net.URL)null).getName());
    }
    finally
    {
      // Cleared in finally so later tests do not read the property.
      System.clearProperty("y.package");
    }
  }

  @Test
  void unloadableAndUnstableEntriesAreSkippedWithoutLosingTheRest()
  {
    YPackage p = read("<PACKAGE name=\"top\">\n"
      + "  <MODULE class=\"y.module.NoSuchModule\"/>\n"
      + "  <MODULE class=\"y.module.RandomLayoutModule\" stable=\"false\"/>\n"
      + "  <MODULE class=\"y.module.RadialLayoutModule\" stable=\"true\"/>\n"
      + "  <PACKAGE name=\"y.demo\" stable=\"false\"/>\n"
      + "  <PACKAGE name=\"old\" stable=\"false\">\n"
      + "    <MODULE class=\"y.module.GreedyLabelingModule\"/>\n"
      + "  </PACKAGE>\n"
      + "  <MODULE class=\"y.module.CircularLayoutModule\"/>\n"
      + "</PACKAGE>\n");
    // The unknown class and every entry marked stable="false" are dropped, package or module;
    // stable="true" is kept, and entries after the dropped ones are still read.
    assertEquals("top: RadialLayoutModule CircularLayoutModule", names(p));
  }
}
