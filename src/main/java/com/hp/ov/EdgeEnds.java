package com.hp.ov;

/**
   A set of node references defining the source and target of an edge.
 */
public class EdgeEnds {
	/**
	   Reference to the source node
	 */
	public NodeReference sourceNode;
	/**
	   Reference to the target node
	 */
	public NodeReference targetNode;

	/**
	   Constructor that initializes the edge ends with the given values
	 */
	public EdgeEnds(NodeReference sourceNode, NodeReference targetNode) {
		this.sourceNode = sourceNode;
		this.targetNode = targetNode;
	}

	/**
		Constructor that initializes the EdgeEnds from the given EdgeReference
	*/
	public EdgeEnds(EdgeReference edge) {
		// A null edge leaves both ends null, and equals() then treats this object as unequal to
		// everything.
		if (edge != null) {
			sourceNode = edge.sourceNode;
			targetNode = edge.targetNode;
		} else {
			sourceNode = null;
			targetNode = null;
		}
	}
		
	/** 
	 * Two EdgeEnds are equal if their source node ids and their target node ids are equal.
	 * @param obj
	 * @return boolean true if the contents are equal
	 */
	public boolean equals(Object obj) {
		boolean b = false;
		// A null end on either side makes the result false, even when comparing an object with
		// itself.
		if (obj instanceof EdgeEnds && sourceNode != null && targetNode != null) {
			EdgeEnds em = (EdgeEnds)obj;
			if (em.sourceNode != null && em.targetNode != null) {
				// Only the node ids are compared; the other fields of the node references are
				// ignored.
				b = sourceNode.id == em.sourceNode.id && targetNode.id == em.targetNode.id;
			}
		}
		
		return(b);
	}

	/**
	   returns arrow ends as a string
	 */
	public String toString() {
		// Returns null instead of a string when either end is null.
		String s = null;
		
		if (sourceNode != null && targetNode != null) {
			s = "" + sourceNode.id + "->" + targetNode.id;
		}
		return(s);
	}
}
