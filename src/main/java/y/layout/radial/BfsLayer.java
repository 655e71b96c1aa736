/*
 * Computes breadth first search rings around one start node for the radial layouter.
 * start(LayoutGraph) takes the first node reported by the SELECTED_NODES data provider, else the
 * graph's first node, and passes it to start(LayoutGraph, Node). That method fills the
 * preallocated layer lists one ring at a time through visitChildrenOf. The visit maps exist only
 * during one run, while the layer-number map is kept for callers. Layer lists are never cleared,
 * so a second run on the same instance adds to the earlier lists.
 */
package y.layout.radial;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.layout.LayoutAlgorithm;
import y.layout.LayoutGraph;

/**
 * Splits a graph into breadth first search layers, starting at the first
 * selected node or, if there is none, at the first node of the graph.
 */
class BfsLayer {
    private Node start;
    private NodeMap nodeVisit;
    private EdgeMap edgeVisit;
    private NodeMap nodeLayerNumberMap;
    private Object mark;
    /**
     * Index i holds the nodes whose distance from the start is i+1.
     */
    private NodeList[] Layer;
    int nMaxLayers;
    /**
     * After a run, the index of the last filled layer, or -1 when the start has no neighbours.
     */
    public int nLayers;
    private boolean directedMode;


    public BfsLayer(int maxdepth) {
        this.nMaxLayers = maxdepth;

        // All lists are created up front because visitChildrenOf adds to Layer[nLayers] without a
        // bounds check.
        Layer = new NodeList[nMaxLayers];

        for (int i = 0; i < nMaxLayers; i++)
            Layer[i] = new NodeList();

        // Any non-null object serves as the visited flag, since visits are detected by a null
        // lookup.
        mark = new Object();
        directedMode = false;
    }

    void dump() {
        System.out.println("there are " + (nLayers + 1) + " Layers.");
        System.out.println("startnode: " + start);

        for (int i = 0; i <= nLayers; i++)
            System.out.println(Layer[i]);
    }

    /**
     * Returns null both when no SELECTED_NODES provider is registered and when it marks no node.
     */
    public Node findFirstSelected(LayoutGraph graph) {
        DataProvider selection = graph.getDataProvider(LayoutAlgorithm.SELECTED_NODES);

        if (selection != null) {
            NodeCursor nc = graph.nodes();

            for (; nc.ok(); nc.next()) {
                Node n = nc.node();

                if (selection.getBool(n)) {
                    return n;
                }
            }
        } else
            return null;

        return null;
    }

    public NodeList getLayer(int i) {
        return Layer[i];
    }

    public NodeMap getNodeLayerNumberMap() {
        return nodeLayerNumberMap;
    }

    public Node getStart() {
        return start;
    }

    public void setDirectedMode(boolean val) {
        directedMode = val;
    }

    public void start(LayoutGraph graph) {

        // On an empty graph, start and the layer map stay as they were.
        if (graph.nodeCount() == 0) {
            return;
        }

        start = findFirstSelected(graph);

        if (start == null) {
        	start = graph.nodes().node();
        }
        
        start(graph, start);
    }

    public void start(LayoutGraph graph, Node start) {
        nodeVisit = graph.createNodeMap();
        nodeLayerNumberMap = graph.createNodeMap();
        edgeVisit = graph.createEdgeMap();
        this.start = start;
        // Giving the start -1 places it one layer below Layer[0], so its neighbours count as
        // exactly one layer further out.
        nodeLayerNumberMap.setInt(this.start, -1);
        nodeVisit.set(this.start, mark);

        nLayers = 0;
        visitChildrenOf(this.start);
        int n = Layer[0].size();
        nLayers = 1;

        // Stops on an empty layer or when nLayers reaches nMaxLayers-1, so at most nMaxLayers-1
        // lists are filled and deeper nodes get no layer number.
        while ((n > 0) && (nLayers < (nMaxLayers - 1))) {
            NodeCursor nc = Layer[nLayers - 1].nodes();
            for (; nc.ok(); nc.next())
                visitChildrenOf(nc.node());
            n = Layer[nLayers].size();
            nLayers++;
        }

        // Brings nLayers down to the last filled index: with Layer[0] holding 3 nodes, Layer[1] 2
        // and Layer[2] none, the loop exits with nLayers 3 and n 0, giving 2 here and 1 after the
        // next line.
        if (n == 0)
            nLayers--;
        nLayers--;

        // Only the visit maps are released; the layer-number map stays for getNodeLayerNumberMap.
        graph.disposeNodeMap(nodeVisit);
        graph.disposeEdgeMap(edgeVisit);
    }

    /**
     * Each edge is handled once per run, and a node joins only the first layer that reaches it;
     * directedMode limits the scan to outgoing edges.
     */
    public void visitChildrenOf(Node n) {
        EdgeCursor ec;
        if (directedMode)
            ec = n.outEdges();
        else
            ec = n.edges();

        for (; ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (edgeVisit.get(e) == null) {
                edgeVisit.set(e, mark);
                Node child = e.opposite(n);

                if (nodeVisit.get(child) == null) {
                    Layer[nLayers].add(child);
                    nodeVisit.set(child, mark);
                    nodeLayerNumberMap.setInt(child, nLayers);
                }
            }
        }
    }

}
