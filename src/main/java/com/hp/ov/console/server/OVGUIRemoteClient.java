/*
 * Holds a per-applet queue of XML messages. processNotifyEvent appends to the tail of cache and
 * wakes waiters, while getResponse blocks until the queue is non-empty and returns its head. Both
 * sides coordinate through cache's monitor. Every removal refreshes lastMessageRemovalTimeStamp,
 * which processNotifyEvent uses to refuse further messages for an applet that has stopped
 * collecting them.
 */
package com.hp.ov.console.server;

import com.hp.ov.console.client.ri.OVGUIClientInterface;
import com.hp.ov.util.OVMessage;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

/**
 * Object to handle communications between a servlet and a single applet.  An instance of
 * this class is created for every simultaneous OV GUI applet which is requesting information
 * from the server at a given time.
 *
 * @see OVGUIServer
 */
public class OVGUIRemoteClient implements OVGUIClientInterface
{

	final StringBuffer KEEP_ALIVE_MSG = new StringBuffer ((new OVMessage("keepAlive", "Dummy KeepAlive Message", "notify", "Dummy KeepAlive Source")).toString());
	final long TIMEOUT_MILLISECS = 600000L; // 600 seconds = 10 minutes

	private void debug (String blah)
	{
	}

	/**
	 * Vector storing messages pending transmission to applet.
	 */
	Vector cache = null;

	long msecSinceLastMessageRemoval = 0L;


	/**
	 * number of currently waiting threads.
	 */
	int numThreads = 0;

	long lastMessageRemovalTimeStamp = (new Date()).getTime();


	/** Creates a new instance of OVGUIRemoteClient */
	public OVGUIRemoteClient()
	{
		super();
		cache = new Vector();
	}


	/**
	 * Called to handle messages queued for applet.
	 */
	public StringBuffer getResponse()
	{
		StringBuffer result = null;

		numThreads++;

		debug("Added new thread waiting on queue.");
		debug("There is now " + numThreads + " thread(s) waiting on the queue.");

		// When another caller arrives while one is still waiting, two keep-alive messages are
		// pushed to the front so both callers return promptly. For example, with numThreads at 2,
		// each of the two threads removes one of the two inserted entries.
		if (numThreads > 1)
		{
			synchronized (cache)
			{
				cache.add(0, KEEP_ALIVE_MSG);
				cache.add(0, KEEP_ALIVE_MSG);
				cache.notifyAll();
			}
		}

		synchronized (cache)
		{
			while (cache.isEmpty() == true)
			{
				debug("Waiting for message to appear in queue.");
				// The wait times out every 5000 ms and the loop re-checks the queue, so a caller
				// is delayed at most that long if it misses a notify.
				try {cache.wait(5000);}catch(Exception e){System.out.print(e);}
			}
			numThreads--;
			debug("Removing a thread waiting on queue.");
			debug("There will soon be " + numThreads + " threads waiting on the queue.");

			result = (StringBuffer)cache.firstElement();
			cache.removeElementAt(0);
			lastMessageRemovalTimeStamp = (new Date()).getTime();

			debug("Removed message from queue.  cache.size is now " + cache.size());
		}

		debug("Returning message to applet: " + result);
		return result;
	}


	/**
	 * Called by the servlet to upload queued messages to applet.
	 */
	public void processNotifyEvent(StringBuffer xml) throws RemoteException
	{
		msecSinceLastMessageRemoval = (new Date()).getTime() - lastMessageRemovalTimeStamp;
		debug("msecSinceLastMessageRemoval = " + msecSinceLastMessageRemoval);
		// Refusal needs both a non-empty queue and more than TIMEOUT_MILLISECS since the last
		// removal, or since construction if nothing was ever removed. For example, a pending
		// message with the last removal 600001 ms ago makes this call throw, whereas an empty
		// queue always accepts.
		if ((cache.size() > 0) &&
		    (msecSinceLastMessageRemoval > TIMEOUT_MILLISECS))
		{
			debug("Applet has not removed messages from queue for " + msecSinceLastMessageRemoval +
			      " millisecs, which is greater than theshold of " + TIMEOUT_MILLISECS + " ms. Throwing Exception.");
			throw new RemoteException("Applet has not removed messages from queue for " + msecSinceLastMessageRemoval +
			                          " millisecs, which is greater than theshold of " + TIMEOUT_MILLISECS + " ms. Throwing Exception.");
		}

		synchronized (cache)
		{
			cache.add(xml);
			debug("Added new message to queue.  cache.size is now " + cache.size());
			cache.notifyAll();
		}
	}

}
