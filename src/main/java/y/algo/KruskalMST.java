/*
 * Builds a minimum spanning tree with Kruskal's method. All edges are copied into an array and
 * sorted by weight, and each node is given its own SimpleSet through a node map. The edges are
 * then scanned in ascending order: an edge joins the tree only when its endpoints' sets have
 * different root numbers, and its two root sets are then merged. A single KMSTEvent instance is
 * reused for every emitted step and also exposes the set and tree maps to listeners.
 */
package y.algo;

import java.util.Arrays;
import java.util.Comparator;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;

/**
 *Calculates a minimum spanning tree of a undirected and connected graph given by edge weights.
 * The algorithm is an implementation of Kruskal's algorithm.
 */
//Kruskals Algorithmus
public class KruskalMST extends Algorithm
{

	private KMSTEvent event = new KMSTEvent();
	
    /**
     * Constructs a minimum spanning tree of an undirected and connected graph given by edge weights.
     * The raw implementation of this method does not check if graph specified  by <code>g</code> is connected.
     * @return an <code>EdgeMap</code> which marks the edges of the minimum spanning tree with <code>true</code>.
     */
	public EdgeMap start(Graph g, EdgeMap weights) {
        // Kept in a field so that the anonymous comparator below can read the weights through
        // KruskalMST.this.
        this.weights = weights;
		NodeMap s = g.createNodeMap();
        EdgeMap tree = g.createEdgeMap();

        event.set = s;
        event.tree = tree;

        Comparator wecomp = new Comparator() {
							public int compare (Object o0, Object o1)
							{
								Edge w0 = (Edge)o0, w1 = (Edge)o1;
								
								double a = KruskalMST.this.weights.getDouble(w0);
								double b = KruskalMST.this.weights.getDouble(w1);
								// Edges with equal weight are ordered by hash code, so their order
								// among themselves does not depend on the weights.
								if (a == b)
									return w0.hashCode() - w1.hashCode();
								return a < b ? -1 : 1;
							}
						};
        Edge e[] = new Edge[g.edgeCount()];
        int cnt = 0;
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
            e[cnt++] = ec.edge();
		Arrays.sort(e, wecomp);
        int setcount = g.nodeCount();
        cnt = 0;
        for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
			// Each node starts as a singleton set, numbered 0 to n-1 in node-iteration order.
			SimpleSet sset = new SimpleSet(cnt++, nc.node());
            s.set(nc.node(), sset);
        }
		emit(event.init());
        for (int i = 0; i < e.length; i++) {
        	emit(event.checkEdge(e[i]));
            // getSetNumber follows parent links to the root, so both endpoints report the same
            // number exactly when they are already joined. For example, with edges a-b (1), b-c
            // (2) and a-c (3), the first two edges are added; a-c then finds number 0 at both ends
            // and is skipped.
            int v = ((SimpleSet)s.get(e[i].source())).getSetNumber();
            emit(event.find(e[i].source()));
            int w = ((SimpleSet)s.get(e[i].target())).getSetNumber();
            emit(event.find(e[i].target()));
            if (v != w) {
                tree.setBool(e[i], true);
            	emit(event.addNewEdge(e[i]));
                SimpleSet ss1 = (SimpleSet)s.get(e[i].source());
                SimpleSet ss2 = (SimpleSet)s.get(e[i].target());
                // Both sides are first resolved to their roots with getSet, so the target's root
                // is hung under the source's root and every member still reaches a single root.
                ss1.getSet().merge(ss2.getSet());
            	emit(event.merge(e[i]));
            } else
            	emit(event.noAdd(e[i]));
        }
        emit(event.finish());
        return tree;
	}

    //Event support
	public class KMSTEvent implements AlgorithmEvent, KMSTEventConstants {
		public int type;
		public NodeMap set = null;
		public EdgeMap tree = null;

		public Edge edge = null;
		public Node node = null;
		
		public KMSTEvent addNewEdge(Edge e) {
			type = ADD_NEW_EDGE;
			edge = e;
    		return this;
    	}
    	
    	public KMSTEvent checkEdge(Edge e) {
			type = CHECK_EDGE;
			edge = e;
    		return this;
    	}
    	
	    public KMSTEvent find(Node v) {
			type = FIND;
			node = v;
		    return this;
	    }
	    
    	public KMSTEvent finish() {
			type = FINISHED;
		    return this;
	    }

	    public KMSTEvent init() {
			type = INIT;
			return this;
		}

		public KMSTEvent merge (Edge e) {
			type = MERGE;
		    edge = e;
    		return this;
		}
		
		public KMSTEvent noAdd(Edge e) {
			type = NO_NEW_EDGE;
			edge = e;
    		return this;
    	}
		
	}

	interface KMSTEventConstants {
		int INIT = 0;
		int FIND = 1;
		int ADD_NEW_EDGE = 2;
		int FINISHED = 3;
		int MERGE = 4;
		int CHECK_EDGE = 5;
		int NO_NEW_EDGE = 6;
	}
	
	/**
	 * A node of a union tree. A null parent marks the root, and only the root's number names the
	 * whole set; size and levels are added up on each merge.
	 */
	public class SimpleSet {
		protected SimpleSet parent;
		protected int number;
		protected int size;
		protected YList members;
		protected YList subSets;
		protected int levels;

		public SimpleSet(int number) {
			this(number, null);
		}
		
		public SimpleSet(int number, Object firstMember) {
			this.number = number;
			parent = null;
			members = new YList();
			subSets = new YList();
			add(firstMember);
			levels = 1;
		}
	
		public void add(Object o) {
			if (o == null)
				return;
			size++;
			members.addFirst(o);
		}
	
		public YCursor getElements() {
			SimpleSet ss = this;
			while (ss.parent != null)
				ss = ss.parent;
			return ss.getSubElements();
		}

		public SimpleSet getSet() {
			SimpleSet ss = this;
			while (ss.parent != null)
				ss = ss.parent;
			return ss;
		}
		
		public int getSetNumber() {
			SimpleSet ss = this;
			while (ss.parent != null)
				ss = ss.parent;
			return ss.number;
		}

		public int getSize() {
			return size;
		}
	
		/**
		 * Collects this set's own members, then recursively those of every attached subset.
		 */
		protected YCursor getSubElements() {
			YList res = new YList(members.cursor());
			YCursor ycs = subSets.cursor();
			for (ycs.toFirst(); ycs.ok(); ycs.next()) {
				SimpleSet ss = (SimpleSet)ycs.current();
				for (YCursor ycss = ss.getSubElements(); ycss.ok(); ycss.next())
					res.addFirst(ycss.current());
			}
			return res.cursor();
		}
	
		/**
		 * start only calls this with two distinct roots, so the attached set gains exactly one
		 * parent.
		 */
		public void merge(SimpleSet ss) {
			size += ss.size;
			levels += ss.levels;
				ss.parent = this;
				subSets.addFirst(ss);
		}
	}

    /**
     * Edge weights read as doubles; they are set at the beginning of each start call.
     */
    private EdgeMap weights;
}
