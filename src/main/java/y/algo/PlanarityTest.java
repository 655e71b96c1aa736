package y.algo;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;

/** 
 * Planarity test based on separating cycles and the interlacement
 * of the pieces attached to them.
 * <p>
 * Steps, found cycles and interlacement graphs are emitted
 * as algorithm events.
 */

public class PlanarityTest extends Algorithm
{
	/** 
	 * All synchronous algorithm events may be passed
	 * to any listeners. Three types are identified
	 * and made distinguishable by type.
	 */
	public class PTestEvent implements AlgorithmEvent, PTestEventConstants
	{ 
		Object data;
		int type;
		
		PTestEvent(int type, Object data) 
		{
			this.type=type;
			this.data=data;
		}
	
		
		/**
		 * a type dependent event object. For Cycle events the cycle
		 * is available as EdgeList object.
		 * For step events this is the text description (String),
		 * and for interlacement events an extra graph is available
		 * as graph object.
		 */
		public Object getData() 
		{
			return data;
		}
		
		
		/** the different types are cycles, steps and interlacement.
		 */
		public int getType() 
		{
			return type;
		}
	}
	
	
	/**
	 *	Interface for pTestEvent implementing algorithm events
	 * as integer constants
	 */
	interface PTestEventConstants 
	{
		/** step event */
		int STEP=0;
		/** cycle event */
		int CYCLE=1;
		/** interlacement event */
		int INTERLACEMENT=2;
	}


	Graph g;


	/** 
	 * orients the edges of the path one after another.
	 */
	void directPath(EdgeList el) 
	{		
		// The walk starts at the end of the first edge that the second edge does not share. A
		// single edge keeps its source first. The reversals change g, and isPlanar(Graph) restores
		// the directions.
		if (el.size() > 1) {
			Edge e1 = (Edge)el.elementAt(0);
			Edge e2 = (Edge)el.elementAt(1);
			if ((e1.target() == e2.target()) ||
			    (e1.target() == e2.source())) {
					directPath(el, e1.source());
			}
			else directPath(el, e1.target());
		} else if (el.size() == 1) {
			directPath(el, el.firstEdge().source());	
		}
	}	


