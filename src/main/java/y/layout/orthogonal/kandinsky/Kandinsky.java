/*
 * Lays out a graph in Kandinsky style as a three-stage pipeline that shares one
 * QuasiOrthogonalShape: an embedder fixes the planar embedding, a layouter computes the orthogonal
 * shape and its bends, and a compactor places everything on the grid. The first doLayoutCore
 * builds the shape from a LayoutGraph and runs all three stages, recording timings and counts in a
 * fresh KandinskyStatistics. The second doLayoutCore takes an already embedded shape and runs only
 * the layouter and compactor. The protected factory methods choose each stage's implementation
 * from the short codes in KandinskyConstants, so those codes and the grid must be set before a
 * layout call.
 */
package y.layout.orthogonal.kandinsky;

import y.base.Graph;
import y.layout.AbstractLayouter;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.orthogonal.general.GridComponentLayouter;
import y.layout.orthogonal.general.QuasiOrthogonalShape;
import y.layout.planar.CombinatorialEmbedder;
import y.layout.planar.Embedder;
import y.util.D;
import y.util.Timer;

public class Kandinsky extends AbstractLayouter implements KandinskyConstants {

  /**
   * Each stage's default is the only code its factory or the compactor accepts here; the values
   * are passed unchanged to the chosen stage.
   */
  protected short layoutAlgorithm = LAYOUT_ALGORITHM_FLOW;
  protected short nodeModel = NODEMODEL_PRESCRIBEDSIZE;
  protected short embedder = EMBEDDER_COMBINATORIAL;
  protected short compactionAlgorithm = COMPACTOR_SSP;
  /**
   * Passed unchanged to the compactor; its meaning is defined there.
   */
  private int visibilityPostProc = 2;
  private int grid = 25;

  /**
   * Replaced at the start of each doLayoutCore(LayoutGraph) call, so getStatistics reports only
   * the most recent full run.
   */
  private KandinskyStatistics statistics = null;
  private boolean showSplitGraph = false;
  
  /**
   * When set, this instance is returned instead of one built from the embedder code.
   */
  private Embedder embedderInstance = null;
  private GridComponentLayouter componentLayouter = null;
  

  public Kandinsky() {
    enableMultipleEdgeLayouter(false);
    enableSelfLoopLayouter(false);
    // Kept in a field so that setGrid can pass the grid spacing to the component layouter as well.
    componentLayouter = new GridComponentLayouter();
    setComponentLayouter(componentLayouter);
  }

  /**
   * Checks whether the layout algorithm can be applied on the given graph.
   * @param layoutGraph
   * @return always true
   */
  public boolean canLayoutCore(LayoutGraph layoutGraph) {
    return true;
  }

