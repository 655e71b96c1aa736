/*
 * Places the graph in concentric rings around one start node. doLayoutCore gets breadth first
 * layers from BfsLayer and puts the start at the origin. For each layer in turn, it lets a
 * SingleCycleLayouter, fed through DirectNodeSequencer, place that layer with a minimal radius
 * growing by layerDistance. After each ring, minimizeEdgeLength rotates the new ring's nodes about
 * the origin. It first pulls them toward their neighbours in the same or previous layer, then fans
 * out the children of the previous layer, then pushes crowded nodes apart. The geometric helpers
 * read and write node centers through the graph field, which is set only by doLayoutCore.
 */
package y.layout.radial;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Vector;

import y.algo.NodeSequencer;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.layout.AbstractLayouter;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.NodeLayout;
import y.layout.circular.SingleCycleLayouter;
import y.util.YRandom;

/**
 * Layouter that lays out the graph in several layers. In each layer the nodes
 * are laid out on a circle by a {@link SingleCycleLayouter}.
 *
 * @see y.layout.circular.SingleCycleLayouter
 */
public class RadialLayouter extends AbstractLayouter {

    private boolean doAnimate = false;
    private boolean deterministic = false;
    private YRandom random;
    /**
     * Switch the three passes of minimizeEdgeLength; all start as true.
     */
    private boolean optimize = true, optimize2 = true, optimize3 = true;
    private Vector radials;
    private BfsLayer bfslayer;
    private double radius = 200.0;
    /**
     * nodeDistance bounds the random first rotation step, in degrees, of moveNodeApart;
     * layerDistance is the radius increment, so layer i gets a minimal radius of (i+1) times it,
     * 100, 200 and so on by default.
     */
    private int nodeDistance = 50, layerDistance = 100;
    /**
     * Passed to BfsLayer as its list count, which yields at most MaxDepth-1 layers, 14 by default.
     */
    private int MaxDepth = 15;
    private int maxIterations = 200;
    private EdgeMap edgeVisit;
    private NodeMap nodeNumber;
    private NodeMap nodeLayerNumberMap;
    private Object mark;
    /**
     * Scratch point reused by rotate(Node, double).
     */
    private Point2D tmpPoint2D = new Point2D.Double(0, 0);
    private int MaxBranch = 10;
    private LayoutGraph graph;

    /**
     * Constructs the layouter.
     */
    public RadialLayouter() {
        random = new YRandom();
    }

    /**
     * Sum of squared center distances from p to the nodes in v; 0 when v is empty.
     */
    double calcDistanceSum(Point2D p, Vector v) {
        double distSum = 0;

        for (int i = 0; i < v.size(); i++) {
            distSum += sqrDistance(p, (Node) v.get(i));
        }

        return distSum;
    }

    /**
     * Accepts every graph.
     */
    public boolean canLayoutCore(LayoutGraph graph) {
        return true;
    }

    double distance(Point2D p, Node n) {
        return Math.sqrt(sqrDistance(p, n));
    }

    public void doLayoutCore(LayoutGraph graph) {
        this.graph = graph;

        LayoutTool.resetPaths(graph);

        mark = new Object();
        nodeNumber = graph.createNodeMap();

        bfslayer = new BfsLayer(MaxDepth);
        bfslayer.start(graph);
        nodeLayerNumberMap = bfslayer.getNodeLayerNumberMap();
        SingleCycleLayouter cl = new SingleCycleLayouter();

        Node start = bfslayer.getStart();
        // The origin is also the pivot of every rotate call, so all later rotations turn nodes
        // around the start.
        graph.setCenter(start, 0, 0);
        double l = 0;
        // last starts as the start alone, so the first minimizeEdgeLength call fans out the
        // start's children.
        NodeList last = new NodeList();
        last.add(bfslayer.getStart());
        DirectNodeSequencer ns = this.new DirectNodeSequencer();
        cl.setNodeSequencer(ns);

        // each layer is placed on a circle whose radius grows by layerDistance
        for (int i = 0; i <= bfslayer.nLayers; i++) {
            l += layerDistance;
            NodeList lastlast = last;
            last = bfslayer.getLayer(i);
            // Must be set before each cycle layout, since DirectNodeSequencer returns whatever
            // cursor it last received.
            ns.setSequence(last.nodes());
            cl.setMinimalRadius(l);
            cl.doLayoutCore(graph);
            // Adjusts the fresh ring against the ring inside it; outer rings are not yet placed at
            // this point.
            minimizeEdgeLength(lastlast, last);
        }

    graph.disposeNodeMap(nodeNumber);
    }

