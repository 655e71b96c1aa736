package y.view;

import y.base.Graph;
import y.base.Node;

/**
 * Extends <code>Node</code> because it stores a <code>NodeRealizer</code>.
 */
class Node2D extends Node {
    /**
     The <code>NodeRealizer</code> bound to this node.
     */
    NodeRealizer realizer;

    /**
     Constructor. A non-null <code>NodeRealizer r</code> is stored
     and bound to the new node.
     @param v graph to which the created node will be added
     @param r the Realizer used for layout and visualizing the node
     */
    protected Node2D(Graph2D v,NodeRealizer r) {
        super(v);

        // A null realizer leaves the node unbound. toString then falls back to the default.
        if(r != null) {
    	    this.realizer = r;
    	    realizer.bindNode(this);
    	}
    }

    public Node createCopy(Graph g) {
        // The copy gets a copy of the realizer, if any. g must be a Graph2D, otherwise the cast throws
        // ClassCastException.
        return new Node2D((Graph2D)g,realizer != null ? realizer.createCopy() : null);
    }

    /** Returns the view parent graph */
    public Graph2D getGraph2D() {
        return (Graph2D)getGraph();
    }

    public String toString() {
        if(realizer != null)
            return realizer.getLabelText();
        else
            return super.toString();
    }

}
