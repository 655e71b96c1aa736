package y.layout.hierarchic;

import y.base.NodeList;
import y.base.NodeMap;
import y.layout.LayoutGraph;

/**
 * Assigns coordinates to nodes already ordered within their layers.
 */
public interface Drawer
{
    /**
     * layer[i] holds the ordered nodes of layer i.
     */
    void assignCoordinates(LayoutGraph lgraph, NodeList[] layer);
    
    /**
     * Tells if the <code>Drawer</code> implementation 
     * handles the assignment of the port constraints
     * itself.
     */
    boolean isAssigningPorts();
    
    /**
     * Maps dummy nodes to the long edge they stand in for.
     */
    void setDummyMap(NodeMap dummyMap);
    
    void setMinimalEdgeDistance(double minimalEdgeDistance);
    
    void setMinimalLayerDistance(double minimalLayerDistance);
    
    void setMinimalMultiEdgeDistance(double minimalMultiEdgeDistance);
    
    void setMinimalNodeDistance(double minimalNodeDistance);

}
