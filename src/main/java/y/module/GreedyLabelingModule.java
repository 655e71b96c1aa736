/*
 * Plugs one GreedyMISLabeling instance into LabelingModule as its labeling algorithm.
 */
package y.module;

import y.layout.labeling.AbstractLabelingAlgorithm;
import y.layout.labeling.GreedyMISLabeling;

/**
 * The greedy labeling algorithm implemented as LayoutModule.
 */
public class GreedyLabelingModule extends LabelingModule {
  private GreedyMISLabeling greedy = new GreedyMISLabeling();
  
  public GreedyLabelingModule() { 
    super("Greedy Labeling","Max Sample, Paul Tester",
          "Fast labeling Algorithm");
  } 

  /**
   * Returns the same instance on every call, so settings made on it persist between runs.
   */
  protected AbstractLabelingAlgorithm getLabelingAlgorithm() {
    return greedy;
  }
}
