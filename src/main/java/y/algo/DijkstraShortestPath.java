package y.algo;

import java.util.Comparator;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 *	Computes a shortest path tree of a connected, weighted graph with non-negative edges w.r.t. a given
 *	root node <i>r</i>.
 *	The shortest path tree is obtained by following the predecessor path <i>p(w)</i> for each node <i>w</i> in the tree,
 *	except for <i>r</i>, which is the shortest path tree's root. The predecessor path results from terminal node <i>w</i>
 *	by walking up until the root <i>r</i> is reached.
 *	The computation is based on Dijkstra's algorithm.
 * <br>
 * <br>
 * Note that the result of the algorithm computed by the
 * {@link #getShortestPath(Graph g, Node s, Node t, DataProvider weights)} method is
 * an EdgeList that represents a shortest path between the source and target node passed as arguments.
 * <br>
 * <br>
 * Note also that the results obtained by either start method are only valid until the graph is modified in any way.
 * When using the {@link #start(Graph g, Node s, DataProvider weights)} method, the node distances are disposed
 * automatically after the algorithm terminates. Therefore to follow the computation, subscribe
 * to the algorithm's events beforehand.
 */
public class DijkstraShortestPath extends Algorithm {

	/**
	 * One event object is reused for every notification; each emit overwrites its fields, so a
	 * listener must copy any values it wants to keep.
	 */
	private DSPEvent event = new DSPEvent();

  /**
   * Computes a shortest path tree for a <i>connected</i> graph <i>g</i> w.r.t. some source node <i>s</i> and
   * a <i>non-negative</i> set of weights on the edges given by an edge weight data provider <i>weights</i>.
   * The results is a node map, which maps each node <i>v</i> to its predecessor edge in the shortest path tree.
   * For the source node <i>s</i> this map sends <i>s</i> to <code>null</code>.
   */
  public NodeMap start(Graph g, Node s, DataProvider weights) {
  	// The distance map lives only for this run and is disposed before returning; only the
  	// predecessor map reaches the caller, who must dispose it.
  	NodeMap dist = g.createNodeMap();
    NodeMap perd = start(g,s,weights,dist);
    g.disposeNodeMap(dist);
    return perd;
  }

  /**
   * Variant of {@link #start(Graph g, Node s, DataProvider weights)} with extra space for storing the
   * the distances of the nodes from the source node s.
   * @param d	an empty node map for storing the distances from s.
   *					This map is automatically filled during the run of the algorithm and
   * 				contains at any time the shortest distance (w.r.t. the weights) of each node from the source node s.
   */
  public NodeMap start(Graph g, Node s, DataProvider weights, NodeMap d) {
  	NodeMap pred = g.createNodeMap(); //predecessor edge map
    // The tree orders nodes by their current value in d, so a node's distance must never change
    // while it is stored; see the delete before each update below.
    AVLTree pq = new AVLTree(new DistComparator(d));  //pq holding unscanned nodes w.r.t. their distances
    //init
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next())
      d.setDouble(nc.node(), Double.MAX_VALUE);
    // Double.MAX_VALUE marks a node as not reached yet; only the source starts at 0.
    d.setDouble(s,0);
    //run
    pq.insert(s);
    emit(event.initPhase(s));
    while (!pq.isEmpty()) {
      Node u = (Node)pq.getMin();
      pq.delete(u);
      emit(event.pqExtract(u));
      // The tree yields the smallest distance first, so once it returns a node still at MAX_VALUE,
      // no remaining node can improve anything.
      if (d.getDouble(u) == Double.MAX_VALUE) // <-> node unreachable
        break;
      for (EdgeCursor ec = directedMode ? u.outEdges() : u.edges(); ec.ok(); ec.next()) {
      	Edge e = ec.edge();
        Node v = e.opposite(u);
        if (d.getDouble(u) + weights.getDouble(e) < d.getDouble(v)) {
          // Removing v before its distance drops keeps the tree's ordering valid; it is reinserted
          // below under the new key.
          if (pq.contains(v))
            pq.delete(v);
          d.setDouble(v, d.getDouble(u) + weights.getDouble(e));
          // Emitted before pred is updated, so the event carries v's previous predecessor edge, or
          // null on its first relaxation.
          emit(event.relaxSuccess(e, (Edge)pred.get(v),d.getDouble(v)));
          pq.insert(v);
          pred.set(v,e);
        }
        else
        	emit(event.relaxFailure(e));
      }
      emit(event.edgesTraversed(u));
    }
    //finish
    emit(event.finished(s));
    return pred;
  }

  /**
   *Finds the shortest path between source (s) and target (t) nodes in a <i>connected</i>
   *graph (g) w.r.t. to a <i>non-negative</i> set of weights on the edges given by an edge weight 
   * data provider (weights). 
   *@return the shortest path between two nodes as an EdgeList.
   */
	public EdgeList getShortestPath(Graph g, Node s, Node t, DataProvider weights) {
		NodeMap pred = start(g, s, weights);
		EdgeList path = new EdgeList();
		Node v = t;

		Edge e;
		if (pred != null) {
			// Walks from t back to s; push prepends, so the list ends up ordered from s to t. An
			// unreachable t, or t equal to s, gives an empty list.
			while ((e = (Edge) pred.get(v)) != null) {
				path.push(e);
				v = e.opposite(v);
			}
		}
		g.disposeNodeMap(pred);
		return path;
	}

    //helper class
    static class DistComparator implements Comparator {
      NodeMap d;
      DistComparator(NodeMap d) {
        this.d = d;
      }

      public int compare(Object n1, Object n2) {
        double dist1 = d.getDouble((Node)n1);
        double dist2 = d.getDouble((Node)n2);
        // Equal distances are split by node index, so two different nodes never compare as equal
        // and the tree keeps both.
        if (dist1 == dist2)
          return ((Node)n1).index()-((Node)n2).index();
        return dist1 < dist2 ? -1 : 1;
      }
    }

	private boolean directedMode = true;

	/**
	 * Decides how the edges of the graph are traversed.
	 * If <code>true</code>, which is the default, only outgoing edges are followed (walking with the edge direction).
	 * Otherwise all edges of a node are followed, i.e. the graph is treated as undirected.
	 *
	 * @param directed a boolean which decides if the edge direction is
	 * respected [default is true]
	 */
	public void setDirectedMode(boolean directed) {
		this.directedMode = directed;
	}

	//Event support
	public class DSPEvent implements AlgorithmEvent, DSPEventConstants {
		public int type;
		public Node node;
		public Edge edge;
		public Edge oldPredEdge;
		public double dist;

		public DSPEvent edgesTraversed(Node node) {        
		  this.node = node;
		  type = EDGES_TRAVERSED;
		  return this;
		}

		public DSPEvent finished(Node node) {
		  type = FINISHED;
		  this.node = node;
		  return this;
		}

		public DSPEvent initPhase(Node s) {
		  type = INIT_PHASE;
		  node = s;
		  return this;
		}

		public DSPEvent pqExtract(Node node) {
			type = PQ_EXTRACT;
		  this.node = node;
		  return this;
		}

		/**
		  *The edge e couldn't be relaxed -> no shorter Distance to target.
		  */
		public DSPEvent relaxFailure(Edge e) {
			type = RELAX_FAILURE;
		  edge = e;
		  return this;
		}

		/**
		  *The edge e could be relaxed.
		  */
		public DSPEvent relaxSuccess(Edge e, Edge oldPred, double dist) {
			type = RELAX_SUCCESS;
		  edge = e;
		  oldPredEdge = oldPred;
		  this.dist = dist;
		  return this;
		}

	}

	interface DSPEventConstants {
		int INIT_PHASE = 0;
		int RELAX_SUCCESS = 1;
		int RELAX_FAILURE = 2;
		int EDGES_TRAVERSED = 3;
		int PQ_EXTRACT = 4;
		int FINISHED = 5;
	}

}
