package y.layout.orthogonal.kandinsky;

import y.algo.ArrayIntNodePQ;
import y.algo.IntNodePQ;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YList;
import y.util.D;
import y.util.EdgeMapHandler;
import y.util.NodeMapHandler;

/**
 *	Kandinsky-Style
 *    This algorithm solves a min-cost-flow
 *	  problem, specialized to the problem
 *    of compaction, by successive shortest paths.
 */
class KSSPMinCostFlowSolver {

    /**
     * Per-node potentials indexed by node index; ReducedCosts reads this array directly, so
     * updates made in start() affect the next search.
     */
    private double [] potential;
    private double [] excess;
	/**
	 * True exactly while an edge's residual capacity is positive; reverse arcs therefore start
	 * inactive.
	 */
	private EdgeMap active;
	private EdgeMap reverse;
	
	// For every node v from which a negative cycle was found, this array
	// contains the list of edges that form the cycle. The array
	// cycleWeight contains the sum of the costs of these edges.
	EdgeList[] cycles;
	double [] cycleWeight;

    /**
     * Computes the flow of every edge from its capacity and residual capacity.
	 */ 
	protected void determineFlow(Graph graph, EdgeMap flow, EdgeMap residual, EdgeMap capacity){		
		// Reverse arcs have capacity 0 and so always report flow 0; an original edge carries
		// capacity minus what is left, e.g. capacity 5 with residual 2 gives flow 3.
		for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()){
			Edge e = ec.edge();
			double cap = capacity.getDouble(e);

			if(cap > 0.0){
				//Flow is capacity - residual capacity
				flow.setDouble(e, cap - residual.getDouble(e));
			}else{
				//Just set flow to zero
				flow.setDouble(e, 0.0);
			}
		}
	}

	
	/**
	 *  Get a finite maximal value for all 		
	 *	edges with infinite capacity 
	 *
	 */
	public void removeInfiniteCapacities(Graph graph, EdgeMap capacity, NodeMap supply){
		double d=0.0;
		for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
			double s = supply.getDouble(nc.node());
			if(s>0)
				d +=s;						   
		}
		
		// Double.MAX_VALUE marks an infinite capacity. It becomes the total positive supply, which
		// bounds any edge's flow. For supplies 3, 5, -8 it becomes 8; with no positive supply it
		// becomes 0.
		for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()){
			Edge e = ec.edge();
			if(capacity.getDouble(e) == Double.MAX_VALUE)
				capacity.setDouble(e, d);			
		}			
		
	}

    public void solve(Graph graph, EdgeMap capacity, EdgeMap cost, 
					  NodeMap supply, EdgeMap flow) {
		D.bug(this, "Solve Flow !");
		// Must run before the residual copy so no residual starts at Double.MAX_VALUE.
		removeInfiniteCapacities(graph, capacity, supply);

		//Compute the residual graph		
		EdgeMap residual = graph.createEdgeMap();
		
		for(EdgeCursor ec=graph.edges(); ec.ok(); ec.next()){
	  	Edge e = ec.edge();
	  	residual.setDouble(e, capacity.getDouble(e));
		}
    	
		active = new ActiveEdge(residual);
		reverse = graph.createEdgeMap();

		//Add the new arcs to the graph, which represent the residual graph.
		//Iterating backwards keeps the newly created edges out of the loop.
			EdgeCursor revCursor = graph.edges();
			for(revCursor.toLast(); revCursor.ok(); revCursor.prev()){
				Edge e = revCursor.edge();
				// Each original edge gets a reverse arc with no capacity and negated cost; it only
				// becomes usable once flow is pushed along the original.
				Edge rev = graph.createEdge(e.target(), e.source());
				capacity.setDouble(rev, 0.0);
				residual.setDouble(rev, 0.0);
				  
				// Let the reverse Edge have negative cost.
				cost.setDouble(rev, - cost.getDouble(e));
				// The mapping is symmetric, so the residual update after each augmentation can
				// credit either direction.
				reverse.set(e, rev);
				reverse.set(rev, e);
			}

		  // We search for cycles with negative length:
		  cycleWeight = new double[graph.nodeCount()];
		  cycles = new EdgeList[graph.nodeCount()];
		  // Only active edges with negative cost are followed. At this point those are original
		  // edges with positive capacity. The walk keeps the last such out-edge of each step and
		  // gives up when it finds none.
		  for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
			  Node n = nc.node();			  
			  cycleWeight[n.index()] = 0;
			  for(EdgeCursor ec = n.outEdges(); ec.ok(); ec.next()){
				  Edge e = ec.edge();
				  // Search for a negative cycle starting from node n:
				  if(!active.getBool(e) || cost.getDouble(e) >= 0)
					  continue;
            

				  // Build a cycle:
				  cycles[n.index()] = new EdgeList();

				  double p = cost.getDouble(e);
				  Edge edge = e;				  				  
				  cycles[n.index()].add(e);				
				  for(;edge.target() != n;){
					  Edge edge2 = edge;
					  EdgeCursor ec2 = edge.target().outEdges();
					  for(;ec2.ok(); ec2.next()){
						  if(!active.getBool(ec2.edge()) || cost.getDouble(ec2.edge()) >= 0)
							  continue;
						  edge = ec2.edge();
					  }			
					  
					  if(edge == edge2 || cycles[n.index()].contains(edge)){
						  cycles[n.index()] = null;
		              	break;
					  }
					  p += cost.getDouble(edge);
					  cycles[n.index()].add(edge);
				  } 					
				  cycleWeight[n.index()] = cycles[n.index()] == null ? 0 : p;
			  }
		
		  }
		

	  
	  //Start the algorithm
	  potential = new double[graph.nodeCount()];
	  excess = new double[graph.nodeCount()];
	  NodeList sources = new NodeList();
	  YList sinks = new NodeList();

	  for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next() ){
		  potential[nc.node().index()] = 0;
		  double d = supply.getDouble(nc.node());
		  excess[nc.node().index()] = d;
		  if(d<0){
			sinks.add(nc.node());
		  }
		  if(d>0){
			sources.add(nc.node());
		  }
	  }			
	  // Compute shortest way with help of DijkstraShortestPath
	  NodeMap pred = graph.createNodeMap();	  
	  
	  // Built only after the reverse arcs exist. It skips every edge whose residual capacity is 0.
	  DijkstraShortestPath algo = new DijkstraShortestPath(graph, residual);	  
	  ReducedCosts rc = new ReducedCosts(potential, cost);
	  
      EdgeList pathEdges = new EdgeList();            
	  // Each pass augments along one shortest path from the first remaining source to the nearest
	  // reachable sink.
	  while(sources.size() > 0){
        Node source = sources.firstNode();
      	Node target = algo.start(source, rc, pred);
		
		pathEdges.clear();
		
		//Determine path
		Node n = target;
		double pathCapacity = Double.MAX_VALUE;

		while(n != source){
		  Edge e = (Edge) pred.get(n);		  
		  pathCapacity = Math.min(pathCapacity, residual.getDouble(e));
		  pathEdges.add(e);
		  n = e.opposite(n);
		  // Once a path enters a cycle node, every node on that cycle loses its cycle entry, so
		  // later searches stop adding that weight.
		  if(cycleWeight[n.index()] < 0){
			// All edges in the cycle gets cancelled:
			for(EdgeCursor pc = cycles[n.index()].edges(); pc.ok(); pc.next()){
			  Edge cyclEdge = pc.edge();
			  cycleWeight[cyclEdge.source().index()] = 0.0;
			  cycles[cyclEdge.source().index()] = null;				 
			}			
		  }
		}
		
		// The amount is limited by the path, the source's excess and the sink's deficit: path 4,
		// excess 6, sink -3 gives 3, which empties the sink and leaves the source with 3.
		double val = Math.min(
				Math.min(pathCapacity, excess[source.index()]), -excess[target.index()] );
		
		//Change node excess
		excess[source.index()] -= val;
		excess[target.index()] += val;
		
		//Remove node excess 0 from list
		if(excess[source.index()] == 0)
		  sources.remove(source);
		if(excess[target.index()] == 0)
		  sinks.remove(target);					 
			
		// Change residual edges
		for(EdgeCursor pc = pathEdges.edges(); pc.ok(); pc.next()){
			Edge e = pc.edge();
			residual.setDouble(e, residual.getDouble(e)-val);
			e = (Edge) reverse.get(e);
			residual.setDouble(e, residual.getDouble(e)+val);
		}
	  }
	  // The reverse arcs, and their capacity and cost entries, stay in the graph after this
	  // returns.
	  determineFlow(graph, flow, residual, capacity);
	  graph.disposeEdgeMap(residual);
	  
    }

	//////////////// Inner Classes ///////////////////////////////////////////

	/**
     * Shortest paths in directed graphs. 
     */
    public class DijkstraShortestPath {

     /**
      * Exposes the dist array as the int node map handed to the priority queue.
      */
     class DistMap extends NodeMapHandler{
        public int getInt(Object obj){
          return dist[((Node)obj).index()];
          }//getInt
        public void setInt(Object obj, int val){
          dist[((Node)obj).index()] = val;
          }              
          
          }                    
     
      private int[] dist;
      private EdgeCursor[] outEdges;
      private boolean[] finished;
      private Graph graph;
      private IntNodePQ pq;
      private EdgeMap capacity;

      public DijkstraShortestPath(Graph graph, EdgeMap capacity){
        dist = new int[graph.nodeCount()];
        finished = new boolean[graph.nodeCount()];

		this.graph = graph;
		int heapSize;

		heapSize = 3 * graph.edgeCount() +2;
		pq = new ArrayIntNodePQ(graph, new DistMap(), heapSize);

		this.capacity = capacity;

		// Filled in node order and read back by n.index().
		outEdges = new EdgeCursor[graph.nodeCount()];
		int i=0;
		for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
		  outEdges[i++] = nc.node().outEdges();
		}

      }//constructor

      /**
       * Searches the whole reachable part, not just up to the first sink. A node with negative
       * excess must be reachable; otherwise min stays null.
       */
      public Node start(Node start, EdgeMap length, NodeMap pred){
        /* Fills the predecessor links, updates the potentials and
		 * returns the nearest reachable node with negative excess.
		 */
        //clear the pq:
        pq.clear();        

		//Initialize distance map:
		for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
		  Node n = nc.node();
          dist[n.index()] = Integer.MAX_VALUE;
          finished[n.index()] = false;
		}
        pq.insert(start, 0);
		NodeList fin = new NodeList();
		
        while(!pq.isEmpty()){
          //Init
          Node n = pq.extractMin();          
          int nd = n.index();

          // The first unreachable node ends the search.
          if (dist[nd] == Integer.MAX_VALUE)
            break;
			
			finished[nd] = true;
			if(excess[nd] < 0)
			fin.add(n);


			EdgeCursor ec = outEdges[n.index()];
			//Determine the minimal distance to all neighbors:			
            for(ec.toFirst(); ec.ok(); ec.next()){
              Edge e = ec.edge();				
			  if(capacity.getDouble(e) == 0)
				  continue;
			  // Reduced lengths are truncated to int, e.g. 2.7 becomes 2. Edges with a negative
			  // truncated length are skipped.
			  int l = (int)length.getDouble(e);
			  if(l < 0)
			  {
				  continue;
			  }
              Node opp = e.opposite(n);
              // Entering a node adds that node's recorded cycle weight to the distance.
              int k = (int)(dist[nd] + l + cycleWeight[opp.index()]);
              if(k < dist[opp.index()]){
                //found a shorter path to opp
                if(pq.contains(opp))
                  pq.decreaseKey(opp,k);
                else
                  pq.insert(opp, k);
                pred.set(opp, e);
				  }
			  }
			}
			//Now compute shortest path:
			int mindist = Integer.MAX_VALUE;
			Node min = null;
			for(NodeCursor fc = fin.nodes(); fc.ok(); fc.next()){
				Node n = fc.node();
				if(dist[n.index()] < mindist){
					min = n;
					mindist = dist[n.index()];
				}
			}

			int md = dist[min.index()];			  
			// For every finished node, the potential is shifted by
			// its distance relative to the chosen node:
			for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
			  Node n = nc.node();
			  if(finished[n.index()]){
                // Finished nodes move by their distance minus the chosen sink's: with distance 5
                // and sink distance 3, the potential drops by 2.
                potential[n.index()] -= dist[n.index()] - md;
			  }
			}
            return min;
		}
	}

	static class ActiveEdge extends EdgeMapHandler {
		EdgeMap cap;
        
		ActiveEdge(EdgeMap cap){
			this.cap = cap;
        }
       
		public boolean getBool(Object obj){
			return cap.getDouble((Edge)obj) > 0.0;
		}
	}
    
	static class ReducedCosts extends EdgeMapHandler {
		double[] potential;
		EdgeMap cost;

		ReducedCosts(double[] potential, EdgeMap cost){
			this.potential = potential;
			this.cost = cost;
		}

		public double getDouble(Object obj){
			Edge e = (Edge) obj;
			// Cost 4 with source potential 1 and target potential -2 gives 4 - 1 - 2 = 1.
			return cost.getDouble(e)-potential[e.source().index()]
					+potential[e.target().index()];
	    }    
	}

}
