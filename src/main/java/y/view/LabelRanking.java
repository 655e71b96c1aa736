/*
 * Scores label candidates for placement: node labels all score the same, while an edge label
 * scores higher the closer its candidate's position along the edge lies to the position its
 * ranking asks for.
 */
package y.view;

import y.layout.DiscreteEdgeLabelModel;
import y.layout.EdgeLabelModel;
import y.layout.LabelCandidate;
import y.layout.LabelLayout;
import y.layout.ProfitModel;
import y.layout.SliderEdgeLabelModel;

/**
 * Calculates the profit of the <code>LabelLayout</code> <code>candidates</code>
 * by taking the ranking of the label into account.
 */
public class LabelRanking implements ProfitModel {

	public LabelRanking() {
	}

	/**
	 * Returns the profit of the <code>candidates</code>.
	 */
	public double getProfit(LabelCandidate candidates) {
		// The candidate's owner decides the scoring; any owner that is not a NodeLabel is treated
		// as an EdgeLabel below.
		LabelLayout ll = candidates.getOwner();
		if (ll instanceof NodeLabel) {
			return 1.0;
		}
		
		EdgeLabel lbl = (EdgeLabel)ll;
		
		byte ranking = lbl.getRanking();
		EdgeLabelModel el = lbl.getLabelModel();
		
		double xRatio = 0.0;
		// yRatio is the wanted position along the edge: ranking 0 gives 0.0, ranking 1 gives 1.0,
		// any other ranking keeps 0.5.
		double yRatio = 0.5;
		switch(ranking) {
			case 0: yRatio = 0.0; break;
			case 1: yRatio = 1.0; break;
		}		
		if (el instanceof SliderEdgeLabelModel) {
			SliderEdgeLabelModel.ModelParameter mp = (SliderEdgeLabelModel.ModelParameter)candidates.getParameter();
			xRatio = mp.getAbsRatio();
		}			
		if (el instanceof DiscreteEdgeLabelModel) {
			// S-prefixed positions map to 0.05, plain ones to 0.5 and T-prefixed ones to 0.95; any
			// other position leaves xRatio at 0.0.
			int pos = ((Integer) candidates.getParameter()).intValue();						
			switch(pos) {
				case DiscreteEdgeLabelModel.SHEAD:
				case DiscreteEdgeLabelModel.STAIL:
				case DiscreteEdgeLabelModel.SCENTER:
					{
						xRatio = 0.05;
						break;
					}
				case DiscreteEdgeLabelModel.HEAD:
				case DiscreteEdgeLabelModel.TAIL:
				case DiscreteEdgeLabelModel.CENTER:
					{
						xRatio = 0.5;
						break;
					}
					
				case DiscreteEdgeLabelModel.THEAD:
				case DiscreteEdgeLabelModel.TTAIL:
				case DiscreteEdgeLabelModel.TCENTER:
					xRatio = 0.95;
					break;
			}
		}
		// Example: ranking 0 with SHEAD gives 1 - |0 - 0.05| * 2 = 0.9, while ranking 1 with SHEAD
		// gives 1 - 1.9 = -0.9.
		return 1.0 - Math.abs( (yRatio - xRatio) * 2.0 );
	}
}
