/*
 * Client-side proxy for a console servlet. Each request method packs an OVGUIServlet operation
 * code at index 0, then the session id and arguments, into a Serializable array. The array is
 * posted to serverURL through ServletWriter, and one StringBuffer is read back as the reply.
 * setServletPath must run before any request, since it builds serverURL from the stored host.
 * waitForUpdates adds a retry loop governed by pollingInterval, maxConnectionRetries and
 * connectionErrorCount, and quit sets a flag that ends that loop early. While javaRMIEnabled is
 * true, every request method sends nothing and returns null.
 */
package com.hp.ov.console.client;

import com.hp.ov.console.client.ri.OVGUIClientInterface;
import com.hp.ov.console.server.OVGUIServlet;
import com.hp.ov.console.server.ri.OVGUIServerInterface;
import com.hp.ov.util.OVRequestFilter;
import com.hp.ov.util.ServletWriter;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * <B>(Internal Use Only)</B>
 */
public class OVGUIRemoteServer implements OVGUIServerInterface {
  /**
   * Set to true if use Java RMI, false if use Servlets
   */
  static boolean javaRMIEnabled = false;

  /**
   * Reference to the server object
   */
  OVGUIServerInterface remoteServer = null;

  /**
   * Name of server host
   */
  String serverHostName = null;

  /**
   * URL for servlet
   */
  URL serverURL = null;

  /**
   * The polling interval in milliseconds
   */
  int pollingInterval = 60000;

  /**
   * the number of consecutive connection errors
   */
  int connectionErrorCount = 0;

  /**
   * the number of consecutive connection errors allowed before giving up
   */
  int maxConnectionRetries = 4;

  /**
   * Set by quit from the applet's destroy. waitForUpdates checks it only after a failed post, to
   * return null instead of retrying.
   */
  private boolean closeConnection = false;

  public void quit() {
    closeConnection = true;
  }
  /**
   * Stores the name of the server host
   */
  public OVGUIRemoteServer(final String hostname) throws NotBoundException,
                                                         MalformedURLException,
                                                         RemoteException {
    // Stores the host only; no connection is opened here.
    serverHostName = hostname;
  }

  /**
   * Sets servlet path
   */
  public void setServletPath(final String servletPath) throws MalformedURLException {
    // The path is appended directly after the host with no separator, so it must begin with its
    // own slash.
    serverURL = new URL("http://" + serverHostName + servletPath);
  }

  /**
   * Sets javaRMIEnabled
   */
  public static void setJavaRMIEnabled(boolean enabled) {
    javaRMIEnabled = enabled;
  }

  /**
   * Ask if javaRMIEnabled
   */
  public static boolean isJavaRMIEnabled() {
    return javaRMIEnabled;
  }

  /**
   * Sets the interval, in milliseconds, that the applet uses to poll its
   * remote servlet.
   */
  public void setPollingInterval(int milliseconds) {
    pollingInterval = milliseconds;
  }

  /**
   * Returns the interval, in milliseconds, that the applet uses to poll its
   * remote servlet.
   */
  public int getPollingInterval() {
    return pollingInterval;
  }

  /**
   * Sets the maximum number of consecutive polling failures to tolerate before
   * the applet considers its remote servlet down.
   */
  public void setMaxConnectionRetries(int retries) {
    maxConnectionRetries = retries;
  }

  /**
   * Get the maximum number of consecutive polling failures to tolerate before
   * the applet considers its remote servlet down.
   */
  public int getMaxConnectionRetries() {
    return maxConnectionRetries;
  }

  /**
   * Initial connection to the Server
   */
  public StringBuffer login(final String user, final String pwd, final OVGUIClientInterface client)
      throws java.rmi.RemoteException {

    StringBuffer OVSession = null;

    if (!javaRMIEnabled) {
       // Login is the only request without a session id; the credentials fill slots 1 and 2.
       Serializable[] request = new Serializable[3];
       request[0] = new Integer(OVGUIServlet.LOGIN);
       request[1] = user;
       request[2] = pwd;
       try {
          ObjectInputStream r = ServletWriter.postObjects(serverURL, request);
          OVSession = (StringBuffer)r.readObject();
          r.close();
       }
       catch(Exception e) {
          // Any failure, from transport errors to a reply that is not a StringBuffer, is printed
          // and becomes a null return rather than a RemoteException.
          System.out.println("login failed: " + e);
       }
    }

    return OVSession;

  }

