/*
 * Replaces each node of a quasi-orthogonal shape by a cluster of four corner nodes joined through
 * port nodes, builds an ExtendedQOS over that new graph, and later maps a layout of it back onto
 * the original nodes and edges. split() creates corners, then ports, then the boundary and edge
 * copies, pairs reverse edges, computes faces and angles, and adds size and port-spreading
 * constraints. getShape() exposes the result for layout, and merge() turns the computed points
 * into node boxes and edge ports. The maps splitCorners, sourcePortKey, targetPortKey and
 * disturbence live on the original graph between the two calls and are disposed by merge, so merge
 * must run once, after split.
 */
package y.layout.orthogonal.kandinsky;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;
import y.layout.DefaultGraphLayout;
import y.layout.DefaultNodeLayout;
import y.layout.LayoutGraph;
import y.layout.orthogonal.compaction.ExtendedQOS;
import y.layout.orthogonal.general.Direction;
import y.layout.orthogonal.general.QuasiOrthogonalShape;
import y.layout.planar.Face;
import y.layout.planar.FaceCursor;
import y.util.D;

public class NodeSplitter implements KandinskyConstants
{

	// a corner class to store the corner nodes
	interface SplitCorners
	{

		/**
		 * Corner accessors let callers treat split and unsplit nodes alike; for an unsplit node
		 * all four return the same split-graph node.
		 */
		public Node ne();

		public Node nw();

		public Node se();

		public Node sw();
	}

	// a cornercluster of a node
	class CornerStruct implements SplitCorners
	{
		/**
		 * Each field is one corner node created in createCornerNodes; only nw also gets the
		 * node-grid spacing.
		 */
		Node nw;
		Node sw;
		Node se;
		Node ne;

		CornerStruct()
		{
		}

		public Node ne()
		{
			return ne;
		}

		public Node nw()
		{
			return nw;
		}

		public Node se()
		{
			return se;
		}

		void setne(Node ne)
		{
			this.ne = ne;
		}

		void setnw(Node nw)
		{
			this.nw = nw;
		}

		void setse(Node se)
		{
			this.se = se;
		}

		void setsw(Node sw)
		{
			this.sw = sw;
		}

		public Node sw()
		{
			return sw;
		}
	}

	// a node which is not split
	class SimpleNode implements SplitCorners
	{
		/**
		 * The single split-graph node standing for every corner and every port of an unsplit node,
		 * so boundary edges between its corners and ports collapse to self pairs, which insertEdge
		 * skips by returning null.
		 */
		Node node;

		SimpleNode(Node node)
		{
			this.node = node;
		}

		public Node ne()
		{
			return node;
		}

		public Node nw()
		{
			return node;
		}

		public Node se()
		{
			return node;
		}

		public Node sw()
		{
			return node;
		}
	}

	/** 
	 *  Minimal distance between the corners and the ports of a node 
	 *  (1 only if showSplit is set, 0 otherwise) 
	 */
	private static int borderDistance = 0;

	/** 
	 *  Set this to true to show the split graph 
	 */
	private static boolean showSplit = false;
	private Graph orgGraph;

	private QuasiOrthogonalShape qShape;

	private NodeModel nodeModel;

	/**
	 * Graph holding corners, ports and constraint edges; splitShape wraps it and is what getShape
	 * returns.
	 */
	private Graph splitGraph;

	/**
	 * Created only when showSplit is set, and filled only in merge under the same flag.
	 */
	private DefaultGraphLayout splitLayout;

	private ExtendedQOS splitShape;

	/** 
	 *  Whether nodes are resized to grid size or to prescribed one 
	 */
	private boolean resizeNodes = true;

	// faces built from corners
	private YList nodeFaces;

	/** 
	 *  Size of the grid at the end -> node distance after layout  
	 */
	private int grid;

	// map from original node -> SplitCorners
	private NodeMap splitCorners;

	// map from orig edges -> outgoing ports
	private EdgeMap sourcePortKey;

	// map from orig edges -> ingoing ports
	private EdgeMap targetPortKey;

	// points on the side of a node are moved 
	private EdgeMap disturbence;
	/**
	 * Both stay -1 until merge stores the extent of the split-graph layout, measured in grid units
	 * before scaling.
	 */
	private int gridSizeWidth = -1;
	private int gridSizeHeight = -1;

	/** 
	 *  Creates a new instance of NodeSplitter and use the given grid size 
	 *  as the size which the edges will have at the end <br>
	 *  @param type  the type of nodes that are created possible values: KandinskyConstants.KANDINSKY, KANDINSKY_BIG, KANDINSKY_RESIZING, ...
	 *  @param grid  The distance between nodes and ortogonal edges on it
	 *  @param qShape  The edged graph that will be split
	 */
	public NodeSplitter(QuasiOrthogonalShape qShape, short type, int grid)
	{
		orgGraph = qShape.getGraph();
		this.qShape = qShape;
		this.grid = grid;
		if (this.grid < 1)
			throw new IllegalArgumentException("Invalid grid distance !");
		// createNodeModel reads the grid field, so grid must already be assigned above.
		nodeModel = createNodeModel(type);
		if (nodeModel == null)
			throw new IllegalArgumentException("Invalid node model !");
		// resizeNodes decides in merge whether node sizes come from the corner box or stay as
		// given, with ports snapped to the node border.
		resizeNodes = (nodeModel.isChangingSize());
	}

