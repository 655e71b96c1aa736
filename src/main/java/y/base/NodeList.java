/*
 * Types a YList as a list of nodes, casting its untyped elements to Node and offering a cursor
 * that also serves as a node cursor.
 */
package y.base;

/**
 * A list of nodes.
 */
public class NodeList extends YList
{
  public NodeList()
  {
  }

  /**
   * Creates a list of the nodes of the cursor, from its first element on.
   */
  public NodeList(NodeCursor c)
  {
    super(c);
  }

  /**
   * Returns a cursor over the nodes of this list.
   */
  public NodeCursor nodes()
  {
    return new ListGraphObjectCursor(this);
  }

  public Node firstNode()
  {
    return (Node) first();
  }

  /**
   * Removes and returns the first node.
   */
  public Node popNode()
  {
    return (Node) pop();
  }
}
