/*
 * Assigns x and y coordinates to nodes that are already split into ordered layers, keeping the
 * order within each layer. assignCoordinates copies each layer into an array and records each
 * node's slot in POS. initialAssignment then stacks the layers vertically and centres each one
 * horizontally. pendulum runs alternating top-down and bottom-up sweeps that move blocks of
 * touching nodes toward the mean x of their neighbours in the adjacent layer, and rubberband then
 * moves single nodes toward the mean x of all their neighbours. Every per-node array is indexed by
 * node index and is sized in assignCoordinates, so that method must run before the others.
 */
package y.layout.hierarchic;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.YCursor;
import y.base.YList;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.util.D;

public class PolylineDrawer extends AbstractDrawer
{
    static final boolean DEBUG = false;
    
    /**
     * Per node, the mean horizontal offset from the node's centre to its neighbours' centres in
     * the adjacent layer, written by pendulumForceNodesPred or pendulumForceNodesSucc and averaged
     * per region by swingN.
     */
    double [] SWING;           
    /**
     * Region of each node in the layer being swung; rebuilt for every layer and rewritten when
     * regions merge.
     */
    Region [] AFFILIATED_REGION; 

    /**
     * Slot of each node within its layer array; the order is never changed, so lookups such as
     * nodes[POS[i]+1] always find the current right neighbour.
     */
    int [] POS;
    /**
     * Per-node temperature, clamped to 0..100 in pullingOnNodes.
     */
    int [] TEMP;
    /**
     * Last horizontal move of each node in the rubberband phase; a sign change against the next
     * move means the node reversed direction.
     */
    double [] IMPULSE;

    int tempGlobal;
    int tempThresh;
    /**
     * With 0.5 a temperature becomes 50% or 150% of its old value, truncated to int.
     */
    double coolingFactor;

    LayoutGraph graph;
    int pendulumMax = 5;
    int rubberbandMax = 10;
    Node [][] layers;
    YList regions;

    /**
     * Consecutive nodes of one layer that move as a single block; members stay in left-to-right
     * order because only the right neighbour's region is ever appended.
     */
    class Region
    {
        YList members;
        YList rightNeighbors, leftNeighbors;
        int rankMin, rankMax;
        boolean tag;
        
        Region(Node n)
        {
            members = new YList();
            members.addLast(n);
        }
        
        public boolean equals(Object o)
        {
            return (o == this);
        }
        /**
         * Shifts every member by tx and leaves y unchanged.
         */
        void moveHorizontalN(double tx)
        {
            YCursor cur;
            Node n;
            
            for(cur = members.cursor(); cur.ok(); cur.next())
            {
                n = (Node)cur.current();
                graph.setLocation(n, graph.getLocation(n).moveBy(tx,0));
            }
        }
        
        /**
         * Mean of the members' swings, e.g. swings 4 and -2 give 1; a region always has at least
         * one member, so the division is never by zero.
         */
        double swingN()
        {
            YCursor cur;
            double result;
            
            result = 0;        
            for(cur = members.cursor(); cur.ok(); cur.next())
            {
                result += SWING[((Node)cur.current()).index()];
            }
            return result/members.size();
        }   
    }
        
    /**
     * Looks at the node just right of R's last member and, when the condition below holds, appends
     * that node's whole region to R and drops it from the list; returns true on a merge so callers
     * keep looping until no merge happens.
     */
    boolean absorbLayerNeighborOf(Region R, Node[] nodes)
    {
        Node n1, n2;
        Region R1;
        boolean result;
        
        result = false;
        n1 = (Node)R.members.last();
        
        // The last node of a layer has no right neighbour, so there is nothing to absorb.
        if (POS[n1.index()] < (nodes.length -1))
        {
            n2 = nodes[POS[n1.index()]+1];
            R1 = AFFILIATED_REGION[n2.index()];
            // Merge when the regions are no farther apart than the minimal node distance (up to
            // rounding) and the left one pulls rightward at least as hard as the right one. Moving
            // them separately would then push them into each other.
            if ((nodeDistance(n1,n2) < minimalNodeDistance + PendularDrawer.EPSILON)
                && (R.swingN() >= R1.swingN()))
            {
                result = true;
                for(YCursor cur = R1.members.cursor(); cur.ok(); cur.next())
                {
                    n2 = (Node)cur.current();
                    R.members.addLast(n2);
                    AFFILIATED_REGION[n2.index()] = R;
                }
                regions.remove(R1);
            }
        }
        return result;    
    }

