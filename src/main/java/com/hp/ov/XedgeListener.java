package com.hp.ov;

/**
 * Xedge graph objects respond to user mouse events. Users of the Xedge API
 * will typically be interested in learning when certain mouse events occur
 * in the context of an Xedge object. This interface provides a mechanism
 * for users of the API to register listeners. The Xedge object calls to a
 * listener (if registered) when a mouse event occur. There is the possiblity
 * that the mouse event occurs not in the context of a Xedge object, but in
 * a blank area of the Xedge drawing canvas. When the callback occurs, the
 * Xedge object will send a string identifying the event type, and the
 * coordinates of the event will be send as the other parameters determining
 * the xedge_x and xedge_y coords.
 */
public interface XedgeListener
{
    /**
     * The listener receives the new node's id and the xedge_x and xedge_y coordinates of the
     * event.
     */
    public void onAddNode(long node_id,
                          double xedge_x,
                          double xedge_y);

    /**
     * Receives the ids of the two nodes joined by the new edge.
     */
    public void onAddEdge(long source_node_id,
                          long target_node_id);

    /**
     * Per the interface comment, clicks on blank canvas also call back. xedge_object_type tells
     * implementations what, if anything, was hit.
     */
    public void onMouseLeftClick(String xedge_object_type,
                                 long xedge_object_id,
                                 double xedge_x,
                                 double xedge_y);

    public void onMouseRightClick(String xedge_object_type,
                                  long xedge_object_id,
                                  double xedge_x,
                                  double xedge_y);

    public void onMouseLeftDoubleClick(String xedge_object_type,
                                       long xedge_object_id,
                                       double xedge_x,
                                       double xedge_y);

    public void onMouseRightDoubleClick(String xedge_object_type,
                                        long xedge_object_id,
                                        double xedge_x,
                                        double xedge_y);

    /**
     * Called with the same arguments as the click callbacks.
     */
    public void onMouseOver(String xedge_object_type,
                            long xedge_object_id,
                            double xedge_x,
                            double xedge_y);
}
