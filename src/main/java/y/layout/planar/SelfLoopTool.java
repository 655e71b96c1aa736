package y.layout.planar;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;

/**
*This class encapsulates the handling of self-loop edges.
*Since instances of Face. A face is defined by two consecutive edges. In this case
*there are three possible self-loop situations, to which we adapt as follows:
*
*1. isolated SelfLoop
*
*        v
*        O---------+
*      u |         | 
*        +---------o w
*
*   replace by cycle in the following manner:
*
*        x
*      O---------o
*    i v         | j
*        o-------R
*            k       
*
* i_0 = vx, i_1 = vu, i_2 = uw, i_3= wv is the face F_0
* j_0 = xv, j_1 = xw, j_2 = wu, j_3 = uv is the face F_1
* F_1 is now the new outerface, which is then instanciated correctly
*
* 2. with social neighbours
*
*          +
*        u o  
*         /|-------------------O w
*      i / |           j       |     
*       O  |                   |    
*       v o---------------+---+        
*                 k       |l
* 
* In this case only edges i and j need to be relocated to arrive at situation 1.
* The face F_1' is defined by: j_0' = kv ( = l_1), j_1' = vl ( = k_0),
* j_2' = lw, j_3' = wu, j_4' = ui
*
* if i equals j_0 structures might need to be updated!! By default we consider
* the relation i = i_0, j = j_0, k = l_1, l = l_0
* 
* 3.more than one self-loop: CHAOS!!!
* The last two edges of the self-loop are independend from other incoming
* L or S angles  
*
**/
public class SelfLoopTool
{
  //! the selfloops currently hidden
  private EdgeList hiddenEdges;
  
  
  /**
  * Constructor only instantiates the EdgeList
  **/
  public SelfLoopTool()
  {
    hiddenEdges = new EdgeList();
  }
  
  /**
  * Run-through of all edges, that are self-loops. They are now hiddenEdges.
  * Successive insertion onto a stack
  * @param graph contains all edges and nodes of e
  **/
  public void hideSelfLoops(Graph graph)
  {
    for (EdgeCursor ec = graph.edges() ; ec.ok() ; ec.next())
    {
      if(ec.edge().isSelfLoop())
      {
        // Loops are pushed, so hiddenEdges holds them in reverse graph edge order, the order
        // reinsertSelfLoops uses.
        hiddenEdges.push(ec.edge());
        graph.hide(ec.edge());
      }
    }
  }
  
  /**
  * This method inserts all hidden edges back into the graph structure and the
  * faces, which is necessary after the planar embedding has been calculated
  * @param graph the structure containing the embedding and the graph
  * @param edgesOfComponent enumeration of all edges that will be canonically numbered
  **/
  public void reinsertSelfLoops(PlanarInformation graph, EdgeList edgesOfComponent)
  {
    Graph g = graph.getGraph();
    for(EdgeCursor ec = hiddenEdges.edges() ; ec.ok() ; ec.next())
    {
      Edge loop = ec.edge();
      
      // The loop itself is hidden, so degree 0 means the node has no other edge. The loop then
      // gets its own reverse, and the faces are rebuilt.
      if(loop.source().degree() == 0)
      {
        //isolated node!!!!!!!!!!!!!
        g.unhide(loop);
        graph.createReverse(loop);
        graph.calcFaces();
      } 
      else
      {
        //default values:
        Edge social_v = null;
        //not first out, but first out belonging to inner hole !!!!!!!!!!!!!!!!!!!!!!!!!!!
        //i.e. connected with other component
        for(EdgeCursor outEnum = loop.source().outEdges() ; outEnum.ok() ; outEnum.next())
        {
          
          // The first out-edge is the default. An out-edge whose face has exactly one edge
          // replaces it, and the last such edge wins.
          if(social_v == null)
            social_v = outEnum.edge();
          
          Face currentFace = graph.faceOf(outEnum.edge());
          if(currentFace.edges().size() == 1)
          {
            //outEnum.edge() seems to be embedded iniside an individual hole
            social_v = outEnum.edge();
          }
        }
        
        // The loop is unhidden before it is placed next to social_v.
        g.unhide(loop);
        graph.splitFaceWithSelfLoop(social_v,loop);
        DualPlanarInformation intrusion = new DualPlanarInformation(graph);
        // Faces are recalculated after every insertion so that the next loop's faceOf lookups see
        // the current embedding.
        graph.calcFaces();
      }
    }
  }
}