    /**
     * Spreads the children of n around the origin. A neighbour qualifies when it lies exactly one
     * layer further out and the other layered neighbours it has, checked until the first one
     * without a layer, all lie one more layer out.
     */
    void fanOutOppositesOf(Node n) {
        Vector opvec = new Vector();
        Integer au = (Integer) nodeLayerNumberMap.get(n);
        int mylayer = au.intValue();

        // collect the neighbours in the next layer whose other neighbours all lie one layer further out
        for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
            Node op = ec.edge().opposite(n);
            // An unlayered neighbour gets oplayer -1 and a null au, so the next test skips it.
            au = op != null ? (Integer) nodeLayerNumberMap.get(op) : null;
            int oplayer = (au == null) ? -1 : au.intValue();

            if (op == null || au != null) {
                if (mylayer == oplayer - 1) {
                    boolean foundConflict = false;

                    for (EdgeCursor ec2 = op.edges();
                        ec2.ok() && (op == null || au != null);
                        ec2.next()) {
                        Node op2 = ec2.edge().opposite(op);

                        if (op2 != n) {
                            // au is reused here, so an unlayered neighbour sets it to null and the
                            // loop condition then ends the scan with no conflict.
                            au = (Integer) nodeLayerNumberMap.get(op2);

                            if (au == null || au.intValue() == oplayer + 1) {
                                //no conflict
                            } else {
                                foundConflict = true;
                                break;
                            }
                        }
                    }

                    if (!foundConflict)
                        opvec.add(op);
                }
            }
        }

        // A single qualifying child, or none, keeps the position moveNode gave it.
        if (opvec.size() <= 1)
            return;

        //rotate the nodes of opvec alternately to the left and to the right
        int borderleft = 0, borderright = 0;
        boolean left = false;