  /**
   * Returns all objects that match a certain filter.
   *
   * @return  an XML document containing the ObjectArray for the specified filter
   */
  public StringBuffer enumerateObjects(String sessionId,
                                       final OVRequestFilter filter, Long period)
    throws java.rmi.RemoteException {

    StringBuffer xmlStr = null;

    if (!javaRMIEnabled) {
       Serializable[] request = new Serializable[4];
       // The same pattern applies to every request below: slot 0 selects the servlet operation and
       // the reply is cast to StringBuffer. Errors are printed and produce null.
       request[0] = new Integer(OVGUIServlet.ENUMERATE_OBJECTS);
       request[1] = sessionId;
       request[2] = filter;
       request[3] = period;
       try {
          ObjectInputStream r = ServletWriter.postObjects(serverURL, request);
          xmlStr = (StringBuffer)r.readObject();
          r.close();
       }
       catch(Exception e) {
          e.printStackTrace();
       }
    }

    return xmlStr;

  }

  /**
   * Returns an XML document containing the Action Menu for the specified
   * filter.
   */
  public StringBuffer enumerateActions(String sessionId,
                                       final OVRequestFilter filter,  String locale, String actionType,
                                       Long period)
    throws java.rmi.RemoteException {

    StringBuffer xmlStr = null;

    if (!javaRMIEnabled) {
       Serializable[] request = new Serializable[6];
       request[0] = new Integer(OVGUIServlet.ENUMERATE_ACTIONS);
       request[1] = sessionId;
       request[2] = filter;
       request[3] = locale;
       request[4] = actionType;
       request[5] = period;
       try {
          ObjectInputStream r = ServletWriter.postObjects(serverURL, request);
          xmlStr = (StringBuffer)r.readObject();
          r.close();
       }
       catch(Exception e) {
          e.printStackTrace();
       }
    }

    return xmlStr;

  }

  /**
   * Process an action
   */
  public StringBuffer processCommand(String sessionId,
                                     final OVRequestFilter filter, Hashtable myTable, Long period,
                                     StringBuffer commandXML)
    throws java.rmi.RemoteException {

    StringBuffer retXML = null;

    if (!javaRMIEnabled) {
       Serializable[] request = new Serializable[6];
       request[0] = new Integer(OVGUIServlet.PROCESS_COMMAND);
       request[1] = sessionId;
       request[2] = filter;
       request[3] = myTable;
       request[4] = period;
       request[5] = commandXML;
       try {
          ObjectInputStream r = ServletWriter.postObjects(serverURL, request);
          retXML = (StringBuffer)r.readObject();
          r.close();
       }
       catch(Exception e) {
          e.printStackTrace();
       }
    }

    return retXML;

  }

  /**
   * Returns an update form.
   */
  public StringBuffer getFormTemplate(String sessionId,
                                      final OVRequestFilter filter,
                                      final Hashtable newTwoLevelTable, Long period)
    throws java.rmi.RemoteException {
    StringBuffer formXML = null;

    if (!javaRMIEnabled) {
       Serializable[] request = new Serializable[5];
       request[0] = new Integer(OVGUIServlet.GET_FORM_TEMPLATE);
       request[1] = sessionId;
       request[2] = filter;
       request[3] = newTwoLevelTable;
       request[4] = period;
       try {
          ObjectInputStream r = ServletWriter.postObjects(serverURL, request);
          formXML = (StringBuffer)r.readObject();
          r.close();
       }
       catch(Exception e) {
          e.printStackTrace();
       }
    }

    return formXML;

  }

