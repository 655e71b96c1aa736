package com.hp.ov;

/**
 * The Xedge object calls to a listener (if registered) when a graph object
 * or style is created, modified or deleted.
 */
public interface XedgeUpdateListener
{
    /**
     * Graph objects are keyed by a long id, styles by a String id.
     */
    public void onGraphObjectAdd(String xedge_object_type,
                                 long xedge_object_id);

    public void onGraphObjectModification(String xedge_object_type,
                                          long xedge_object_id);

    public void onGraphObjectDelete(String xedge_object_type,
                                    long xedge_object_id);

    public void onStyleAdd(String style_type,
                                 String style_id);

    public void onStyleModification(String style_type,
                                    String style_id);

    public void onStyleDelete(String style_type,
                              String style_id);
}
