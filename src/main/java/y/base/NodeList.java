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
    return new NodeCursorImpl();
  }

  public Node firstNode()
  {
    return (Node) first();
  }

  public Node lastNode()
  {
    return (Node) last();
  }

  /**
   * Removes and returns the first node.
   */
  public Node popNode()
  {
    return (Node) pop();
  }

  class NodeCursorImpl implements NodeCursor
  {
    private YCursor c = cursor();

    /**
     * Returns null when the cursor is not on an element.
     */
    public Object current()
    {
      return c.ok() ? c.current() : null;
    }

    public Node node()
    {
      return (Node) current();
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
