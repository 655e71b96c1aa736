/*
 * A YList that holds Bend objects and hands them out typed: firstBend casts first(), and the inner
 * cursor casts current() to Bend.
 */
package y.view;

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

  class BendCursorImpl extends ListCursorImpl implements BendCursor
  {
    public Bend bend()
    {
      return (Bend)current();
    }
  }
}
