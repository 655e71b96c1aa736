/*
 * Runs a layered layout as a fixed pipeline in doLayoutCore. A Layerer assigns each node a layer
 * and reverses edges; edges spanning several layers are split into chains of 1 by 1 dummy nodes,
 * and LayerSequencer orders each layer within what is left of the time budget. The Drawer then
 * places the nodes, and each dummy chain becomes bend points of its restored original edge. Nearly
 * straight bends are dropped, ports are set unless the drawer does it, and reversed edges are
 * flipped back. The spacing settings, time budget and start time are kept in fields and pushed to
 * the drawer and sequencer during the run.
 */
package y.layout.hierarchic;

import java.util.Vector;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.layout.AbstractLayouter;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.util.D;

/**
 *  A hierarchic layouter.
 */
public class HierarchicLayouter extends AbstractLayouter 
{
    /**
     * Style codes for setLayoutStyle; getLayoutStyle maps the current drawer's class back to one
     * of them, or to -1 for any other drawer.
     */
    public static final byte POLYLINE = 0;
    public static final byte LINEAR_SEGMENTS = 2;
    public static final byte PENDULUM = 6;
    public static final byte TREE = 5;
    
    private long startTime;
    /**
     * Time budget in milliseconds for the whole run; what remains after layering and splitting
     * goes to LayerSequencer.
     */
    private long maximalDuration = Integer.MAX_VALUE; //  preset value
    private boolean removeFalseCrossings = false; //  preset value
    /**
     * Largest horizontal offset at which a bend still counts as lying on the line of its
     * neighbours and is removed.
     */
    private int bendReductionThreshold = 2;
    private double minimalLayerDistance = 60.0d;
    private double minimalNodeDistance = 20.0d;
    private double minimalEdgeDistance = 20.0d;
    private double minimalMultiEdgeDistance = 20.0d;
    private boolean usePorts = true;
    private Layerer layerer = new TopologicalLayerer();
    private Drawer drawer;

    public HierarchicLayouter()
    {
        // Starts with a PendularDrawer; setLayoutStyle or setDrawer can replace it.
        setLayoutStyle(PENDULUM);
    }

    void assignPorts(LayoutGraph lgraph) 
    {   
        LayoutTool.resetPorts(lgraph);
        // When ports are off, edges keep the reset ports.
        if (!usePorts) return;

        for(EdgeCursor ec = lgraph.edges(); ec.ok(); ec.next())
        {
            Edge e = ec.edge();
            // Edges whose source center is above the target's (smaller y) leave from the bottom
            // center of the source and enter at the top center of the target; all others, equal
            // heights included, leave from the top and enter at the bottom.
            if(lgraph.getCenterY(e.source()) < lgraph.getCenterY(e.target()))
            {
                lgraph.setSourcePointAbs(e, new YPoint(lgraph.getCenterX(e.source()), lgraph.getLocation(e.source()).getY() + lgraph.getHeight(e.source())));
                lgraph.setTargetPointAbs(e, new YPoint(lgraph.getCenterX(e.target()), lgraph.getLocation(e.target()).getY()));
            }
            else
            {
                lgraph.setSourcePointAbs(e, new YPoint(lgraph.getCenterX(e.source()), lgraph.getLocation(e.source()).getY()));
                lgraph.setTargetPointAbs(e, new YPoint(lgraph.getCenterX(e.target()), lgraph.getLocation(e.target()).getY() + lgraph.getHeight(e.target())));
            }
        }
    }

    public boolean canLayoutCore(LayoutGraph lgraph)
    {
        return true;
    }

