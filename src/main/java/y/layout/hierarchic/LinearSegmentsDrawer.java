package y.layout.hierarchic;

import java.util.Comparator;

import y.base.Edge;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.util.D;

/**
 * Drawing step that places the nodes of linear segments vertically aligned,
 * packing the remaining nodes of each layer from left to right, and then
 * balances the layout by moving nodes towards the median position of their
 * neighbors.
*/

public class LinearSegmentsDrawer extends AbstractDrawer {

  /**
   * The D.bug calls below only report progress; the placement logic does not depend on them.
   */
  static final boolean DEBUG = true;

    LayoutGraph graph;
    NodeCursor[] layers;

    /**
     * Creates a new LinearSegmentsDrawer instance.
    */
    public LinearSegmentsDrawer() {
    }

    /**
     * Assigns x- and y-coordinates to the nodes of the layout graph.
    */
    public void assignCoordinates(LayoutGraph lgraph, NodeList[] layering) {
        D.bug(this, "Linear Segments Drawer");

        this.graph = lgraph;
        // Each layer becomes a cursor that always points at the first unplaced node of that row.
        // Placing a node advances the cursor, so a row can be revisited across passes.
        this.layers = new NodeCursor[layering.length];
        for (int i = 0; i < layering.length; i++)
            this.layers[i] = layering[i].nodes();
        // rowExtents[j] is the leftmost free x in row j. It starts at 0, so each row is packed
        // from x = 0 rightwards.
        double[] rowExtents = new double[layers.length];
        NodeList currentSegment = new NodeList();
        // number of not placed nodes
        int count = graph.nodeCount();
        assignYCoords(graph, layers);

        // A segment is only placed once its last row is reached, and the rows above it wait at
        // their segment node. So several passes over all rows may be needed until every node is
        // placed.
        while (count > 0) {
            D.bug(this, "NEW PASS: not placed yet = " + count);
            int countBefore = count;
            for (int j = 0; j < layers.length; j++) {
                D.bug(this, "NEW ROW: " + j);
                NodeCursor row = layers[j];
                // Non-segment nodes are packed left to right at the row extent. The scan stops at
                // the first segment node, which must wait until its whole segment is known.
                while (row.ok() && !isSegmentNode(row.node())) {
                    Node act = row.node();
                    row.next();
                    D.bug(this, "placing node " + act);
                    graph.setLocation(act, new YPoint(rowExtents[j],
                            graph.getY(act)));
                    rowExtents[j] += graph.getWidth(act)
                            + minimalNodeDistance;
                    count--;
                }
                if (row.ok()) {
                    Node act = row.node();
                    D.bug(this, "examine segment node " + act);
                    if (currentSegment.isEmpty()) {
                        D.bug(this, "segment is empty");
                        // A segment node has in- and out-degree one, so predecessors() and
                        // successors() yield exactly one node. A segment node with a non-segment
                        // predecessor starts a new segment.
                        if (!isSegmentNode(act.predecessors().node())) {
                            currentSegment.addFirst(act);
                            D.bug(this, "starting segment with node " + act);
                        } // end of if ()

                    } else {
                        D.bug(this, "segment not empty");
                        // The segment is built with addFirst, so firstNode() is the node collected
                        // in the row just above. The segment is extended only if act hangs
                        // directly below it.
                        if (currentSegment.firstNode() == act.predecessors()
                                .node()) {
                            D.bug(this, "extending segment with node " + act);
                            currentSegment.addFirst(act);
                        } else {
                            // Otherwise the collected segment is replaced only when act starts a
                            // new segment. In any other case it is left unchanged.
                            if (!isSegmentNode(act.predecessors().node())) {
                                D.bug(this,
                                        "clearing segment and restarting with node "
                                                + act);
                                currentSegment.clear();
                                currentSegment.addFirst(act);
                            } // end of if ()

                        } // end of if-else

                    } // end of if-else

                    // reached end of segment
                    if (!currentSegment.isEmpty() && currentSegment.firstNode() == act
                            && !isSegmentNode(act.successors().node())) {
                        // This branch runs once act heads the collected segment and its successor
                        // is not a segment node, so act is the bottom of the segment.
                        D.bug(this, "reached end of segment node " + act);
                        // place the segment
                        double lastx = 0;
                        // The k-th node of currentSegment, newest first, lies in row j - k. The
                        // shared center x is the largest value that clears every row's packed
                        // nodes. Example: extents 10 and 40 with widths 20 and 30 give max(10+10,
                        // 40+15) = 55.
                        int k = 0;
                        for (NodeCursor nc = currentSegment.nodes(); nc.ok(); nc
                                .next(), k++) {
                            lastx = Math.max(lastx, rowExtents[j - k]
                                    + graph.getWidth(nc.node()) / 2);
                        } // end of for (NodeCursor nc)

                        k = 0;
                        for (NodeCursor nc = currentSegment.nodes(); nc.ok(); nc
                                .next(), k++) {
                            D.bug(this, "placing segment node " + nc.node()
                                    + "  in row " + (j - k));
                            graph.setCenter(nc.node(), new YPoint(lastx, graph
                                    .getCenterY(nc.node())));
                            // Advances each involved row past its segment node, so later passes
                            // continue behind it.
                            layers[j - k].next();
                            count--;
                            rowExtents[j - k] = lastx
                                    + graph.getWidth(nc.node()) / 2
                                    + minimalNodeDistance;
                        } // end of for (NodeCursor nc)

                        // clear segment
                        currentSegment.clear();
                    } // end of if ()

                } // end of if ()

            } // end of for ()

            if (count == countBefore) {
                // No segment could be completed in this pass, so the first waiting node is
                // packed on its own to let the remaining rows continue.
                for (int j = 0; j < layers.length; j++) {
                    if (layers[j].ok()) {
                        Node act = layers[j].node();
                        layers[j].next();
                        graph.setLocation(act, new YPoint(rowExtents[j],
                                graph.getY(act)));
                        rowExtents[j] += graph.getWidth(act)
                                + minimalNodeDistance;
                        count--;
                        currentSegment.clear();
                        break;
                    }
                }
            }
        }

        balanceLayout();
    }

