/*
 * Types a YList as a list of edges: the accessors cast the untyped YList elements to Edge, and
 * edges() wraps the list in a cursor that also serves as an edge cursor.
 */
package y.base;

/**
 * A list of edges.
 */
public class EdgeList extends YList
{
  public EdgeList()
  {
  }

  /**
   * Creates a list of the edges of the cursor, from its first element on.
   */
  public EdgeList(EdgeCursor c)
  {
    super(c);
  }

  /**
   * Returns a cursor over the edges of this list.
   */
  public EdgeCursor edges()
  {
    return new ListGraphObjectCursor(this);
  }

  public Edge firstEdge()
  {
    return (Edge) first();
  }

  public Edge lastEdge()
  {
    return (Edge) last();
  }

  /**
   * Removes and returns the first edge.
   */
  public Edge popEdge()
  {
    return (Edge) pop();
  }
}
