package y.view;

import java.awt.Rectangle;
import java.net.URL;

import y.base.DataProvider;
import y.base.DataProviderAdapter;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.GraphEvent;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.YCursor;
import y.base.YList;
import y.layout.EdgeLabelLayout;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;
import y.layout.NodeLabelLayout;
import y.layout.NodeLayout;
import y.util.NodeMapHandler;

/**
 * A data structure for interactively displaying graphs.
 * Class <code>Graph2D</code> is an implementation of interface
 * <code>LayoutGraph</code>. In addition to graph and layout capabilities,
 * class <code>Graph2D</code> offers all necessary information for drawing
 * graphs. Therefore, it can be used for interactive graph visualization
 * in <code>View</code>s or as a basis for geometric algorithms.
 * <p>
 * A <code>Graph2D</code> connects the data and the geometric representation
 * of nodes and edges through the use of <em>realizers</em>. Class
 * <code>NodeRealizer</code> can be used to store geometric data belonging
 * to <code>Node</code>s. Edges are represented by <code>EdgeRealizer</code>s.
 * Each node or edge in a <code>Graph2D</code> has its own realizer.
 */
public class Graph2D extends LayoutGraph {
	/* realizers copied for new nodes and edges */
	private NodeRealizer defaultNodeRealizer;
	private EdgeRealizer defaultEdgeRealizer;

	private YList viewList;
	private YList drawableList;
	private View currentView;
	private URL url;

	/**
	 * Creates a new graph.
	 */
	public Graph2D() {
		// A new graph starts with a shape node realizer and a poly-line edge realizer as defaults.
		initGraph2D(new ShapeNodeRealizer(), new PolyLineEdgeRealizer());
	}

	/**
	 * A clone constructor for <code>Graph2D</code>.
	 * Creates a copy of all nodes of <code>Graph2D</code> <code>g</code>.
	 * @param g An existing <code>Graph2D</code>.
	 */
	public Graph2D(Graph2D g) {
		// Copies every node of g; the two-argument constructor also copies g's default realizers.
		this(g, g.nodes());
	}

	/**
	 * A clone constructor for <code>Graph2D</code>.
	 * Creates a copy of the elements to which nc points in graph g.
	 * @param g An existing <code>Graph2D</code>.
	 * @param nc A node cursor.
	 */
	public Graph2D(Graph2D g, YCursor nc) {
		super(g, nc);
		// Takes copies of g's defaults, the same way createNode and createEdge do for each new
		// element.
		initGraph2D(g.defaultNodeRealizer.createCopy(),
					g.defaultEdgeRealizer.createCopy());
	}

	/**
	 * Registers a <code>Drawable</code> for drawing.
	 * @param d A drawable object.
	 */
	public void addDrawable(Drawable d) {
		// Duplicates are not checked; a drawable added twice appears twice in drawables().
		drawableList.addLast(d);
	}

	/**
	 * Does nothing.
	 */
	public void backupRealizers() {
	}

	/**
	 * Returns a bend cursor that accesses all bends in this <code>Graph2D</code>.
	 * @return a BendCursor
	 */
	public BendCursor bends() {
		return new BendCursorGraphImpl(this);
	}

	/**
	 * Creates a new <code>Graph2D</code> which represents the current
	 * graph structure.
	 */
	public Graph createCopy() {
		return new Graph2D(this);
	}

	/**
	 * Creates a new edge. The new edge's realizer will be a copy of
	 * the default edge realizer.
	 * @param sourceNode
	 * @param sourceEdge
	 * @param targetNode
	 * @param targetEdge
	 * @param sourcePort
	 * @param targetPort
	 * @return A new edge.
	 */
	public Edge createEdge(Node sourceNode, Edge sourceEdge, Node targetNode,
		Edge targetEdge, int sourcePort, int targetPort) {
		// Each edge gets its own copy of the default; the default itself is never handed to an
		// edge here.
		return createEdge(sourceNode, sourceEdge,
			targetNode, targetEdge,
			sourcePort, targetPort,
			defaultEdgeRealizer.createCopy());
	}