  /**
   * Layout method. Embeds the graph, computes the orthogonal shape
   * and compacts it.
   * @param layoutGraph
   */
  public void doLayoutCore(LayoutGraph layoutGraph) {
    D.bug(this, 1, "---->> Starting Layout algorithm:");
    statistics = new KandinskyStatistics();
    LayoutGraph graph = layoutGraph;

    printMapCount(graph);
    Timer termtimer = new Timer();
    // With no edges there is nothing to embed or compact, so only the first node is centered at
    // the origin and the method returns.
    if (graph.edgeCount() == 0) {
      graph.setCenter(graph.nodes().node(), 0.0, 0.0);
      return;
    }
    try {
      // Clears existing edge bends so that the shape starts from straight edges.
      LayoutTool.resetPaths(graph);

      QuasiOrthogonalShape shape =
        new QuasiOrthogonalShape(graph);

      printMapCount(graph);

      /* embedder */
      Timer embedderTimer = new Timer();
      // Returns null for an embedder code other than EMBEDDER_COMBINATORIAL unless an instance was
      // supplied.
      Embedder embedder = getEmbedderInstance();
      embedder.setPlanarInformation(shape);
      embedder.embed();
      statistics.embedderTime = (int) embedderTimer.getElapsedTime();

      // Crossings are counted after embedding because the embedder may add crossing information to
      // the shape.
      statistics.crossingNumber = shape.countCrossings();

      printMapCount(graph);

      /* layouter */
      Timer layoutTimer = new Timer();
      Layouter layouter = getLayouterInstance();
      layouter.setQuasiOrthogonalShape(shape);
      layouter.layout();
      statistics.layoutTime = (int) layoutTimer.getElapsedTime();

      // Checked between layout and compaction so that an inconsistent shape fails before it
      // reaches the compactor.
      shape.checkConsistency();

      statistics.bendNumber = layouter.getBendNumber();

      printMapCount(graph);

      /* compactor */
      Timer compactionTimer = new Timer();
      KanCompactor compactor = getCompactorInstance();
      compactor.setShowSplitGraph(showSplitGraph);
      compactor.setQuasiOrthogonalShape(shape);
      compactor.setGrid(getGrid());
      compactor.setNodeModel(nodeModel);
      compactor.setCompactionAlgorithm(compactionAlgorithm);
      compactor.setVisibilityPostprocessing(visibilityPostProc);
      compactor.compact();
      statistics.gridWidth = compactor.getGridSizeWidth();
      statistics.gridHeight = compactor.getGridSizeHeight();
      statistics.compactionTime = (int) compactionTimer.getElapsedTime();

      // The embedder stays alive until compaction has finished and is disposed only then.
      embedder.dispose();

      printMapCount(graph);
    } catch (Exception e) {
      e.printStackTrace(System.err);
      D.bug("Error: " + e);
      throw new RuntimeException("Kandinsky failed !");
    }

    // Set only when all stages have succeeded; on failure the statistics object stays partly
    // filled.
    statistics.totalTime = (int) termtimer.getElapsedTime();

    D.bug(this, 1,
      "---> Total running time of the algorithm: "
        + termtimer);
    D.bug(this, 1, "<<---- Leaving algorithm");
  }

  /**
   * Layout method for an already embedded shape. Computes the
   * orthogonal shape and compacts it.
   * @param shape
   */
  public void doLayoutCore(QuasiOrthogonalShape shape) {
    Timer termtimer = new Timer();
    D.bug(this, 1, "---->> Starting Layout algorithm:");
    // A statistics object is created here only if none exists; otherwise bendNumber goes into
    // the one left by the last doLayoutCore(LayoutGraph) call.
    if (statistics == null) {
      statistics = new KandinskyStatistics();
    }
    // The shape's graph must be a LayoutGraph, otherwise this cast throws.
    LayoutGraph graph = (LayoutGraph) shape.getGraph();
    if (graph.edgeCount() == 0) {
      graph.setCenter(graph.nodes().node(), 0.0, 0.0);
      return;
    }
    try {
      LayoutTool.resetPaths(graph);

      /* layouter */
      Layouter layouter = getLayouterInstance();
      layouter.setQuasiOrthogonalShape(shape);
      layouter.layout();

      shape.checkConsistency();

      statistics.bendNumber = layouter.getBendNumber();
      /* compactor */
      KanCompactor compactor = getCompactorInstance();
      compactor.setQuasiOrthogonalShape(shape);
      compactor.setGrid(getGrid());
      compactor.setNodeModel(nodeModel);
      compactor.setCompactionAlgorithm(compactionAlgorithm);
      compactor.setVisibilityPostprocessing(visibilityPostProc);
      compactor.compact();
    } catch (RuntimeException ex) {
      ex.printStackTrace(System.err);
      throw ex;
    } catch (Exception e) {
      e.printStackTrace(System.err);
      throw new RuntimeException("Kandinsky failed !");
    }

    D.bug(this, 1,
      "---> Total running time of the algorithm: "
        + termtimer);
    D.bug(this, 1, "<<---- Leaving algorithm");
  }

  public short getCompactionAlgorithm() {
    return compactionAlgorithm;
  }

