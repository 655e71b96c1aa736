/*
 * Runs the Kandinsky compaction as one fixed sequence inside compact: simplify the shape, split
 * its nodes, compact the split shape, merge the coordinates back, then undo the simplification.
 * The setters only store options, so they must be called before compact, and the quasi-orthogonal
 * shape must be set before anything else. compact fills in the grid sizes from the splitter, and
 * the getters read them back afterwards.
 */
package y.layout.orthogonal.kandinsky;

import y.base.NodeMap;
import y.layout.LayoutGraph;
import y.layout.orthogonal.compaction.CompactionAlgorithm;
import y.layout.orthogonal.compaction.Compactor;
import y.layout.orthogonal.compaction.ExtendedQOS;
import y.layout.orthogonal.compaction.FlowCompactor;
import y.layout.orthogonal.compaction.RectangleDecomposition;
import y.layout.orthogonal.compaction.SSPCompactor;
import y.layout.orthogonal.general.QuasiOrthogonalShape;
import y.layout.orthogonal.general.Simplifier;
import y.util.D;

/**
 * The compaction phase of Kandinsky: bends become nodes (Simplifier), every node is split into
 * its corners and ports (NodeSplitter), RectangleDecomposition adds the separations of the face
 * notches, the split shape is compacted with the chosen algorithm (and the chosen visibility
 * postprocessing), and the coordinates are merged back into the layout graph.
 */
public class KanCompactor implements KandinskyConstants
{
  private QuasiOrthogonalShape qos;
  private boolean showSplitGraph = false;
  private int grid = 25;
  private short nodeModel = NODEMODEL_PRESCRIBEDSIZE;
  private short compactionAlgorithm = COMPACTOR_SSP;
  private int visibilityPostprocessing = Compactor.POST_VIS_NONE;
  /**
   * Both stay -1 until compact has run; they are copied from the splitter after the merge.
   */
  private int gridSizeWidth = -1;
  private int gridSizeHeight = -1;

  public KanCompactor()
  {
  }

  public void compact()
  {
    D.bug(this, 1, "------->>> Entering Compaction Phase");
    Simplifier simplifier = new Simplifier(qos);
    simplifier.simplify();

    // The flag is set on NodeSplitter itself, not on an instance, so it holds for every splitter
    // created from now on.
    NodeSplitter.setShowSplitGraph(showSplitGraph);
    NodeSplitter splitter = new NodeSplitter(qos, nodeModel, grid);
    splitter.split();
    ExtendedQOS splitShape = splitter.getShape();
    NodeMap coordinates = splitShape.getGraph().createNodeMap();

    Compactor compactor = new Compactor();
    compactor.setShape(splitShape);
    CompactionAlgorithm algorithm;
    // Only COMPACTOR_FLOW selects the flow algorithm; the default COMPACTOR_SSP and every other
    // value fall back to SSPCompactor.
    if (compactionAlgorithm == COMPACTOR_FLOW)
    {
      algorithm = new FlowCompactor();
    }
    else
    {
      algorithm = new SSPCompactor();
    }
    compactor.setCompactionAlgorithm(algorithm);
    compactor.setSeparationHeuristic(new RectangleDecomposition());
    compactor.setVisibilityPostprocessing(visibilityPostprocessing);
    compactor.compact(coordinates);

    // Writes the computed coordinates into the graph of the original shape, which at this point
    // still holds the nodes the simplifier made from bends.
    splitter.merge(coordinates, (LayoutGraph) qos.getGraph());
    gridSizeWidth = splitter.getGridSizeWidth();
    gridSizeHeight = splitter.getGridSizeHeight();

    // Comes after merge, so the nodes made from bends already carry their merged coordinates when
    // they are turned back.
    simplifier.unsimplify();
    // The map belongs to the split graph, so it is released before the split shape itself is
    // disposed.
    splitShape.getGraph().disposeNodeMap(coordinates);
    splitShape.dispose();
    D.bug(this, 1, "<<<------- Leaving Compaction Phase");
  }

  public int getGridSizeWidth()
  {
    return gridSizeWidth;
  }

  public int getGridSizeHeight()
  {
    return gridSizeHeight;
  }

  public void setShowSplitGraph(boolean show)
  {
    showSplitGraph = show;
  }

  public void setQuasiOrthogonalShape(QuasiOrthogonalShape qos)
  {
    this.qos = qos;
  }

  public void setGrid(int grid)
  {
    this.grid = grid;
  }

  public void setNodeModel(short nodeModel)
  {
    this.nodeModel = nodeModel;
  }

  public void setCompactionAlgorithm(short compactionAlgorithm)
  {
    this.compactionAlgorithm = compactionAlgorithm;
  }

  public void setVisibilityPostprocessing(int visibilityPostprocessing)
  {
    this.visibilityPostprocessing = visibilityPostprocessing;
  }
}