	/**
	 * Creates a new edge.
	 * @param sourceNode
	 * @param sourceEdge
	 * @param targetNode
	 * @param targetEdge
	 * @param sourcePort
	 * @param targetPort
	 * @param r A realizer for this edge.
	 * @return A new edge.
	 */
	public Edge createEdge(Node sourceNode, Edge sourceEdge, Node targetNode,
		Edge targetEdge, int sourcePort, int targetPort, EdgeRealizer r) {
		Edge e = (Edge)new Edge2D(this, sourceNode, sourceEdge, targetNode,
			targetEdge, sourcePort, targetPort, r);

		// An edge creation event fires only while listeners are registered.
		if(this.listeners != null) {
			fireGraphEvent(GraphEvent.edgeCreation(e));
		}

		return e;
	}

	/**
	 * Creates a new edge with default realizer.
	 * @param sourceNode The source of the new edge.
	 * @param targetNode The target of the new edge.
	 * @return A new edge.
	 */
	public Edge createEdge(Node sourceNode, Node targetNode) {
		return createEdge(sourceNode, targetNode, defaultEdgeRealizer.createCopy());
	}

	/**
	 * Creates a new edge.
	 * @param sourceNode
	 * @param targetNode
	 * @param r The edge's realizer.
	 * @return A new edge.
	 */
	public Edge createEdge(Node sourceNode, Node targetNode, EdgeRealizer r) {
		return createEdge(sourceNode, null, targetNode, null,
			0, 0, r);
	}

	/**
	 * Creates a new instance of this object.
	 * @return new <code>Graph2D()</code>.
	 */
	public Graph createGraph() {
		return new Graph2D();
	}

	/**
	 * Creates a new node with default realizer.
	 * The default realizer is copied and bound to the new node.
	 * @return A new node added to this graph.
	 */
	public Node createNode() {
		// Each node gets its own copy of the default; the default itself is never handed to a node
		// here.
		return createNode(defaultNodeRealizer.createCopy());
	}

	/**
	 * Creates a new node with default realizer.
	 * The default realizer is copied and bound to the new node.
	 * @param x The x-coordinate the node should be at.
	 * @param y The y-coordinate the node should be at.
	 * @return A new node added to this graph.
	 */
	public Node createNode(double x, double y) {
		NodeRealizer r = defaultNodeRealizer.createCopy();

		r.setCenter(x, y);

		return createNode(r);
	}

	/**
	 * Creates a new node with default realizer.
	 * The default realizer is copied and bound to the new node.
	 * @param x     The x-coordinate of the center of the node.
	 * @param y     The y-coordinate of the center of the node.
	 * @param width The width of the new node.
	 * @param height The height of the new node.
	 * @param text   The label text for the node.
	 * @return A new node added to this graph.
	 */
	public Node createNode(double x, double y, double width, double height, String text) {
		NodeRealizer r = defaultNodeRealizer.createCopy();

		// Size goes first and center last, so the final center is (x, y) whatever setSize does to
		// the position.
		r.setSize(width, height);
		r.setCenter(x, y);
		r.setLabelText(text);

		return createNode(r);
	}

	/**
	 * Creates a new node with default realizer.
	 * The default realizer is copied and bound to the new node.
	 * @param x The x-coordinate the node should be at.
	 * @param y The y-coordinate the node should be at.
	 * @param text The label text for the node.
	 * @return A new node added to this graph.
	 */
	public Node createNode(double x, double y, String text) {
		NodeRealizer r = defaultNodeRealizer.createCopy();

		r.setCenter(x, y);
		r.setLabelText(text);

		return createNode(r);
	}

	/**
	 * Creates a new node.
	 * @param r The new node's realizer.
	 * @return A new node added to this graph.
	 */
	public Node createNode(NodeRealizer r) {
		Node newNode = new Node2D(this, r);

		// A node creation event fires only while listeners are registered.
		if(listeners != null) {
			fireGraphEvent(GraphEvent.nodeCreation(newNode));
		}

		return newNode;
	}

	/**
	 * Returns a cursor over all drawables registered to this graph.
	 * Note the difference to the drawables registered to <code>View</code>s.
	 */
	public YCursor drawables() {
		// These are graph-level drawables, kept apart from those registered to Views.
		return drawableList.cursor();
	}

