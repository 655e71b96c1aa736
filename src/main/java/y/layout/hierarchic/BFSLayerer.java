package y.layout.hierarchic;

import y.algo.Bfs;
import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.NodeMap;
import y.base.YList;
import y.layout.LayoutGraph;

/*-------------------------------------------------------*/
/* Step One: Assign nodes to levels.                     */
/* Edges pointing upward afterwards are reversed.        */
/*-------------------------------------------------------*/
public class BFSLayerer implements Layerer
{
    // optional data provider key marking the start nodes of the breadth first search
    public static final Object CORE_NODES = new Object();
	
	// calculates the level for layouting.
    public int assignNodeLayer(LayoutGraph lgraph, NodeMap layerMap, YList reversedEdges) 
    {
        
        // Bfs fills layerMap with each node's layer index, starting from the nodes marked under
        // CORE_NODES.
        DataProvider dp = lgraph.getDataProvider(CORE_NODES);
        Bfs bfs = new Bfs();
        YList layers = bfs.getLayers(lgraph, dp, layerMap);
        
        // Cleared so that the list holds only edges reversed by this call.
        reversedEdges.clear();
        
        for (EdgeCursor ec = lgraph.edges(); ec.ok(); ec.next()) 
        {
            Edge e = ec.edge();
            // Edges from a higher to a lower layer are flipped, so all edges point downward. Edges
            // within one layer stay as they are.
            if(layerMap.getInt(e.source()) > layerMap.getInt(e.target()))
            {
                reversedEdges.push(e);
                lgraph.reverseEdge(e);
            }
        }
        
        // The number of BFS layers is the layer count used by the later steps.
        return layers.size();
	}
}
