/*
 * Builds a fresh chain of layout stages on every canLayout or doLayout call, with the core adapter
 * innermost, so the enable flags and stage objects in force at that moment decide what runs. The
 * stage objects are created once per layouter and reused: each chain build rewires the enabled
 * ones through setCoreLayouter. calcLayout runs the same doLayout on a copy of the graph.
 */
package y.layout;

import y.layout.labeling.AbstractLabelingAlgorithm;
import y.layout.labeling.GreedyMISLabeling;

/**
 * Base class of the layout algorithms. A subclass supplies the core layout through
 * canLayoutCore and doLayoutCore; doLayout and canLayout wrap that core in the enabled
 * stages, from outside to inside: subgraph, labeling, components, multiple edges,
 * self-loops, orientation.
 * By default the component, multiple edge, self-loop and orientation stages are on,
 * the subgraph and labeling stages are off.
 */
public abstract class AbstractLayouter implements LayoutAlgorithm
{
  private boolean componentLayouterEnabled = true;
  private boolean orientationLayouterEnabled = true;
  private boolean selfLoopLayouterEnabled = true;
  private boolean multipleEdgeLayouterEnabled = true;
  private boolean subgraphLayouterEnabled = false;
  private boolean labelingEnabled = false;

  /**
   * One instance per stage for the whole life of the layouter, so its settings persist across
   * layouts; a replacement given through a setter is used from the next chain on.
   */
  private ComponentLayouter componentLayouter = new ComponentLayouter();
  private OrientationLayouter orientationLayouter = new OrientationLayouter();
  private SelfLoopLayouter selfLoopLayouter = new SelfLoopLayouter();
  private MultipleEdgeLayouter multipleEdgeLayouter = new MultipleEdgeLayouter();
  private SubgraphLayouter subgraphLayouter = new SubgraphLayouter();
  private AbstractLabelingAlgorithm labeler = new GreedyMISLabeling();

  /**
   * Returns whether the core layout can be applied to the graph.
   */
  public abstract boolean canLayoutCore(LayoutGraph graph);

  /**
   * Applies the core layout to the graph, without the stages.
   */
  public abstract void doLayoutCore(LayoutGraph graph);

  /**
   * Returns whether the core layout, wrapped in the enabled stages, can be applied to the graph.
   */
  public boolean canLayout(LayoutGraph graph)
  {
    // Building the chain rewires the stages even for this query, so the answer reflects the
    // current flags and stage objects.
    return createStageChain().canLayout(graph);
  }

  /**
   * Applies the core layout, wrapped in the enabled stages, to the graph.
   */
  public void doLayout(LayoutGraph graph)
  {
    createStageChain().doLayout(graph);
  }

  /**
   * Lays out a copy of the graph and returns the result as a layout of the graph's
   * nodes and edges. The graph itself keeps its layout.
   */
  public GraphLayout calcLayout(LayoutGraph graph)
  {
    // The copy takes every change doLayout makes; only the returned layout carries the result
    // back.
    CopiedLayoutGraph copy = new CopiedLayoutGraph(graph);
    doLayout(copy);
    return copy.getLayoutForOriginalGraph();
  }

  /**
   * Chains the enabled stages around the core, outermost first.
   */
  private LayoutAlgorithm createStageChain()
  {
    // Adapter that makes the abstract core methods the innermost LayoutAlgorithm of the chain.
    LayoutAlgorithm chain = new LayoutAlgorithm()
    {
      public boolean canLayout(LayoutGraph graph)
      {
        return canLayoutCore(graph);
      }

      public void doLayout(LayoutGraph graph)
      {
        doLayoutCore(graph);
      }
    };
    // Each enabled stage wraps the chain built so far, so stages checked earlier sit further
    // inside; with the defaults the result is component(multiple
    // edges(self-loops(orientation(core)))).
    if (orientationLayouterEnabled)
    {
      orientationLayouter.setCoreLayouter(chain);
      chain = orientationLayouter;
    }
    if (selfLoopLayouterEnabled)
    {
      selfLoopLayouter.setCoreLayouter(chain);
      chain = selfLoopLayouter;
    }
    if (multipleEdgeLayouterEnabled)
    {
      multipleEdgeLayouter.setCoreLayouter(chain);
      chain = multipleEdgeLayouter;
    }
    if (componentLayouterEnabled)
    {
      componentLayouter.setCoreLayouter(chain);
      chain = componentLayouter;
    }
    if (labelingEnabled)
    {
      labeler.setCoreLayouter(chain);
      chain = labeler;
    }
    if (subgraphLayouterEnabled)
    {
      subgraphLayouter.setCoreLayouter(chain);
      chain = subgraphLayouter;
    }
    // With every stage disabled this is the bare core adapter.
    return chain;
  }

  /**
   * The flag is read only when a chain is built, so it takes effect at the next canLayout,
   * doLayout or calcLayout call.
   */
  public void enableComponentLayouter(boolean enable)
  {
    componentLayouterEnabled = enable;
  }

  public void enableOrientationLayouter(boolean enable)
  {
    orientationLayouterEnabled = enable;
  }

  public void enableSelfLoopLayouter(boolean enable)
  {
    selfLoopLayouterEnabled = enable;
  }

  public void enableMultipleEdgeLayouter(boolean enable)
  {
    multipleEdgeLayouterEnabled = enable;
  }

  public void enableSubgraphLayouter(boolean enable)
  {
    subgraphLayouterEnabled = enable;
  }

  public void enableLabeling(boolean enable)
  {
    labelingEnabled = enable;
  }

  /**
   * Returns the component stage, also while it is disabled.
   */
  public ComponentLayouter getComponentLayouter()
  {
    // The returned instance is the live stage, so changing its settings changes later layouts.
    return componentLayouter;
  }

  /**
   * The given stage is stored even while the component stage is disabled, and it is used once that
   * stage is enabled.
   */
  public void setComponentLayouter(ComponentLayouter componentLayouter)
  {
    this.componentLayouter = componentLayouter;
  }

  /**
   * Returns the orientation stage, also while it is disabled.
   */
  public OrientationLayouter getOrientationLayouter()
  {
    return orientationLayouter;
  }
}