	/**
	 * Repositions and scales the current view, if it is a
	 * <code>Graph2DView</code>, to fit the graph into its drawing area.
	 * @see y.view.Graph2DView#fitContent
	 */
	public void fitGraph2DView() {
		// Returns with no effect when there is no view or the current view is not a Graph2DView.
		if(!(getCurrentView() instanceof Graph2DView)) {
			return;
		}

		((Graph2DView)getCurrentView()).fitContent();
	}

	/**
	 * Returns a java.awt.Rectangle representing the graph's outline,
	 * i. e. the bounding box of all nodes and edges.
	 */
	public Rectangle getBoundingBox() {
		// Starts as an empty box with width and height -1; with no nodes or edges it is returned
		// unchanged, at (0, 0) with size -1 by -1.
		Rectangle box = new Rectangle(0, 0, -1, -1);

		for(NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			getRealizer(nc.node()).calcUnionRect(box);
		}

		for(EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			getRealizer(ec.edge()).calcUnionRect(box);
		}

		return box;
	}

	/**
	 * Returns a java.awt.Rectangle representing the outline
	 * of all nodes and edges of the specified layer.
	 * @param layer The layer whose elements are used for calculation.
	 * @see y.view.Graph2D#getBoundingBox
	 */
	public Rectangle getBoundingBox(byte layer) {
		Rectangle box = new Rectangle(0, 0, -1, -1);

		for(NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			getRealizer(nc.node()).calcUnionRect(box, layer);
		}

		for(EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			EdgeRealizer r = getRealizer(ec.edge());

			// Edges are filtered here by their own layer, while each node realizer gets the layer
			// passed into calcUnionRect.
			if(r.getLayer() == layer) {
				r.calcUnionRect(box);
			}
		}

		return (box);
	}

	/* methods for accessing realizer information */

	public double getCenterX(Node n) {
		return (getRealizer(n).getCenterX());
	}

	public double getCenterY(Node n) {
		return (getRealizer(n).getCenterY());
	}

	/**
	 * A view set explicitly wins, then the first registered view. The result is null only when
	 * neither exists.
	 */
	public View getCurrentView() {
		if(currentView != null) {
			return (currentView);
		}

		if(viewList.size() > 0) {
			return ((View)viewList.first());
		}

		return (null);
	}

	public EdgeRealizer getDefaultEdgeRealizer() {
		return defaultEdgeRealizer;
	}

	/**
	 * Returns the default node realizer for this graph.
	 * @return The default node realizer.
	 */
	public NodeRealizer getDefaultNodeRealizer() {
		return defaultNodeRealizer;
	}

	/**
	 * The provider reads the selection at each getBool call, not at creation time. Keys must be
	 * Edges, or the cast fails.
	 */
	public DataProvider getEdgeSelector() {
		return (new DataProviderAdapter() {
			public boolean getBool(Object k) {
				return( Graph2D.this.isSelected((Edge)k) );
			}
		});
	}

	public Edge getFeature(EdgeLabelLayout label) {
		EdgeLabel el = (EdgeLabel)label;

		return (el.getEdge());
	}

	public Node getFeature(NodeLabelLayout label) {
		NodeLabel nl = (NodeLabel)label;

		return (nl.getNode());
	}

	public double getHeight(Node n) {
		return (getRealizer(n).getHeight());
	}

	/**
	 * See class <code>HitInfo</code> for details.
	 * @see y.view.HitInfo
	 */
	public HitInfo getHitInfo(double x, double y) {
		return getHitInfo(x, y, true);
	}

	public HitInfo getHitInfo(double x, double y, boolean onlyVisibleElements) {
		return (new HitInfo(this, x, y, onlyVisibleElements));
	}

	public EdgeLabelLayout[] getLabelLayout(Edge e) {
		EdgeRealizer r = getRealizer(e);
		// One slot per edge label; an edge with no labels yields an empty array.
		EdgeLabelLayout[] layout = new EdgeLabelLayout[r.labelCount()];

		for(int i = 0; i < layout.length; i++) {
			layout[i] = r.getLabel(i);
		}

		return (layout);
	}

