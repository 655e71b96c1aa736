package com.hp.ov;

/**
 * This class defines the interface for getting events passed from an
 * Xedge object that indicate when nodes have been expanded or collapsed.
 */

public interface XedgeNodeExpansionListener
{
    /**
     * The array holds the ids of the nodes affected by expanding or collapsing source_node_id.
     */
    public void onNodeExpansion(long source_node_id,
                                long[] target_node_ids);

    public void onNodeCollapse(long source_node_id,
                               long[] target_node_ids);
}