    public void doLayoutCore(LayoutGraph graph)
    {
        int layerCount;
        // Start of the time budget that getLayerSequence charges against.
        startTime = System.currentTimeMillis();
        LayoutTool.resetPaths(graph);

            // Create data maps
            NodeMap layerMap = graph.createNodeMap();
            NodeMap dummyEdgeMap = graph.createNodeMap();
            EdgeList reversedEdges = new EdgeList();

            //  assign nodes to layers (returns layer count)
            D.bug(this, "assign node layer");
            // The layerer fills layerMap with each node's layer and reversedEdges with the edges
            // it reversed; the returned count sizes the layer array.
            layerCount = layerer.assignNodeLayer(graph, layerMap, reversedEdges);

            //  split long edges
            D.bug(this, "split long edges");
            // Must follow layering, since it reads layerMap, and precede sequencing, so that every
            // edge spans one layer when nodes are ordered.
            splitLongEdges(graph, layerMap, dummyEdgeMap);

            //  calculate order of nodes in layers, remove false crossings
            D.bug(this, "get layer seqeuence");
            NodeList[] layers = getLayerSequence(graph, layerMap, layerCount);
            
            //  calculate and assign node coordinates
            
            drawer.setMinimalNodeDistance(minimalNodeDistance);
            // All four spacing values are pushed here, so they also reach a drawer installed by
            // setLayoutStyle, which copies none of them.
            drawer.setMinimalLayerDistance(minimalLayerDistance);
            drawer.setMinimalEdgeDistance(minimalEdgeDistance);
            drawer.setMinimalMultiEdgeDistance(minimalMultiEdgeDistance);
            drawer.setDummyMap(dummyEdgeMap);
            drawer.assignCoordinates(graph, layers);
            // Must run after coordinates are assigned, because the bend points are read from the
            // placed dummy nodes.
            unsplitLongEdgesAfter(graph, dummyEdgeMap, layers, layerMap);

            //  flatten bent edges selectively and assign ports where necessary
            reduceBendNumber(graph);
            // Ports are set after bend reduction, which resets them when the drawer does not
            // assign them.
            if(!drawer.isAssigningPorts())
            {
                assignPorts(graph);
            }

            //  restore reversed edges
            restoreReversedEdges(graph, reversedEdges);
            
            // Both maps are disposed only after every step that reads them.
            graph.disposeNodeMap(dummyEdgeMap);
            graph.disposeNodeMap(layerMap);
    }

    public int getBendReductionThreshold()
    {
        return bendReductionThreshold;
    }
    
    /**
     *  @return an array of layers and a NodeList with the nodes per Layer
     */
    protected NodeList[] getLayerSequence(LayoutGraph lgraph, NodeMap layerMap, int layerCount)
    {
        LayerSequencer ls = new LayerSequencer(lgraph,layerMap, layerCount);
        ls.setRemoveFalseCrossings(removeFalseCrossings);
        long duration = System.currentTimeMillis() - startTime;
        // Passes the remaining budget: with 5000 ms allowed and 1200 ms spent, the sequencer gets
        // 3800 ms.
        ls.setMaximalDuration(maximalDuration - duration);
        NodeList[] layers = ls.getLayers();
        return layers;
    }
    
    public byte getLayoutStyle()
    {
        if(drawer instanceof PolylineDrawer)
            return POLYLINE;
        else if(drawer instanceof LinearSegmentsDrawer)
            return LINEAR_SEGMENTS;
        else if(drawer instanceof TreeDrawer)
            return TREE;
        else if(drawer instanceof PendularDrawer)
            return PENDULUM;
        else
            return -1;
    }
    
    public long getMaximalDuration()
    {
        return maximalDuration;
    }

    public double getMinimalEdgeDistance() 
    {
        return minimalEdgeDistance;
    }

    public double getMinimalLayerDistance() 
    {
        return minimalLayerDistance;
    }

    public double getMinimalNodeDistance() 
    {
        return minimalNodeDistance;
    }

    public boolean getRemoveFalseCrossings()
    {
        return removeFalseCrossings;
    }

    public boolean getUsePorts()
    {
        return usePorts;
    }

    public void printLayers(LayoutGraph lgraph, NodeMap layerMap, int layerCount)
    {
        for(int i = 0; i < layerCount+1; i++)
        {
            D.bug("===============");
            D.bug("Layer: "+i);

            for (YCursor nodes = lgraph.nodes(); nodes.ok(); nodes.next()) 
            {
            }
        }
        for(EdgeCursor ec = lgraph.edges(); ec.ok(); ec.next())
        {
            Edge e = ec.edge();
            D.bug("L: " + layerMap.get(e.source()) + " " + layerMap.get(e.target()));
        }
    }

