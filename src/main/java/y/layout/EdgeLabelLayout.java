package y.layout;

/**
 * The layout of a label that belongs to an edge.
 * The owning edge is found through LayoutGraph.getFeature.
 */
public interface EdgeLabelLayout extends LabelLayout
{
  /** Returns the model that gives the possible positions of the label. */
  EdgeLabelModel getLabelModel();
}
