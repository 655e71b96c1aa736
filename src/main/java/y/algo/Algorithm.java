package y.algo;

import java.util.Vector;

/**
 * Base class of algorithms that report their steps as events
 * to registered listeners.
 */
public class Algorithm
{
  private Vector listeners;

  /**
   * Registers a listener for the events of this algorithm.
   */
  public void addAlgorithmListener(AlgorithmListener l)
  {
    if (listeners == null)
    {
      listeners = new Vector(2);
    }
    listeners.addElement(l);
  }

  /**
   * Removes a listener registered with addAlgorithmListener.
   */
  public void removeAlgorithmListener(AlgorithmListener l)
  {
    if (listeners != null)
    {
      listeners.removeElement(l);
    }
  }

  /**
   * Delivers the event to all listeners, at once.
   */
  protected void emit(AlgorithmEvent e)
  {
    if (listeners == null)
    {
      return;
    }
    for (int i = 0; i < listeners.size(); i++)
    {
      ((AlgorithmListener)listeners.elementAt(i)).algorithmPerformed(e);
    }
  }
}
