package y.view;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;

/**
 * Edge of a Graph2D that carries its EdgeRealizer.
 */
class Edge2D extends Edge
{
  EdgeRealizer realizer;

  /**
   * Creates a new Edge between Node <CODE>s</CODE> and Node <CODE>t</CODE>.
   * The realizer, if given, is bound to this Edge.
   * @param g Graph2D containing this Edge.
   * @param s Source Node.
   * @param t Target Node.
   * @param realizer EdgeRealizer of this Edge, may be null.
   */
  protected Edge2D(Graph2D g, Node s, Edge pred, Node t, Edge succ, int pi, int po,EdgeRealizer realizer)
  {
    super(g,s,pred,t,succ,pi,po);
    if(realizer != null) {
      this.realizer = realizer;
      realizer.bindEdge(this);
    }
  }

  public Edge createCopy(Graph copyGraph, Node s, Node t) {
    // The copy gets no neighbour edges (null pred/succ, positions 0) and receives
    // realizer.createCopy() rather than this realizer, or null if this edge has none.
    return new Edge2D((Graph2D)copyGraph, s, null, t, null, 0, 0, realizer == null ? null : realizer.createCopy());
  }

  public Graph2D getGraph2D(){
    return (Graph2D)getGraph();
  }

  /**
   * On reinsertion, an edge that has a realizer marks it dirty. Edges created without one skip
   * this.
   */
  protected void onReinsert(){
    super.onReinsert();
    if(realizer != null)
      realizer.setDirty();
  }

}