    /**
     * Moves each region by its mean swing, clamped so that the gap on the side it moves toward
     * stays at least minimalNodeDistance. Example: swing -15, left gap 25, minimum 20 gives
     * max(-15, -5) = -5. Regions go left to right, so each clamp sees neighbours already moved.
     */
    void applySwingOnNodes(Node[] nodes)
    {
        YCursor cur;
        Node n1,n2;
        Region R, R1;
        double d;

        for(cur = regions.cursor(); cur.ok(); cur.next())
        {
            R = (Region)cur.current();
            d = R.swingN();
            // A negative swing pulls left, so only the left gap limits it; zero or positive swings
            // are checked against the right gap.
            if (d < 0)
            {
                n1 = (Node)R.members.first();
                if (POS[n1.index()] > 0)
                {
                    n2 = nodes[POS[n1.index()]-1];
                    R1 = AFFILIATED_REGION[n2.index()];
                    d = Math.max(d, -(nodeDistance(n2,n1) - minimalNodeDistance));
                }
            } else
            {
                n1 = (Node)R.members.last();
                if (POS[n1.index()] < nodes.length - 1)
                {
                    n2 = nodes[POS[n1.index()]+1];
                    R1 = AFFILIATED_REGION[n2.index()];
                    d = Math.min(d, nodeDistance(n1,n2) - minimalNodeDistance);
                }
            }
            R.moveHorizontalN(d);
        }
    }
    
    /**
     * Sweeps upward from the second-to-last layer, pulling each layer toward its successors, which
     * were already placed. The bottom layer is skipped because it has no layer below it. Regions
     * restart as single nodes for every layer and merge until stable before any move.
     */
    void bottomUpSwingingOnNodes()
    {
        Node[] nodes;
        boolean modified;
        
        for(int i = layers.length -2; i >= 0; --i)
        {
            nodes = layers[i];
            pendulumForceNodesSucc(nodes);
            buildInitialRegionsFromNodes(nodes);
            
            do
            {
                modified = false;
                for(YCursor cur = regions.cursor(); cur.ok(); cur.next())
                {
                    if (absorbLayerNeighborOf((Region)cur.current(), nodes))
                    {
                        modified = true;
                    }
                }
            } while(modified);
            
            applySwingOnNodes(nodes);
        }
    }
    
    private void bug(String s)
    {
        System.out.println(s);
    }
    
    /**
     * Replaces the region list with one single-node region per node, in layer order.
     */
    void buildInitialRegionsFromNodes(Node[] nodes)
    {
        Region R;
        Node n;

        regions = new YList();
        for(int i = 0; i < nodes.length; ++i)
        {
            n = nodes[i];
            R = new Region(n);
            AFFILIATED_REGION[n.index()] = R;
            regions.addLast(R);
        }
    }

    /**
     * Each layer is as wide as its node widths plus minimalNodeDistance between neighbours, and
     * starts at (maxWidth - width)/2. For example, layer widths 100 and 60 put the second layer's
     * first node at x 20. Each layer band is as tall as its tallest node, and nodes are centred
     * vertically in it.
     */
    void initialAssignment()
    {
        double xPos;
        Node node;
        Node[]nodes;
        double layerWidth;
        double layerHeight;
        double[] l_heights;
        double[] l_widths;
        double maxWidth;
        double offsetY;
        
        maxWidth = 0;
        l_widths = new double[layers.length];
        l_heights = new double[layers.length];

        // estimate positions
        for(int i = 0; i < layers.length; ++i)
        {
            layerWidth = 0;
            layerHeight = 0;
            nodes = layers[i];
            for(int j = 0; j < nodes.length; ++j)
            {
                layerWidth += graph.getSize(nodes[j]).getWidth();
                layerHeight = Math.max(layerHeight, graph.getSize(nodes[j]).getHeight());
            }
            layerWidth += (nodes.length - 1) * minimalNodeDistance;
            maxWidth = Math.max(maxWidth, layerWidth);
            l_heights[i] = layerHeight;
            l_widths[i] = layerWidth;
        }

        offsetY = 0;
        // assign coordinates, center in layer (horizontally)
        for(int i = 0; i < layers.length; ++i)
        {
            xPos = (maxWidth - l_widths[i])/2;
            nodes = layers[i];

            for(int j = 0; j < nodes.length; ++j)
            {
                node = nodes[j];
                graph.setLocation(node, new YPoint(xPos, offsetY + (l_heights[i] - graph.getSize(node).getHeight())/2));
                xPos += graph.getSize(node).getWidth() + minimalNodeDistance;
            }
            // The next band starts below this one plus minimalLayerDistance.
            offsetY += l_heights[i] + minimalLayerDistance;
        }
    }

