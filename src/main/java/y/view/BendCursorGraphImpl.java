/*
 * Walks every bend of every edge in a Graph2D, edge by edge, by pairing an edge cursor with the
 * bend cursor of the current edge's realizer. Edges without bends are skipped, and current becomes
 * null once no bends remain, which is what ok reports. Only forward movement is supported.
 */
package y.view;

import y.base.EdgeCursor;

class BendCursorGraphImpl implements BendCursor
{
  EdgeCursor ec;
  BendCursor bc;
  Bend current;
  Graph2D graph;
  BendCursorGraphImpl(Graph2D graph)
  {
    this.graph=graph;
    ec=graph.edges();
    toFirst();
  }
  public Bend bend()
  {
    return current;
  }
  public Object current()
  {
    return current;
  }
  public void next()
  {
    bc.next();
    // Once this edge's bends are used up, move on to the next edge that has at least one bend.
    if(!bc.ok())
    {
      ec.next();
      EdgeRealizer er;
      while(ec.ok())
      {
        er=graph.getRealizer(ec.edge());
        if(er.bendCount()>0)
        {
          bc=er.bends();
          current=bc.bend();
          return;
        }
        ec.next();
      }
      current=null;
    }
    else
      current=bc.bend();
  }
  public boolean ok()
  {
    return current != null;
  }
  public void prev()
  {
    throw new UnsupportedOperationException();
  }
  public int size()
  {
    throw new UnsupportedOperationException();
  }
  public void toFirst()
  {
    ec.toFirst();
    EdgeRealizer er;
    while(ec.ok())
    {
      er=graph.getRealizer(ec.edge());
      if(er.bendCount()>0)
      {
        bc=er.bends();
        current=bc.bend();
        return;
      }
      current=null;
      ec.next();
    }
  }
  public void toLast()
  {
    throw new UnsupportedOperationException();
  }
}
