/*
 * Declares the remote operations a console client calls on the server: login, object and action
 * enumeration, command processing, form templates, update polling and logout, each returning a
 * StringBuffer except logout.
 */
package com.hp.ov.console.server.ri;

import com.hp.ov.console.client.ri.OVGUIClientInterface;
import com.hp.ov.util.OVRequestFilter;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Extending Remote lets implementations be exported through RMI, which is why every method
 * declares RemoteException.
 */
public interface OVGUIServerInterface
	extends Remote
{
	public StringBuffer login(String clientID, String password, OVGUIClientInterface clientProxy)
		throws RemoteException;

	public StringBuffer enumerateObjects(String filterBy, OVRequestFilter filter, Long maxItems)
		throws RemoteException;

	public StringBuffer enumerateActions(String clientID, OVRequestFilter filter, String encodedFormData, String sourceObject, Long maxItems)
		throws RemoteException;

	public StringBuffer processCommand(String clientID, OVRequestFilter filter, Hashtable fields, Long maxItems, StringBuffer xsd)
		throws RemoteException;

	public StringBuffer getFormTemplate(String clientID, OVRequestFilter filter, Hashtable fields, Long maxItems)
		throws RemoteException;

	public StringBuffer waitForUpdates(String clientID)
		throws RemoteException;

	public StringBuffer getUpdates(String clientID)
		throws RemoteException;

	public void logout(String clientID)
		throws RemoteException;
}