    void balanceLayout() {
        D.bug(this, "balanceLayout");

        //sort adjacency lists left to right
        Comparator out = new Comparator() {
            // The int cast makes x differences smaller than 1 compare as equal.
            public int compare(Object aob, Object bob) {
                Edge a = (Edge) aob;
                Edge b = (Edge) bob;
                Node sa = a.target();
                Node sb = b.target();
                return (int) (graph.getX(sa) - graph.getX(sb));
            }
        };
        Comparator in = new Comparator() {
            public int compare(Object aob, Object bob) {
                Edge a = (Edge) aob;
                Edge b = (Edge) bob;
                Node sa = a.source();
                Node sb = b.source();
                return (int) (graph.getX(sa) - graph.getX(sb));
            }
        };
        NodeCursor allNodes = graph.nodes();
        while (allNodes.ok()) {
            Node n = allNodes.node();
            // Sorting puts successors() and predecessors() in left-to-right order, which
            // getMedianPos relies on when it picks the middle element.
            n.sortOutEdges(out);
            n.sortInEdges(in);
            allNodes.next();
        }
        // Three rounds, each a downward sweep towards successors' medians followed by an upward
        // sweep towards predecessors' medians.
        for (int phase = 0; phase < 3; phase++) {
            for (int i = 0; i < layers.length - 1; i++) {
                double upperx = Double.MAX_VALUE;
                NodeCursor nc = layers[i];
                D.bug(this, "ROW : " + i);
                // The row is traversed right to left. upperx is the right neighbor's left edge
                // minus the node distance, so a node never overlaps its right neighbor.
                for (nc.toLast(); nc.ok(); nc.prev()) {
                    Node n = nc.node();
                    D
                            .bug(this, "balancing node " + n
                                    + " old centerX = "
                                    + graph.getCenter(n).getX());

                    if (!isSegmentNode(n)) {
                        double medianX = getMedianPos(n, n.successors())
                                - graph.getWidth(n) / 2;
                        D.bug(this, "medianX = " + medianX
                                + "  upperLimitX = " + upperx);
                        // The max with the current x means nodes are only ever moved to the right.
                        double freshX = Math.max(graph.getX(n), Math.min(
                                medianX, upperx - graph.getWidth(n)));
                        D.bug(this, "node " + n + " previous posX = "
                                + graph.getX(n) + " freshX = " + freshX);
                        graph.setLocation(n, new YPoint(freshX, graph
                                .getY(n)));
                    }
                    // Segment nodes are not moved, but they still bound the nodes to their left.
                    upperx = graph.getX(n) - getMinimalNodeDistance();
                }

            }
            for (int i = layers.length - 1; i > 0; i--) {
                double upperx = Double.MAX_VALUE;
                NodeCursor nc = layers[i];
                for (nc.toLast(); nc.ok(); nc.prev()) {
                    Node n = nc.node();

                    if (!isSegmentNode(n)) {
                        double medianX = getMedianPos(n, n.predecessors())
                                - graph.getWidth(n) / 2;
                        double freshX = Math.max(graph.getX(n), Math.min(
                                medianX, upperx - graph.getWidth(n)));
                        graph
                                .setLocation(n, new YPoint(freshX, graph
                                        .getY(n)));
                    }
                    upperx = graph.getX(n) - getMinimalNodeDistance();
                }
            }
        }
    }

