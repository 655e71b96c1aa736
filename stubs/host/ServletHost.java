// Stands in for the servlet container and for the network management server, neither of which
// can be had here. The container is Jetty (Maven Central): it runs OVGUIServlet at SERVLET_PATH,
// calling init(ServletConfig) first, and serves a folder of static files (map, XSL, menu
// settings) at "/". As the management server it remembers each session that logs in and pushes
// messages to them through OVGUIServlet.sendXML: every line of standard input names a message
// file (relative to the folder), which is sent to all sessions logged in.
//
//   java host.ServletHost [port (8080)] [folder (samples)]      bound to localhost
package host;

import com.hp.ov.console.client.ri.OVGUIClientInterface;
import com.hp.ov.console.server.OVGUIServlet;
import com.hp.ov.util.OVXMLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class ServletHost extends OVGUIServlet
{
  public static final String SERVLET_PATH = "/servlet/OVGUIServlet";

  /** the sessions logged in, by the id the servlet registered */
  final Set<String> sessions = Collections.synchronizedSet(new LinkedHashSet<String>());

  public StringBuffer login(String userID, String password, OVGUIClientInterface client)
    throws RemoteException
  {
    StringBuffer answer = super.login(userID, password, client);
    // the id as the applet reads it from the answer
    String id = OVXMLUtils.createXMLDOMFromString(answer.toString()).getDocumentElement().getAttribute("id");
    sessions.add(id);
    System.out.println("login " + userID + ": session " + id);
    return answer;
  }

  public void logout(String clientID) throws RemoteException
  {
    super.logout(clientID);
    sessions.remove(clientID);
    System.out.println("logout: session " + clientID);
  }

  /** Sends the message to every session logged in; returns how many. */
  public int push(String xml)
  {
    List<String> ids;
    synchronized (sessions)
    {
      ids = new ArrayList<String>(sessions);
    }
    for (String id : ids)
      sendXML(id, new StringBuffer(xml));
    return ids.size();
  }

  /** Runs this servlet and the folder's files on localhost:port (0: any free port). */
  public Server start(int port, String folder) throws Exception
  {
    Server server = new Server(new InetSocketAddress("localhost", port));
    ServletContextHandler context = new ServletContextHandler();
    context.setContextPath("/");
    context.setResourceBase(Paths.get(folder).toAbsolutePath().toString());
    context.addServlet(new ServletHolder(this), SERVLET_PATH);
    context.addServlet(DefaultServlet.class, "/");
    server.setHandler(context);
    server.start();
    return server;
  }

  public static int getPort(Server server)
  {
    return ((ServerConnector)server.getConnectors()[0]).getLocalPort();
  }

  public static void main(String[] args)
  {
    try
    {
      serve(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get(args.length > 1 ? args[1] : "samples"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(1);
    }
  }

  static void serve(int port, Path folder) throws Exception
  {
    ServletHost host = new ServletHost();
    Server server = host.start(port, folder.toString());
    System.out.println("Serving " + folder.toAbsolutePath() + " at http://localhost:" + getPort(server)
      + "/ and OVGUIServlet at " + SERVLET_PATH);
    System.out.println("Type the name of a message file to push it to every session logged in.");

    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = in.readLine()) != null)
    {
      line = line.trim();
      if (line.length() == 0)
        continue;
      try
      {
        String xml = new String(Files.readAllBytes(folder.resolve(line)), StandardCharsets.UTF_8);
        System.out.println("pushed " + line + " to " + host.push(xml) + " session(s)");
      }
      catch (IOException e)
      {
        System.out.println("cannot read " + line + ": " + e);
      }
    }
    server.join();
  }
}
