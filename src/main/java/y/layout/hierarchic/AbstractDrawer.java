/*
 * Base for node-placement strategies of the hierarchic layout: it holds the spacing settings with
 * their defaults, the dummy-node map and an optional edge-length key, and leaves assignCoordinates
 * to subclasses. Its assignYCoords stacks the layers top to bottom, one band per layer, and takes
 * either node cursors or node lists. HierarchicLayouter pushes its spacing values and dummy map
 * through the setters before it calls assignCoordinates.
 */
package y.layout.hierarchic;

import y.base.DataProvider;
import y.base.EdgeCursor;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.YPoint;
import y.layout.LayoutGraph;

/*-------------------------------------------------------*/
/* Step Three: Assign x- and y-coordinates to the nodes  */
/* of the graph (node placement).                        */
/*-------------------------------------------------------*/
public abstract class AbstractDrawer implements Drawer
{
    protected   double minimalNodeDistance;
    protected   double minimalLayerDistance;
    protected   double minimalEdgeDistance;
    protected   double minimalMultiEdgeDistance;
    /**
     * Filled by setDummyMap; HierarchicLayouter passes a map from each dummy node to the hidden
     * original edge that the dummy stands in for.
     */
    protected   NodeMap dummyMap;

    /**
     * When non-null, assignYCoords reads a length for each out-edge from the graph's data provider
     * under this key and can widen a layer gap to fit it.
     */
    protected Object edgeLengthKey;

    public AbstractDrawer()
    {
        // Defaults are 20 between nodes, 60 between layers, 5 between edges and 0 between
        // multi-edges; HierarchicLayouter overwrites all four before each layout.
        minimalNodeDistance = 20.0d;
        minimalLayerDistance = 60.0d;
        minimalEdgeDistance = 5.0d;
        minimalMultiEdgeDistance = 0.0d;
    }

    public abstract void assignCoordinates(LayoutGraph lgraph, NodeList[] al);

    /**
     * Puts all nodes at the same level at the same y-coordinates
     */
    public void assignYCoords(LayoutGraph lgraph, NodeCursor[] cursors)
    {
        double currentLayerHeight;
        // Top of the current layer band; it grows by each layer's height plus the gap below it.
        double totalHeight = 0.0;
        double padding;
        double[] layerHeight = new double[cursors.length];

        // for every layer
        for (int j = 0; j < cursors.length; j++) 
        {
            // get layer height
            currentLayerHeight = 0.0;
            NodeCursor cursor = cursors[j];
            for (cursor.toFirst(); cursor.ok(); cursor.next()) 
            {
                // A layer's height is that of its tallest node; an empty layer has height 0.
                currentLayerHeight = Math.max(currentLayerHeight, lgraph.getHeight(cursor.node()));
            }
            layerHeight[j] = currentLayerHeight;

            // set y-coordinate for every node at this layer
            for (cursor.toFirst(); cursor.ok(); cursor.next()) {
                // Centers each node vertically in its band and keeps its x: in a 30-high band
                // starting at 0, a 20-high node gets padding 5 and y 5.
                padding = (layerHeight[j] - lgraph.getHeight(cursor.node())) / 2;
                lgraph.setLocation(cursor.node(), new YPoint(lgraph.getX(cursor.node()), totalHeight + padding));
            }
            // The gap below this layer is the larger of the minimal layer distance and the longest
            // out-edge length of its nodes: with lengths 40 and 90 and the default 60, the gap is
            // 90.
            double maximum = getMinimalLayerDistance();
            if(edgeLengthKey != null)
            {
                // A provider must be registered under the key, because every out-edge of the layer
                // is looked up in it.
                DataProvider dp =  lgraph.getDataProvider(edgeLengthKey);
                for (cursor.toFirst(); cursor.ok(); cursor.next())
                {
                    EdgeCursor sources = cursor.node().outEdges();
                    for(; sources.ok(); sources.next())
                    {
                        maximum = Math.max(maximum, dp.getDouble(sources.edge()));
                    }
                }
            }
            // Example: layer heights 30 then 40 with a 60 gap put the second layer's top at 90.
            totalHeight += layerHeight[j]+maximum;
            // Rewinds the cursor so callers can walk the same layer again.
            cursor.toFirst();
        }
    }
    
    /**
     * Wraps each layer list in a node cursor and delegates to the cursor version.
     */
    public void assignYCoords(LayoutGraph lgraph, NodeList[] layer)
    {
        NodeCursor[] cursors = new NodeCursor[layer.length];
        for(int j = 0; j < layer.length; j++)
        {
            cursors[j] = layer[j].nodes();
        }
        assignYCoords(lgraph, cursors);
    }
    
    public double getMinimalEdgeDistance()
    {
         return minimalEdgeDistance ;
    }
    
    public double getMinimalLayerDistance()
    {
         return minimalLayerDistance ;
    }
    
    public double getMinimalMultiEdgeDistance()
    {
         return minimalMultiEdgeDistance ;
    }
    
    public double getMinimalNodeDistance()
    {
         return minimalNodeDistance ;
    }
    
    /**
     * Returning false makes HierarchicLayouter reset the ports and assign them itself after
     * drawing.
     */
    public boolean isAssigningPorts()
    {
        return false;
    }
    
    public void setDummyMap(NodeMap dummyMap)
    {
        this.dummyMap = dummyMap;
    }
    
    /**
     * The given <code>DataProvider</code> contains
     * the length for each edge from which the minimum
     * distance of the source node to the targetnode
     * is provided.
     */        
    public void setEdgeLengthKey(Object edgeLengthKey)
    {
        this.edgeLengthKey = edgeLengthKey;
    }
    
    public void setMinimalEdgeDistance(double minimalEdgeDistance)
    {
         this.minimalEdgeDistance = minimalEdgeDistance ;
    }
    
    public void setMinimalLayerDistance(double minimalLayerDistance)
    {
         this.minimalLayerDistance = minimalLayerDistance ;
    }
    
    public void setMinimalMultiEdgeDistance(double minimalMultiEdgeDistance)
    {
         this.minimalMultiEdgeDistance = minimalMultiEdgeDistance ;
    }
    
    public void setMinimalNodeDistance(double minimalNodeDistance)
    {
         this.minimalNodeDistance = minimalNodeDistance ;
    }

}
