/*
 * Serves the console's requests. A POST carries a serialized Integer command followed by that
 * command's arguments; doPost reads them in a fixed order, passes them to the matching method of
 * clientListener, and answers by serializing the returned StringBuffer. login registers a
 * per-session listener under a fresh UUID and logout removes it, while sendXML pushes XML to a
 * registered client by that ID. While deserializing, classes are restricted by isRequestClass. A
 * GET returns only a small HTML test page.
 */
package com.hp.ov.console.server;

import com.hp.ov.console.client.ri.OVGUIClientInterface;
import com.hp.ov.console.server.ri.OVGUIServer;
import com.hp.ov.console.server.ri.OVGUIServerInterface;
import com.hp.ov.util.OVRequestFilter;
import com.hp.ov.util.OVUUIDGenerator;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet which provides a conduit for the OV console
 * to retrieve its data for display.
 */

public class OVGUIServlet extends HttpServlet
	 implements OVGUIServerInterface
{

	/**
	 * Integer constants that represent commands to be sent to this servlet.
	 */
	public static final int
		LOGIN = 1,
		ENUMERATE_OBJECTS = 2,
		ENUMERATE_ACTIONS = 3,
		PROCESS_COMMAND = 4,
		GET_FORM_TEMPLATE = 5,
		WAIT_FOR_UPDATES = 6,
		GET_UPDATES = 7,
		LOGOUT = 8;


	/**
	 * Created in the constructor with this servlet passed in. If that construction throws, the
	 * exception is printed and the field stays null.
	 */
	protected OVGUIServer clientListener = null;

	/**
	 * Standard Java main method allowing this servlet to execute as a program.
	 */
	 public static void main(String args[])
	 {
	 	// Constructing the servlet also builds clientListener; the loop below only keeps the
	 	// process alive, sleeping one second per pass.
	 	OVGUIServlet s = new OVGUIServlet();
	 	System.out.println("OVGUIServlet running...");
	 	while (true) {
	 		try {
	 			Thread.sleep(1000);
	 		}
	 		catch (Exception e) { e.printStackTrace(); }
	 	}
	 }

	public OVGUIServlet()
	{
		super();
		try {
		    clientListener = new OVGUIServer(this);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}



	//-----------------------------------------------------------------------------------
	// methods implementing the OVGUIServerInterface server interface.
	//-----------------------------------------------------------------------------------

	/**
	 * Implementation of OVGUIServerInterface login() method.
	 */
	public StringBuffer login(String userID, String password, OVGUIClientInterface client)
		throws RemoteException {

		// generate a unique ID to correspond to this client.
		String UUID = OVUUIDGenerator.createUUID();
		// The UUID is returned wrapped in an OVSession element. The same string is the key under
		// which client is registered, and logout and sendXML take it back as clientID.
		StringBuffer retVal = new StringBuffer("<OVSession id=\"" + UUID + "\"/>");
		clientListener.addRemoteClient(UUID, client);

		return retVal;
	}


	/**
	 * Implementation of OVGUIServerInterface enumerateObjects() method.
	 */
	public StringBuffer enumerateObjects(String clientID, OVRequestFilter filter, Long TID)
		throws RemoteException {

		// TEAM-TO-DO: Replace this with your own code!
		StringBuffer retVal = new StringBuffer("enumerateObjects");
		return retVal;
	}


	/**
	 * Implementation of OVGUIServerInterface enumerateActions() method.
	 */
	public StringBuffer enumerateActions(String clientID, OVRequestFilter filter, String objectID, String hostName, Long TID)
		throws RemoteException {

		// TEAM-TO-DO: Replace this with your own code!
		StringBuffer retVal = new StringBuffer("enumerateActions");
		return retVal;
	}


	/**
	 * Implementation of OVGUIServerInterface processCommand() method.
	 */
	public StringBuffer processCommand(String clientID, OVRequestFilter filter, Hashtable formCommand, Long TID, StringBuffer payload)
		 throws RemoteException {

		// TEAM-TO-DO: Replace this with your own code!
		StringBuffer retVal = new StringBuffer("processCommand");
		return retVal;
	}


	/**
	 * Implementation of OVGUIServerInterface getFormTemplate() method.
	 */
	public StringBuffer getFormTemplate(String clientID, OVRequestFilter filter, Hashtable template, Long TID)
		 throws RemoteException {

		// TEAM-TO-DO: Replace this with your own code!
		StringBuffer retVal = new StringBuffer("getFormTemplate");
		return retVal;
	}


	/**
	 * Implementation of OVGUIServerInterface waitForUpdates() method.
	 */
	public StringBuffer waitForUpdates(String clientID)
		 throws RemoteException {

		// TEAM-TO-DO: Replace this with your own code!
		try {
			// Simulate waitForUpdates by just sleeping for 20 seconds
			Thread.sleep(20*1000);
		}
		catch (Throwable e) { }

		StringBuffer retVal = new StringBuffer("waitForUpdates");
		return retVal;
	}


	/**
	 * Implementation of OVGUIServerInterface getUpdates() method.
	 */
	public StringBuffer getUpdates(String clientID)
		 throws RemoteException {

		// TEAM-TO-DO: Replace this with your own code!
		StringBuffer retVal = new StringBuffer("getUpdates");
		return retVal;
	}


	/**
	 * Implementation of OVGUIServerInterface logout() method.
	 */
	public void logout(String clientID)
		throws RemoteException {

	    // Removes the registration that login made under the same ID.
	    clientListener.removeRemoteClient(clientID);
	}


	//-----------------------------------------------------------------------------------
	// Servlet stuff
	//-----------------------------------------------------------------------------------

	/**
	 * For testing purposes.
	 */
	
	public void createHtmlPage(HttpServletRequest request, PrintWriter out)
	{
		out.println(
			"<HTML>\n" +
			"<HEAD>\n" +
			"<TITLE>OpenView GUI Testing Servlet</TITLE>" +
			"</HEAD>\n" +
			"<BODY>\n" +
			"<H1>OpenView GUI Testing Servlet</H1>");
	}
	
	public void sendXML(String clientID, StringBuffer xml)
	{
		try {
			// A RemoteException from delivery is printed rather than rethrown, so callers of
			// sendXML never see it.
			clientListener.notifyClient(clientID, xml);
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	protected void startRequest()
	{
		getServletConfig().getServletContext();
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
		 throws ServletException, IOException
	{
		response.setContentType("text/html");
		response.setDateHeader("Expires", 0);
		response.setHeader("Pragma", "no-cache");
		PrintWriter out = response.getWriter();
		try {
			startRequest();
			createHtmlPage(request, out);
		}
		catch (Error e) {
			// Only Error is caught here. The finally block still closes the BODY and HTML elements
			// whether or not the page was written.
			out.println("<P/>Error fulfilling request:" + e + "<BR>Details:<BR><PRE>");
			e.printStackTrace(out);
			out.println("</PRE>");
		}
		finally {
			out.println("</BODY>\n</HTML>\n");
		}
	}

	
	/**
	 *   Handle a POST request from the client. This takes in serialized
	 *   objects sent by the client stub.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException
	{

		Integer command;
		StringBuffer response = null;

		try {
		     // Set up streams.
			ObjectInputStream reqStream = new ObjectInputStream(req.getInputStream()) {
				protected Class resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException
				{
					if (!isRequestClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "class not accepted in request");
					return super.resolveClass(desc);
				}
			};
			ObjectOutputStream respStream = new ObjectOutputStream(resp.getOutputStream());

			// Read the command and determine method to invoke.
			command = (Integer) reqStream.readObject();

			String clientID, userID, password, href, hostname;
			OVRequestFilter filter;
			Long TID;
			OVGUIClientInterface listener;
			Hashtable table;
			StringBuffer payload;

			switch (command.intValue())
			{
				case LOGIN:
				// Parameters for login method call
					userID = (String) reqStream.readObject();
	                password = (String) reqStream.readObject();
	                // Each login gets its own OVGUIRemoteClient, the queue that holds messages
	                // pending for that applet.
	                listener = new OVGUIRemoteClient();

				// Invoke.
					response = clientListener.login(userID, password, listener);
					break;

				case ENUMERATE_OBJECTS:
				// Parameters for enumerateObjects method call
					clientID = (String) reqStream.readObject();
					filter = (OVRequestFilter) reqStream.readObject();
					TID = (Long) reqStream.readObject();

				// Invoke.
					response = clientListener.enumerateObjects(clientID, filter, TID);
					break;

				case ENUMERATE_ACTIONS:
				// Parameters for enumerateActions method call
					clientID = (String) reqStream.readObject();
					filter = (OVRequestFilter) reqStream.readObject();
					href = (String) reqStream.readObject();
					hostname = (String) reqStream.readObject();
					TID = (Long) reqStream.readObject();

				// Invoke.
					response = clientListener.enumerateActions(clientID, filter, href, hostname, TID);
					break;

				case PROCESS_COMMAND:
				// Parameters for processCommand method call
					clientID = (String) reqStream.readObject();
					filter = (OVRequestFilter) reqStream.readObject();
					table = (Hashtable) reqStream.readObject();
					TID = (Long) reqStream.readObject();
					payload = (StringBuffer) reqStream.readObject();

				// Invoke.
					response = clientListener.processCommand(clientID, filter, table, TID, payload);
					break;

				case GET_FORM_TEMPLATE:
				// Parameters for getFormTemplate method call
					clientID = (String) reqStream.readObject();
					filter = (OVRequestFilter) reqStream.readObject();
					table = (Hashtable) reqStream.readObject();
					TID = (Long) reqStream.readObject();

				// Invoke.
					response = clientListener.getFormTemplate(clientID, filter, table, TID);
					break;

				case WAIT_FOR_UPDATES:
				// Parameters for the waitForUpdates method call
					clientID = (String) reqStream.readObject();

				// Invoke.
					response = clientListener.waitForUpdates(clientID);
					break;

				case GET_UPDATES:
				// Parameters for getUpdates method call
					clientID = (String) reqStream.readObject();

				// Invoke.
					response = clientListener.getUpdates(clientID);
					break;

				case LOGOUT:
				// Parameters for logout method call
					clientID = (String) reqStream.readObject();

				// Invoke.
					clientListener.logout(clientID);
					// logout returns nothing, so response stays null and no object is written
					// back.
					break;

				default:
					// An unknown command is only logged. response stays null, so the reply body is
					// empty.
					System.out.println("Invalid command: " + command);
			}

			// Return to stub unless it was a voiding function
			if (response != null)
				respStream.writeObject(response);

			// Exit
			reqStream.close();
			respStream.close();
		}
		catch (Exception e)
		{
			// Any failure while reading, invoking or writing is only printed to standard output,
			// and no exception reaches the servlet container.
			System.out.println("Caught Exception: " + e);
		}
	}

	/**
	 * Tells whether a class may appear in a request sent by the client stub.
	 */
	private static boolean isRequestClass(String name)
	{
		// Array class names start with one '[' per dimension, so i counts the dimensions; for
		// example, "[[Ljava.lang.String;" gives i = 2.
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[') i++;
		if (i > 0) {
			// An array of a primitive type, such as "[I", has no 'L' after the brackets and is
			// accepted, as is a name made only of brackets.
			if (i >= name.length() || name.charAt(i) != 'L') return true;
			// Strips the brackets, the 'L' and the trailing ';', turning "[[Ljava.lang.String;"
			// into "java.lang.String" so the element class is checked like any other.
			name = name.substring(i + 1, name.length() - 1);
		}
		// Anything under the com.hp.ov. prefix is accepted, including nested packages.
		if (name.startsWith("com.hp.ov.")) return true;
		int dot = name.lastIndexOf('.');
		String pkg = (dot < 0) ? "" : name.substring(0, dot);
		// Elsewhere, only classes directly in java.lang or java.util pass. "java.util.Hashtable"
		// gives pkg "java.util" and is accepted, while a class in a subpackage such as
		// java.util.concurrent, or in the default package where pkg is "", is rejected.
		return pkg.equals("java.lang") || pkg.equals("java.util");
	}

}