	public NodeLabelLayout[] getLabelLayout(Node n) {
		// A node always reports exactly one label.
		NodeLabelLayout[] layout = new NodeLabelLayout[1];

		layout[0] = getRealizer(n).getLabel();

		return (layout);
	}

	public String getLabelText(Edge e) {
		return (getRealizer(e).getLabelText());
	}

	public String getLabelText(Node n) {
		return (getRealizer(n).getLabelText());
	}

	public EdgeLayout getLayout(Edge e) {
		return (getRealizer(e));
	}

	public NodeLayout getLayout(Node n) {
		return (getRealizer(n));
	}

	/**
	 * The provider reads the selection at each getBool call. Keys must be Nodes, or the cast
	 * fails.
	 */
	public DataProvider getNodeSelector() {
		return (new DataProviderAdapter() {
			public boolean getBool(Object k) {
				return( Graph2D.this.isSelected((Node)k) );
			}
		});
	}

	/* methods for accessing elements via their unique representatives */

	public EdgeRealizer getRealizer(Edge e) {
		// Every edge must be an Edge2D, as createEdge makes it; any other Edge type throws
		// ClassCastException.
		return (((Edge2D)e).realizer);
	}

	public NodeRealizer getRealizer(Node v) {
		// Every node must be a Node2D, as createNode makes it; any other Node type throws
		// ClassCastException.
		return (((Node2D)v).realizer);
	}

	public URL getURL() {
		return (url);
	}

	public YCursor getViews() {
		return (viewList.cursor());
	}

	public double getWidth(Node n) {
		return (getRealizer(n).getWidth());
	}

	public double getX(Node n) {
		return (getRealizer(n).getX());
	}

	public double getY(Node n) {
		return (getRealizer(n).getY());
	}

	private void initGraph2D(NodeRealizer nr, EdgeRealizer er) {
		defaultNodeRealizer = nr;
		defaultEdgeRealizer = er;
		viewList = new YList();
		drawableList = new YList();
	}

	/**
	 * Return the selected state of an edge.
	 * @param e An edge.
	 * @return true, if e is selected.
	 */
	public boolean isSelected(Edge e) {
		return getRealizer(e).isSelected();
	}

	public boolean isSelected(Node n) {
		return getRealizer(n).isSelected();
	}

	/**
	 * Return true, if this graph has no selected elements.
	 * @return If this graph has no selected elements.
	 */
	public boolean isSelectionEmpty() {
		// Each call builds three fresh lists by scanning every node, edge and bend.
		return selectedNodes().size() == 0 && selectedBends().size() == 0
			   && selectedEdges().size() == 0;
	}

	/**
	 * Return true, if exactly one node or bend of this graph is selected.
	 * @return If exactly one node or bend is selected.
	 */
	public boolean isSelectionSingleton() {
		// Selected edges are not counted. One selected node plus any number of selected edges
		// still gives true, and one node plus one bend gives 2, so false.
		return (selectedNodes().size() + selectedBends().size()) == 1;
	}

	/* manipulation methods for nodes and edges */

	/**
	 * Moves all bends of the cursor by the given offset.
	 * No change to graph structure.
	 */
	public void moveBends(BendCursor bc, double dx, double dy) {
		// toFirst rewinds the cursor, so a partly consumed cursor still covers all its bends.
		for(bc.toFirst(); bc.ok(); bc.next()) {
			bc.bend().moveBy(dx, dy);
		}
	}

	public void moveNodes(NodeCursor nc, double dx, double dy) {
		// toFirst rewinds the cursor, so a partly consumed cursor still moves all its nodes.
		for(nc.toFirst(); nc.ok(); nc.next()) {
			getRealizer(nc.node()).moveBy(dx, dy);
		}
	}

	/**
	 * Registers a <code>View</code> with this graph.
	 * @param view A new view.
	 * @see View
	 */
	public void registerView(View view) {
		// Duplicates are not checked; a view registered twice is listed twice and updated twice by
		// updateViews.
		viewList.addLast(view);
	}

