/*
 * Adapts the YList cursor so that one object can be handed out as a node cursor or as an edge
 * cursor, with cyclic moves that wrap from one end to the other.
 */
package y.base;

/**
 * A cursor over a NodeList or an EdgeList; it serves as node cursor and as edge cursor.
 */
class ListGraphObjectCursor extends YList.ListCursorImpl implements GraphObjectCursor
{
  ListGraphObjectCursor(YList list)
  {
    // ListCursorImpl is an inner class of YList, so its constructor must be bound to the enclosing
    // list this way.
    list.super();
  }

  /**
   * Returns null when the cursor is not on an element.
   */
  public Object current()
  {
    return ok() ? super.current() : null;
  }

  public Node node()
  {
    return (Node) current();
  }

  public Edge edge()
  {
    return (Edge) current();
  }

  public void cyclicNext()
  {
    if (ok()) next();
    if (!ok())
      toFirst();
  }

  public void cyclicPrev()
  {
    if (ok()) prev();
    if (!ok())
      toLast();
  }
}
