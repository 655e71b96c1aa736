package y.layout.labeling;

import y.base.Edge;
import y.base.YList;
import y.geom.YPoint;
import y.layout.EdgeLabelCandidate;
import y.layout.EdgeLabelLayout;
import y.layout.EdgeLabelModel;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;

/**
 * Wraps one EdgeLabelLayout; its candidates come from that label's edge label model.
 */
public class EdgeLabel extends Label
{
	EdgeLabelLayout ell;

	/**
	 * Creates a new EdgeLabel object.
	 * 
	 * @param i the index of the label
	 * @param el the layout of the edge label
	 */
	public EdgeLabel (int i, EdgeLabelLayout el)
	{
	    super(i);
	    type = EDGE_LABEL_TYPE;
	    ell = el;
	}
	
	/**
	*	Creates a EdgeLabelCandidate for the modeldaparameter and add ist to the list of candidates.
	*/
	public void createCandidates (LayoutGraph graph)
	{
		EdgeLabelModel labelModel = ell.getLabelModel();
		Object param = ell.getModelParameter();
		Edge edge = graph.getFeature(ell);
		
		// A placed label gets a single candidate at its current parameter, or at the model's
		// default if none is set. An unplaced label gets every candidate the model offers for the
		// current edge and node layouts.
		if (isPlaced())
		{
			if (labelModel != null)
			{
				if (param == null)
				{
					param = labelModel.getDefaultParameter();
				}
				EdgeLayout el = graph.getEdgeLayout(edge);
				NodeLayout sl = graph.getNodeLayout(edge.source());
				NodeLayout tl = graph.getNodeLayout(edge.target());
				
				YPoint p = labelModel.getLabelPlacement(ell.getBox(), el, sl, tl, param);
				EdgeLabelCandidate candidate = new EdgeLabelCandidate(p, ell.getBox(), param, ell);
				candidates = new YList();
				candidates.add(candidate);
			}
		}
		else
		{
			candidates = labelModel.getLabelCandidates(ell, graph.getLayout(edge), graph.getLayout(edge.source()), graph.getLayout(edge.target()));	
		}		
	}

	/**
	 * Sets the default parameter of the label model on the edge label.
	 */
	public void placeDefault ()
	{
		// Overwrites any parameter already set on the label.
		ell.setModelParameter(ell.getLabelModel().getDefaultParameter());
	}

	/**
	 *  Returns a string representation of the edgelabel.
	 *  
	 *  @return the string representation.
	 */
	public String toString ()
	{
	    return ell.toString();
	}
}