	/**
	 * Removes a <code>Drawable</code> from this graph.
	 * @param d The drawable to remove.
	 * @see Graph2D#addDrawable
	 */
	public void removeDrawable(Drawable d) {
		drawableList.remove(d);
	}

	public void removeEdge(Edge e) {
		getRealizer(e);

		super.removeEdge(e);
	}

	public void removeNode(Node v) {
		super.removeNode(v);
	}

	/**
	 * Removes selection from graph.
	 * This method removes all selected nodes and edges and
	 * all selected bends.
	 */
	public void removeSelection() {
		// The pre-event here and the post-event at the end bracket all removals below, and fire
		// only while listeners are registered.
		if(listeners != null) {
			firePreEvent();
		}

		EdgeCursor elist = edges();

		while(elist.ok()) {
			EdgeRealizer er = getRealizer(elist.edge());
			BendCursor blist = er.bends();

			while(blist.ok()) {
				if(blist.bend().isSelected()) {
					er.removeBend(blist.bend());
				}

				blist.next();
			}

			if(er.isSelected()) {
				removeEdge(elist.edge());
			}

			elist.next();
		}

		NodeCursor nlist = nodes();

		while(nlist.ok()) {
			if(getRealizer(nlist.node()).isSelected()) {
				removeNode(nlist.node());
			}

			nlist.next();
		}

		if(listeners != null) {
			firePostEvent();
		}
	}

	/**
	 * Removes a <code>View</code> from this graph.
	 * @param view The view to remove.
	 * @see Graph2D#registerView
	 */
	public void removeView(View view) {
		// After clearing, the current view falls back to the first view still registered, if any.
		if(getCurrentView() == view) {
			setCurrentView(null);
		}

		viewList.remove(view);
	}

	/**
	 * Selects all nodes and bends in this graph that lie
	 * in a given box.
	 * @param x     The x-coordinate of a box's upper left corner.
	 * @param y     The y-coordinate of a box's upper left corner.
	 * @param w     The width of the box.
	 * @param h     The height of the box.
	 */
	public void selectBoxContent(double x, double y, double w, double h) {
		// Only nodes and bends are selected by the box; edges keep their state.
		for(NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			Node n = nc.node();

			if(getRealizer(n).isInBox(x, y, w, h)) {
				getRealizer(n).setSelected(true);
			}
		}

		for(BendCursor bc = bends(); bc.ok(); bc.next()) {
			Bend b2d = bc.bend();

			if(b2d.isInBox(x, y, w, h)) {
				b2d.setSelected(true);
			}
		}
	}

