package y.base;

/**
 * This object represents an edge between two nodes. An edge can be added to exactly one graph. Even if an edge is removed from a graph it still can only be added to the same graph it initally has been added. This also goes for edges that are created using createCopy().
 */
public class Edge extends GraphObject
{
    
    /**
     * Each two-slot array is indexed by SOURCE and TARGET.
     */
    Edge[] succAdjEdge; // pointer on succes[SOURCE]- and succes[TARGET]-List
	Edge[] predAdjEdge; // pointer on predecessor[SOURCE]- and predecessor[TARGET]-List
	Node[] term;		// pointer on source- and target-node

	static final  int TARGET = 1;  // target term
	static final  int SOURCE = 0;  // source term
	// the owner
	Graph owner;
    // the unique index for this edge. This index is valid only if no
    // insertions or removals are performed on the graph
    int index;
	
    /**
     *	Constructor that creates an Edge with the specified nodes,
     *	and the specified Edges wishing to follow this Edge.
     */
    protected Edge(Graph theOwner, Node s, Edge sa, Node t, Edge ta, int sSlot, int tSlot){
			// The owning graph links this edge into both endpoints' adjacency, next to sa and ta.
			theOwner.addEdge(this, s, sa, t, ta, sSlot, tSlot);
	}
	
	/**
	 * Creates a copy of this edge in the specified (empty) Graph.
	 */
	public Edge createCopy(Graph theOwner, Node s, Node t){
		// No neighbouring edges are given, so the owner decides where the copy is placed.
		return new Edge(theOwner, s, null, t, null, 0, 0);
	}
	
	/**
	 * Returns the graph that contains this edge.
	 */
	public Graph getGraph(){
		return owner;
	}
	
    /**
     * Returns the index of this edge. Indices are valid only, if
     * no insertions and no removals are performed on this Edge's
     * Graph.
     */
    public int index(){
        // Indices are recomputed lazily for the whole graph on the first call after a change.
        if(owner.edgeIndicesDirty)
            owner.updateEdgeIndices();
        return index;
    } 

	void init(Graph theOwner, Node s , Node t, int infoSize){
		init(infoSize);
		owner = theOwner;
		succAdjEdge = new Edge[2];
		predAdjEdge = new Edge[2];
		
		term    = new Node[2];
		term[SOURCE] = s ;
		term[TARGET] = t;
	}	

	/**
	 * Returns true if this edge is a self-loop, i.e. if its endpoints
	 * are located on the same node.
	 */
	public  boolean isSelfLoop(){
		return (term[TARGET] == term[SOURCE]);
	}
	
	boolean isSource(Node n){
		return term[SOURCE] == n;
	}
		
	boolean isTarget(Node n){
		return term[TARGET] == n;
	}

	/**
	 * Clears the old adjacency links, so stale neighbours from before removal are not followed.
	 */
	protected void onReinsert(){
		for(int i = 0; i <= TARGET; i++){
			succAdjEdge[i] = null;
			predAdjEdge[i] = null;
		}
	}	

	/**
	 * Returns the opposite endpoint of this edge with respect to the specified node.
     */
	public Node opposite(Node n){
		// Any node that is not the source gets the source. For a self-loop, the node itself is
		// returned.
		return (term[SOURCE] == n) ? term[TARGET] : term[SOURCE];
	}

	void setGraph(Graph theOwner){
		owner = theOwner;
	}
	
	/**
	 * returns the source node of this edge
	 */
	public Node source() {return term[SOURCE]; }
	
	/**
	 * returns the target node of this edge
	 */
	public Node target() {return term[TARGET]; }

	public String toString() {
	    return source() + " -> " + target();
	}

}
