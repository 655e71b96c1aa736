/*
 * Applet base that connects to a console servlet, logs in, sends session-scoped requests and
 * passes server messages to subclass callbacks. init builds an OVGUIRemoteServer for the host and
 * starts an OVGUIClient listener thread. login stores the session id that every later request
 * sends. setupParkingServletUpdates then starts a thread that loops on waitForUpdates and hands
 * each XML result to the listener. processNotifyEvent parses one message and routes it by topic to
 * the two abstract methods, while the running flag, shared by the update thread and destroy,
 * controls shutdown.
 */
package com.hp.ov.console.client;

import com.hp.ov.console.client.ri.OVGUIClient;
import com.hp.ov.console.client.ri.OVGUIClientInterface;
import com.hp.ov.util.OVRequestFilter;
import com.hp.ov.util.OVXMLUtils;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JApplet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Any applet intending to use the OpenView GUI library of functions
 * should inherit from OVGUIApplet.<BR><BR>
 *
 * Your applet will have to override the following abstract methods:<BR>
 *   void processNotifyMessage(String,String,String,Element,Document)<BR>
 *   void processOtherMessage(String,String,String,Element,Document)<BR>
 *
 * The following illustrates how to override the required methods:<BR>
 * <PRE>
 *   // To be overridden by classes that inherit from this class!
 *   public void processNotifyMessage(final String pTopic, final String pSubTopic,
 *                                    final String pSender, final Element pMessage,
 *                                    final Document pOVDoc) {
 *     System.out.println("\n===> processNotifyMessage("+
 *                        pTopic+","+pSubTopic+","+pSender+") START");
 *
 *     if((pTopic == null) || (!pTopic.equals("notifyEvent"))) {
 *       return;
 *     }
 *
 *     //
 *     // First you probably want to extract necessary data from pMessage
 *     // (pMessage = <OVMessage> XML DOM Element).
 *     // To access its children element you can use pOVDoc (pOVDoc = XML DOM Doc).
 *     //
 *     // Your code...
 *
 *     System.out.println("===> processNotifyMessage("+
 *                        pTopic+","+pSubTopic+","+pSender+") END");
 *   }
 *
 * </PRE>
 */
public abstract class OVGUIApplet extends JApplet implements OVGUIClientInterface {

  /**
   * <B>(Internal Use Only)</B>
   */
  boolean running = true;

  /**
   * <B>(Internal Use Only)</B>
   */
  protected boolean inApp = false;

  /**
   * <B>(Internal Use Only)</B>
   */
  protected StringBuffer sessionID = null;

  /**
   * <B>(Internal Use Only)</B>
   */
  protected OVGUIRemoteServer remoteServer = null;

  /**
   * <B>(Internal Use Only)</B>
   */
  protected OVGUIClient serverListener = null;

  /**
   * <B>(Internal Use Only)</B>
   */
  private Thread serverListenerThread = null;

  /**
   * <B>(Internal Use Only)</B>
   */
  private OVXMLUtils xmlUtils = null;

  /**
   * <B>(Internal Use Only)</B>
   */
  private String serverHostName = null;

  /**
   * <B>(Internal Use Only)</B>
   */
  private String servletPath = null;

  /**
   * <B>(Internal Use Only)</B>
   */
  private OVGUIApplUpdThrd myUpdateThread = null;

  /**
   * <B>(Internal Use Only)</B>
   */
  public OVGUIApplet() {
    super();
  }

  /**
   * Used to process messages from the server where the topic was
   * something other than "notifyEvent".
   *
   * @param topic  name of the message
   * @param subTopic  name of the topic
   * @param sender  name of the client sending the message
   * @param message  OVMessage XML DOM Element
   * @param OVDoc  complete XML DOM document for the message
   */
  public abstract void processOtherMessage(final String topic,
                                           final String subTopic,
                                           final String sender,
                                           final Element message,
                                           final Document OVDoc);

  /**
   * Used to process messages from the server where the topic was "notifyEvent".
   *
   * @param topic  name of the message
   * @param subTopic  name of the topic
   * @param sender  name of the client sending the message
   * @param message  OVMessage XML DOM Element
   * @param OVDoc  complete XML DOM document for the message
   */
  public abstract void processNotifyMessage(final String topic,
                                            final String subTopic,
                                            final String sender,
                                            final Element message,
                                            final Document OVDoc);

