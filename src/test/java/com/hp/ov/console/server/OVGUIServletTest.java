/*
 * Runs OVGUIServlet inside ServletHost's Jetty server on a loopback port the system picks, and
 * talks to it through OVGUIRemoteServer as the client classes do. The host, server, URL and client
 * are static and shared. They are set up once before all tests and the server is stopped after
 * them. Each test that logs in opens its own session and logs it out, so push counts are measured
 * against the sessions open at that moment.
 */
package com.hp.ov.console.server;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.ov.console.client.OVGUIRemoteServer;
import com.hp.ov.util.OVRequestFilter;
import com.hp.ov.util.OVXMLUtils;
import com.hp.ov.util.ServletWriter;
import host.ServletHost;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Scanner;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The servlet in its host on a free loopback port, reached as the client classes reach it. */
class OVGUIServletTest
{
  static ServletHost host;
  static Server server;
  static URL servlet;
  static OVGUIRemoteServer client;

  @BeforeAll
  static void start() throws Exception
  {
    host = new ServletHost();
    // Port 0 lets the system choose a free port; getPort reads back the one actually bound.
    server = host.start(0, "samples");
    int port = ServletHost.getPort(server);
    servlet = new URL("http://localhost:" + port + ServletHost.SERVLET_PATH);
    client = new OVGUIRemoteServer("localhost");
    // The client is built with the host name only, so the port is carried at the front of the
    // servlet path.
    client.setServletPath(":" + port + ServletHost.SERVLET_PATH);
  }

  @AfterAll
  static void stop() throws Exception
  {
    server.stop();
  }

  /** the session id as the applet reads it from the login answer */
  static String login() throws RemoteException
  {
    // The login answer is XML; the session id is the id attribute of its first OVSession element.
    StringBuffer answer = client.login("NVApplet", "clientID", null);
    return ((org.w3c.dom.Element)OVXMLUtils.createXMLDOMFromString(answer.toString())
      .getElementsByTagName("OVSession").item(0)).getAttribute("id");
  }

  @Test
  void getAnswersTheTestPage() throws Exception
  {
    try (Scanner in = new Scanner(servlet.openStream(), "UTF-8"))
    {
      // With the start-of-input delimiter, next() returns the whole response as one token.
      String page = in.useDelimiter("\\A").next();
      assertTrue(page.contains("GUI Testing Servlet</H1>") && page.contains("</HTML>"), page);
    }
  }

  @Test
  void pushedMessageReachesTheSessionUntilLogout() throws Exception
  {
    String id = login();
    String message = new String(Files.readAllBytes(Paths.get("samples/messages/notifyEvent.xml")), StandardCharsets.UTF_8);
    // push returns the number of sessions the message reached. After this session logs out, the
    // same push reaches one fewer.
    int sessions = host.push(message);
    // waitForUpdates hands back the pushed message unchanged.
    assertEquals(message, client.waitForUpdates(id).toString());

    client.logout(id);
    assertEquals(sessions - 1, host.push(message));
  }

  @Test
  void secondWaitingPollGivesKeepAlives() throws Exception
  {
    String id = login();
    // Two pool threads let both polls wait at once. The 300 ms sleep gives the first poll time to
    // be waiting when the second arrives, and each must end with a keepAlive message within 10 s.
    ExecutorService polls = Executors.newFixedThreadPool(2);
    Future<StringBuffer> first = polls.submit(() -> client.waitForUpdates(id));
    Thread.sleep(300);
    Future<StringBuffer> second = polls.submit(() -> client.waitForUpdates(id));
    assertTrue(first.get(10, TimeUnit.SECONDS).toString().contains("topic=\"keepAlive\""));
    assertTrue(second.get(10, TimeUnit.SECONDS).toString().contains("topic=\"keepAlive\""));
    polls.shutdown();
    client.logout(id);
  }

  @Test
  void otherCommandsGiveTheirAnswers() throws Exception
  {
    String id = login();
    // An empty filter is enough here; the sample servlet answers each command with its own name.
    OVRequestFilter filter = new OVRequestFilter(new Vector());
    assertEquals("enumerateObjects", client.enumerateObjects(id, filter, 1L).toString());
    assertEquals("enumerateActions", client.enumerateActions(id, filter, "en", "node", 1L).toString());
    assertEquals("processCommand", client.processCommand(id, filter, new Hashtable(), 1L, new StringBuffer("<c/>")).toString());
    assertEquals("getFormTemplate", client.getFormTemplate(id, filter, new Hashtable(), 1L).toString());
    assertEquals("getUpdates", client.getUpdates(id).toString());
    client.logout(id);
  }

  @Test
  void mainRunsAsAProgram() throws Exception
  {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Output is captured because main prints its ready line; the original stream is restored in
    // finally even if the wait is interrupted.
    System.setOut(new PrintStream(printed, true));
    try
    {
      Thread main = new Thread(() -> OVGUIServlet.main(new String[0]));
      // A daemon thread, so the server that main runs does not keep the JVM alive after the tests.
      main.setDaemon(true);
      main.start();
      // Polls up to 50 times at 100 ms, about 5 s, stopping as soon as anything has been printed.
      for (int i = 0; i < 50 && printed.size() == 0; i++)
        Thread.sleep(100);
    }
    finally
    {
      System.setOut(out);
    }
    assertEquals("OVGUIServlet running...", printed.toString().trim());
  }

  // rules the jobs rest on

  /** answered with the stream header only: a class outside the allowed packages, an unknown session */
  @Test
  void refusedOrUnknownRequestsGetNoAnswer() throws Exception
  {
    Hashtable command = new Hashtable();
    // A java.io.File inside the command table puts a class from outside the allowed packages into
    // the request.
    command.put("x", new File("x"));
    Serializable[] foreignClass = { 4, "id", null, command, 1L, new StringBuffer("<c/>") };
    Serializable[] unknownSession = { 6, "no-such-session" };
    for (Serializable[] request : new Serializable[][] { foreignClass, unknownSession })
    {
      ObjectInputStream answer = ServletWriter.postObjects(servlet, request);
      // The answer stream carries only its header, so the first readObject hits end of stream.
      assertThrows(EOFException.class, answer::readObject);
    }
  }

  @Test
  void queueLeftUndrainedTooLongRefuses() throws Exception
  {
    // A local OVGUIRemoteClient, shadowing the static field, tests the message queue directly
    // without the servlet.
    OVGUIRemoteClient client = new OVGUIRemoteClient();
    client.processNotifyEvent(new StringBuffer("<OVMessage topic='a'/>"));
    client.processNotifyEvent(new StringBuffer("<OVMessage topic='b'/>"));
    // Moving the last removal time back by more than TIMEOUT_MILLISECS makes the queue look
    // undrained for too long, so the next event is refused.
    client.lastMessageRemovalTimeStamp -= client.TIMEOUT_MILLISECS + 1;
    assertThrows(RemoteException.class, () -> client.processNotifyEvent(new StringBuffer("<OVMessage topic='c'/>")));
    // getResponse returns the oldest queued message. After that removal the event 'd' is accepted,
    // since the call must not throw.
    assertEquals("<OVMessage topic='a'/>", client.getResponse().toString());
    client.processNotifyEvent(new StringBuffer("<OVMessage topic='d'/>"));
  }
}
