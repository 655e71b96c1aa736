/*
 * Buffers XML messages pushed by a caller and forwards them to a local OVGUIClientInterface on the
 * Swing event thread, one at a time and in arrival order. processNotifyEvent appends to the shared
 * messages Vector and wakes the waiting thread. run, executing on its own thread, removes the head
 * under the Vector's lock and then delivers it outside that lock through
 * SwingUtilities.invokeAndWait, so a slow delivery does not block callers adding messages. quit
 * clears the listening flag, which run checks after every timed wait.
 */
package com.hp.ov.console.client.ri;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * An object that handles communication of messages from a remote server to a local client.
 */

public class OVGUIClient implements Runnable, OVGUIClientInterface
{

	private Vector messages                  = null;
	OVGUIClientInterface localClient         = null;
	private boolean listening                = true;


	/**
	 *  Constructor: sets up the local client and an empty message queue.
	 */
	public OVGUIClient(OVGUIClientInterface localClient)
	throws RemoteException
	{
		super();
		this.localClient = localClient;
		this.listening   = true;
		this.messages    = new Vector();
	}

	/**
	 *  Called whenever a new message arrives.
	 *
	 *  The received StringBuffer is added to the end of the Vector called
	 *  'messages'.  Then, all threads waiting on this Vector are notified.
	 *  The current thread which called this method then returns to what it
	 *  was doing before.
	 */
	public void processNotifyEvent(StringBuffer xml)
	throws RemoteException
	{
		synchronized(messages)
		{
			messages.add(xml);
			messages.notifyAll();
		}
	}


	/**
	 *	Called from java.lang.Thread when start() method called.  Creates an inner class
	 *  which is passed to the invokeAndWait() method on the EventDispatchThread.  This
	 *  runnable will execute synchronously on the EventDispatchThread.
	 */	
	public void run()
	{
		while (listening)
		{
			Object thisMessage = null;
			synchronized(messages)
			{			
				// The 5000 ms timed wait lets the loop re-check listening even though quit sends
				// no notify, so shutdown takes effect within about five seconds. While localClient
				// is null, messages stay queued.
				while ((messages.isEmpty() || localClient == null) && listening) {
				    try { messages.wait(5000); } catch (Exception e) {}
				}
				// Once listening is false the thread returns at once, leaving any still-queued
				// messages undelivered.
				if (!listening) return; // shuts this thread down
	
				thisMessage = messages.remove(0);
			}

			try {
				// Here is the Runnable for SwingUtilities.invokeAndWait
			    final StringBuffer message = (StringBuffer) thisMessage;
				final Runnable notifier = new Runnable() {
				    public void run() {
	                    // it is possible that this OVGUIClient
	                    // thread may not be running on the Swing
	                    // thread, so force this code to execute
	                    // there.				        
						try {
						    localClient.processNotifyEvent(message);
						} catch (RemoteException e) {
						    System.out.println("RemoteException occurred: "+e);
						}
					}
				};
					
				
				if (notifier != null) {
					// invokeAndWait blocks until the local client has handled this message, so the
					// next message is never handed over before the previous one finishes.
					SwingUtilities.invokeAndWait(notifier);
				}
			} catch (InterruptedException e) {
			    System.out.println("InterruptedException occurred: "+e);
			} catch (InvocationTargetException e) {
			    System.out.println("InvocationTargetException occurred: "+e);
			}
		}
	}

	/**
	 *  Called by a local class to shut down this object completely!
	 */
	public void quit()
	{
		listening = false;
	}

}
