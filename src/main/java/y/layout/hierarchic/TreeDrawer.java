package y.layout.hierarchic;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.util.D;

/**
 * Layouter which draws an acyclic tree graph structure.
 * If this layouter is applied to a non-tree structure it
 * defaults to a LinearSegmentsDrawer.
 */
public class TreeDrawer extends AbstractDrawer
{
  /**
   * The drawer it defaults to when a non-tree is detected.
   */
	private Drawer alternative;
        
        /**
         * LinearSegmentsDrawer is the default fallback until setAlternativeDrawer replaces it.
         */
        public TreeDrawer()
        {
            alternative = new LinearSegmentsDrawer();
        }

	public void assignCoordinates(LayoutGraph g, NodeList[] layers)
	{
		NodeCursor[] cursors;
		NodeCursor c;
		NodeMap    sizes;
		Node root;
		
		// verify that layers represent a tree structure
		if(layers[0].size() != 1)
		{
			D.bug(this,"Treedrawer: Not a tree !");
			alternative.assignCoordinates(g,layers);
			return;
		}

		for(c = g.nodes();c.ok(); c.next())
		{
			if(c.node().inDegree() > 1)
			{
				D.bug(this,"Treedrawer: Not a tree !");
				alternative.assignCoordinates(g,layers);
				return;
			}
		}
		D.bug(this,"Treedrawer: It's a tree !");
		
		// initialize cursors for each layer
		cursors = new NodeCursor[layers.length];
		for(int i = 0; i< cursors.length; i++)
			cursors[i] = layers[i].nodes();

		// 1. step: assign Y positions (layers)
		assignYCoords(g,cursors);

		// create utility objects
		root       = layers[0].firstNode();
		sizes     = g.createNodeMap();

		// 2. step: calculate and store X size for each node in tree
		calcSizes(g,sizes,root);
		
		// 3. step: assign X coordinates of each subtree,
		//          by moving subtrees as they appear
		calcXCoordinates(g,sizes,layers);

		// 4. step: adjust x-positions (so that nodes are centered over their children)
		balanceLayout(g,cursors);

		g.disposeNodeMap(sizes);
	}

	/**
	 * Balances the layout so that each node is placed at the median position of its children.
	 */
	void balanceLayout(LayoutGraph g, NodeCursor[] cursors)
	{
		NodeCursor cur;
		Node node;
		double gapWidth;
		double pos;
		double mPos;

		for(int i = cursors.length-1; i >= 0; --i)
		{
			gapWidth = Double.MAX_VALUE;
			cur = cursors[i];
                        // Cursors were already walked by assignYCoords, so each one is reset to
                        // its last node before walking right to left.
                        cur.toLast();
			while(cur.ok())
			{
				node = cur.node();
				// Layers are walked bottom-up, so children already sit in their final place when
				// their parent is centred over them.
				mPos = getMedianPos(g, node,node.successors());
				// Childless nodes get back their own centre, so leaves keep the x set by
				// calcXCoordinates unless the gap to their right neighbour is too small.
				pos = Math.min(mPos - (g.getWidth(node)/2), gapWidth - g.getWidth(node));
				g.setLocation(node,new YPoint(pos,g.getY(node)));
				gapWidth = g.getX(node) - getMinimalNodeDistance();
                                cur.prev();
			}
		}		
	}

	/**
	 * Calculates the non intersection distances for a given subtree.
	 */
	private double calcSizes(LayoutGraph g, NodeMap sizes, Node root)
	{
		NodeCursor cur;
		double subtxt;
		double size;

		size = g.getWidth(root);
		subtxt = 0;
		// Recursion depth equals the depth of the tree below root.
		for(cur = root.successors(); cur.ok(); cur.next())
		{
			subtxt += calcSizes(g, sizes, cur.node());
		}
		// Needs at least the node's own width, or the children's widths plus one gap between each
		// pair. For children of width 30 and 40 with a gap of 10, the size is max(width, 80). For
		// a leaf, subtxt - minDist is negative, so the own width wins.
		size = Math.max(size,subtxt+(root.outDegree()-1)*getMinimalNodeDistance());
		sizes.setDouble(root,size);
		D.bug(this,new StringBuffer("Calculated size for: ").append(root).
                        append(" -> ").append(size).toString());
		return size;
	}

