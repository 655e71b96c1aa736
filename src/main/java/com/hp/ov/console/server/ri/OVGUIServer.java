/*
 * Fronts an RMI server interface by forwarding requests to a handler of the same interface, while
 * keeping its own table of client proxies keyed by client ID. Login, enumeration, command, form,
 * update and logout calls pass straight through to the handler. Clients must be registered with
 * addRemoteClient before waitForUpdates or notifyClient can reach them, and login does not
 * register them. waitForUpdates chooses its source by the registered proxy's class, and
 * notifyClient pushes updates to that proxy.
 */
package com.hp.ov.console.server.ri;

import com.hp.ov.console.client.ri.OVGUIClientInterface;
import com.hp.ov.console.server.OVGUIRemoteClient;
import com.hp.ov.util.OVRequestFilter;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Hashtable;

public class OVGUIServer
	implements OVGUIServerInterface
{
	/**
	 * Every delegated call goes to the handler, so it must be non-null before any interface method
	 * is used.
	 */
	public OVGUIServer(OVGUIServerInterface inClientHandler)
		throws RemoteException, MalformedURLException, UnknownHostException
	{
		clientHandler = inClientHandler;
		remoteClients = new Hashtable();

		String unset = "<unset>";
	}

	public StringBuffer login(String clientID, String password, OVGUIClientInterface clientProxy)
		throws RemoteException
	{
		return clientHandler.login(clientID, password, clientProxy);
	}

	public StringBuffer enumerateObjects(String filterBy, OVRequestFilter filter, Long maxItems)
		throws RemoteException
	{
		return clientHandler.enumerateObjects(filterBy, filter, maxItems);
	}

	public StringBuffer enumerateActions(String clientID, OVRequestFilter filter, String encodedFormData, String sourceObject, Long maxItems)
		throws RemoteException
	{
		return clientHandler.enumerateActions(clientID, filter, encodedFormData, sourceObject, maxItems);
	}

	public StringBuffer processCommand(String clientID, OVRequestFilter filter, Hashtable fields, Long maxItems, StringBuffer xsd)
		throws RemoteException
	{
		return clientHandler.processCommand(clientID, filter, fields, maxItems, xsd);
	}

	public StringBuffer getFormTemplate(String clientID, OVRequestFilter filter, Hashtable fields, Long maxItems)
		throws RemoteException
	{
		return clientHandler.getFormTemplate(clientID, filter, fields, maxItems);
	}

	public StringBuffer waitForUpdates(String clientID)
		throws RemoteException
	{
		StringBuffer returnListAndVersions = null;
		// An unregistered ID yields null here, and the method then returns null without asking the
		// handler.
		OVGUIClientInterface resolvedRemoteClient = (OVGUIClientInterface)remoteClients.get(clientID);

		if (resolvedRemoteClient != null)
		{
			if (resolvedRemoteClient instanceof OVGUIRemoteClient)
			{
				// If it's a remote client, let's get the list of returnListAndVersions from it...
				returnListAndVersions = ((OVGUIRemoteClient)resolvedRemoteClient).getResponse();
			}
			else
			{
				// If it's a local client, retrieve the list of returnListAndVersions from the client handler directly...
				returnListAndVersions = clientHandler.waitForUpdates(clientID);
			}
		}

		return returnListAndVersions;
	}

	public StringBuffer getUpdates(String clientID) throws RemoteException
	{
		return clientHandler.getUpdates(clientID);
	}

	public void logout(String clientID)
		throws RemoteException
	{
		clientHandler.logout(clientID);
	}

	/**
	 * Hashtable throws NullPointerException on a null key or value, so both arguments must be
	 * non-null; registering an ID again replaces the earlier proxy.
	 */
	public void addRemoteClient(String clientID, OVGUIClientInterface clientProxy)
	{
		remoteClients.put(clientID, clientProxy);
	}

	public void removeRemoteClient(String clientID)
	{
		remoteClients.remove(clientID);
	}

	public void notifyClient(String clientID, StringBuffer serverUpdates)
		throws RemoteException
	{
		// An ID with no registered proxy returns without notifying anyone.
		OVGUIClientInterface resolvedClient = (OVGUIClientInterface)remoteClients.get(clientID);

		if (resolvedClient != null)
		{
			try
			{
				resolvedClient.processNotifyEvent(serverUpdates);
			}
			catch (RemoteException re)
			{
				// Had an error with the client, re-throw
				throw re;
			}
		}
	}

	// Handler to "real" implementation
	private OVGUIServerInterface clientHandler = null;

	// A list of the clients tracked by this server
	private Hashtable remoteClients = null;

	// This defines the default RMI port.
	final int rmiPort = 1099;
}
