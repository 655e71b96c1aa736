package y.algo;

import y.base.Edge;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 *	for finding paths.
 */
public class PathFinder 
{
	/**
	 *	Finds and returns a list with the edges of a long path within
	 *	the graph <code>graph</code>. The path is the longest one
	 *	within the undirected dfs tree of the graph.
	 */
	public static EdgeList findLongPath(Graph graph) {
		// After a node finishes, its longest downward chain plus the tree edge is offered to its
		// parent, which keeps its two longest chains through different children.
		final NodeInfo infos[] = new NodeInfo[graph.nodeCount()];
		for(int i = 0; i < infos.length; i++) infos[i] = new NodeInfo();
		Dfs dfs = new Dfs () {
			protected void postTraverse(Edge treeEdge, Node node) {
				Node opposite = treeEdge.opposite(node);
				NodeInfo oppositeInfo = infos[opposite.index()];
				NodeInfo nodeInfo = infos[node.index()];
				
				if (nodeInfo.bestLength + 1 > oppositeInfo.bestLength) {
					oppositeInfo.secondBestLength = oppositeInfo.bestLength;
					oppositeInfo.secondBestEdge = oppositeInfo.bestEdge;
					oppositeInfo.bestLength = nodeInfo.bestLength + 1;
					oppositeInfo.bestEdge = treeEdge;
				} else {
					if (nodeInfo.bestLength + 1 > oppositeInfo.secondBestLength) {
						oppositeInfo.secondBestLength = nodeInfo.bestLength + 1;
						oppositeInfo.secondBestEdge = treeEdge;
					}
				}
			}
		};
		dfs.setDirectedMode(false);
		dfs.start(graph);
		int bestLength = -1;
		Node node = null;
		NodeCursor nc = graph.nodes();
		while(nc.ok()) {
			Node aNode = nc.node();
			NodeInfo info = infos[aNode.index()];
			// bestLength starts at -1, so the first node is always taken. The longest tree path
			// bends where the two chains sum highest; chains of 3 and 2 give 5 edges.
			if (info.bestLength + info.secondBestLength > bestLength) {
				bestLength = info.bestLength + info.secondBestLength;
				node = aNode;
			}
			nc.next();
		}
		EdgeList ret = new EdgeList();
		Node actNode = node;
		Edge edge = infos[actNode.index()].bestEdge;
		// addFirst puts the deepest edge of the best chain first, so the list ends at the bend
		// node.
		while(edge != null) {
			ret.addFirst(edge);
			actNode = edge.opposite(actNode);
			edge = infos[actNode.index()].bestEdge;
		}
		Node lastNode = node;
		edge = infos[lastNode.index()].secondBestEdge;
		while(edge != null) {
			ret.addLast(edge);
			lastNode = edge.opposite(lastNode);
			// Past the first edge of the second chain, the walk follows each child's best chain
			// downward.
			edge = infos[lastNode.index()].bestEdge;
		}
		return ret;
	}

		
	/** 
	 * Finds a path between the two nodes <code>start</code>
	 * and <code>target</code>. This path is returned as a list consisting of
	 * the involved edges.
	 * The parameter <code>directed</code> defines
	 * whether to follow just the directed paths which lead from <code>start</code>
	 * to <code>target</code> or as well paths that lead from <code>target</code>
	 * to <code>start</code>.
	 */
	public static EdgeList findPath(
		Graph graph, Node start, Node target, 
		boolean directed) 
	{
		EdgeList ret = new EdgeList();
		
		final NodeMap predEdgeMap = graph.createNodeMap();
		Dfs dfs = new Dfs () {
			public void postTraverse(Edge edge, Node node) {
				predEdgeMap.set(node, edge);
			}
		};
		dfs.setDirectedMode(directed);
		dfs.setLookFurtherMode(false);
		
		dfs.start(graph, start);
	
		Edge edge = (Edge)predEdgeMap.get(target);
		if(edge != null) {
			ret.push(edge);
			Node actNode = edge.opposite(target);
			// push prepends, so the list reads from start to target.
			while( predEdgeMap.get(actNode) != null ) {
				edge = (Edge)predEdgeMap.get(actNode); 
				if( edge != null) {
					actNode = edge.opposite(actNode);  
					ret.push(edge);
				}
			}
			// If the walk stopped short of start, an empty list is returned.
			if( actNode != start) ret.clear();
		}
		return ret;
	}

	static class NodeInfo {
		Edge bestEdge;
		Edge secondBestEdge;
		int bestLength;
		int secondBestLength;
	}
}