	/**
	 * Calculates the X-positions for a given Subtree.
	 * @param g the graph object
	 * @param sizes a NodeMap with precalculated subtree sizes
	 * @param layers the node structure of the graph
	 */
	private void calcXCoordinates(LayoutGraph g, NodeMap sizes, NodeList[] layers)
	{
		NodeCursor layCur;
                NodeCursor successors;
		Node node;
		Node child;
		NodeMap      offsetX;
		double offset;
		double pos;

		offsetX = g.createNodeMap();
		for(NodeCursor c = g.nodes(); c.ok(); c.next())
                {
                  offsetX.setDouble(c.node(),0.0);
                }
                
		offset = 0;
		offsetX.setDouble(layers[0].firstNode(),0.0);
		// Layers run top-down, so a node's offset is set by its parent before that node is read
		// here.
		for(int i=0; i < layers.length; i++)
		{
			D.bug(this,new StringBuffer("Layer: ").append(i).toString());
                        offset = 0;                        
			for(layCur = layers[i].nodes(); layCur.ok();layCur.next())
			{
				node = layCur.node();
				D.bug(this,new StringBuffer("Node: ").append(node).toString());
				offset = offsetX.getDouble(node);
				for(successors = node.successors(); successors.ok();successors.next())
				{
					child = successors.node();
					// Children are packed left to right from the parent's offset. Each takes its
					// subtree size plus one node gap. With the parent at 0, children of size 30
					// and 40 and a gap of 10 land at 0 and 40.
					offsetX.setDouble(child, offset);
					offset += sizes.getDouble(child) + getMinimalNodeDistance();
				}                                
                                D.bug(this,new StringBuffer("OffsetX: ").append(offsetX.getDouble(node)).toString());
				pos = offsetX.getDouble(node);
				g.setLocation(node,new YPoint(pos,g.getY(node)));
				D.bug(this,new StringBuffer("Pos: ").append(pos).toString());
			}
		}
		g.disposeNodeMap(offsetX);
	}

	/**
	 * Calculates the X-Position of the median node child for given node. 
	 * If the given node does not have any children the function returns
	 * the center X position of the node itself.
	 */
	double getMedianPos(LayoutGraph g, Node node, NodeCursor childs)
	{
		double pos;
	
		//check for valid parameters
		if (!childs.ok())
		{
			pos =  g.getCenter(node).getX();
		}
		else
		//return median position
		{
			//   x - x - x
			for(int j = (childs.size()-1)/2; j>0; --j) childs.next();
			pos = g.getCenter(childs.node()).getX();
			//   x - x - x - x
			if (childs.size()%2 == 0)
			{
				childs.next();
				pos = (pos + g.getCenter(childs.node()).getX())/2;
			}
		}
		return pos;
	}

	/**
	 * Set an alternative drawer which recieves all information
	 * in case it's not a tree. 
	 */
	public void setAlternativeDrawer(Drawer altDrawer)
	{
		this.alternative = altDrawer;
	}

    /**
     * Sets the minimal distance between two edges.
     * @param minDist The minimal distance between two edges
     */
    public void setMinimalEdgeDistance(double minDist)
    {
        super.setMinimalEdgeDistance(minDist);
        // Each distance setter also updates the fallback, so a non-tree input is drawn with the
        // same spacing.
        alternative.setMinimalEdgeDistance(minDist);
    }

    /**
     * Sets the minimal distance between two layers.
     * @param minDist The minimal distance between two layers
     */
    public void setMinimalLayerDistance(double minDist)
    {
        this.minimalLayerDistance = minDist;
        alternative.setMinimalLayerDistance(minDist);
    }

    /**
     * Sets the minimal distance between edges that share a source or a target node.
     * @param minDist The minimal distance between multiedges
     */
    public void setMinimalMultiEdgeDistance(double minDist)
    {
        super.setMinimalMultiEdgeDistance(minDist);
        alternative.setMinimalMultiEdgeDistance(minDist);
    }

    /**
     * Sets the minimal distance between two nodes in the same layer.
     * @param minDist The minimal distance between two nodes in the same layer
     */
    public void setMinimalNodeDistance(double minDist)
    {
        this.minimalNodeDistance = minDist;
        alternative.setMinimalNodeDistance(minDist);
    }


}
