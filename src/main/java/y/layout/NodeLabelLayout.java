package y.layout;

/**
 * The layout of a label that belongs to a node.
 * The owning node is found through LayoutGraph.getFeature.
 */
public interface NodeLabelLayout extends LabelLayout
{
  /** Returns the model that gives the possible positions of the label. */
  NodeLabelModel getLabelModel();
}