  /**
   * A new compactor is created on every call, and subclasses may override this to supply another
   * one.
   */
  protected KanCompactor getCompactorInstance() {
    return new KanCompactor();
  }

  public short getEmbedder() {
    return embedder;
  }

  protected Embedder getEmbedderInstance() {
    if (embedderInstance != null) {
      return embedderInstance;
    }

    // A new CombinatorialEmbedder is created on each call; any other code falls through and yields
    // null.
    switch (getEmbedder()) {
      case EMBEDDER_COMBINATORIAL :
        return new CombinatorialEmbedder();
      default :
        break;
    }
    return null;
  }

  public int getGrid() {
    return grid;
  }

  public short getLayoutAlgorithm() {
    return layoutAlgorithm;
  }

  protected Layouter getLayouterInstance() {
    // Only LAYOUT_ALGORITHM_FLOW maps to a layouter; any other code yields null, which fails at
    // the first setQuasiOrthogonalShape call.
    switch (getLayoutAlgorithm()) {
      case LAYOUT_ALGORITHM_FLOW :
        return new FlowLayouter();
    }
    return null;
  }

  public short getNodeModel() {
    return nodeModel;
  }

  public KandinskyStatistics getStatistics() {
    return statistics;
  }

  public int getVisibilityPostprocessing() {
    return visibilityPostProc;
  }

  /**
   * Debug output of the registered node and edge map counts, written between stages so that maps
   * created by one stage and not disposed can be seen.
   */
  private void printMapCount(Graph g) {
    D.bug(
      this,
      "Node Map Count: " + g.getRegisteredNodeMaps().length);
    D.bug(
      this,
      "Edge Map Count: " + g.getRegisteredEdgeMaps().length);
  }

  /**
   * Sets the Compactor
   * @param compactionAlgorithm
   * @see KandinskyConstants#COMPACTOR_SSP
   */
  public void setCompactionAlgorithm(short compactionAlgorithm) {
    this.compactionAlgorithm = compactionAlgorithm;
  }

  /**
   * Sets the Embedder.
   * @param embedder
   * @see KandinskyConstants#EMBEDDER_COMBINATORIAL
   */
  public void setEmbedder(short embedder) {
    this.embedder = embedder;
  }

  /**
   * Sets the Embedder.
   * @param embedderInstance
   */
  public void setEmbedderInstance(Embedder embedderInstance) {
    // Takes precedence over the code given to setEmbedder for as long as it is not null.
    this.embedderInstance = embedderInstance;
  }

  /**Sets the grid.
   * @param grid
   */
  public void setGrid(int grid) {
    this.grid = grid;
    // Passes the same spacing to the component layouter so that the components and the compacted
    // drawing share one grid.
    this.componentLayouter.setGrid(grid);
  }

  /**
   * Sets the Layouter
   * @param layoutAlgorithm
   * @see KandinskyConstants#LAYOUT_ALGORITHM_FLOW
   */
  public void setLayoutAlgorithm(short layoutAlgorithm) {
    this.layoutAlgorithm = layoutAlgorithm;
  }

  /**
   * Sets the node model used in the
   * compaction.
   * @param nodeModel
   * @see KandinskyConstants#NODEMODEL_PRESCRIBEDSIZE
   * @see KandinskyConstants#NODEMODEL_BIGNODE
   * @see KandinskyConstants#NODEMODEL_KANDINSKY
   * @see KandinskyConstants#NODEMODEL_UNRESTRICTED
   * 
   */
  public void setNodeModel(short nodeModel) {
    this.nodeModel = nodeModel;
  }

  public void setShowSplitGraph(boolean show) {
    showSplitGraph = show;
  }

  /**
   * Sets the visibility postprocessing.
   * @param visibilityPostProc
   */
  public void setVisibilityPostprocessing(int visibilityPostProc) {
    this.visibilityPostProc = visibilityPostProc;
  }
}
