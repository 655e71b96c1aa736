package y.algo;

import java.util.Comparator;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;

/** 
 *
 *	implementation of Prim's minimum spanning tree algorithm.
 */


public class PrimMST extends Algorithm {
	/**
	 *	possible events that occur during the computation of a minimum
	 *	spanning tree.
	 */
	public class PMSTEvent implements AlgorithmEvent, PMSTEventConstants {
		public NodeMap visited = null;
		public EdgeMap tree = null;
		public Edge edge = null;
		public Node node = null;
		
		public int	type;
		
		public PMSTEvent clearPossible(Edge e) {
			type = CLEAR_POSSIBLE;
			edge = e;
			return this;
		}
		
		public PMSTEvent extract(Edge e) {
			type = EXTRACT_NOW;
			edge = e;
			return this;
		}
		
		public PMSTEvent finish() {
			type = FINISHED;
			return this;
		}
		
		public PMSTEvent init(Node n) {
			type = INIT;
			node = n;
			return this;
		}

		public PMSTEvent markPossible() {
			type = MARK_POSSIBLE;
			return this;
		}

		public PMSTEvent newPossible(Edge e) {
			type = NEW_POSSIBLE;
			edge = e;
			return this;
		}
		
		public PMSTEvent useEdge(Edge e, Node n) {
			type = ADD_NEW_EDGE;
			edge = e;
			node = n;
			return this;
		}
	}
	
	/**
	 * Interface for defining PMSTEventTypes.
	 */
	interface PMSTEventConstants {
		/** indicates, that the mst algorithm starts. */
		int	INIT = 0;
		/** indicates, that a node has been marked as
		 *  part of the mst.
		 */
		int MARK_POSSIBLE = 1;
		/** indicates, that an edges is added to the mst.
		 */
		int ADD_NEW_EDGE = 2;
		/** indicates, that the mst is finished.
		 */
		int	FINISHED = 3;
		/** indicates, that a new possible edge has
		 *  been found.
		 */
		int	NEW_POSSIBLE = 4;
		/** indicates that an edge is no longer a possible
		 *  choice.
		 */
		int	CLEAR_POSSIBLE = 5;
		/** indicates that the cheapest possible edge has
		 *  been extracted.
		 */
		int	EXTRACT_NOW = 6;
	}
	
	/**
	 * One event object serves every emit, so listeners must read it during delivery. Fields a call
	 * does not set keep their earlier values.
	 */
	private PMSTEvent event = new PMSTEvent(); 
	private EdgeMap W;	

	/**
	 * computes a minimum spanning tree with Prim's algorithm
	 */
	public EdgeMap start(Graph graph, Node startnode, EdgeMap weightmap) {
		EdgeMap EdgeMapT = graph.createEdgeMap();
		W = weightmap;
		NodeMap visited = graph.createNodeMap();
		event.visited = visited;
		event.tree = EdgeMapT;
		AVLTree possible = new AVLTree(new Comparator() {
		    public int compare(Object obj1, Object obj2)
		    {
			Edge e1, e2;
			e1 = (Edge)obj1;
			e2 = (Edge)obj2;
			double d1 = W.getDouble(e1);
			double d2 = W.getDouble(e2);
			// Equal weights fall back to hash codes, so distinct edges of the same weight are both
			// kept in the tree.
			if(d1 == d2)
			    return e1.hashCode()-e2.hashCode();
			else if(d1 < d2)
				return -1;
			else
				return 1;
		    }
		});
		// A non-null entry marks a node as visited.
		visited.set(startnode, "true");
		emit(event.init(startnode));
		EdgeCursor ec = startnode.edges();
		while(ec.ok()){
			Edge ed = ec.edge();
			if(visited.get(ed.opposite(startnode)) == null){
				possible.insert(ed);
				emit(event.newPossible(ed));
			}
			ec.next();
		}
		// Invariant: possible holds exactly the edges with one visited endpoint.
		while(!possible.isEmpty()){
			Edge ed = (Edge)possible.getMin();
			emit(event.extract(ed));
			// target becomes the endpoint not yet visited.
			Node target = ed.source();
			if(visited.get(target) != null){
				target = ed.target();
			}
			emit(event.useEdge(ed, target));
			visited.set(target, "true");
			EdgeMapT.set(ed, "true");
			ec = target.edges();
			while(ec.ok()){
				ed = ec.edge();
				if(visited.get(ed.opposite(target)) == null){
					possible.insert(ed);
					emit(event.newPossible(ed));
				}else{
					// Both endpoints are now in the tree, so the edge can no longer add a node.
					// This also removes the edge just used.
					possible.delete(ed);
					emit(event.clearPossible(ed));
				}
				ec.next();
			}
		}
		emit(event.finish());
		graph.disposeNodeMap(visited);
		// Tree edges map to "true" and all others to null. Only the component of startnode is
		// spanned, and the caller owns the returned map.
		return EdgeMapT;
	}
}