	/** orients the edges of the path one after another, starting at the given node. */
	void directPath(EdgeList el, Node startdirect) 
	{
		Edge lastdirected;
		EdgeCursor ec=el.edges();
		
		// Needs a non-empty list. An edge is reversed unless its source is the previous edge's
		// target.
		lastdirected=ec.edge();
		if(lastdirected.source() != startdirect) {
			g.reverseEdge(lastdirected);
		}
		ec.next();
			
		while(ec.ok()) {
			Edge currentdirected = ec.edge();
			if (currentdirected.source() != 
				    lastdirected.target())
				g.reverseEdge(currentdirected);
			lastdirected = currentdirected;
			ec.next();
		}	
	}

	
	/**
	 * computes the interlacement relation between the given pieces.
	 * The EdgeMap pieceMap maps edges to piece objects. 
	 */
	boolean doPiecesInterlace(YList pieces, EdgeList cycle) 
	{
		Graph extraGraph=new Graph();
		// markCycle and the numbering below read only edge sources. The cycle must be directed so
		// that each node is the source of exactly one cycle edge.
		NodeMap cycleNodeMap = markCycle(cycle);
		EdgeMap pieceMap = g.createEdgeMap();

		
		ListCell lc = pieces.firstCell();
		while(lc != null) {
			((Piece)lc.getInfo()).
				assignThisToAttachedEdges(cycleNodeMap, pieceMap);
			lc = lc.succ();
		}

		lc = pieces.firstCell();
		while(lc != null) {
			Piece piece = (Piece)lc.getInfo();
			EdgeCursor ec = cycle.edges();
			/* used to store the attachment indices of cycle nodes */
			int numberedNode = -1;
			while(ec.ok()) {
				Edge e = ec.edge();
				Node n = e.source();
				boolean nodeFound = false;
				EdgeCursor ec2 = n.edges();
				while(ec2.ok()) {
					Edge e2 = ec2.edge();
					if( (Piece)pieceMap.get(e2) == piece ) {
						numberedNode++;
						cycleNodeMap.setInt(n, 2 * numberedNode);
						nodeFound = true;
						break;
					}
					ec2.next();
				}
				if (!nodeFound) {
					cycleNodeMap.
						setInt(n, 2 * numberedNode + 1);
				}
				ec.next();
			}
			ListCell lc2 = lc.succ();
			while(lc2 != null) {
				boolean conflict=false;
				Piece piece2=(Piece)lc2.getInfo();
				int maxInt=-3;
				int minInt=4 * numberedNode + 1;
				boolean uni = false;
				ec = piece2.edges();
				while(ec.ok()) {
					Edge e = ec.edge();
					if (cycleNodeMap.get(e.source()) != null) {
						int nodeInt = 
							cycleNodeMap.getInt(e.source());
						// A node before the first attachment is on the same arc as the nodes after
						// the last attachment, because the cycle closes there.
						if( nodeInt < 0) {
							nodeInt = 2 * numberedNode + 1;
						} else if(nodeInt > 0 && nodeInt < 2 * numberedNode) uni = true;
						maxInt=Math.max(maxInt,nodeInt);
						minInt=Math.min(minInt,nodeInt);
					}
					if (cycleNodeMap.get(e.target()) != null) {
						int nodeInt = 
							cycleNodeMap.getInt(e.target());
						if (nodeInt < 0) {
							nodeInt = 2 * numberedNode + 1;
						} else if(nodeInt > 0 && nodeInt < 2 * numberedNode) uni = true;
						maxInt = Math.max(maxInt, nodeInt);
						minInt = Math.min(minInt, nodeInt);
					}
					ec.next();
				}
				// piece2 fits between two consecutive attachments when its span is at most one
				// step: values 2, 3 and 4 give 2 - 1 = 1. With attachments 0, 2 and 4, values 1
				// and 3 give 2 - 0 = 2.
				if ((maxInt + 1) / 2 - minInt / 2 > 1) {
					// A wide span is still allowed if it covers only the closing arc. With
					// attachments 0, 2 and 4, values 0, 4 and 5 touch nothing strictly between 0
					// and 4.
					if( minInt != 0 || maxInt < 2 * numberedNode
					   || uni) {
						conflict = true;
					}
				}
				if(conflict) {
					Node n1, n2;
					if ((n1 = piece.getConflictNode()) == null) {
						n1=extraGraph.createNode();
						piece.setConflictNode(n1);
					}
					if ((n2 = piece2.getConflictNode()) == null) {
						n2 = extraGraph.createNode();
						piece2.setConflictNode(n2);
					}
					extraGraph.createEdge(n1, n2);
				}
				lc2 = lc2.succ();			
			}
			lc = lc.succ();
		}
		g.disposeNodeMap(cycleNodeMap);
		g.disposeEdgeMap(pieceMap);

		// Each edge joins two interlacing pieces. If this graph is not bipartite, the pieces
		// cannot be split between the two sides of the cycle, so true is returned.
		boolean ret = !(BipartitionTool.isBipartite(extraGraph));
		emitInterlacement(extraGraph);
		return ret;
	}


	void emitCycle(EdgeList cycle) 
	{
		emit(new PTestEvent(PTestEventConstants.CYCLE, cycle));
	}	


	void emitInterlacement(Graph extraGraph) 
	{
		emit(new PTestEvent(
			PTestEventConstants.INTERLACEMENT, extraGraph));
	}


	void emitStep(String step) 
	{
		emit(new PTestEvent(PTestEventConstants.STEP, step));
	}