  /**
   * Parking servlet - client waits until notification from server of an
   * update before returning notification information to calling applet.
   */
  public StringBuffer waitForUpdates(String sessionId)
      throws java.rmi.RemoteException {

    StringBuffer xmlStr = null;

    if (!javaRMIEnabled) {
      Serializable[] request = new Serializable[2];
      request[0] = new Integer(OVGUIServlet.WAIT_FOR_UPDATES);
      request[1] = sessionId;

      ObjectInputStream r = null;
      // A null reply is treated as "no update yet" and triggers another post after a sleep, so
      // this call blocks until the servlet returns data, quit is called or the retry limit is
      // reached.
      while (xmlStr == null) {
        try {
          r = ServletWriter.postObjects(serverURL, request);
          xmlStr = (StringBuffer)r.readObject();
          r.close();
        }
        catch(Exception e) {
          // Checked only when a post fails, so a pending sleep still runs out before shutdown is
          // noticed.
          if (closeConnection) {
            try {
              if (r != null) {
                  r.close();
              }
            } catch(Exception f) {
              System.err.println("Exception in Closing Connection in WFU "+f);
            }
            return null;
          }
          // Counts consecutive failures across calls; it goes back to zero only when a call
          // returns, so successes reset it and failures between them add up.
          connectionErrorCount++;
          DateFormat df = DateFormat.getDateTimeInstance();
          String curDateTime = df.format(new Date());
          System.out.println(curDateTime + " Applet " + sessionId +
                             " trying to connect to servlet " + (pollingInterval / 1000L) +
                             " second try # " + connectionErrorCount + "/" +
                             maxConnectionRetries + "...");
          if (connectionErrorCount == maxConnectionRetries) {
            // With the defaults of 4 retries and 60000 ms, the reported span is 4 × 60 = 240
            // seconds. The integer division drops any part of a second from the interval.
            long timeSpanInSeconds = maxConnectionRetries * (pollingInterval / 1000L);
            System.err.println("Session " + sessionId + " received too many"
                               + " consecutive connection errors (" +
                               maxConnectionRetries + ") - giving up after "
                               + timeSpanInSeconds + " seconds.\n"
                               + "Node status will no longer be dynamically "
                               + "updated after " + curDateTime + ".");
            // A bare RemoteException ends the loop; the applet's update thread turns it into the
            // timeout messages.
            throw new RemoteException();
          }
        }
        if (xmlStr == null) {
          try {
            // Runs after both a null reply and a counted failure, so successive attempts are
            // spaced by pollingInterval. An interrupt just cuts this sleep short.
            Thread.sleep(pollingInterval);
          }
          catch (Exception e) {}
        }
      }
    }
    // Also reached when javaRMIEnabled is true, in which case null is returned without any
    // request.
    connectionErrorCount = 0;
    return xmlStr;
  }

  /**
   * Returns the update information
   */
  public StringBuffer getUpdates(String sessionId)
    throws java.rmi.RemoteException {

    StringBuffer xmlStr = null;

    if (!javaRMIEnabled) {
       Serializable[] request = new Serializable[2];
       request[0] = new Integer(OVGUIServlet.GET_UPDATES);
       request[1] = sessionId;
       try {
          ObjectInputStream r = ServletWriter.postObjects(serverURL, request);
          xmlStr = (StringBuffer)r.readObject();
          r.close();
       }
       catch(Exception e) {
          e.printStackTrace();
       }
    }

    return xmlStr;

  }

  /**
   * Logout and release connection to the Server
   */
  public void logout(String sessionId)
    throws java.rmi.RemoteException {

    if (!javaRMIEnabled) {
       Serializable[] request = new Serializable[2];
       request[0] = new Integer(OVGUIServlet.LOGOUT);
       request[1] = sessionId;
       try {
          // The reply stream is neither read nor closed; failures are only printed.
          ServletWriter.postObjects(serverURL, request);
       }
       catch(Exception e) {
          e.printStackTrace();
       }
    }
  }
}