  /**
   * <B>(Internal Use Only)</B>
   *
   * This routine is used by the listener thread (OVGUIClient) to process
   * notification messages received from the server (OVGUIServer).  It splits
   * the incoming message up into its XML OVMessage Element so that
   * subclasses can utilize this information.
   *
   * @param xmlStr  string containing XML OVMessage to process
   */
  public void processNotifyEvent(StringBuffer xmlStr)
     throws java.rmi.RemoteException {

    // A null buffer, or text that OVXMLUtils cannot turn into a DOM, is dropped without calling
    // either subclass method.
    if(xmlStr != null) {
      Document OVDoc = OVXMLUtils.createXMLDOMFromString(xmlStr.toString());
      if(OVDoc != null) {

        // Only the first OVMessage element in the document is routed, so a document carrying
        // several messages delivers just one of them.
        NodeList OVMessageList = OVDoc.getElementsByTagName("OVMessage");
        Element OVMessage = (Element)OVMessageList.item(0);

        String myTopic    = OVMessage.getAttribute("topic");
        String mySubTopic = OVMessage.getAttribute("subTopic");
        String mySender   = OVMessage.getAttribute("sender");

        // Exact, case-sensitive match: a topic of "NotifyEvent" or a missing topic attribute goes
        // to processOtherMessage instead.
        if(myTopic.equals("notifyEvent")) {
          processNotifyMessage(myTopic,mySubTopic,mySender,OVMessage,OVDoc);
        }
        else {
          processOtherMessage(myTopic,mySubTopic,mySender,OVMessage,OVDoc);
        }
      }
    }
  }

  /**
   * <B>(Internal Use Only)</B>
   */
  public void init() {
    xmlUtils = new OVXMLUtils();

    // inApp must be set before init runs: when it is true the host comes from the "servername"
    // system property, otherwise from the host the applet code was loaded from.
    if(inApp) {
      serverHostName = System.getProperty("servername");
    } else {
      serverHostName = (this.getCodeBase()).getHost();
    }

    try {
      // Make Connection to the server
      remoteServer = new OVGUIRemoteServer(serverHostName);
      // Uses whatever path setServletPath stored earlier; setServletPath also rebuilds the URL if
      // it is called after init.
      remoteServer.setServletPath(servletPath);

      // Listen to client server notification updates
      serverListener = new OVGUIClient(this);

      // Create a new thread passing it this object and the Listener
      serverListenerThread = new Thread(serverListener);
      serverListenerThread.start();
    }
    catch (Exception e) {
      System.err.println("Could not create connection to " + serverHostName);
      e.printStackTrace();
    }
  }

  /**
   * <B>(Internal Use Only)</B>
   */
  public void setupParkingServletUpdates() {
    // Must follow init and a successful login, because waitForUpdates reads both remoteServer and
    // sessionID.
    myUpdateThread = new OVGUIApplUpdThrd(this);
    myUpdateThread.start();
  }

  /**
   * Long-poll loop: each pass blocks in the remote waitForUpdates, which retries internally, and
   * ends after an exception or when destroy clears running.
   */
  static class OVGUIApplUpdThrd extends Thread {

    private final OVGUIApplet myApplet;

    public OVGUIApplUpdThrd(final OVGUIApplet pApplet) {
      myApplet = pApplet;
    }

    public void run() {
      while(myApplet.running) {
        try {
          StringBuffer notifyEventXML = myApplet.waitForUpdates();

          // running is checked again because destroy may have cleared it while the call was
          // blocked. A null result is skipped; it is what the remote side returns once quit has
          // been called.
          if((myApplet.running == true) && (notifyEventXML != null)) {
            myApplet.serverListener.processNotifyEvent(notifyEventXML);
          }         
        } catch (Exception e) {
          // Reached when waitForUpdates gives up after its retry limit or any other exception
          // occurs. Subclasses get the same timestamped text twice, first as a status-bar update
          // and then as an error popup, with null message and document, so their handlers must
          // accept nulls.
          String topic      = "updateStatusBar";
          String subTopic   = null;
          String sender     = "Servlet to Applet Communication";
          Element message   = null;
          Document OVDoc    = null;
          DateFormat df = DateFormat.getDateTimeInstance();

          subTopic = "Communication to server has timed out.\n"
                     + "Node status will no longer be updated as of "
                     + df.format(new Date()) + ".";

          myApplet.processOtherMessage(topic,subTopic,sender,message,OVDoc);

          topic      = "displayErrorPopup";

          myApplet.processOtherMessage(topic,subTopic,sender,message,OVDoc);

          // Stops this loop for good; nothing in this class restarts it.
          myApplet.running = false;
        }
      }
    }
  }

