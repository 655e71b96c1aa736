package com.hp.ov;

/**
 * This interface is used to register subgraph navigation event listeners.
 */
public interface XedgeSubGraphListener
{
    /**
     * The two URL strings form the same data and stylesheet pair that XDGxml.LoadTree takes.
     */
    public void onSubgraph(long subgraph_node_id,
                           String subgraph_name,
                           String subgraph_xml_url,
                           String subgraph_xsl_url);
}
