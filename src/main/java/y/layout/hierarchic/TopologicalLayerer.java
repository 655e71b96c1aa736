/*
 * Layers a graph from one depth first search. The search records the edges that close cycles and a
 * reverse postorder. Those edges are then reversed in the graph itself and reported through
 * reversedEdges, and a scan in that order gives each node one more than the highest layer of its
 * predecessors. Self-loops are neither reversed nor counted.
 */
package y.layout.hierarchic;

import y.algo.Dfs;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YList;
import y.layout.LayoutGraph;

/*-------------------------------------------------------*/
/* Step One: Assign nodes to levels.                     */
/* Cycles are broken by reversing the back edges of a    */
/* depth first search; then each node gets the length of */
/* the longest path that ends in it as its layer.        */
/*-------------------------------------------------------*/
public class TopologicalLayerer implements Layerer
{
    public int assignNodeLayer(LayoutGraph lgraph, NodeMap layerMap, YList reversedEdges)
    {
        // Back edges are collected first and reversed only after the search, so the graph is not
        // changed while Dfs walks it.
        final EdgeList backEdges = new EdgeList();
        final NodeList order = new NodeList();

        // A directed Dfs: an edge leading to a node still on the stack closes a cycle.
        // Reverse postorder is a topological order once those edges are reversed.
        Dfs dfs = new Dfs()
        {
            protected void preTraverse(Edge via, Node opposite, boolean isForward)
            {
                if (!isForward && !via.isSelfLoop() && stateMap.get(opposite) == GRAY)
                {
                    backEdges.add(via);
                }
            }

            protected void postVisit(Node node, int n, int m)
            {
                // Adding at the front when a node finishes yields reverse postorder: a node comes
                // before every node it reaches by an edge that is not a back edge.
                order.addFirst(node);
            }
        };
        dfs.setDirectedMode(true);
        dfs.start(lgraph);

        for (EdgeCursor ec = backEdges.edges(); ec.ok(); ec.next())
        {
            lgraph.reverseEdge(ec.edge());
            reversedEdges.add(ec.edge());
        }

        // longest path layering
        int maxLayer = 0;
        for (NodeCursor nc = order.nodes(); nc.ok(); nc.next())
        {
            Node v = nc.node();
            int layer = 0;
            for (EdgeCursor ec = v.inEdges(); ec.ok(); ec.next())
            {
                Edge e = ec.edge();
                if (!e.isSelfLoop())
                {
                    // Every predecessor comes earlier in order, so its layer is already set; with
                    // a→b, b→c and a→c, a gets 0, b gets 1 and c gets max(1+1, 0+1) = 2.
                    layer = Math.max(layer, layerMap.getInt(e.source()) + 1);
                }
            }
            layerMap.setInt(v, layer);
            maxLayer = Math.max(maxLayer, layer);
        }
        // This is 0 when the graph has no edges other than self-loops, the empty graph included.
        return maxLayer;
    }
}
