/*
 * A Piece gathers one connected group of nodes and edges, added through addNode and addEdge, and
 * can hide or restore them together on a graph. It can also record itself in an edge map for the
 * edges that touch marked nodes, and it stores a conflict node that callers set and read.
 */
package y.algo;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;

class Piece 
{
	NodeList nodes;
	EdgeList edges;
	Node conflictNode;


	void addEdge(Edge edge) 
	{
		edges.addLast(edge);
	}

	
	void addNode(Node node)
	{
		nodes.addLast(node);
	}

	
	void assignThisToAttachedEdges(
		NodeMap nodeMap, EdgeMap pieceMap) 
	{
		EdgeCursor ec = edges.edges();
		while(ec.ok()) {
			Edge e = ec.edge();
			// Only edges with at least one endpoint marked true in nodeMap are written; the others
			// keep whatever mapping they already had.
			if (nodeMap.getBool(e.source()) ||
			    nodeMap.getBool(e.target())) {
				pieceMap.set(e, this);
			}
			ec.next();
		}
	}

	
	EdgeCursor edges() 
	{
		return edges.edges();
	}

	
	Node getConflictNode() 
	{
		return conflictNode;
	}

	
	void hide(Graph g) 
	{
		EdgeCursor ec = edges.edges();
		while(ec.ok()) {
			g.hide(ec.edge());
			ec.next();
		}
		NodeCursor nc = nodes.nodes();
		while(nc.ok()) {
			g.hide(nc.node());
			nc.next();
		}
	}


	/**
	 * The piece counts as a path when it has one more edge than node. A lone edge has 0 nodes and
	 * 1 edge, and one node with two edges has 1 and 2, so both qualify.
	 */
	boolean isPath() 
	{
		return nodes.size() + 1 == edges.size();
	}

	
	Piece() 
	{ 
		nodes = new NodeList(); 
		edges = new EdgeList();
	}	


	void setConflictNode(Node node) 
	{
		conflictNode = node;
	}


	/**
	 * Nodes come back before edges, the reverse of hide, so the piece's own nodes are visible
	 * again before its edges return.
	 */
	void unhide(Graph g) 
	{
		NodeCursor nc = nodes.nodes();
		while(nc.ok()) {
			g.unhide(nc.node());
			nc.next();
		}
		EdgeCursor ec = edges.edges();
		while(ec.ok()) {
			g.unhide(ec.edge());
			ec.next();
		}
	}
}
