package y.algo;

/**
 * Base class of algorithms that report their steps as events.
 */
public class Algorithm
{
  /**
   * Called by the algorithm for each of its steps; it does nothing with the event here.
   */
  protected void emit(AlgorithmEvent e)
  {
  }
}
