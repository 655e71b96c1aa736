package y.algo;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;

/**
 * Used to hide and rehide edges, nodes and subgraphs.
 */
public class GraphHider{
  private Graph g;
  private EdgeList le;
  private NodeList ln;

  /**
   * le and ln record everything hidden through this instance so that unhideEdges and unhideNodes
   * can restore it.
   */
  public GraphHider(Graph graph){
    g = graph;
    le = new EdgeList();
    ln = new NodeList();
  }
  public void hide(Edge edge){
    le.push(edge);
    g.hide(edge);
  }

  public void hide(Node node){
    for(EdgeCursor ec = node.edges(); ec.ok(); ec.next()){
      le.push(ec.edge());
      g.hide(ec.edge());
    }
    ln.push(node);
    g.hide(node);
  }

  public void hideAll(){
    for(NodeCursor nc = g.nodes(); nc.ok(); nc.next())
      hide(nc.node());
  }

  public void hideEdges(){
    for(EdgeCursor ec = g.edges(); ec.ok(); ec.next())
      hide(ec.edge());
  }

  /**
   *Hides multiple edges in the graph, i.e. if there are edges between two nodes only one edge remains in the graph.
   */
  public void hideMultipleEdges(){
    NodeMap multi = g.createNodeMap();
    for(NodeCursor nc = g.nodes(); nc.ok(); nc.next()){
      Node node = nc.node();
      for(EdgeCursor ec = node.edges(); ec.ok(); ec.next()){
        Edge edge = ec.edge();
        Node opp = edge.opposite(node);
        // multi maps each neighbour of the current node to the first edge seen to it; any later
        // edge to the same neighbour is hidden.
        Edge multiedge = (Edge)multi.get(opp);
        if(multiedge != edge){
          if(multiedge == null)     //versuche Edge zu multi einzutragen
            multi.set(opp, edge);
          else{             //multiedge or self loop?
            hide(edge);           //multiedge ok
          }
        }
      }
      // Clearing only this node's neighbours resets multi for the next node without a pass over
      // the whole graph.
      for(EdgeCursor ec2 = node.edges(); ec2.ok(); ec2.next())
        multi.set(ec2.edge().opposite(node), null);
    }
    g.disposeNodeMap(multi);
  }

  /**
   *Hides self loops in the graph, i.e. edges that start and terminate at same node.
   */
  public void hideSelfLoops(){
    for(EdgeCursor ec = g.edges(); ec.ok(); ec.next())
      if(ec.edge().isSelfLoop())
        hide(ec.edge());
  }

  /**
   * Hidden elements are not recorded here, so only unhideSubgraph with the same edges brings them
   * back. Endpoints left without edges are hidden too.
   */
  public static void hideSubgraph(final Graph g, EdgeCursor ec){
    for(ec.toFirst(); ec.ok(); ec.next()){
      Edge e = ec.edge();
      if(g.contains(e))
        g.hide(e);
      if(e.source().degree() == 0)          //alle Freistehenden
        g.hide(e.source());
      if(e.target().degree() == 0)
        g.hide(e.target());
    }
  }

  public void simplifyGraph(){
    // Self loops go first, so the multi-edge pass only sees edges between distinct nodes.
    hideSelfLoops();
    hideMultipleEdges();
  }

  public void unhideAll(){
    unhideNodes();
    unhideEdges();  //sonst kommen freistehende vorher raus aus le
  }

  public void unhideEdges(){
    while(!le.isEmpty())
      g.unhide(le.popEdge());
  }

  public void unhideNodes(){
    while(!ln.isEmpty())
      g.unhide(ln.popNode());
  }

  public static void unhideSubgraph(final Graph g, EdgeCursor ec){
    for(ec.toFirst(); ec.ok(); ec.next()){
      Edge e = ec.edge();
      if(!g.contains(e.source()))
        g.unhide(e.source());
      if(!g.contains(e.target()))
        g.unhide(e.target());
      if(!g.contains(e))
        g.unhide(e);
    }
  }
}