	// After Edges are set places angles on them
	private void calcAngles()
	{
		// For every face, sets each edge's angle from the mirrored direction of the preceding edge
		// and the direction of the edge itself, combined as a Direction of their difference.
		FaceCursor it = splitShape.faces();
		while (it.ok())
		{
			EdgeCursor edges = it.face().edges();
			// last starts at the face's first edge and first at its second, and the loop runs
			// until the cursor wraps back to the second edge, so every edge in the cycle is
			// visited once with its predecessor.
			Edge last = edges.edge();
			edges.next();
			Edge first = edges.edge();
			do
			{
				Edge current = edges.edge();
				Direction e = splitShape.getDirection(last);
				// The previous edge's direction is mirrored so both directions are seen from the
				// node the two edges share.
				e.mirror();
				int eVal = e.getDirection();
				int lVal = splitShape.getIntDirection(current);
				splitShape.setAngle(current, new Direction(lVal - eVal)
						.getDirection());
				last = current;
				edges.cyclicNext();
			} 
			while (edges.edge() != first);
			it.next();
		}
	}

	// moves edges to the center of the node and disturbs them
	private void centerEdges()
	{
		SplitCorners corners;
		// Only split nodes are handled; for each side with edges, ports are spread along the side
		// and each edge gets a disturbance offset that merge adds to its port coordinates.
		NodeCursor nodes = orgGraph.nodes();
		while (nodes.ok())
		{
			Node current = nodes.node();
			if (nodeModel.isSplit(current))
			{
				corners = (SplitCorners) splitCorners.get(current);
				// Per side three counts, read by getEdgesAtDirection as edges before the middle
				// (index 2), the middle edge itself (index 1), and edges after it (index 0).
				int[][] detail = qShape.getDetailedDirectionDegrees(current);

				for (int i = 0; i < 4; i++)
				{
					Direction dir = new Direction(i);
					int[] degree = detail[i];
					if ((degree[0] + degree[1] + degree[2]) == 0)
						continue;
					EdgeList leftList = new EdgeList();
					EdgeList rightList = new EdgeList();
					Edge middleEdge = getEdgesAtDirection(current, dir,
							leftList, rightList, degree);
					// Reversed so its first edge is the one farthest from the middle edge, which
					// fixEdgeList with dirVal -1 places nearest the far corner.
					rightList.reverse();
					int unitBorder = 0;
					int size = 0;
					// Ports on the UP and DOWN sides are spread across the node width, those on
					// LEFT and RIGHT across its height.
					if (dir.isVertical())
					{
						unitBorder = nodeModel.getBorderWidth(current);
						size = nodeModel.getMinWidth(current);
					}
					if (dir.isHorizontal())
					{
						unitBorder = nodeModel.getBorderHeight(current);
						size = nodeModel.getMinHeight(current);
					}
					// Example: unitBorder 5 and ref 2 give border ceil(2.5) = 3; with size 10,
					// length = 10/2 - 3 = 2 slots on each half of the side.
					int ref = (int) nodeModel.getNewGridFactor();
					int border = (int)(Math.ceil((double)unitBorder/(double)ref));
					int length = (int) Math.floor((size / 2) - border);
					D.bug(this,5,"Ref: "+ref + " unitBorder: "+unitBorder + "border: "+border+ " size: "+ size);
					fixEdgeList(leftList, corners, size, length, ref, unitBorder, border, true);
					// The middle edge is pinned at the same distance, length + border, from both
					// corners of its side.
					if (middleEdge != null)
						fixEdge(middleEdge, corners, length + border, length
								+ border);
					fixEdgeList(rightList, corners, size, length, ref, unitBorder, border, false);
				}
			}
			nodes.next();
		}
	}

	// Creates the corner nodes 
	// The created nodes are collected in a map 
	// (nw,ne,sw,se -> SplitCorners).
	// If a node is not split one node is
	// created and inserted as all four corners 

	private void createCornerNodes()
	{
		NodeCursor nodeCursor = orgGraph.nodes();
		while (nodeCursor.ok())
		{
			// The corners of a split node are created in the order nw, ne, se, sw, the same order
			// split uses for directions 0 to 3.
			Node toSplit = nodeCursor.node();
			// a node that is not split gets a single node
			if (!nodeModel.isSplit(toSplit))
			{
				Node node = splitGraph.createNode();
				if (qShape.isVertex(toSplit))
					splitShape.markAsCrossing(node);
				if (qShape.isBend(toSplit))
					splitShape.markAsBend(node);
				if (qShape.isCrossing(toSplit))
					splitShape.markAsCrossing(node);
				D.bug(this,4,"not split:" + toSplit);
				splitCorners.set(toSplit, new SimpleNode(node));
			} else // If this node must be replaced by a cluster of nodes
			{
				CornerStruct cs = new CornerStruct();
				Node node = splitGraph.createNode();
				splitShape.markAsCorner(node);
				cs.setnw(node);
				// Only nw carries the node-grid spacing; the other corners are tied to it through
				// the boundary edges built in split.
				splitShape.setXSpacing(node, nodeModel.getNodeGrid());
				splitShape.setYSpacing(node, nodeModel.getNodeGrid());
				node = splitGraph.createNode();
				splitShape.markAsCorner(node);
				cs.setne(node);
				node = splitGraph.createNode();
				splitShape.markAsCorner(node);
				cs.setse(node);
				node = splitGraph.createNode();
				splitShape.markAsCorner(node);
				cs.setsw(node);
				splitCorners.set(toSplit, cs);
			}
			nodeCursor.next();
		}
	}

