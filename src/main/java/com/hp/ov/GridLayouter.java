package com.hp.ov;

import y.base.EdgeCursor;
import y.base.NodeCursor;
import y.base.NodeList;
import y.geom.YPoint;
import y.layout.AbstractLayouter;
import y.layout.LayoutGraph;

public class GridLayouter extends AbstractLayouter {
    protected double gridRatio;
    protected double minimalNodeDistance;
    protected NodeList nodeList;

    public GridLayouter() {
        // default values
        gridRatio = 1.0;
        minimalNodeDistance = 50;
        nodeList = null;
    }

    // Sets minimal distance of two nodes that get placed next each other.
    public void setMinimalNodeDistance(double distance) {
        minimalNodeDistance = distance;
    }

    public double getMinimalNodeDistance() {
        return minimalNodeDistance;
    }

    // Sets grid ratio i.e. layout area = ratio : 1
    public void setGridRatio(double numerator, double denominator) {
        gridRatio = numerator / denominator;
    }

    public void setGridRatio(int ratio) {
        gridRatio = ratio;
    }

    public double getGridRatio() {
        return gridRatio;
    }
	
    public boolean canLayoutCore(LayoutGraph graph) {
        return true;
    }

    /**
     * Assigns the new node locations to Graph.
     */
    public void doLayoutCore(LayoutGraph graph) {
        double halfDist = minimalNodeDistance / 2;
        int x = 0;
        int y = 0;
        NodeCursor nc;
        EdgeCursor ec;
        // rt is the column count. For example, 16 nodes at ratio 4 give round(sqrt(64)) = 8
        // columns by 2 rows. If nodeCount times ratio is below 0.25, rt is kept at 1 so that x % rt
        // stays defined.
        long rt;

        // number of nodes per row
        rt = Math.max(1, Math.round(Math.sqrt(graph.nodeCount() * gridRatio)));

	// remove all edge points and bend assignments
	ec = graph.edges();
	// Without this, bends keep their old coordinates after the nodes move.
	while ( ec.ok() ) {
	    graph.getEdgeLayout( ec.edge() ).clearPoints();
	    ec.next();
	}
	
        // iterate over nodes and place them
        nc = graph.nodes();
        while (nc.ok()) {
            // Spacing is measured center to center and node sizes are ignored, so nodes wider than
            // minimalNodeDistance overlap. The first center sits at (halfDist, halfDist).
            graph.setCenter(nc.node(), new YPoint((x * minimalNodeDistance) + halfDist, (y * minimalNodeDistance) + halfDist));
            if (y%2 == 0) x++;
            // Rows snake back and forth. The row moves down when x reaches a multiple of rt, and
            // the decrement on odd rows then pulls x back. With rt 3 the cells run
            // (0,0),(1,0),(2,0),(2,1),(1,1),(0,1),(0,2). Reordering these three steps breaks the
            // pattern.
            if (x%rt == 0) y++;
            if (y%2 != 0) x--;
            nc.next();
        }
    }
}