        for (Iterator it = opvec.iterator(); it.hasNext();) {
            Node op = (Node) it.next();
            left = !left;

            if (left) {
                borderleft -= getNodesExtent(op);
                rotate(op, borderleft);
            } else {
                borderright += getNodesExtent(op);
                rotate(op, borderright);
            }
        }
    }

    public int getLayerDistance() {
        return layerDistance;
    }

    EdgeLayout getLayout(Edge e) {
        return graph.getLayout(e);
    }

    NodeLayout getLayout(Node n) {
        return graph.getLayout(n);
    }

    /**
     * Gets the maximal number of layers.
     * @see #setMaxDepth(int)
     * @return the value
     */
    public int getMaxDepth() {
        return MaxDepth;
    }

    /**
     * Gets the maximal number of iterations used when moving nodes apart.
     * @see #setMaxIterations(int)
     * @return the value
     */
    public int getMaxIterations() {
        return maxIterations;
    }

    /**
     * Larger of width and height, used as a length in minDistanceSum and as an angle in
     * fanOutOppositesOf.
     */
    double getNodesExtent(Node n) {
        double w = getLayout(n).getWidth();
        double h = getLayout(n).getHeight();

        return (w > h) ? w : h;
    }

    /**
     * Penalty for putting node index n at p: each other layer node closer than 1.5 times its own
     * extent adds (2*border - d)*200. For extent 30 and d = 15, border is 45 and the term is
     * 75*200 = 15000.
     */
    double minDistanceSum(int n, Point2D p, Node[] nodes, int layernodes) {
        double sum = 0;
        double force = 0;
        double borderplus;
        double endforce = 200;
        double mfac = 0.0;

        for (int i = 0; i < layernodes; i++) {
            if (i != n) {
                double d = distance(p, nodes[i]);
                borderplus = getNodesExtent(nodes[i]) * 1.5;

                // penalty for nodes closer than one and a half times their extent
                if (d < borderplus) {
                    force = borderplus + (borderplus - d);
                    force *= endforce;

                    sum += force;
                }
            }
        }

        return sum;
    }

    /**
     * For each node of last, collects the neighbours in the same or previous layer; outer
     * neighbours are left out because their ring is placed later. For layer 0 the start counts as
     * the previous layer through its number -1.
     */
    void minimizeEdgeLength(NodeList lastlast, NodeList last) {

        double optdist = nodeDistance;

        int count = last.size();
        Vector[] edges = new Vector[count];
        Node[] nodes = new Node[count];
        double distMap[][] = new double[count][count];

        int j = 0;
        for (NodeCursor nc = last.nodes(); nc.ok(); nc.next(), j++) {
            Node n = nc.node();
            nodes[j] = n;
            edges[j] = new Vector();

            for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
                Node b = ec.edge().opposite(n);
                if (b != null) {
                    Integer ai = (Integer) nodeLayerNumberMap.get(b);
                    // Neighbours that BFS never reached have no layer and are skipped.
                    if (ai == null) {
                        continue;
                    }
                }

                int a = ((Integer) nodeLayerNumberMap.get(b)).intValue();
                int n_layer = ((Integer) nodeLayerNumberMap.get(n)).intValue();

                if (n_layer == a) {
                    edges[j].add(b);
                } else if (n_layer == a + 1) {
                    edges[j].add(b);
                } else if (n_layer == a - 1) {
                    // neighbours in the next layer are not considered
                } else {
                    System.out.println(
                        "MinimizeEdgeLength: edge between layer "
                            + n_layer
                            + " and layer "
                            + a
                            + " detected"
                            + "! BUG");
                }
            }
        }

        // Repeated passes let nodes moved early react to neighbours moved later in the same layer.
        if (optimize) {
            for (int k = 0;
                k < 5;
                k++) {
                for (j = 0; j < count; j++)
                    moveNode(nodes[j], edges[j]);
            }
        } else {
            System.out.println("optimize turned off");
        }

        // Runs over the previous layer, whose children are the nodes in last.
        if (optimize2) {
            for (Iterator it = lastlast.iterator(); it.hasNext();) {
                Node n = (Node) it.next();
                fanOutOppositesOf(n);
            }
        } else {
            System.out.println("optimize2 turned off");
        }

        // Adds the crowding penalty, so rotations now trade edge length against spacing.
        if (optimize3) {
            for (int k = 0;
                k < 5;
                k++) {
                for (j = 0; j < count; j++) {
                    moveNodeApart(j, edges[j], nodes, count);
                }
            }
        } else {
            System.out.println("optimize3 turned off");
        }
    }

    /**
     * Rotates n about the origin to lower the squared distance sum to v, starting with a 20 degree
     * step. p keeps each probe, even a worse one, so the halved, reversed step walks back from
     * there: +20 worse, then -10, leaves p 10 degrees from its start. The node takes a probe's
     * position when that probe beats the previous one. With an empty v the sums stay 0 and the
     * loop ends at once.
     */
    void moveNode(Node n, Vector v) {
        double newsum, sum;
        int edgecount = v.size();
        NodeLayout nl = getLayout(n);
        Point2D p = new Point2D.Double(graph.getCenterX(n), graph.getCenterY(n));

        double mfac = 20;
        double eps = 5;
        sum = calcDistanceSum(p, v);

        // rotate the node around the origin, halving and reversing the step whenever the sum grows
        for (int l = 0; l < 2000; l++) {

            rotate(p, mfac);
            newsum = calcDistanceSum(p, v);

            double deltasum = newsum - sum;

            // Ends once a step changes the sum by less than 5, or after 2000 steps.
            if (Math.abs(deltasum) < eps) {
                break;
            }

            if (deltasum < 0) {
                graph.setCenter(n, p.getX(), p.getY());
            } else {
                mfac = -(mfac / 2);
            }

            sum = newsum;
        }
    }

    /**
     * Same search as moveNode, but the cost adds minDistanceSum over the layer's nodes, the first
     * step is random with nodeDistance as bound, and the steps are capped at maxIterations. A node
     * without inner neighbours can still move here, driven by the penalty alone.
     */
    void moveNodeApart(int n, Vector v, Node[] nodes, int nodecount) {

        Node node = nodes[n];
        double newsum, sum;
        int edgecount = v.size();
        Point2D p = new Point2D.Double(graph.getCenterX(node), graph.getCenterY(node));

        double mfac = random.nextDouble(-nodeDistance, nodeDistance);
        double eps = 5;
        sum = calcDistanceSum(p, v);

        sum += minDistanceSum(n, p, nodes, nodecount);

        for (int l = 0;
            l
                < maxIterations;
            l++) {

            rotate(p, mfac);
            newsum = calcDistanceSum(p, v);
            newsum += minDistanceSum(n, p, nodes, nodecount);

            double deltasum = newsum - sum;

            if (Math.abs(deltasum) < eps) {
                break;
            }

            if (deltasum < 0) {
                graph.setCenter(node, p.getX(), p.getY());
            } else {
                mfac = -(mfac / 2);
            }

            sum = newsum;
        }
    }

    /**
     * Rotates p in place by fi degrees about the origin.
     */
    void rotate(Point2D p, double fi) {
        AffineTransform trafo = new AffineTransform();
        trafo.rotate(Math.toRadians(fi));
        trafo.transform(p, p);
    }

    /**
     * Same rotation applied to n's center, written back to the graph.
     */
    void rotate(Node n, double fi) {
        tmpPoint2D.setLocation(graph.getCenterX(n), graph.getCenterY(n));

        AffineTransform trafo = new AffineTransform();
        trafo.rotate(Math.toRadians(fi));
        trafo.transform(tmpPoint2D, tmpPoint2D);
        graph.setCenter(n, tmpPoint2D.getX(), tmpPoint2D.getY());
    }

    public void setLayerDistance(int distance) {
        this.layerDistance = distance;
    }

    /**
     * Sets the maximal number of layers.
     * The default is 15.
     * @param max the new value
     * @see #getMaxDepth()
     */
    public void setMaxDepth(int max) {
        MaxDepth = max;
    }

    /**
     * Sets the maximal number of iterations used when moving nodes apart.
     * The default is 200.
     * @param maxIterations the new value
     * @see #getMaxIterations()
     */
    public void setMaxIterations(int maxIterations) {
        this.maxIterations = maxIterations;
    }

    public void setNodeDistance(int distance) {
        nodeDistance = distance;
    }

    /**
     * Sets a desired radius of the graph.
     * Negative values are replaced by 0.
     */
    public void setRadius(double rad) {
        radius = rad;

        if (radius < 0.0)
            radius = 0.0;
    }

    double sqrDistance(Point2D p, Node n) {
        double dx = p.getX() - graph.getCenterX(n);
        double dy = p.getY() - graph.getCenterY(n);

        return dx * dx + dy * dy;
    }

    /**
     * Compares layout x and y values rather than the centers used by the point overload.
     */
    double sqrDistance(Node n1, Node n2) {
        double dx = getLayout(n1).getX() - getLayout(n2).getX();
        double dy = getLayout(n1).getY() - getLayout(n2).getY();

        return dx * dx + dy * dy;
    }

    /**
     * Ignores the graph argument and returns the cursor setSequence last stored, handing out that
     * same cursor object.
     */
    class DirectNodeSequencer implements NodeSequencer {
        NodeCursor nc;

        public NodeCursor nodes(Graph g) {
            return nc;
        }

        void setSequence(NodeCursor nc) {
            this.nc = nc;
        }
    }
}
