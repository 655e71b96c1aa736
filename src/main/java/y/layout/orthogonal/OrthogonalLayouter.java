/*
 * Lays out a LayoutGraph orthogonally by handing all the work to a Kandinsky instance that shares
 * one combinatorial embedder. The setters only store flags. Each doLayoutCore call turns the
 * current flags into Kandinsky and embedder settings just before the layout runs, so changes take
 * effect on the next run. Length reduction and space postprocessing together choose both the
 * compaction algorithm and the visibility postprocessing mode.
 */
package y.layout.orthogonal;

import y.layout.AbstractLayouter;
import y.layout.LayoutGraph;
import y.layout.orthogonal.compaction.Compactor;
import y.layout.orthogonal.kandinsky.Kandinsky;
import y.layout.orthogonal.kandinsky.KandinskyConstants;
import y.layout.orthogonal.kandinsky.KandinskyStatistics;
import y.layout.planar.CombinatorialEmbedder;

public class OrthogonalLayouter extends AbstractLayouter
{
  private Kandinsky kandinsky;
  private CombinatorialEmbedder embedder;
  private boolean randomization;

  public static final int NODEMODEL_UNCHANGED = 0;
  public static final int NODEMODEL_UNIFORM = 1;
  private boolean lengthReduction;
  private boolean spacePostprocessing;
  private boolean crossingsPostprocessing;
  private int grid;
  private int nodeModel;

  /**
   * Defaults are grid 25, prescribed node sizes, randomization on and all three postprocessing
   * steps on.
   */
  public OrthogonalLayouter()
  {
    grid = 25;
    nodeModel = NODEMODEL_UNCHANGED;

    randomization = true;

    lengthReduction = true;
    crossingsPostprocessing = true;
    spacePostprocessing = true;

    kandinsky = new Kandinsky();
    embedder = new CombinatorialEmbedder();

    // The embedder is handed to Kandinsky, so the embedder settings made in doLayoutCore apply to
    // the layout that Kandinsky runs.
    kandinsky.setEmbedderInstance(embedder);
    embedder.setRerouteIterations(-1);
    embedder.setUseBiconnectedComponents(true);

    // The optional wrapping stages are switched off, so the core layout runs without them.
    enableOrientationLayouter(false);
    enableSelfLoopLayouter(false);
    enableLabeling(false);
    enableComponentLayouter(false);
    enableMultipleEdgeLayouter(false);
    enableSubgraphLayouter(false);
  }

  /**
   * Every graph is accepted; no precondition is checked here.
   */
  public boolean canLayoutCore(LayoutGraph graph)
  {
    return true;
  }

  public void doLayoutCore(LayoutGraph graph)
  {
    embedder.setAllowRandomization(randomization);
    embedder.setDoEdgeRerouting(crossingsPostprocessing);

    kandinsky.setGrid(grid);

    // Any value other than the two constants matches no case and leaves the Kandinsky node model
    // as it was last set.
    switch (nodeModel)
    {
      case NODEMODEL_UNCHANGED:
        kandinsky.setNodeModel(KandinskyConstants.NODEMODEL_PRESCRIBEDSIZE);
        break;
      case NODEMODEL_UNIFORM:
        kandinsky.setNodeModel(KandinskyConstants.NODEMODEL_KANDINSKY);
        break;
    }

    // With space postprocessing on, length reduction picks flow-based visibility postprocessing
    // and its absence picks path-based; with it off, none runs whatever length reduction says.
    if (spacePostprocessing)
    {
      if (lengthReduction)
      {
        kandinsky.setVisibilityPostprocessing(Compactor.POST_VIS_FLOW);
      } else
      {
        kandinsky.setVisibilityPostprocessing(Compactor.POST_VIS_PATH);
      }
    } else
    {
      kandinsky.setVisibilityPostprocessing(Compactor.POST_VIS_NONE);
    }

    // With both defaults on, a run uses flow compaction plus flow visibility postprocessing.
    if (lengthReduction)
    {
      kandinsky.setCompactionAlgorithm(KandinskyConstants.COMPACTOR_FLOW);
    } else
    {
      kandinsky.setCompactionAlgorithm(KandinskyConstants.COMPACTOR_SSP);
    }

    kandinsky.doLayout(graph);
  }

  public int getGrid()
  {
    return grid;
  }

  public int getNodeModel()
  {
    return nodeModel;
  }

  /**
   * The Kandinsky instance supplies these statistics, so they are whatever it currently holds.
   */
  public KandinskyStatistics getStatistics()
  {
    return kandinsky.getStatistics();
  }

  public boolean getUseCrossingPostprocessing()
  {
    return crossingsPostprocessing;
  }

  public boolean getUseLengthReduction()
  {
    return lengthReduction;
  }

  public boolean getUseRandomization()
  {
    return randomization;
  }

  public boolean getUseSpacePostprocessing()
  {
    return spacePostprocessing;
  }

  public void setGrid(int grid)
  {
    // Zero and negative sizes are rejected, so 1 is the smallest grid accepted.
    if (grid < 1)
    {
      throw new IllegalArgumentException("Illegal value for grid size: " + grid);
    }
    this.grid = grid;
  }

  public void setNodeModel(int nodeModel)
  {
    if (nodeModel < 0 && nodeModel > 2)
    {
      throw new IllegalArgumentException("Illegal value for node model: " + nodeModel);
    }
    this.nodeModel = nodeModel;
  }

  public void setUseCrossingPostprocessing(boolean b)
  {
    this.crossingsPostprocessing = b;
  }

  public void setUseLengthReduction(boolean b)
  {
    this.lengthReduction = b;
  }

  public void setUseRandomization(boolean b)
  {
    this.randomization = b;
  }

  public void setUseSpacePostprocessing(boolean b)
  {
    this.spacePostprocessing = b;
  }
}