	// For every edge one out- and one in-port will be created
	// and insert the appropriate port into the map 
	private void createEdgePorts()
	{
		int[] degrees = new int[4];
		Node[] lastPort = new Node[4];
		int tmp = 0;
		D.bug(this,4,"-----> Creating ports:");
		NodeCursor ns = orgGraph.nodes();
		while (ns.ok())
		{
			Node n = ns.node();
			D.bug(this,5,"Node: "+n);
			// Per-direction edge counts; the walk below takes that many edges for each direction
			// in turn.
			degrees = qShape.getDirectionDegrees(n);
			// Starting at findStartEdge makes the cyclic walk meet the edges grouped by direction
			// from the smallest direction value, the same order split uses when chaining ports.
			Edge start = findStartEdge(n);
			D.bug(this,6,"Startedge -> "+start);
			// The cursor starts at the start edge and visits
			// the edges of every direction in turn
			EdgeCursor ec = n.outEdges(start);
			Edge e = ec.edge();
			for (int sides = 0; sides < 4; sides++)
			{
				if ((sides + 1) == 4)
					tmp = 0;
				D.bug(this,6,"Direction: " + (sides) + " -> " + degrees[sides]);
				for (int j = 0; j < degrees[sides]; j++)
				{
					D.bug(this,7, "Edge: "+e+" -> "+qShape.getDirection(e));
					// One port per out-edge of a split node; for an unsplit node every edge gets
					// its single node as port.
					Node node = getPort(e);
					sourcePortKey.set(e, node);
					ec.cyclicNext();
					// Move to the next edge
					e = ec.edge();
				}
			}
			ns.next();
		}
		// Second pass: the target port of an edge is the source port of its reverse; both entries
		// are set for each pair, so every edge is covered whichever of the two the cursor meets
		// first.
		EdgeCursor aktEdge = orgGraph.edges();
		while (aktEdge.ok())
		{
			Edge e = aktEdge.edge();
			Edge rev = qShape.getReverse(e);
			targetPortKey.set(e, sourcePortKey.get(rev));
			targetPortKey.set(rev, sourcePortKey.get(e));
			aktEdge.next();
		}
	}

	/**
	 * Protected so a subclass can supply other models; it runs from the constructor, so an
	 * override sees only the grid field set, and a null result makes the constructor throw.
	 */
	protected NodeModel createNodeModel(short type)
	{
		switch (type)
		{
			case KandinskyConstants.NODEMODEL_PRESCRIBEDSIZE:
				return new PrescribedSizeNodeModel(grid);
			case KandinskyConstants.NODEMODEL_KANDINSKY:
				return new KandinskyNodeModel(grid);
			case KandinskyConstants.NODEMODEL_BIGNODE:
				return new BigNodeModel(grid);
			case KandinskyConstants.NODEMODEL_UNRESTRICTED:
				return (new DefaultNodeModel());
			case KandinskyConstants.NODEMODEL_POINT:
				return (new PointNodeModel());
			default:
				return null;
		}

	}