    /**
     * Every node starts at temperature 50 with no previous move; the loop assumes node indices run
     * from 0 to nodeCount-1.
     */
    void initializeNodeTemperatures()
    {
        tempGlobal = 50;
        tempThresh = 10;
        coolingFactor = 1 / 2.0d;
        
        for(int i = graph.nodeCount() - 1; i >= 0; --i)
        {
            TEMP[i] = tempGlobal;
            IMPULSE[i] = 0;
        }
    }
    
    /**
     * Gap from a's right edge to b's left edge, with a on the left; the gap is negative when the
     * nodes overlap.
     */
    double nodeDistance(Node a, Node b)
    {
        double result;

        result = graph.getLocation(a).getX() + graph.getSize(a).getWidth();
        result = graph.getLocation(b).getX() - result;
        return result;
    }

    /**
     * Repeats a top-down and bottom-up sweep pair while qualityOfBalance strictly decreases, for
     * at most pendulumMax rounds; the round that fails to improve the quality is not undone.
     */
    void pendulum()
    {
        double lastQuality;
        double quality;
        
        lastQuality = Double.MAX_VALUE;
        quality = qualityOfBalance();
        
        if (quality >= lastQuality)
        {
            lastQuality = quality + 1;
        }
        int i = 0;
        while ((i < pendulumMax) && (quality < lastQuality))
        {
            lastQuality = quality;

            topDownSwingingOnNodes();
            bottomUpSwingingOnNodes();
            
            quality = qualityOfBalance();
            i++;
        }
    }

    /**
     * Swing is the mean of (predecessor x - node x) over centres, e.g. node at 100 with
     * predecessors at 80 and 140 gives (-20 + 40) / 2 = 10; a node without predecessors gets 0.
     */
    void pendulumForceNodesPred(Node[] nodes)
    {
        double posN,posP;
        NodeCursor cur;
        Node n;
        double m;

        for(int i = 0; i < nodes.length; ++i)
        {
            n = nodes[i];
            if (n.inDegree() != 0)
            {
                posN = graph.getCenter(n).getX();
                m = 0;
                for(cur = n.predecessors(); cur.ok(); cur.next())
                {
                    posP = graph.getCenter(cur.node()).getX();
                    m += posP - posN;
                }
                SWING[n.index()] = m / n.inDegree(); //mean swing
            } else
            {
                SWING[n.index()] = 0; //no swing
            }
        }
    }
    
    /**
     * Same as pendulumForceNodesPred but uses successors; the bottom-up sweep uses it.
     */
    void pendulumForceNodesSucc(Node[] nodes)
    {
        double posN,posS;
        NodeCursor cur;
        Node n;
        double m;

        for(int i = 0; i < nodes.length; ++i)
        {
            n = nodes[i];
            if (n.outDegree() != 0)
            {
                posN = graph.getCenter(n).getX();
                m = 0;
                for(cur = n.successors(); cur.ok(); cur.next())
                {
                    posS = graph.getCenter(cur.node()).getX();
                    m += posS - posN;
                }
                SWING[n.index()] = m / n.outDegree(); //mean swing
            } else
            {
                SWING[n.index()] = 0; //no swing
            }
        }
    }
    
    /**
     * Moves each node, layer by layer and left to right, toward the mean of all its neighbours,
     * clamped like applySwingOnNodes so that the gap toward the move stays at least
     * minimalNodeDistance. The temperature only records the trend: it shrinks when the node stops
     * or reverses and grows otherwise, e.g. 50 becomes 25 or 75.
     */
    void pullingOnNodes()
    {
        Node n;
        int temp, tempN;
        
        for(int i = 0; i < layers.length; ++i)
        {
            Node[]nodes = layers[i];
            for(int p = 0; p < nodes.length; ++p)
            {
                n = nodes[p];
                double swing = rubberBandForceNodes(n);
                double d = swing;
                tempN = TEMP[n.index()];

                if (swing < 0)
                {
                    if (POS[n.index()] > 0)
                    {
                        d = Math.max(swing, -(nodeDistance(nodes[POS[n.index()]-1], n) - minimalNodeDistance));
                    }
                } else
                {
                    if (POS[n.index()] < nodes.length - 1)
                    {
                        d = Math.min(swing, nodeDistance(n, nodes[POS[n.index()]+1]) - minimalNodeDistance);
                    }
                }
                
                // A product below zero means this move points the other way from the previous one.
                if ((d == 0.0) || d*IMPULSE[n.index()] < 0.0)
                {
                    temp = (int)((1 - coolingFactor) * tempN);
                } else
                {
                    temp = (int)((1 + coolingFactor) * tempN);
                }
                
                if (temp < 0)
                {
                    temp = 0;
                } else if(temp > 100)
                {
                    temp = 100;
                }
                
                tempGlobal += (temp - tempN) / graph.nodeCount();                              
                
                graph.setLocation(n, graph.getLocation(n).moveBy(d,0));
                IMPULSE[n.index()] = d;
                TEMP[n.index()] = temp;
            }
        }            
    }
    
