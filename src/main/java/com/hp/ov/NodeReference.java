/*
 * Graph reference for a node, adding tables for its edges and ports and an optional center point
 * to the fields kept by ObjectReference.
 */
package com.hp.ov;

import y.base.IntHashtable;

public class NodeReference
	extends ObjectReference
{
	public
		IntHashtable
			edges,
			ports;
	/**
	 * Center coordinates are nullable; null means no center has been given.
	 */
	public
		Double
			centerX,
			centerY;

	public NodeReference()
	{
		super();
		edges = null;
		ports = null;
		centerX = null;
		centerY = null;
	}
	public NodeReference( long id, String n, String l, String p, String c,
												String u, String i, String t)
	{
		super( id, n, l, p, c, u, i, t );
		edges = new IntHashtable();
		ports = new IntHashtable();
		centerX = null;
		centerY = null;
	}
	/**
	 * Shares the other node's edges and ports tables rather than copying them, but does not carry
	 * over the center.
	 */
	public NodeReference( NodeReference o )
	{
		super( o );
		edges = o.edges;
		ports = o.ports;
		centerX = null;
		centerY = null;
	}
	/**
	 * Built from a plain reference, so both tables stay null until assigned.
	 */
	public NodeReference( ObjectReference o )
	{
		super( o );
		edges = null;
		ports = null;
		centerX = null;
		centerY = null;
	}

	public String getType()
	{ return "node"; }

	/**
	 * Unlike the copy constructor, this keeps the center coordinates; the tables are still shared
	 * with this node.
	 */
	public NodeReference copy()
	{
		NodeReference n = new NodeReference();
		copy( n );
		n.edges = edges;
		n.ports = ports;
		n.centerX = centerX;
		n.centerY = centerY;
		return n;
	}
}
