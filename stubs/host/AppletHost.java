// Stands in for the browser's applet plug-in, which JDK 17 no longer has. A frame creates the
// applet class named on the command line, gives it its parameters (name=value arguments, read
// case-insensitively as an applet's host does; "width" and "height" size it), sizes and shows it,
// then calls init and start; closing the window calls stop and destroy. Code base and document
// base are http://localhost:<servletPort>/, the servlet host (host.ServletHost). showDocument
// prints the URL and target it is asked for. Ctrl+P prints the applet, as a browser prints the
// page, into applet-print.png in the working directory.
//
//   java host.AppletHost com.hp.ov.nvapplet.NVApplet servletPort=8080 xml=network.xml ...
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class AppletHost implements AppletStub, AppletContext
{
  final Applet applet;
  final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  final URL base;

  public AppletHost(Applet applet, String[] nameValues) throws Exception
  {
    this.applet = applet;
    for (String nv : nameValues)
    {
      int eq = nv.indexOf('=');
      params.put(nv.substring(0, eq), nv.substring(eq + 1));
    }
    String port = params.containsKey("servletPort") ? params.get("servletPort") : "8080";
    base = new URL("http://localhost:" + port + "/");
    applet.setStub(this);
  }

  /** Shows the applet in a frame and runs it as a plug-in does; destroys it when the frame closes. */
  public JFrame run()
  {
    final JFrame frame = new JFrame(applet.getClass().getName());
    Dimension size = new Dimension(intParameter("width", 800), intParameter("height", 600));
    applet.setPreferredSize(size);
    applet.setSize(size);
    frame.getContentPane().add(applet);
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        // on the applet's own thread, as a plug-in does: destroy waits for threads that need the
        // event thread
        new Thread("applet-destroy")
        {
          public void run()
          {
            applet.stop();
            applet.destroy();
            frame.dispose();
          }
        }.start();
      }
    });
    frame.getRootPane().registerKeyboardAction(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        print(new File("applet-print.png"));
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
    frame.pack();
    frame.setVisible(true);
    applet.init();
    applet.start();
    frame.validate();
    return frame;
  }

  /** Prints the applet (Applet.print) on white into a PNG image of its size. */
  public void print(File file)
  {
    BufferedImage image = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    g.setColor(Color.black);
    applet.print(g);
    g.dispose();
    try
    {
      ImageIO.write(image, "png", file);
      System.out.println("printed to " + file.getAbsolutePath());
    }
    catch (IOException e)
    {
      System.out.println("cannot print to " + file + ": " + e);
    }
  }

  int intParameter(String name, int dflt)
  {
    String v = getParameter(name);
    return v == null ? dflt : Integer.parseInt(v);
  }

  public static void main(String[] args) throws Exception
  {
    Applet applet = (Applet)Class.forName(args[0]).getDeclaredConstructor().newInstance();
    String[] nameValues = new String[args.length - 1];
    System.arraycopy(args, 1, nameValues, 0, nameValues.length);
    JFrame frame = new AppletHost(applet, nameValues).run();
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosed(WindowEvent e)
      {
        System.exit(0);
      }
    });
  }

  // AppletStub

  public boolean isActive()
  {
    // Always true here, while a browser's stub reports the applet active only from just before
    // start until just before stop.
    return true;
  }

  public URL getDocumentBase()
  {
    return base;
  }

  public URL getCodeBase()
  {
    return base;
  }

  public String getParameter(String name)
  {
    return params.get(name);
  }

  public AppletContext getAppletContext()
  {
    return this;
  }

  public void appletResize(int width, int height)
  {
    applet.setSize(width, height);
  }

  // AppletContext

  public AudioClip getAudioClip(URL url)
  {
    // Gives null for every URL, where a browser's applet context loads the audio clip found there.
    return null;
  }

  public Image getImage(URL url)
  {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  public Applet getApplet(String name)
  {
    // Gives null for every name, even this applet's own, where a browser finds the page's applets
    // by their name parameter.
    return null;
  }

  public Enumeration<Applet> getApplets()
  {
    return Collections.enumeration(Collections.singletonList(applet));
  }

  public void showDocument(URL url)
  {
    System.out.println("showDocument " + url);
  }

  public void showDocument(URL url, String target)
  {
    System.out.println("showDocument " + url + " " + target);
  }

  public void showStatus(String status)
  {
    System.out.println("status: " + status);
  }

  /**
   * Ignores the stream, so getStream gives null for every key, where a browser's context keeps
   * streams by key for the applets of a page.
   */
  public void setStream(String key, InputStream stream)
  {
  }

  public InputStream getStream(String key)
  {
    return null;
  }

  public Iterator<String> getStreamKeys()
  {
    return Collections.<String>emptyList().iterator();
  }
}