    private  void reduceBendNumber(LayoutGraph lgraph)
    {
        if(!drawer.isAssigningPorts())
        {
            LayoutTool.resetPorts(lgraph);
        }
        
        // Walks each path as triples of the last kept point, the current point and the next point.
        for (EdgeCursor ec = lgraph.edges(); ec.ok(); ec.next())
        {
            Edge edge = ec.edge();
            YPointPath sp = lgraph.getPath(edge);
            Vector bends = lgraph.getPoints(edge).toVector();
            
            // Only paths with at least three points have an inner point to test.
            if(sp.length() > 0)
            {
                YCursor spc = sp.cursor();

                double lastx, lasty, currentx, currenty, nextx, nexty;

                YPoint tempPoint = (YPoint) spc.current();
                lastx = tempPoint.getX();
                lasty = tempPoint.getY();
                spc.next();

                if(spc.ok())
                {
                    YPoint currentPoint = (YPoint) spc.current();
                    currentx = currentPoint.getX();
                    currenty = currentPoint.getY();
                    spc.next();

                    // Each step finds the x where the line from the last kept point to the next
                    // point reaches the current point's y, and drops the current point if it lies
                    // within the threshold of that x: last (0,0), next (10,100), current (4,50)
                    // gives x 5, off by 1, so under the default threshold 2 the bend is removed.
                    while(spc.ok())
                    {
                        tempPoint = (YPoint) spc.current();
                        nextx = tempPoint.getX();
                        nexty = tempPoint.getY();

                        // drop the middle point if it lies (almost) on the line between its neighbours
                        if(Math.abs((lastx - nextx)*(currenty - nexty)/
                            (lasty - nexty) + nextx - currentx) < bendReductionThreshold)
                        {
                            D.bug(this, "removeBend");
                            bends.remove(currentPoint);
                        }
                        else
                        {
                            // Only a kept point becomes the new last point, so after a removal the
                            // next point is still measured against the line from the earlier kept
                            // point.
                            lastx = currentx;
                            lasty = currenty;
                        }
                        currentPoint = tempPoint;
                        currentx = nextx;
                        currenty = nexty;
                        spc.next();
                    }
                }
            }
            // Every edge's bends are rewritten, including edges where nothing was removed.
            lgraph.setPoints(edge, new YPointPath(bends));
        }
    }

    private void restoreReversedEdges(LayoutGraph lgraph, EdgeList reversedEdges) 
    {
        YPoint temp, temp2;
        for(EdgeCursor ec = reversedEdges.edges(); ec.ok(); ec.next())
        {
            Edge e = ec.edge();
            // Both end points are read before reverseEdge swaps the ends, then written back
            // crosswise so each stays at its node; the bends are reversed to run from the new
            // source.
            temp = lgraph.getSourcePointAbs(e);
            temp2 = lgraph.getTargetPointAbs(e);
            lgraph.reverseEdge(e);
            lgraph.setPoints(e, lgraph.getPoints(e).createReverse());
            lgraph.setTargetPointAbs(e, temp);
            lgraph.setSourcePointAbs(e, temp2);
        }
    }

    public void setBendReductionThreshold(int bendReductionThreshold)
    {
        this.bendReductionThreshold = bendReductionThreshold;
    }

    public void setDrawer(Drawer drawer)
    {
        this.drawer = drawer;
        // Only node and layer distances are copied here; doLayoutCore pushes the edge distances
        // before drawing.
        this.drawer.setMinimalNodeDistance(minimalNodeDistance);
        this.drawer.setMinimalLayerDistance(minimalLayerDistance);
    }

    public void setLayerer(Layerer layerer)
    {
        this.layerer = layerer;
    }

    public void setLayoutStyle(byte style)
    {
        D.bug(this, "Set Layout style: " + style);
        switch(style)
        {
            case POLYLINE:
                drawer = new PolylineDrawer();
                break;
            case LINEAR_SEGMENTS:
                drawer = new LinearSegmentsDrawer();
                break;
            case TREE:
                drawer = new TreeDrawer();
                break;
            case PENDULUM:
                drawer = new PendularDrawer();
                break;
            // Unknown codes fall back to linear segments.
            default:
                drawer = new LinearSegmentsDrawer();
                break;
        }
    }

    public void setMaximalDuration(long maximalDuration)
    {
        this.maximalDuration = maximalDuration;
    }

    public void setMinimalEdgeDistance(double minimalEdgeDistance)
    {
        this.minimalEdgeDistance = minimalEdgeDistance;
        // Also forwarded to the current drawer, which the constructor always installs.
        this.drawer.setMinimalEdgeDistance(minimalEdgeDistance);
    }

    public void setMinimalLayerDistance(double minimalLayerDistance)
    {
        this.minimalLayerDistance = minimalLayerDistance;
        this.drawer.setMinimalLayerDistance(minimalLayerDistance);
    }

    public void setMinimalNodeDistance(double minimalNodeDistance)
    {
        this.minimalNodeDistance = minimalNodeDistance;
        this.drawer.setMinimalNodeDistance(minimalNodeDistance);
    }

