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
    return new EdgeCursorImpl();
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

  class EdgeCursorImpl implements EdgeCursor
  {
    private YCursor c = cursor();

    /**
     * Returns null when the cursor is not on an element.
     */
    public Object current()
    {
      return c.ok() ? c.current() : null;
    }

    public Edge edge()
    {
      return (Edge) current();
    }

    public boolean ok()
    {
      return c.ok();
    }

    public void next()
    {
      c.next();
    }

    public void prev()
    {
      c.prev();
    }

    public void toFirst()
    {
      c.toFirst();
    }

    public void toLast()
    {
      c.toLast();
    }

    public void cyclicNext()
    {
      c.next();
      if (!c.ok())
        c.toFirst();
    }

    public void cyclicPrev()
    {
      c.prev();
      if (!c.ok())
        c.toLast();
    }

    public int size()
    {
      return c.size();
    }
  }
}
