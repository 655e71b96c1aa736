package y.layout.labeling;

import y.base.YList;
import y.layout.LayoutGraph;

/**
 * Abstract class for the featurelabels.
 */

public abstract class Label 
{
	/**Constant for the NodeLabelCandidate type*/
	public static final int NODE_LABEL_TYPE = 0;
	/**Constant for the EdgeLabelCandidate type*/
	public static final int EDGE_LABEL_TYPE = 0;
	
	/**The candidates for the label*/
	protected YList candidates;
	/**The type of the label*/
	protected int type;
	/**
	 * When true the label is treated as fixed, and EdgeLabel.createCandidates then builds only its
	 * current position.
	 */
	private boolean placed;
	/**
	 * Equals the label's slot in the array built by AbstractLabelingAlgorithm, which
	 * GreedyMISLabeling uses to index labels.
	 */
	private int index;

	/**Constructs a Label and sets the index and placed state.
	 * 
	 * @param index the index of the label
	 */	
	public Label (int index)
	{
		this.index = index;
		placed = false;
	}
	
	/**
	 * Creates the candidate for a label.
	 * 
	 * @param graph the graph
	 */
    public abstract void createCandidates (LayoutGraph graph);

    /**
     * Return the assigned candidates.
     * 
     * @return a list of candidates
     */	
    public YList getCandidates ()
	{
		// Null until createCandidates has assigned a list.
		return this.candidates;
	}

    /**
     * Returns the index of the label.
     * 
     * @return the index of the label.
     */	
    public int getIndex ()
	{
		return index;
	}

    /**
     * Returns whether this label is already placed.
     * 
     * @return <b>true</b> if this label is already placed, otherwise <b>false</b>. 
     */	
    public boolean isPlaced ()
	{
		return placed;
	}
	
	
    /**
     * places the label on default.
     */
    public abstract void placeDefault ();

    /**
     * Sets whether this label is already placed.
     * 
     * @param state <b>true</b> if this label is already placed, otherwise <b>false</b>.
     */
    public void setPlaced (boolean state)
	{
		this.placed = state;
	}
}