    /**
     * Returns the center x of the median neighbor, averaging the two middle ones for an even
     * count. Example: 4 neighbors give median index 1, and indices 1 and 2 are averaged. With no
     * neighbors the node's own center is returned.
     */
    double getMedianPos(Node n, NodeCursor nc) {
        double centerX;
        if (nc.ok()) {
            int median = (nc.size() - 1) / 2;
            for (int i = median; i > 0; i--) {
                nc.next();
            }
            centerX = graph.getCenter(nc.node()).getX();
            if ((nc.size() % 2) == 0) {
                nc.next();
                centerX += graph.getCenter(nc.node()).getX();
                centerX = centerX / 2;
            }
        } else {

            centerX = graph.getCenter(n).getX();
        }
        return centerX;
    }

    /**
     * Returns the given node followed by its chain of successors that have
     * in- and out-degree one.
     * 
     * @param n
     *            first node of the segment
     * @return the nodes of the segment
    */

    NodeList getSegment(Node n) {
        // Follows successors while they have in- and out-degree one. The start node itself is
        // added without that test.
        NodeList result = new NodeList();
        result.addLast(n);
        while (true) {
            Node succ = n.successors().node();
            if (succ.inDegree() == 1 && succ.outDegree() == 1) {
                result.addLast(succ);
                n = succ;
            } // end of if ()

            else {
                break;
            } // end of else
        }
        return result;
    }

    /**
     * Answers true if the node has in- and out-degree one and at least one
     * neighbor with in- and out-degree one.
    */
    boolean isSegmentNode(Node n) {
        // A node with in- and out-degree one counts only if a neighbor of the same kind exists, so
        // an isolated single dummy is not a segment node.
        if (n.inDegree() == 1 && n.outDegree() == 1) {
            NodeCursor nc = n.neighbors();
            while (nc.ok()) {
                Node curr = nc.node();
                if (curr.inDegree() == 1 && curr.outDegree() == 1) {
                    return true;
                } // end of if ()

                nc.next();
            } // end of while (nc.ok())

            return false;
        } // end of if ()

        return false;
    }

}
