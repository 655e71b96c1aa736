package com.hp.ov.console.client.ri;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Communications interface providing callbacks to a remote server from a local client.
 */
public interface OVGUIClientInterface extends Remote
{
	/**
	 *  see class OVGUIClient
	 */
	public void processNotifyEvent(StringBuffer xml) throws RemoteException;
}
