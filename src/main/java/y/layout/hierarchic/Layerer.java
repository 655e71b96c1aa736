package y.layout.hierarchic;

import y.base.NodeMap;
import y.base.YList;
import y.layout.LayoutGraph;

/**
 * Assigns the nodes of a graph to layers.
 */
public interface Layerer
{
    /**
     * Stores the 0-based layer of each node in layerMap. Edges that would point upward
     * are reversed in the graph and appended to reversedEdges, so that afterwards every
     * edge points from a lower to a higher layer.
     * @return the highest layer index in use
     */
    int assignNodeLayer(LayoutGraph graph, NodeMap layerMap, YList reversedEdges);
}