  /**
   * Sets the servlet path string.
   */
  public void setServletPath(final String name) {
    // The path is saved before the URL is rebuilt. If this runs before init, remoteServer is still
    // null and the exception is only logged, but init still applies the saved path.
    servletPath = name;
    try {
      remoteServer.setServletPath(servletPath);
    } catch (Exception e) {
      System.err.println("Could not create connection to " + serverHostName +
                         servletPath);
      e.printStackTrace();
    }
  }

  /**
   * <B>(Internal Use Only)</B>
   */
  public static void setJavaRMIEnabled(final boolean enabled) {
    // A static flag shared by every remote server instance in this class loader; the request
    // methods send nothing while it is true.
    OVGUIRemoteServer.setJavaRMIEnabled(enabled);
  }

  /**
   * <B>(Internal Use Only)</B>
   */
  public static boolean isJavaRMIEnabled() {
    return OVGUIRemoteServer.isJavaRMIEnabled();
  }

  /**
   * Sets the interval, in milliseconds, that the applet uses to poll its
   * remote servlet.
   */
  public void setPollingInterval(final int milliseconds) {
    // These four delegates need the remoteServer that init creates, so they must not be called
    // before init.
    remoteServer.setPollingInterval(milliseconds);
  }

  /**
   * Returns the interval, in milliseconds, that the applet uses to poll its
   * remote servlet.
   */
  public int getPollingInterval() {
    return remoteServer.getPollingInterval();
  }

  /**
   * Sets the maximum number of consecutive polling failures to tolerate before
   * the applet considers its remote servlet down.
   */
  public void setMaxConnectionRetries(final int retries) {
    remoteServer.setMaxConnectionRetries(retries);
  }

  /**
   * Get the maximum number of consecutive polling failures to tolerate before
   * the applet considers its remote servlet down.
   */
  public int getMaxConnectionRetries() {
    return remoteServer.getMaxConnectionRetries();
  }

  /**
   * <B>(Internal Use Only)</B>
   */
  public StringBuffer login(final String user, final String password) {
    StringBuffer OVSession = null;

    try {
      // The listener is passed along with the credentials, but the servlet request built from them
      // carries only the user and password.
      OVSession = remoteServer.login(user, password, serverListener);
      if (OVSession != null) {
        // get sessionID from OVSession
        Document OVDoc =  OVXMLUtils.createXMLDOMFromString(OVSession.
          toString());
        if (OVDoc != null) {
          NodeList OVSessionList = OVDoc.getElementsByTagName("OVSession");
          Element OVSessionElement = (Element)OVSessionList.item(0);
          // The session id is the id attribute of the first OVSession element. A null reply, a
          // parse failure or a RemoteException leaves any earlier sessionID unchanged.
          sessionID = new StringBuffer(OVSessionElement.getAttribute("id"));
        }
      }
    }
    catch (java.rmi.RemoteException e) {
      System.err.println("Could not login(" + user + ", ********)");
      e.printStackTrace();
    }

    // Returns the raw session XML, or null if the login failed.
    return OVSession;
  }

  /**
   * Returns all objects that match a certain filter.
   *
   * @return  an XML document containing the ObjectArray for the specified filter
   */
  public StringBuffer enumerateObjects(OVRequestFilter filter, Long period) {
    StringBuffer xmlStr = null;
    try {
      // Every session-scoped call dereferences sessionID, so login must succeed first. Remote
      // errors are logged and the call returns null.
      xmlStr = remoteServer.enumerateObjects(sessionID.toString(), filter,
        period);
    }
    catch (java.rmi.RemoteException e) {
      System.err.println("Could not enumerate objects");
      e.printStackTrace();
    }
    return xmlStr;
  }