    /**
     * Sum over all nodes of |sum of offsets to predecessors + sum of offsets to successors|. For
     * example, a node at 100 with a predecessor at 80 and a successor at 130 adds |-20 + 30| = 10.
     * Lower means better balanced, and 0 means every node's pulls cancel.
     */
    double qualityOfBalance()
    {
        double qual;
        double pos;       
        double posP;
        double posS;
        Node   n;
        NodeCursor pred,succ;
        
        qual = 0;
        n = null;

        for(NodeCursor cur=graph.nodes(); cur.ok(); cur.next())
        {
            n = cur.node();
            pos = graph.getCenter(n).getX();
            posP = 0;
            posS = 0;
            
            pred = n.predecessors();
            //calc impulse to predecessors
            for(; pred.ok(); pred.next())
            {
                posP += graph.getCenter(pred.node()).getX() - pos;
            }
        
            succ = n.successors();
            //calc impulse to successors
            for (; succ.ok(); succ.next())
            {
                posS += graph.getCenter(succ.node()).getX() - pos;
            }
            qual += Math.abs(posP + posS);
        }
        return qual;
    }

    /**
     * Mean offset from n's centre to the centres of all its neighbours; a node with no edges gets
     * 0 and so stays put.
     */
    double rubberBandForceNodes(Node n)
    {
        double posN, posA;
        NodeCursor cur;
        
        posN = 0.0;
        posA = graph.getCenter(n).getX();
        
        int degree = n.degree();
        
        if (degree > 0)
        {
            for (cur = n.neighbors(); cur.ok(); cur.next())
            {
                posN += graph.getCenter(cur.node()).getX() - posA;
            }
            return posN / degree;
        }
        return posN;
    }

    /**
     * Always runs exactly rubberbandMax rounds; the computed quality does not end the loop early.
     */
    void rubberband()
    {
        initializeNodeTemperatures();
        
        double lastQuality;
        double quality;
        
        lastQuality = Double.MAX_VALUE;
        quality = qualityOfBalance();
        
        if (quality >= lastQuality)
        {
            lastQuality = quality + 1;
        }
        for(int i = 0; i < rubberbandMax; ++i)
        {
            pullingOnNodes();
            quality = qualityOfBalance();
        }
    }


    /**
     * Sweeps downward from layer 1, pulling each layer toward its predecessors. Layer 0 is skipped
     * because it has no layer above it.
     */
    void topDownSwingingOnNodes()
    {
        Node[] nodes;
        boolean modified;
        
        for(int i = 1; i < layers.length; ++i)
        {
            nodes = layers[i];
            pendulumForceNodesPred(nodes);
            buildInitialRegionsFromNodes(nodes);
            
            do
            {
                modified = false;
                for(YCursor cur = regions.cursor(); cur.ok(); cur.next())
                {
                    if (absorbLayerNeighborOf((Region)cur.current(), nodes))
                    {
                        modified = true;
                    }
                }
            } while(modified);
            
            applySwingOnNodes(nodes);
        }
    }

    /**
     * Entry point: the per-node arrays are sized by nodeCount and filled from the layer lists
     * before the three phases run, in order. Each node is assumed to sit in exactly one layer and
     * to have an index below nodeCount.
     */
    public void assignCoordinates(LayoutGraph g, NodeList[] layers)
    {
        D.bug(this,"Polyline Drawer");
        
        graph = g;
        
        this.layers = new Node[layers.length][];
        POS = new int[graph.nodeCount()];
        SWING = new double[graph.nodeCount()];
        AFFILIATED_REGION = new Region[graph.nodeCount()];
        IMPULSE = new double[graph.nodeCount()];
        TEMP = new int[graph.nodeCount()];

        // assign positions array from layers
        for(int i = 0; i < layers.length; ++i)
        {
            YList l = layers[i];
            Node[]nodes = this.layers[i] = new Node[l.size()];
            int k = 0;
            
            for(YCursor cur = l.cursor(); cur.ok(); cur.next())
            {
                Node n = (Node)cur.current();
                POS[n.index()] = k;
                nodes[k] = n;
                k++;
            }
        }

        initialAssignment();
        pendulum();
        rubberband();
    }
}
