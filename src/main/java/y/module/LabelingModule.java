package y.module;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import y.base.DataProviderAdapter;
import y.base.YCursor;
import y.layout.LabelCandidate;
import y.layout.labeling.AbstractLabelingAlgorithm;
import y.option.OptionHandler;
import y.view.Drawable;
import y.view.EdgeLabel;
import y.view.Graph2D;
import y.view.LabelRanking;
import y.view.NodeLabel;
import y.view.YLabel;

/**
 * <p>Provides support for the label layout algorithms in <code>y.layout.labeling</code>.</p>
 * <p>This module is an example how a module can be configured with an
 * {@link y.option.OptionHandler} instance.</p>
 * <p>There are various options predefined to modify the behaviour of the module.</p>
 * <p>The options have different sections:
 * <ul>
 * <li><b>Scope</b>:<br>The options to determine which labels will be layouted.</li>
 * <li><b>Overlapp</b>:<br>The options to determine which overlapps the algorithm has to avoid.</li>
 * <li><b>Debug</b>:<br>Some options that are only useful for debugging purposes.</li>
 * <li><b>Info</b>:<br>A short description of the algorithm family.</li>
 * </ul></p>
 * <p>Subclasses choose the algorithm to use by implementing {@link #getLabelingAlgorithm()}.</p>
 * @see y.layout.labeling.AbstractLabelingAlgorithm
 */
public abstract class LabelingModule extends YModule {

  /**
   * Drawable that outlines one label candidate: green by default, yellow when its overlap penalty
   * is positive, red when it is propagated.
   */
  public class CandidateBox implements Drawable {
    private LabelRanking      ranking = new LabelRanking();
    private Rectangle        rect = new Rectangle();
    private LabelCandidate candidate;

    CandidateBox(LabelCandidate candidate) {
      this.candidate = candidate;
    }

    public void paint(Graphics2D g) {
      // Refilled on every paint, so the box follows the candidate's current position and size.
      rect.setRect(candidate.getX(), candidate.getY(), candidate.getWidth(), candidate.getHeight());

      g.setColor(Color.green);
      if (candidate.getOverlappPenalty() > 0) g.setColor(Color.yellow);
      // Tested after the penalty check, so red wins over yellow.
      if (candidate.isPropagated()) g.setColor(Color.red);
      g.draw(rect);
    }

    public void setCenter(double x, double y) {
    }
  }

  /**
   * Data provider that decides for each YLabel object whether it
   * takes part in the labeling, depending on visibility, label type
   * and selection state.
   */
  class LabelSetDP extends DataProviderAdapter {
    private boolean considerOnlySelected;
    private Graph2D graph;

    private boolean nodes;
    private boolean edges;
    private boolean unvisible;

    LabelSetDP(Graph2D graph, boolean considerOnlySelected, boolean nodes, boolean edges, boolean unvisible) {
      this.considerOnlySelected = considerOnlySelected;
      this.graph = graph;
      this.nodes = nodes;
      this.edges = edges;
      this.unvisible = unvisible;
    }

    /**
     * Invisible labels fail unless unvisible is set, and node labels with model 1 always fail.
     * Otherwise a label passes only if its type (node or edge) is enabled and, with
     * considerOnlySelected, its owner is selected. Any other label type fails.
     */
    public boolean getBool(Object dataHolder) {
      if (!((YLabel) dataHolder).isVisible() && !unvisible) {
        return false;
      }
      if ((dataHolder instanceof NodeLabel) && ((NodeLabel) dataHolder).getModel() == NodeLabel.INTERNAL) {
        return false;
      }

      if (considerOnlySelected) {
        if ((dataHolder instanceof NodeLabel) && nodes) {
          NodeLabel nl = (NodeLabel) dataHolder;
          if (graph.isSelected(nl.getNode())) {
            return true;
          } else {
            return false;
          }
        } else if ((dataHolder instanceof EdgeLabel) && edges) {
          EdgeLabel el = (EdgeLabel) dataHolder;
          if (graph.isSelected(el.getEdge())) {
            return true;
          } else {
            return false;
          }
        }
      } else {
        if ((dataHolder instanceof NodeLabel) && nodes) return true;
        if ((dataHolder instanceof EdgeLabel) && edges) return true;
      }
      return false;
    }
  }


  public LabelingModule(String moduleName, String authorName, String shortDescription) {
    super(moduleName, authorName, shortDescription);
  }

  /**
   * Returns an configured OptionHandler instance
   *
   * @return an configured OptionHandler instance
   * @see y.option.OptionHandler
   */
  public OptionHandler createOptionHandler() {

    // Defaults come from the algorithm, so the dialog opens with its current settings. The "Allow"
    // options are the negated remove flags.
    AbstractLabelingAlgorithm alg = getLabelingAlgorithm();
    OptionHandler op = new OptionHandler(getModuleName());

    op.useSection("Scope");
    op.addBool("Place node labels", true);
    op.addBool("Place edge labels", true);
    op.addBool("Consider only selected features", false);
    op.addBool("Consider not visible labels", false);

    op.useSection("Overlapp");
    op.addBool("Allow node overlapp", !alg.getRemoveNodeOverlapps());
    op.addBool("Allow edge overlapp", !alg.getRemoveEdgeOverlapps());

    op.useSection("Debug");
    op.addBool("Show candidate rectangles",  alg.isStoreRects());

    op.useSection("Info");
    op.addComment("The labelling algorithm family is a research\n" +
                  "effort in our group on graphs.\n");


    return op;

  }

  /**
   * Returns the labeling algorithm to use.
   */
  protected abstract AbstractLabelingAlgorithm getLabelingAlgorithm();

  /**
   * Writes the options to the algorithm and registers the "INPUT" provider that mainrun passes to
   * label and then removes.
   */
  public void init() {
    OptionHandler op = getOptionHandler();
    AbstractLabelingAlgorithm alg = getLabelingAlgorithm();

    alg.setRemoveNodeOverlapps(!op.getBool("Allow node overlapp"));
    alg.setRemoveEdgeOverlapps(!op.getBool("Allow edge overlapp"));
    alg.setStoreRects(op.getBool("Show candidate rectangles"));
    LabelSetDP dp = new LabelSetDP(getGraph2D(),
      op.getBool("Consider only selected features"),
      op.getBool("Place node labels"),
      op.getBool("Place edge labels"),
      op.getBool("Consider not visible labels"));
    getGraph2D().addDataProvider("INPUT", dp);
    // A fresh ranking is set on every run.
    alg.setProfitModel(new LabelRanking());
  }

  /**
   * Calls the labeling algorithm.
   */
  public void mainrun() {

    AbstractLabelingAlgorithm alg = getLabelingAlgorithm();
    alg.label(getGraph2D(), "INPUT");
    // Removed right after labeling so the provider does not stay on the graph.
    getGraph2D().removeDataProvider("INPUT");

    // Clears candidate boxes left by an earlier run. This also clears them when rect storing has
    // since been turned off.
    YCursor cr = getGraph2D().drawables();
    while (cr.ok()) {
      Object o = cr.current();
      if (o instanceof CandidateBox) {
        getGraph2D().removeDrawable((Drawable) o);
      }
      cr.next();
    }

    // New boxes are added only when the algorithm stored candidate rects.
    if (alg.isStoreRects()) {
      cr = alg.getRects().cursor();
      while (cr.ok()) {
        getGraph2D().addDrawable(new CandidateBox((LabelCandidate) cr.current()));
        cr.next();
      }
    }
    getGraph2D().updateViews();

  }


}