	/**
	 *	finds a non trivial cycle the given piece is part of.
	 */
	EdgeList findCycle(EdgeList piece) 
	{		
		ListCell lc1, lc2;

		lc1 = lc2 = null;
		ListCell pp = piece.firstCell();
		while(pp != null) {
			Edge e = (Edge)pp.getInfo();
			// When only one piece is visible beside the cycle, a source with degree above two is
			// one of its attachments. The list needs at least two such edges.
			if(e.source().degree() > 2) {
				if(lc1 == null) lc1 = pp;
				else if (lc2 == null) lc2 = pp;
			}
			pp = pp.succ();
		}

		Node s, t;
		s = ((Edge)lc1.getInfo()).source();
		t = ((Edge)lc2.getInfo()).source();

		/* hide the edges and inner nodes of this piece to find
		 * another path between s and t */				 
		GraphHider gh = new GraphHider(g);

		EdgeCursor ec = piece.edges();
		while(ec.ok()) {
			Edge e = ec.edge();
			// Some of these edges may already be hidden.
			if (g.contains(e))
			    	gh.hide(e);
			if(!((lc1.getInfo() == e)||
			     (lc2.getInfo() == e))) 
			{
				gh.hide(e.source());
			}
			
			ec.next();
		}

		EdgeList newPath = PathFinder.findPath(g, s, t, false);
		directPath(newPath, s);

		// Edges before s are pushed in reverse, so they keep their order at the front. The edges
		// from t on follow, which replaces the arc between s and t.
		pp = lc1.pred();
		while(pp!= null) {
			newPath.push(pp.getInfo());
			pp=pp.pred();
		}

		while(lc2 != null) {
			newPath.addLast(lc2.getInfo());
			lc2=lc2.succ();
		}
		gh.unhideAll();
		return newPath;
	}	


	/**
	 *	finds any initial cycle and trys to find a better
	 *  starting piece.
	 */
	public EdgeList findInitialSeparatingCycle() 
	{
		CycleFinder cf = new CycleFinder();
		EdgeList startcycle = cf.findCycle(g);

		if(startcycle.isEmpty()) return startcycle;
			
		directPath(startcycle);
		
		YList pieces = findPieces(startcycle);

		// No pieces means the graph is only this cycle, reported as planar by returning an empty
		// list.
		if(pieces.size() == 0) return new EdgeList();
		else if (pieces.size() == 1) {
			return findCycle(startcycle);
		} else return startcycle;
	}


	/**
	 *	finds all connected parts of the graph with respect to
	 *  the given cycle. These may be pieces segments, inner
	 *  pieces or the graph itself (no cycle present).
	 */
	YList findPieces(EdgeList cycle) 
	{
		YList pieceList=new YList();
		NodeMap cycleMap = g.createNodeMap();
		GraphHider gh = new GraphHider(g);

		/* mark all cycle nodes and hide the cycle edges */
		EdgeCursor ec = cycle.edges();
		while(ec.ok()) {
			Edge e = ec.edge();
			cycleMap.setBool(e.source(),true);
			gh.hide(e);
			ec.next();
		}

		/* make pieces from edges between cycle nodes */
		ec = g.edges();
		// An edge joining two cycle nodes forms a piece of its own.
		while(ec.ok()) {
			Edge e = ec.edge();
			if( cycleMap.getBool(e.source()) 
			   && cycleMap.getBool(e.target()) )
			{
				Piece p = new Piece();
				p.addEdge(e);
				gh.hide(e);
				pieceList.push(p);
			}
			ec.next();
		}

		NodeMap mark = g.createNodeMap();

		/* find all connected parts with respect to the cycle */
		NodeCursor nc = g.nodes();
		while(nc.ok()) {
			Node n = nc.node();
			if(!(cycleMap.getBool(n) || mark.getBool(n)) ) {
				mark.setBool(n, true);
				NodeList unvisited = new NodeList();
				unvisited.addLast(n);
				Piece piece = new Piece();
				while(!unvisited.isEmpty()) {
					Node node = unvisited.popNode();
					piece.addNode(node);
					ec = node.edges();
					while(ec.ok()) {
						Edge e = ec.edge();
						Node oppnode = e.opposite(node);
						piece.addEdge(e);
						// Hiding each edge when it is taken keeps it from being added again from
						// its other endpoint. Cycle nodes are never expanded, so a piece ends at
						// its attachments.
						gh.hide(e);
						if(!(cycleMap.getBool(oppnode) 
						   || mark.getBool(oppnode))) 
						{
							mark.setBool(oppnode,true);
							unvisited.addLast(oppnode);
						}
						ec.next();
					}
				}
				pieceList.push(piece);	
			}
			nc.next();
		}
		gh.unhideAll();
		g.disposeNodeMap(mark);
		g.disposeNodeMap(cycleMap);
		return pieceList;
	}


