package com.hp.ov;

/**
	Listener that is also notified when an edge is added.
*/

public interface ExtendedXedgeListener extends XedgeListener {

	/**
		Called when an edge has been added

		@param source node id
		@param target node id
		@param edge   edge id
	*/
	
	void onAddEdge (long source, long target, long edge);   

}
