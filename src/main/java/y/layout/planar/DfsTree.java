package y.layout.planar;

import y.algo.Dfs;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.YList;
import y.util.D;


/**
 *
 * DfsTree : Dfs Initial Planar Subgraph Calculator
 *
 */
class DfsTree extends Dfs implements InitialPlanarSubgraph {
	/**
	 * This list is never cleared, so a second createPlanarization on the same instance appends
	 * that run's hidden edges as well.
	 */
	private EdgeList nonTreeEdges = new EdgeList();
	private EdgeMap isDirected = null;
	private Graph g = null;

	/**
	 * Creates a new instance of DfsTree.
	 */
	public DfsTree() {
	}

	/**
	 * Methode der Schnittstelle, um die Planarisierung durchzuführen
	 */
	public void createPlanarization(PlanarInformation p) {
		this.g = p.getGraph();
		// The DFS hides every edge it reports as non-tree, so afterwards the graph holds only a
		// spanning forest, and a forest is planar.
		start(g);

		//nun zu jeder Kante eine zugehörige inverse Kante...
		D.bug(0, "  Create reversed edges ...");
		EdgeCursor ec;
		// The walk starts at the edge that was last before any reverse existed and moves
		// backwards, creating one reverse per edge.
		for (ec = g.edges(), ec.toLast(); ec.ok(); ec.prev()) {
			p.createReverse(ec.edge());
		}

		p.calcFaces();
		ec.toFirst();
		p.setOuterFace(p.faceOf(ec.edge()));
	}

	/**
	 * @return eine leere YList
	 */
	public YList getConstrainedPaths() {
		return new YList();
	}

	/**
	 * @return die Liste der versteckten Kanten
	 */
	public EdgeList getHiddenEdges() {
		// Returns the live list, which stays empty until createPlanarization has run.
		return nonTreeEdges;
	}

	/**
	 * Überschriebene Methode, die bei einer Tiefensuche Informationen über die im Baum liegenden und nicht im Baum liegenden Kanten abfragt.<br>
	 * Die nicht im Baum liegenden Kanten werden in einer Liste gespeichert und im Graphen versteckt
	 * @param e die gefundene Kante
	 * @param root der zuletzt gefundene Knoten
	 * @param bidirectional Boolean-Wert, der angibt ob es sich um eine Baumkante handelt
	 */
	protected void preTraverse(Edge e, Node root, boolean bidirectional) {
		if (!bidirectional) {
			nonTreeEdges.add(e);
			// The edge is recorded before it is hidden, so getHiddenEdges returns every edge
			// removed here.
			root.getGraph().hide(e); //hide all non-tree edges to get a planar tree
		}
	}

	/**
	 * Setzt die EdgeMap der gerichteten Kanten; bei null wird eine neue EdgeMap erzeugt
	 * @param isDirected die neue EdgeMap
	 */
	private void setDirectedEdges(EdgeMap isDirected) {
		this.isDirected = isDirected;
		if (this.isDirected == null) {
			this.isDirected = g.createEdgeMap();
		}
	}

}
