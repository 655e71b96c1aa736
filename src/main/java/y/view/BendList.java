package y.view;

import y.base.YCursor;
import y.base.YList;

/**
 * A list of bends.
 */
public class BendList extends YList
{
  public BendList()
  {
  }

  /**
   * Returns a cursor over the bends of this list.
   */
  public BendCursor bends()
  {
    return new BendCursorImpl();
  }

  public Bend firstBend()
  {
    return (Bend)first();
  }

  public Bend lastBend()
  {
    return (Bend)last();
  }

  class BendCursorImpl implements BendCursor
  {
    private YCursor c = cursor();

    public Bend bend()
    {
      return (Bend)c.current();
    }

    public Object current()
    {
      return c.current();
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

    public int size()
    {
      return c.size();
    }

    public void toFirst()
    {
      c.toFirst();
    }

    public void toLast()
    {
      c.toLast();
    }
  }
}
