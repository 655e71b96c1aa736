/*
 * Checks the greedy and simulated-annealing labelers on one node label each for nodes 0 and 1 and
 * one edge label. labeledGraph hands the labels to a CopiedLayoutGraph through a
 * DefaultGraphLayout and keeps them in labels. After labeling, assertPlaced finds the candidate
 * whose model parameter matches each label's. It then requires that candidate's box to clear all
 * nodes and the other labels. The last test runs labeling as a stage of HierarchicLayouter.
 */
package y.layout.labeling;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node;
import y.base.YCursor;
import y.base.YList;
import y.geom.YRectangle;
import y.layout.CopiedLayoutGraph;
import y.layout.DefaultGraphLayout;
import y.layout.DefaultLayoutGraph;
import y.layout.DefaultNodeLabelLayout;
import y.layout.DiscreteEdgeLabelModel;
import y.layout.DiscreteNodeLabelModel;
import y.layout.EdgeLabelLayout;
import y.layout.EdgeLabelModel;
import y.layout.LabelCandidate;
import y.layout.LabelLayout;
import y.layout.LabelLayoutImpl;
import y.layout.LayoutGraph;
import y.layout.LayoutGraphs;
import y.layout.NodeLabelLayout;
import y.layout.hierarchic.HierarchicLayouter;

/** E10: greedy and simulated annealing labeling over the node and edge label models. */
class LabelingTest
{
  /** Stands in for the edge labels of the views. */
  static class TestEdgeLabel extends LabelLayoutImpl implements EdgeLabelLayout
  {
    /**
     * Every test edge label shares the one static DiscreteEdgeLabelModel.
     */
    public EdgeLabelModel getLabelModel()
    {
      return MODEL;
    }
  }

  static final DiscreteEdgeLabelModel MODEL = new DiscreteEdgeLabelModel();

  /**
   * Written by labeledGraph and read by assertPlaced, so a test must build its graph before
   * checking.
   */
  private LabelLayout[] labels;

  /**
   * Nodes 0 at (0,0) and 1 at (200,0), node 2 just above node 0; an edge 0-1; one label each on
   * 0, 1 and the edge. The labels come in through a CopiedLayoutGraph of a DefaultGraphLayout.
   */
  private LayoutGraph labeledGraph()
  {
    DefaultLayoutGraph g = LayoutGraphs.build(3, new int[][] {{0, 1}});
    Node[] v = LayoutGraphs.nodes(g);
    g.setLocation(v[1], 200, 0);
    // Node 2 spans y -40 to -10, leaving a 10-unit gap above node 0 in which no 20-high label
    // fits.
    g.setLocation(v[2], 0, -40);
    DefaultGraphLayout layout = new DefaultGraphLayout();
    DiscreteNodeLabelModel nm = new DiscreteNodeLabelModel(DiscreteNodeLabelModel.EIGHT_POS_MASK);
    labels = new LabelLayout[3];
    // Node 2 gets an empty label array, so it constrains placement only as an obstacle.
    layout.setNodeLabelLayout(v[2], new NodeLabelLayout[0]);
    // Node layouts come straight from g.
    for (int i = 0; i < 3; i++)
      layout.setNodeLayout(v[i], g.getLayout(v[i]));
    for (int i = 0; i < 2; i++)
    {
      labels[i] = new DefaultNodeLabelLayout(nm, null, new YRectangle(0, 0, 40, 20), v[i]);
      layout.setNodeLabelLayout(v[i], new NodeLabelLayout[] {(NodeLabelLayout) labels[i]});
    }
    TestEdgeLabel el = new TestEdgeLabel();
    el.setBox(new YRectangle(0, 0, 60, 20));
    labels[2] = el;
    Edge e = LayoutGraphs.edges(g)[0];
    layout.setEdgeLayout(e, g.getLayout(e));
    layout.setEdgeLabelLayout(e, new EdgeLabelLayout[] {el});
    // assertPlaced reads the model parameters from the objects in labels, so the check counts on
    // labeling writing to these same objects.
    return new CopiedLayoutGraph(g, layout);
  }

  /** The candidates the label's model offers. */
  private static YList candidates(LayoutGraph g, LabelLayout l)
  {
    // Node labels take candidates from their node's layout; an edge label's model needs the edge
    // path and both end nodes.
    if (l instanceof NodeLabelLayout)
    {
      NodeLabelLayout nl = (NodeLabelLayout) l;
      return nl.getLabelModel().getLabelCandidates(nl, g.getLayout(g.getFeature(nl)));
    }
    EdgeLabelLayout el = (EdgeLabelLayout) l;
    Edge e = g.getFeature(el);
    return el.getLabelModel().getLabelCandidates(el, g.getLayout(e),
      g.getLayout(e.source()), g.getLayout(e.target()));
  }

  /** Each label sits on one of its candidates; no two labels overlap, and no label overlaps a node. */
  private void assertPlaced(LayoutGraph g)
  {
    YRectangle[] boxes = new YRectangle[labels.length];
    for (int i = 0; i < labels.length; i++)
    {
      // The box of the candidate equal to the label's current parameter is where the label sits;
      // none matching leaves null and fails.
      for (YCursor c = candidates(g, labels[i]).cursor(); c.ok(); c.next())
      {
        LabelCandidate lc = (LabelCandidate) c.current();
        if (lc.getModelParameter().equals(labels[i].getModelParameter()))
          boxes[i] = lc.getBoundingBox();
      }
      assertNotNull(boxes[i], "label " + i + " on a candidate");
      Node[] v = LayoutGraphs.nodes(g);
      // Labels must clear every node, including the one that owns them.
      for (int j = 0; j < v.length; j++)
        assertFalse(overlap(boxes[i], g.getRectangle(v[j])), "label " + i + " on node " + j);
      // Comparing only with earlier labels checks each pair once.
      for (int j = 0; j < i; j++)
        assertFalse(overlap(boxes[i], boxes[j]), "labels " + j + " and " + i);
    }
  }

  /**
   * Strict comparisons, so labels that only touch a node or each other pass.
   */
  private static boolean overlap(YRectangle a, YRectangle b)
  {
    return a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
        && a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight();
  }

  @Test
  void greedyAndAnnealingPlaceLabelsOnCandidates()
  {
    AbstractLabelingAlgorithm[] algorithms = {new GreedyMISLabeling(), new SALabeling()};
    for (int i = 0; i < algorithms.length; i++)
    {
      // A fresh graph for each algorithm, because labeling changes the shared labels.
      LayoutGraph g = labeledGraph();
      // assertPlaced demands that no label overlap a node, which this test expects with this
      // option on.
      algorithms[i].setRemoveNodeOverlapps(true);
      algorithms[i].label(g);
      assertPlaced(g);
    }
  }

  @Test
  void labelingStageLabelsAfterTheLayout()
  {
    LayoutGraph g = labeledGraph();
    HierarchicLayouter h = new HierarchicLayouter();
    h.enableLabeling(true);
    h.doLayout(g);
    // Every label must have received a model parameter, and the layout must still put node 1 below
    // node 0.
    for (int i = 0; i < labels.length; i++)
      assertNotNull(labels[i].getModelParameter());
    Node[] v = LayoutGraphs.nodes(g);
    assertTrue(g.getCenterY(v[1]) > g.getCenterY(v[0]));
  }
}
