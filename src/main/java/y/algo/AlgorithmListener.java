package y.algo;

/**
 * Hears the events an Algorithm emits while it runs.
 */
public interface AlgorithmListener
{
  /**
   * Called for each event, while the algorithm runs. The event object
   * may be reused by the algorithm for its next step.
   */
  void algorithmPerformed(AlgorithmEvent e);
}