	/** 
	 * tests whether the undirected graph is planar.
	 * The graph is simplified and each of its biconnected
	 * components is tested on its own. The original edge
	 * orientation is restored afterwards.
	 */
	public boolean isPlanar(Graph graph) 
	{
		g = graph;

		GraphHider gh = new GraphHider(g);
		gh.simplifyGraph();
	
		// directPath reverses edges of g. The recorded sources let the directions be restored at
		// the end.
		EdgeMap orientation = g.createEdgeMap();
		EdgeCursor ec = g.edges();
		while(ec.ok()) {
			orientation.set(ec.edge(), ec.edge().source());
			ec.next();
		}
		
		BCC bcc = new BCC();
		YList biConnectedComps=bcc.getBCCs(g);
		YCursor biCon=biConnectedComps.cursor();
		
		GraphHider gh2 = new GraphHider(g);
		gh2.hideAll();
		boolean res = true;
		while (biCon.ok() && res) {
			EdgeList e=(EdgeList)biCon.current();
			/* components with fewer than nine edges are always planar */
			if(e.size() < 9) {
				biCon.next();
				continue;
			}
			GraphHider.unhideSubgraph(g, e.edges());
			// Only this component is visible, so these counts are its own. More than 3n - 6 edges
			// rules out planarity.
			if (g.edgeCount() <= 3 * g.nodeCount() - 6) {
				res = isPlanar();
			} else res = false;
			GraphHider.hideSubgraph(g, e.edges());
			biCon.next();
		}
		
		gh2.unhideAll();

		ec = g.edges();
		while(ec.ok()) {
			Edge e = ec.edge();
			if ((Node)orientation.get(e) != e.source()) {
				g.reverseEdge(e);
			}
			ec.next();
		}
		g.disposeEdgeMap(orientation);
		gh.unhideAll();
		return res;	
	}


	/** 
	 * tests whether the undirected (biconnected) graph is planar.
	 */
	boolean isPlanar() 
	{
		EdgeList cycleStart = findInitialSeparatingCycle();
		if ( cycleStart.isEmpty()) return true;	
		return isPlanar(cycleStart);
	}


	/** 
	 * tests whether the undirected (biconnected) graph is planar,
	 * starting with the given cycle.
	 */
	boolean isPlanar(EdgeList startCycle) 
	{
		emitCycle(startCycle);
		emitStep(">>>isPlanar");
		boolean res=true;

		YList pieces = findPieces(startCycle);

		YCursor yc = pieces.cursor();
		// Every piece is hidden so that each one that is not a path can be checked alone with the
		// cycle.
		while(yc.ok()) {
			Piece piece=(Piece)yc.current();
			piece.hide(g);
			yc.next();
		}
		yc = pieces.cursor();
		while(yc.ok()) {
			Piece piece=(Piece)yc.current();
			if (!piece.isPath()) {
				piece.unhide(g);
				emitStep("---findPath--");
				EdgeList newCycle = findCycle(startCycle);
				// The new cycle runs through this piece, and the recursion tests the cycle and
				// piece on their own.
				res = isPlanar(newCycle);
				piece.hide(g);
				if(!res) break;
			}
			yc.next();
		}
		yc=pieces.cursor();
		while(yc.ok()) {
			Piece piece=(Piece)yc.current();
			piece.unhide(g);
			yc.next();
		}
		if(res) res=!doPiecesInterlace(pieces, startCycle);
		emitCycle(startCycle);
		emitStep("<<<isPlanar " + res);
		return res;
	}


	/** 
	 * Marks the cycle nodes in a NodeMap and returns the mapping.
	 */
	NodeMap markCycle(EdgeList cycle) 
	{
		NodeMap nm = g.createNodeMap();
		EdgeCursor ec = cycle.edges();
		while(ec.ok()) {
			Edge e = ec.edge();
			nm.setBool(e.source(), true);
			ec.next();
		}
		return nm;
	}

}