	/**
	 * Selects all nodes and bends in this graph that lie
	 * in a given box.
	 * @param r A rectangle specifying the bounds of a box.
	 */
	public void selectBoxContent(Rectangle r) {
		selectBoxContent(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/**
	 * The returned cursor walks a new list, so later selection changes do not alter it.
	 */
	public BendCursor selectedBends() {
		BendList list = new BendList();

		for(BendCursor elist = bends(); elist.ok(); elist.next()) {
			if(elist.bend().isSelected()) {
				list.addLast(elist.bend());
			}
		}

		return (list.bends());
	}

	/**
	 * The returned cursor walks a new list filled at call time.
	 */
	public EdgeCursor selectedEdges() {
		EdgeList list = new EdgeList();

		for(EdgeCursor elist = edges(); elist.ok(); elist.next()) {
			if(getRealizer(elist.edge()).isSelected()) {
				list.addLast(elist.edge());
			}
		}

		return (list.edges());
	}

	/**
	 * The returned cursor walks a new list filled at call time.
	 */
	public NodeCursor selectedNodes() {
		NodeList list = new NodeList();

		for(NodeCursor nlist = nodes(); nlist.ok(); nlist.next()) {
			if(getRealizer(nlist.node()).isSelected()) {
				list.addLast(nlist.node());
			}
		}

		return (list.nodes());
	}

	/* manipulation methods for realizers */

	/**
	 * Set the center coordinate of a node. No topological
	 * change of graph structure.
	 * @param n The node whose center position is to be set.
	 */
	public void setCenter(Node n, double x, double y) {
		getRealizer(n).setCenter(x, y);
	}

	public void setCurrentView(View view) {
		currentView = view;
	}

	public void setDefaultEdgeRealizer(EdgeRealizer edger) {
		defaultEdgeRealizer = edger;
	}

	/**
	 * Sets the default node realizer for this graph.
	 * <p>
	 * New nodes created without a realizer get a copy of
	 * this realizer.
	 * </p>
	 * @param noder the new default node realizer.
	 */
	public void setDefaultNodeRealizer(NodeRealizer noder) {
		defaultNodeRealizer = noder;
	}

	public void setLabelText(Edge e, String text) {
		getRealizer(e).setLabelText(text);
	}

	public void setLabelText(Node n, String text) {
		getRealizer(n).setLabelText(text);
	}

	/**
	 * Nodes and edges both get the layer; bends are not touched here.
	 */
	public void setLayerAll(byte layer) {
		for(NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			getRealizer(nc.node()).setLayer(layer);
		}

		for(EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			getRealizer(ec.edge()).setLayer(layer);
		}
	}

	/**
	 * Sets the position of the upper left corner of the bounding box
	 * of the graph. No topological change of graph structure.
	 * @param newX The x coordinate to place the graph's outline.
	 * @param newY The y coordinate to place the graph's outline.
	 */
	public Rectangle setLocation(double newX, double newY) {
		// The offset is taken from the current box corner, e.g. box at (10, 20) and target (50, 0)
		// give dx = 40 and dy = -20. On an empty graph the corner is (0, 0), so nothing moves.
		Rectangle bbox = getBoundingBox();
		double dx = newX - bbox.getX();
		double dy = newY - bbox.getY();
		moveNodes(nodes(), dx, dy);
		// Bends are stored apart from node positions, so they need their own shift or edge routes
		// would stay behind.
		moveBends(bends(), dx, dy);
		// The cast truncates toward zero, so 12.7 gives 12 and -3.5 gives -3. The returned corner
		// can be up to one unit off the requested one.
		bbox.setLocation((int)newX, (int)newY);

		return bbox;
	}

	/**
	 * Set the upper left corner coordinates of a node. No topological
	 * change of graph structure.
	 * @param n The node whose upper left corner position is to be set.
	 */
	public void setLocation(Node n, double x, double y) {
		getRealizer(n).setLocation(x, y);
	}

	/**
	 * The realizer is bound to the edge before it is stored; the previous realizer is simply
	 * dropped.
	 */
	public void setRealizer(Edge e, EdgeRealizer r) {
		r.bindEdge(e);
		((Edge2D)e).realizer = r;
	}

	/**
	 * The realizer is bound to the node before it is stored; the previous realizer is simply
	 * dropped.
	 */
	public void setRealizer(Node n, NodeRealizer r) {
		r.bindNode(n);
		((Node2D)n).realizer = r;
	}

	/**
	 * Set the selected state of an edge to value.
	 * @param e An edge.
	 * @param value The new selected state.
	 */
	public void setSelected(Edge e, boolean value) {
		getRealizer(e).setSelected(value);
	}

	public void setSelected(Node n, boolean value) {
		getRealizer(n).setSelected(value);
	}

	public void setSize(Node n, double width, double height) {
		getRealizer(n).setSize(width, height);
	}

	public void setURL(URL url) {
		this.url = url;
	}

	/**
	 * Unselects all selected nodes, edges and bends.
	 */
	public void unselectAll() {
		for(NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			getRealizer(nc.node()).setSelected(false);
		}

		for(EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			EdgeRealizer er = getRealizer(ec.edge());

			er.setSelected(false);

			for(BendCursor bc = er.bends(); bc.ok(); bc.next()) {
				bc.bend().setSelected(false);
			}
		}
	}

	public void updateViews() {
		// Every registered view is updated, not only the current one.
		for(YCursor c = viewList.cursor(); c.ok(); c.next()) {
			((View)c.current()).updateView();
		}
	}

	/* data provider telling whether a node is selected or not */
	class NodeSelection extends NodeMapHandler {
		public boolean getBool(Object k) {
		    return( isSelected((Node)k) );
		}
	}
}
