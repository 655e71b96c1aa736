/*
 * Writes an object array as a binary POST body to a servlet and returns an object stream over the
 * reply, which the caller reads in the servlet's order.
 */
package com.hp.ov.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends serialized objects to a servlet by HTTP POST and hands back the answer stream.
 */
public class ServletWriter
{
	/**
	 * POSTs each object in turn, with its own writeObject on one stream, so the servlet
	 * can read the command and then each argument. No read timeout is set: a request
	 * may be a long poll.
	 *
	 * @return the servlet's answer, to be read with readObject
	 */
	public static ObjectInputStream postObjects(URL servlet, Serializable objs[])
		throws IOException
	{
		URLConnection con = servlet.openConnection();
		con.setDoInput(true);
		// Enabling output makes an HTTP connection send a POST.
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestProperty("Content-Type", "application/octet-stream");

		ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream());
		for (int i = 0; i < objs.length; i++)
			out.writeObject(objs[i]);
		out.flush();
		// The body must be complete before the response stream is opened.
		out.close();

		// The ObjectInputStream constructor reads the stream header, so it blocks until the
		// servlet starts answering.
		return new ObjectInputStream(con.getInputStream());
	}
}