    public void setRemoveFalseCrossings(boolean removeFalseCrossings)
    {
        this.removeFalseCrossings = removeFalseCrossings;
    }

    public void setUsePorts(boolean usePorts)
    {
        this.usePorts = usePorts;
    }

    /**
     *  Creates dummy nodes so that the different edges are only one edge between
     *  two neighbouring layers.
     */
    private void splitLongEdges(LayoutGraph lgraph, NodeMap layerMap, NodeMap dummyEdgeMap)
    {
        //  start with every edge only once, edgelist won't grow
        EdgeCursor ec = lgraph.getEdgeList().edges();
        // Walks backward from the last original edge; new edges are appended after it, so only
        // original edges are visited.
        ec.toLast();
        while(ec.ok())
        {
            Node source = ec.edge().source();
            Node target = ec.edge().target();
            int d = layerMap.getInt(target) - layerMap.getInt(source);
            // Edges spanning one layer or less, same-layer edges included, stay as they are.
            if(d <= 1)
            {
                ec.prev();
                continue;
            }
            Node last = null;
            // For an edge from layer 2 to layer 5, dummies go to layers 3 and 4 and the chain runs
            // source, dummy, dummy, target; each dummy maps to the original edge, which is then
            // hidden.
            while(d > 1)
            {
                last = lgraph.createNode();
                // Dummies are 1 by 1 at the origin until the drawer places them.
                lgraph.setSize(last, new YDimension(1.0, 1.0));
                lgraph.setLocation(last, new YPoint(0,0));
                lgraph.createEdge(source, last);
                layerMap.setInt(last, layerMap.getInt(source) + 1);
                dummyEdgeMap.set(last, ec.edge());
                
                source = last;
                d--;
            }
            lgraph.createEdge(last, target);
            lgraph.hide(ec.edge());
            ec.prev();
        }
    }

    /**
     *  Removes all dummy nodes and turns their positions into the bends
     *  of the original edge.
     */
    private void unsplitLongEdgesAfter(LayoutGraph lgraph, NodeMap dummyEdgeMap, YList[] layers, NodeMap layerMap)
    {
        // Tallest node height per layer, used to stretch each pair of bends across its layer band.
        double[] maxLayerHeight = new double[layers.length];
        double currentLayerHeight;
        for(int j = 0; j < layers.length; j++)
        {
            currentLayerHeight = 0.0;
            YCursor cursor = layers[j].cursor();
            for(; cursor.ok(); cursor.next()) 
            {
                currentLayerHeight = Math.max(currentLayerHeight, lgraph.getSize(((Node) cursor.current())).getHeight());
            }
            maxLayerHeight[j] = currentLayerHeight;
        }
        NodeCursor nc = lgraph.nodes();
        // Dummies are created after the original nodes, so walking from the last node meets each
        // chain first at its dummy nearest the target; that node is skipped during the chain walk
        // and removed after it.
        for (nc.toLast(); nc.ok(); nc.prev()) 
        {
            Node node = nc.node();
            
            Edge realEdge = (Edge) dummyEdgeMap.get(node);
            if(realEdge != null)
            {
                Vector points = new Vector();
                
                // Follows in-edges back to the chain's first dummy, whose in-edge comes from a
                // real node.
                Node temp = node.inEdges().edge().source();
                while(dummyEdgeMap.get(temp) != null)
                {
                    node = temp;
                    temp = node.inEdges().edge().source();
                }
                
                
                lgraph.unhide(realEdge);
                
                while(dummyEdgeMap.get(node) != null)
                {
                    currentLayerHeight = maxLayerHeight[layerMap.getInt(node)];
                    YPoint temppoint = lgraph.getLocation(node);
                    // Two bends per dummy span its layer: in a layer 40 high, a dummy at (100,
                    // 220) yields (100, 200) and (100, 240).
                    points.add(new YPoint(temppoint.getX(), temppoint.getY() - currentLayerHeight/2));
                    points.add(new YPoint(temppoint.getX(), temppoint.getY() + currentLayerHeight/2));
                    temp = node.outEdges().edge().target();
                    if(node != nc.node()) 
                    {
                        lgraph.removeNode(node);
                    }
                    node = temp;
                }
                lgraph.removeNode(nc.node());
                // The collected bends replace any bends the restored edge had.
                lgraph.setPoints(realEdge, new YPointPath(points));
            }
        }
    }
}
