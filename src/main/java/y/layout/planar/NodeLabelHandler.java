package y.layout.planar;

import y.util.NodeMapHandler;

/**
 * Debug: maps each node to its string form as label.
 */
final class NodeLabelHandler extends NodeMapHandler
{
  /**
   * Labels each node with its toString text for the debug viewer.
   */
  public Object get (Object citizen1)
  {
    return citizen1.toString ();
  }
}