	private void doNotCenterEdges()
	{
		D.bug(this,1,"Do not center edges !");
		NodeCursor nodes = orgGraph.nodes();
		while (nodes.ok())
		{
			Node current = nodes.node();
			if (nodeModel.isSplit(current))
			{
				int[][] detail = qShape
						.getDetailedDirectionDegrees(nodes.node());

				for (int i = 0; i < 4; i++)
				{
					Direction dir = new Direction(i);
					int[] degree = detail[i];
					if ((degree[0] + degree[1] + degree[2]) == 0)
						continue;
					EdgeList leftList = new EdgeList();
					EdgeList rightList = new EdgeList();
					Edge middleEdge = getEdgesAtDirection(current, dir,
							leftList, rightList, degree);
					// The side's edges in order left list, middle edge, right list, without the
					// reversal centerEdges applies to the right list.
					EdgeList edges = new EdgeList();
					edges.addAll(leftList.edges());
					edges.add(middleEdge);
					edges.addAll(rightList.edges());
					int type = 45;
					// Vertical sides use the '>' shape and horizontal sides '_', the same shapes
					// setNodeSizes uses for width and height constraints.
					if (dir.isVertical())
						type = '>';
					else
						type = '_';
					Edge lastEdge = null;
					for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next())
					{
						// lastEdge lags one step behind, so each pass links the previous port to
						// the current one.
						Edge firstEdge = lastEdge;
						lastEdge = ec.edge();
						if (firstEdge != null)
						{
							Node first = (Node) sourcePortKey.get(firstEdge);
							Node last = (Node) sourcePortKey.get(lastEdge);
							D.bug(this,"Create distance edge: " + first
									+ " -> " + last + " : " + (char) type);
							Edge newE = splitGraph.createEdge(first, last);
							splitShape.setMinDist(newE, 1);
							splitShape.setVirtual(newE, true);
							splitShape.setWeight(newE, 0);
							splitShape.setShape(newE, (char) type);
						}
					}

				}
			}
			nodes.next();
		}
	}
	// Search the first edge with the smallest direction from
	// which the nw node of a direction will be created

	private Edge findStartEdge(Node n)
	{
		short intdirs[] = new short[4];
		int smallest = 4;
		Edge start = null;
		EdgeCursor aktEdge = n.outEdges();
		while (aktEdge.ok())
		{
			start = aktEdge.edge();
			int iedir = qShape.getIntDirection(start);
			// intdirs marks which of the four directions occur, so its sum is the number of
			// distinct directions.
			intdirs[iedir] = 1;
			if (iedir < smallest)
				smallest = iedir;
			aktEdge.next();
		}
		if (intdirs[0] + intdirs[1] + intdirs[2] + intdirs[3] != 1)
		{
			boolean firstEdge = true;
			aktEdge = n.outEdges();
			while (firstEdge)
			{
				start = aktEdge.edge();
				if (qShape.getIntDirection(start) != smallest)
					firstEdge = false;
				aktEdge.cyclicNext();
			}
			firstEdge = true;
			while (firstEdge)
			{
				start = aktEdge.edge();
				if (qShape.getIntDirection(start) == smallest)
					firstEdge = false;
				aktEdge.cyclicNext();
			}
		} 
		else
		{
			D.bug(this,5,"All edges have same direction !");
			boolean firstEdge = true;
			aktEdge = n.outEdges();
			while (firstEdge)
			{
				start = aktEdge.edge();
				D.bug(this,5,"Examin edge : " + start + " !");
				if (qShape.getAngle(start) == 4)
					firstEdge = false;
				aktEdge.cyclicNext();
			}
		}
		return start;
	}

	private void fixEdge(Edge edge, SplitCorners aktNode, int dist1, int dist2)
	{
		Edge edge1 = null;
		Edge edge2 = null;
		Node target = (Node) sourcePortKey.get(edge);
		int shape = 32;
		Direction dir = qShape.getDirection(edge);
		if (dir.equals(Direction.LEFT))
		{
			edge1 = splitGraph.createEdge(aktNode.nw(), target);
			edge2 = splitGraph.createEdge(target, aktNode.sw());
			shape = 95;
		}
		if (dir.equals(Direction.RIGHT))
		{
			edge1 = splitGraph.createEdge(aktNode.ne(), target);
			edge2 = splitGraph.createEdge(target, aktNode.se());
			shape = 95;
		}
		if (dir.equals(Direction.UP))
		{
			edge1 = splitGraph.createEdge(aktNode.nw(), target);
			edge2 = splitGraph.createEdge(target, aktNode.ne());
			shape = 62;
		}
		if (dir.equals(Direction.DOWN))
		{
			edge1 = splitGraph.createEdge(aktNode.sw(), target);
			edge2 = splitGraph.createEdge(target, aktNode.se());
			shape = 62;
		}
		D.bug(this,5,"Fix Edge: " + edge + " dist1: " + dist1 + " dist2: "
				+ dist2);
		D.bug(this,5,"E1: " + edge1 + " E2: " + edge2);
		splitShape.setMinDist(edge1, dist1);
		splitShape.setVirtual(edge1, true);
		splitShape.setWeight(edge1, 0);
		splitShape.setShape(edge1, (char) shape);
		splitShape.setMinDist(edge2, dist2);
		splitShape.setVirtual(edge2, true);
		splitShape.setWeight(edge2, 0);
		splitShape.setShape(edge2, (char) shape);
	}

	private void fixEdgeList(EdgeList list, SplitCorners aktNode, int size, int length, int ref, int unitBorder, int border, boolean linksRechts)
	{
		int inSequence = list.size();
		if (inSequence == 0)
			return;
		int dirVal = 1;
		if (!linksRechts)
			dirVal = -1;
		int[] pos = new int[length + 1];
		int minPos = 0;
		if (length > 0)
		{
			// Find the number of edges per slot
			int freePoints = (int) Math.ceil((double) inSequence / length);
			// seqEdges is the number of slots that get one edge less
			int seqEdges = (freePoints) * length - list.size();
			// The end slots each take about half a full load, since they are shared with the
			// corner side and the middle.
			pos[0] = (int) Math.ceil((double) freePoints / 2);
			pos[length] = (int) Math.floor((double) freePoints / 2);
			for (int i = 1; i < length; i++)
			{
				pos[i] = freePoints;
			}
			for (int i = 0; i < seqEdges; i++)
				pos[i] -= 1;

			// minPos is the disturbance step between edges sharing a slot, the slot's unit divided
			// among its edges with integer division.
			minPos = (int) Math.floor(ref / freePoints);
		} 
		else
		{
			// With no room for slots, all edges share slot 0 and the step comes from the part of
			// ref left after the border.
			pos[0] = inSequence;
			minPos = (int) Math.floor((double) (ref - unitBorder) / inSequence);
		}
		D.bug(this,"Length: " + length);
		EdgeCursor aktEdge = list.edges();
		Edge e;
		int actPos = 0;
		int dist = border + length;
		for (int j = 0; j < pos.length; j++)
		{
			D.bug(this,"> Slot: " + j + " Load: " + pos[j]);
			if (j > 0)
			{
				// Inside slot j the offsets are centered on the slot: 3 edges with step 1 get −1,
				// 0, 1. Slot 0 starts at 0, and the last slot starts at −load·step, so 1 edge gets
				// −1; with length 0 slot 0 is also the last and takes that rule.
				actPos = -(int) Math.ceil(((double) pos[j] - 1) / 2) * minPos;
			} else
				actPos = 0;
			if (j == pos.length - 1)
				actPos = -(pos[j]) * minPos;
			for (int i = 0; i < pos[j]; i++)
			{
				D.bug(this,">>> Edge: " + i);
				e = aktEdge.edge();
				int pos1 = dist - dirVal * (length - j);
				fixEdge(e, aktNode, pos1, size - pos1);
				aktEdge.next();
				// The sign follows dirVal so both halves of a side shift outward in mirror image;
				// merge scales the value by grid over the model's grid factor.
				disturbence.setInt(e, dirVal * actPos);
				disturbence.setInt(qShape.getReverse(e), dirVal * actPos);
				actPos += minPos;
			}
		}
	}

	// Collects the edges of the given direction between the corners
	private Edge getEdgesAtDirection(Node node, Direction direction,
			EdgeList leftEdges, EdgeList rightEdges, int[] detail)
	{
		leftEdges.clear();
		rightEdges.clear();
		int count = 0;
		Edge edge = null;
		EdgeCursor aktEdge = node.outEdges(findStartEdge(node));
		int anz = detail[0] + detail[1] + detail[2];
		if (anz == 0)
			return null;
		EdgeList clockwise = new EdgeList();
		EdgeList counter = new EdgeList();
		while (count < anz)
		{
			Edge currentEdge = aktEdge.edge();
			if (qShape.getDirection(currentEdge).equals(direction))
			{
				if (count < detail[2])
				{
					clockwise.add(currentEdge);
				} else
				{
					if ((count == detail[2]) && (detail[1] == 1))
					{
						edge = currentEdge;
					} else
					{
						counter.add(currentEdge);
					}
				}
				count++;
			}
			aktEdge.cyclicNext();
		}
		// For LEFT and DOWN both lists are reversed and swapped, so their left and right order is
		// flipped relative to the walk compared with UP and RIGHT.
		if (direction.equals(Direction.LEFT)
				|| direction.equals(Direction.DOWN))
		{
			clockwise.reverse();
			counter.reverse();
			leftEdges.addAll(counter.edges());
			rightEdges.addAll(clockwise.edges());
		} 
		else
		{
			leftEdges.addAll(clockwise.edges());
			rightEdges.addAll(counter.edges());
		}
		// Without a declared middle edge, the edge nearest the middle of the longer list is used,
		// with ties going to the right list. Since anz > 0, that list then holds at least one
		// edge, so a non-null edge is returned for any side with edges.
		if (edge == null)
		{
			if (leftEdges.size() > rightEdges.size())
			{
				edge = leftEdges.lastEdge();
				leftEdges.removeCell(leftEdges.lastCell());
			} 
			else
			{
				edge = rightEdges.firstEdge();
				rightEdges.removeCell(rightEdges.firstCell());
			}
		}
		D.bug(this,5,"Node: "+node);
		D.bug(this,5," left: "+leftEdges +" "+detail[2]);
		D.bug(this,5," middle: "+edge+ " "+detail[1]);
		D.bug(this,5," right: "+rightEdges+" "+detail[0]);
		return edge;
	}

	/** 
	 * The current height of the grid 
	 */
	public int getGridSizeHeight()
	{
		return this.gridSizeHeight;
	}

	/** 
	 *  The current width of the grid 
	 */
	public int getGridSizeWidth()
	{
		return this.gridSizeWidth;
	}

	/** 
	 *  Faces constructed from the split nodes 
	 */
	public YList getNodeFaces()
	{
		return this.nodeFaces;
	}

	// If the edge starts from an unsplit node its single node is
	// used as port. Otherwise a new port node is created.
	private Node getPort(Edge edge)
	{
		Node ret;
		if (!nodeModel.isSplit(edge.source()))
		{
			ret = ((SplitCorners) splitCorners.get(edge.source())).nw();
		}
		else
		{
			ret = splitGraph.createNode();
			splitShape.markAsVertex(ret);
		}
		return ret;
	}

	/** 
	 * Will be intialized after the <code>split</code> has been called 
	 */
	public ExtendedQOS getShape()
	{
		return splitShape;
	}

	/** 
	 * Inserts an edge between given nodes and reverse edge 
	 */
	private Edge insertEdge(Node node1, Node node2, int type, double weight, int minDist)
	{
		if (node1.equals(node2))
			return null;
		Direction cwDir = new Direction(type);
		cwDir.turnCW();
		Direction ccwDir = new Direction(type);
		ccwDir.turnCCW();
		Edge in = splitGraph.createEdge(node1, node2);
		splitShape.setShape(in, cwDir.toString());
		splitShape.setWeight(in, weight);
		splitShape.setMinDist(in,minDist);
		splitShape.setSplitable(in, false);
		Edge out;
		EdgeCursor nodeEdge = node2.outEdges();
		// If node2 already has out-edges, the cursor is advanced once and that edge is used as the
		// reference for inserting the back edge into node2's edge order.
		if (!nodeEdge.ok())
		{
			out = splitGraph.createEdge(node2, node1);
		} 
		else
		{
			nodeEdge.next();
			Edge next = nodeEdge.edge();
			out = splitGraph.createEdge(node2, next, node1, null, 0, 0);
		}
		splitShape.setShape(out, ccwDir.toString());
		splitShape.setWeight(out,weight);
		splitShape.setMinDist(out,minDist);
		splitShape.setReverse(in, out);
		splitShape.setSplitable(out, false);
		return out;
	}

	/** 
	 * Merges the nodes and edges of orginal graph with the layout graph <br>
	 * @param nodeLayout Layout of the processed MinimalSplitGraph
	 * @param graphLayout Layout in which the original graph shall be updated
	 */
	public void merge(NodeMap nodeLayout, LayoutGraph graphLayout)
	{
		D.bug(this, "Grid: " + grid);
		double spaceX = (double) grid;
		double spaceY = (double) grid;
		int min, max, minX, maxX;
		double x, y, inz, inzy, inhx, inhy;
		minX = Integer.MAX_VALUE;
		maxX = Integer.MIN_VALUE;
		min = Integer.MAX_VALUE;
		max = Integer.MIN_VALUE;
		NodeCursor aktNode = splitGraph.nodes();
		while (aktNode.ok())
		{
			Node node = aktNode.node();
			YPoint YPoint = (YPoint) nodeLayout.get(node);
			minX = Math.min(minX, (int) YPoint.getX());
			maxX = Math.max(maxX, (int) YPoint.getX());
			min = Math.min(min, (int) YPoint.getY());
			max = Math.max(max, (int) YPoint.getY());
			aktNode.next();
		}
		this.gridSizeWidth = maxX - minX;
		this.gridSizeHeight = max - min;
		if (showSplit)
		{
			NodeMap labels = splitGraph.createNodeMap();
			aktNode = splitGraph.nodes();
			while (aktNode.ok())
			{
				Node node = aktNode.node();
				YPoint YPoint = (YPoint) nodeLayout.get(node);
				YPoint YPointNew = new YPoint(YPoint.getX() * spaceX, YPoint
						.getY()
						* spaceY);
				DefaultNodeLayout nod = new DefaultNodeLayout();
				nod.setSize(20, 20);
				nod.setCenter(YPointNew.getX(), YPointNew.getY());
				splitLayout.setNodeLayout(node, nod);
				labels.set(node, String.valueOf(node.index()));
				aktNode.next();
			}
			// The label map is disposed right after filling, so it only lasts for this pass.
			splitGraph.disposeNodeMap(labels);
		}
		D.bug(this,3,"Merging nodes:");
		NodeCursor nodes = orgGraph.nodes();
		while (nodes.ok())
		{
			Node current = nodes.node();
			D.bug(this,5,"Merge node: "+current);
			SplitCorners coners = (SplitCorners) splitCorners.get(current);
			YPoint nw = (YPoint) nodeLayout.get(coners.nw());
			YPoint se = (YPoint) nodeLayout.get(coners.se());
			inz = (se.getX() - nw.getX()) * spaceX;
			inzy = (se.getY() - nw.getY()) * spaceY;
			// Nodes that are not vertices, such as bends and crossings, get zero size, so their
			// location is simply their point.
			if(!qShape.isVertex(current))
				graphLayout.setSize(current, 0.0, 0.0);
			if (resizeNodes)
			{
				YDimension size = new YDimension(inz
						+ (spaceX / 2.0), inzy + (spaceY / 2.0));
				graphLayout.setSize(current, size);
			}
			YDimension size = graphLayout.getSize(current);
			inhx = size.getWidth();
			inhy = size.getHeight();
			x = (nw.getX() * spaceX) + ((inz - inhx) / 2.0);
			y = (nw.getY() * spaceY) + ((inzy - inhy) / 2.0);
			YPoint point = new YPoint(x, y);
			graphLayout.setLocation(current, point);
			nodes.next();
		}
		EdgeCursor eC = orgGraph.edges();
		while (eC.ok())
		{
			Edge edge = eC.edge();
			Node src = edge.source();
			Node tar = edge.target();
			inz = 0;
			inhx = 0;
			if (qShape.getDirection(edge).isVertical())
			{
				// The disturbance shifts both ports of a vertical edge in x and of a horizontal
				// edge in y: offset 1, grid 10 and factor 2 move them by 5.
				inz = (disturbence.getInt(edge) * grid)
						/ nodeModel.getNewGridFactor();
			} 
			else
			{
				inhx = (disturbence.getInt(edge) * grid)
						/ nodeModel.getNewGridFactor();
			}
			YPoint port1 = (YPoint) nodeLayout.get((Node) sourcePortKey.get(edge));
			YPoint sPort = new YPoint((port1.getX() * spaceX) + inz,
					(port1.getY() * spaceY) + inhx);
			YPoint port2 = (YPoint) nodeLayout.get((Node) targetPortKey.get(edge));
			YPoint tPort = new YPoint((port2.getX() * spaceX) + inz,
					(port2.getY() * spaceY) + inhx);
			// With fixed node sizes the port coordinate across the side is snapped to the node
			// border the edge leaves or enters: LEFT leaves src at its left x and enters tar at
			// its right x, DOWN leaves at the bottom and enters at the top.
			if (!resizeNodes)
			{
				if (qShape.getDirection(edge).equals(Direction.LEFT))
				{
					sPort = new YPoint(graphLayout.getX(src), sPort
							.getY());
					tPort = new YPoint(graphLayout.getX(tar)
							+ graphLayout.getWidth(tar), tPort.getY());
				} 
				if (qShape.getDirection(edge).equals(Direction.RIGHT))
				{
					sPort = new YPoint(graphLayout.getX(src)
							+ graphLayout.getWidth(src), sPort.getY());
					tPort = new YPoint(graphLayout.getX(tar), tPort
							.getY());
				} 
				if (qShape.getDirection(edge).equals(Direction.UP))
				{
					sPort = new YPoint(sPort.getX(), graphLayout
							.getY(src));
					tPort = new YPoint(tPort.getX(), graphLayout
							.getY(tar)
							+ graphLayout.getHeight(tar));
				} 
				if (qShape.getDirection(edge).equals(Direction.DOWN))
				{
					sPort = new YPoint(sPort.getX(), graphLayout
							.getY(src)
							+ graphLayout.getHeight(src));
					tPort = new YPoint(tPort.getX(), graphLayout
							.getY(tar));
				} 
			}
			// Vertex ends get absolute port points; other ends are moved so the node's center is
			// the port point.
			if (qShape.isVertex(src))
				graphLayout.setSourcePointAbs(edge, sPort);
			else
				graphLayout.setCenter(src, sPort);
			if (qShape.isVertex(tar))
				graphLayout.setTargetPointAbs(edge, tPort);
			else
				graphLayout.setCenter(tar, tPort);
			D.bug(this,5,"SPort: "+edge+" "+sPort);
			D.bug(this,5,"TPort: "+edge+" "+tPort);
			eC.next();
		}
		// clean up memory
		orgGraph.disposeNodeMap(splitCorners);
		orgGraph.disposeEdgeMap(disturbence);
		orgGraph.disposeEdgeMap(sourcePortKey);
		orgGraph.disposeEdgeMap(targetPortKey);
		nodeModel.dispose();
	}

	private void putEdgesOnGrid()
	{
		Node n1, n2;
		Node gp1, gp2;
		EdgeCursor edges = orgGraph.edges();
		while (edges.ok())
		{
			// sets the grid spacing of the connected unsplit nodes
			Edge current = edges.edge();
			n1 = current.source();
			n2 = current.target();
			if ((!nodeModel.isSplit(n1)) && (!nodeModel.isSplit(n2)))
			{
				gp1 = ((SplitCorners) splitCorners.get(n1)).nw();
				gp2 = ((SplitCorners) splitCorners.get(n2)).nw();
				if (qShape.getDirection(current).isHorizontal())
				{
					splitShape.setYSpacing(gp2, nodeModel.getNodeGrid());
					splitShape.setYSpacing(gp1, nodeModel.getNodeGrid());
				}
				if (qShape.getDirection(current).isVertical())
				{
					splitShape.setXSpacing(gp2, nodeModel.getNodeGrid());
					splitShape.setXSpacing(gp1, nodeModel.getNodeGrid());
				}
			}
			edges.next();
		}
	}

	// Set size constraints for nodes
	private void setNodeSizes()
	{
		Node node;
		SplitCorners corners;
		NodeCursor nodes = orgGraph.nodes();
		while (nodes.ok())
		{
			node = nodes.node();
			if (nodeModel.isSplit(node))
			{
				corners = (SplitCorners) splitCorners.get(node);
				Node nw = corners.nw();
				Node se = corners.se();
				if (nodeModel.hasMaxWidth(node))
				{
					Edge edge = splitGraph.createEdge(nw, se);
					splitShape.setShape(edge, '>');
					splitShape.setVirtual(edge, true);
					splitShape.setWeight(edge, 0);
					splitShape.setMaxDist(edge, nodeModel.getMaxWidth(node));
				}
				if (nodeModel.hasMaxHeight(node))
				{
					Edge edge = splitGraph.createEdge(nw, se);
					splitShape.setShape(edge, '_');
					splitShape.setVirtual(edge, true);
					splitShape.setWeight(edge, 0);
					splitShape.setMaxDist(edge, nodeModel.getMaxHeight(node));
				}
				if (nodeModel.hasMinWidth(node))
				{
					Edge edge = splitGraph.createEdge(nw, se);
					splitShape.setShape(edge, '>');
					splitShape.setVirtual(edge, true);
					splitShape.setWeight(edge, 0);
					splitShape.setMinDist(edge, nodeModel.getMinWidth(node));
				}
				if (nodeModel.hasMinHeight(node))
				{
					Edge edge = splitGraph.createEdge(nw, se);
					splitShape.setShape(edge, '_');
					splitShape.setVirtual(edge, true);
					splitShape.setWeight(edge, 0);
					splitShape.setMinDist(edge, nodeModel.getMinHeight(node));
				}
			}
			nodes.next();
		}
	}

	/** 
	 * If set <code>true</code> the layouter generates a layout of the planar split 
	 * intermidiate graph  
	 * @param showGraph whether the split graph is shown 
	 */
	public static void setShowSplitGraph(boolean showGraph)
	{
		// Static, so it affects every instance; borderDistance 1 keeps corners and ports apart in
		// the split drawing.
		if (showGraph)
		{
			borderDistance = 1;
			showSplit = true;
		} 
		else
		{
			borderDistance = 0;
			showSplit = false;
		}
	}

	/** 
	 *  Separates the nodes of a quasi orthogonal shape into 4 vertices per node 
	 */
	public void split()
	{
		// Steps must run in this order: corners before ports, since getPort reads splitCorners;
		// ports before the chaining loop; faces before angles; and the disturbance map before
		// centering.
		nodeModel.setQuasiOrthogonalShape(qShape);
		NodeMap nodeEdges = orgGraph.createNodeMap();
		// store an outer edge for face assignment
		Edge start = qShape.getOuterFace().edges().edge();
		// Weight of corner-to-port boundary edges, compared with weight 1 on the copies of the
		// original edges.
		double weight = 30;
		EdgeMap splitEdges = orgGraph.createEdgeMap();
		splitGraph = new Graph();
		if (showSplit)
			splitLayout = new DefaultGraphLayout();
		splitShape = new ExtendedQOS(splitGraph);
		splitCorners = orgGraph.createNodeMap();
		createCornerNodes();
		sourcePortKey = orgGraph.createEdgeMap();
		targetPortKey = orgGraph.createEdgeMap();
		createEdgePorts();
		D.bug(this,3,"-----> Create edges for nodes:");
		NodeCursor ns = orgGraph.nodes();
		while (ns.ok())
		{
			Node aktNode = ns.node();
			Node[] corners = new Node[4];
			SplitCorners coners = (SplitCorners) splitCorners.get(aktNode);
			corners[0] = coners.nw();
			corners[1] = coners.ne();
			corners[2] = coners.se();
			corners[3] = coners.sw();
			Edge startEdge = findStartEdge(aktNode);
			// The cursor is moved to startEdge so the walk matches the port order made in
			// createEdgePorts.
			EdgeCursor ec = aktNode.outEdges();
			while(ec.edge() != startEdge)ec.next();
			Edge currentEdge = ec.edge();
			// Direction i goes with corners[i]: the consecutive edges of direction i are chained
			// corner → port → port, and the last port is joined to the next corner, sw wrapping
			// back to nw for i = 3.
			for (int i = 0; i < 4; i++)
			{
				boolean more = true;
				Node np = corners[i];
				int minEdgeLength = borderDistance;
				while (more)
				{
					if (qShape.getIntDirection(currentEdge) == i)
					{
						Node pp = (Node) sourcePortKey.get(currentEdge);
						Node gp = (Node) targetPortKey.get(currentEdge);
						D.bug(this,6,"Edge: "+currentEdge);
						D.bug(this,6,"SourcePort: "+pp);
						D.bug(this,6,"TargetPort: "+gp);
						// nodeEdges keeps the last boundary edge inserted for the node; for an
						// unsplit node insertEdge returns null here.
						nodeEdges.set(aktNode, insertEdge(np, pp, i,
								weight, minEdgeLength));
						np = (Node) sourcePortKey.get(currentEdge);
						// The copy of the original edge runs from its source port to its target
						// port, keeping the original shape, with weight 1 and minimum distance 1.
						Edge ed = splitGraph.createEdge(pp, gp);
						splitShape.setShape(ed, qShape
								.getShape(currentEdge));
						splitShape.setWeight(ed, 1);
						splitShape.setMinDist(ed, 1);
						splitEdges.set(currentEdge, ed);
						ec.cyclicNext();
						currentEdge = ec.edge();
						D.bug(this,5,"NextEdge: "+currentEdge+" -> "+qShape.getDirection(currentEdge));
						// Reaching startEdge again ends the walk, so no edge is used twice even if
						// directions wrap around.
						if (currentEdge == startEdge)
							more = false;
					} 
					else
					{
						more = false;
					}
				}
				if (i == 3)
					insertEdge(np, corners[0], 3, weight,
							borderDistance);
				else
					insertEdge(np, corners[i + 1], i,
							weight, borderDistance);
			}
			ns.next();
		}
		D.bug(this,3,"-----> Set planar:");
		EdgeCursor t = orgGraph.edges();
		while (t.ok())
		{
			Edge e = t.edge();
			// Only one edge of each reverse pair has a target index smaller than its source index,
			// so each pair of copies is linked once.
			if (e.target().index() < e.source().index())
			{
				Edge r = qShape.getReverse(e);
				D.bug(this,6,"org edge: "+e +":"+ r);
				D.bug(this,6,"set planar: "+splitEdges.get(e)+":"+splitEdges.get(r));
				splitShape.setReverse(
						(Edge) splitEdges.get(e),
						(Edge) splitEdges.get(r));
			}
			t.next();
		}
		D.bug(this,3, "Create Faces:");
		// A failure in face or angle calculation is printed and skipped; the remaining steps still
		// run, and nodeFaces may then be incomplete.
		try
		{
			splitShape.calcFaces();
			calcAngles();
			Edge startEdge = (Edge) splitEdges.get(start);
			splitShape.setOuterFace(splitShape.faceOf(startEdge));
			nodeFaces = new YList();
			NodeCursor aktNode = orgGraph.nodes();
			while (aktNode.ok())
			{
				Node node = aktNode.node();
				if (nodeModel.isSplit(node))
				{
					Edge nodeEdge = (Edge) nodeEdges.get(node);
					Face face = splitShape.faceOf(nodeEdge);
					nodeFaces.add(face);
				}
				aktNode.next();
			}
		} catch (Exception e)
		{
			System.err.println("Internal Error in Face calculation !");
			e.printStackTrace(System.err);
		}
		setNodeSizes();
		D.bug(this,3,"-----> Center Edges:");
		// Every edge starts with offset 0, so merge reads 0 for edges that centering does not
		// touch.
		disturbence = orgGraph.createEdgeMap();
		EdgeCursor edges = orgGraph.edges();
		while (edges.ok())
		{
			disturbence.setInt(edges.edge(), 0);
			edges.next();
		}
		if (nodeModel.centerEdges())
			centerEdges();
		else
			doNotCenterEdges();
		orgGraph.disposeEdgeMap(splitEdges);
		orgGraph.disposeNodeMap(nodeEdges);
	}

}