  /**
   * Returns an XML document containing the Action Menu for the specified
   * filter.
   */
  public StringBuffer enumerateActions(OVRequestFilter filter, String locale,
    String actionType, Long period) {
    StringBuffer xmlStr = null;
    try {
      xmlStr = remoteServer.enumerateActions(sessionID.toString(), filter,
        locale, actionType, period);
    }
    catch (java.rmi.RemoteException e) {
      System.err.println("Could not enumerate actions");
      e.printStackTrace();
    }
    return xmlStr;
  }

  /**
   * <B>(Internal Use Only)</B>
   */
  public StringBuffer processCommand(OVRequestFilter filter,
    Hashtable parmTable, Long period, StringBuffer cmdXML) {
    StringBuffer xmlStr = null;
    try {
      xmlStr = remoteServer.processCommand(sessionID.toString(), filter,
        parmTable, period, cmdXML);
    }
    catch (java.rmi.RemoteException e) {
      System.err.println("Could not process command");
      e.printStackTrace();
    }
    return xmlStr;
  }

  /**
   * <B>(Internal Use Only)</B>
   */
  public StringBuffer getFormTemplate(OVRequestFilter filter, Hashtable myTable,
    Long period) {
    StringBuffer formXML = null;
    try {
      formXML = remoteServer.getFormTemplate(sessionID.toString(), filter,
        myTable, period);
    }
    catch (java.rmi.RemoteException e) {
      System.err.println("Could not get form template");
      e.printStackTrace();
    }
    return formXML;
  }

  /**
   * <B>(Internal Use Only)</B>
   */
  public StringBuffer waitForUpdates() throws java.rmi.RemoteException {
    StringBuffer xmlStr = null;
    // Unlike the other wrappers, this call does not catch the RemoteException; it passes to
    // OVGUIApplUpdThrd, whose catch block reports the timeout.
    xmlStr = remoteServer.waitForUpdates(sessionID.toString());
    return xmlStr;
  }

  /**
   * <B>(Internal Use Only)</B>
   */
  public StringBuffer getUpdates() {
    StringBuffer xmlStr = null;
    try {
      xmlStr = remoteServer.getUpdates(sessionID.toString());
    }
    catch (java.rmi.RemoteException e) {
      System.err.println("Could not get updates");
      e.printStackTrace();
    }
    return xmlStr;
  }

  /**
   * <B>(Internal Use Only)</B>
   */
  public void logout() {
    try {
      // Calling logout without a session, or calling it twice after destroy has cleared sessionID,
      // prints a note and returns.
      if(sessionID == null) {
         System.err.println("NOTE: No sessionID to log out.");
         return;
      }
      remoteServer.logout(sessionID.toString());
    }
    catch (java.rmi.RemoteException e) {
      System.err.println("Could not logout");
      e.printStackTrace();
    }
  }

  /**
   * <B>(Internal Use Only)</B>
   */
  public void destroy() {
    // Cleared first so that the update loop exits after its current call. Both quit calls follow,
    // which makes a failing remote waitForUpdates return null instead of retrying.
    running = false;
    if(serverListener != null) {
      serverListener.quit();
    }
    if(remoteServer != null) {
      remoteServer.quit();
    }
    try {
      // The interrupt can wake the update thread from its sleep between polls. Each join waits at
      // most 5 seconds. Any exception here, including a null thread when updates were never
      // started, is swallowed and skips the remaining steps of this try.
      myUpdateThread.interrupt();
      serverListenerThread.join(5*1000);
      myUpdateThread.join(5*1000);
    }
    catch (Exception e) {}
    super.destroy();
    // logout must come before the fields are cleared below, since it still needs remoteServer and
    // sessionID.
    logout();

    // Free up any memory we may still be
    // holding on to
    sessionID = null;
    serverListener = null;
    serverListenerThread = null;
    remoteServer = null;
    xmlUtils = null;
    serverHostName = null;
    servletPath = null;
    myUpdateThread = null;
  }
}
