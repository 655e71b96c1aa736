/*
 * Declares the single callback through which a Graph hands out each GraphEvent.
 */
package y.base;

/**
 * Receives the GraphEvents a Graph fires.
 */
public interface GraphListener
{
  public void onGraphEvent(GraphEvent e);
}
