/*
 * Labeling module backed by a single simulated-annealing labeler. Returning the same instance on
 * each call keeps the settings applied in init in effect for mainrun.
 */
package y.module;

import y.layout.labeling.AbstractLabelingAlgorithm;
import y.layout.labeling.SALabeling;

/**
 * <p>Provides support for the
 * {@link y.layout.labeling.SALabeling} layouter.</p>
 *
 * @see y.layout.labeling.SALabeling
 */
public class SimulatedAnnealingLabelingModule extends LabelingModule {
  
  private SALabeling annealer = new SALabeling();
  
  public SimulatedAnnealingLabelingModule() {
    super("Simulated Annealing Labeling", "Sam Porter", "Labeling with simulated annealing");
  }

  protected AbstractLabelingAlgorithm getLabelingAlgorithm() {
    return annealer;
  }
  
}
