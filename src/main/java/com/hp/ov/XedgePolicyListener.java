package com.hp.ov;

/**
 * The class XedgePolicyListener is the interface Xedge objects use to interface with
 * user code when the timing of an Xedge event must be determined by the user.
 * The canonical use of this interface is when the timing of node expansion is
 * dependent on the user. The developer determines how the Xedge object is informed
 * to expand the subgraph of a node. The user code for this interface returns one of
 * the constants defined here, for example ON_LEFT_CLICK, which is then used by
 * the Xedge object to determine the node policy for that node. The default node
 * policy is returned if this interface is not used to override node policies.
 */
public interface XedgePolicyListener
{
    // Expansion triggers...
    public static int ON_LEFT_CLICK = 1;
    /**
     * Codes are distinct across all groups (1 to 9, 15, 16); 10 to 14 are unused.
     */
    public static int ON_LEFT_DOUBLE_CLICK = 2;
    public static int ON_RIGHT_CLICK = 3;
    public static int ON_RIGHT_DOUBLE_CLICK = 4;
    public static int ON_MOUSE_OVER = 5;

    // Expansion/Collapse placement...
    public static int IN_PLACE = 6;
    /**
     * IN_PLACE and OUT_PLACE are the values for getNodeExpansionCollapsePolicy.
     */
    public static int OUT_PLACE = 7;

    // Expansion/Collapse sequencing...
    public static int EXPAND_FIRST = 8;
    /**
     * EXPAND_FIRST and COLLAPSE_FIRST are the values for getNodeExpansionCollapsePrecedence.
     */
    public static int COLLAPSE_FIRST = 9;

    // Expansion depth...
    public static int EXPAND_ONE_LEVEL = 15;
    /**
     * These two are the values for getNodeExpansionDepthPolicy.
     */
    public static int EXPAND_ALL_LEVELS = 16;

    // Default values...
    public static int defaultNodeExpansionTriger =
        ON_LEFT_DOUBLE_CLICK;
    /**
     * Interface fields are implicitly final, so these defaults cannot be reassigned at run time
     * even without the keyword.
     */
    public static int defaultNodeCollapseTriger =
        ON_RIGHT_DOUBLE_CLICK;
    public static int defaultNodeExpansionCollapsePolicy =
        IN_PLACE; // or could alternatively be OUT_PLACE
    public static int defaultNodeExpansionDepthPolicy =
        EXPAND_ONE_LEVEL;
    public static int defaultNodeExpansionCollapsePrecedence =
        EXPAND_FIRST;

    /**
     * By default, subgraph navigation uses the same trigger as collapse, a right double click.
     */
    public static int defaultSubGraphNavigationTriger =
        ON_RIGHT_DOUBLE_CLICK;

    /**
     * The user of the Xedge object which implements this interface returns
     * a constant integer value. The values given above to identify which
     * type of trigger invokes the user code.
     */
    public int getNodeExpansionTriger();

    /**
     * The user of the Xedge object which implements this interface returns
     * a constant integer value. The values given above to identify which
     * type of trigger invokes the user code.
     */
    public int getNodeCollapseTriger();

    /**
     * The user of the Xedge object which implements this interface returns
     * a constant integer value. The values given above to identify which
     * type of node policy is returned.
     */
    public int getNodeExpansionCollapsePolicy();

    /**
     * The user of the Xedge object which implements this interface returns
     * a constant integer value. The values given above to identify which
     * type of node depth policy is returned.
     */
    public int getNodeExpansionDepthPolicy();

    /**
     * The user of the Xedge object which implements this interface returns
     * a constant integer value. The values given above to identify which
     * type of node expansion precedence is returned.
     */
    public int getNodeExpansionCollapsePrecedence();


    /**
     * The user of the Xedge object which implements this interface returns
     * a constant integer value. The values given above to identify which
     * type of node sub-graph navigation trigger is returned.
     */
    public int getSubGraphNavigationTriger();
}
