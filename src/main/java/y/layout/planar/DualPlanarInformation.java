/*
 * Builds the dual once in the constructor and then answers crossing queries on it. faceToNode
 * links faces to dual nodes, and dualToPrimal links each dual edge to the primal edge it crosses;
 * getCrossingPath uses both to turn a dual path back into primal edges.
 */
package y.layout.planar;

import java.util.Hashtable;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;

/**
 * The dual of a planar embedding: one node per face and, for every edge of the primal graph, one
 * dual edge from the face of the edge to the face of its reverse. The dual is a snapshot; it does
 * not follow later changes of the embedding.
 */
public class DualPlanarInformation
{
  private PlanarInformation planar;
  private Graph dual;
  private Hashtable faceToNode;
  private EdgeMap dualToPrimal;

  public DualPlanarInformation(PlanarInformation planar)
  {
    this.planar = planar;
    dual = new Graph();
    faceToNode = new Hashtable();
    dualToPrimal = dual.createEdgeMap();

    // All face nodes are created first, so the second pass can find the node of any face, even one
    // not yet walked.
    for (FaceCursor fc = planar.faces(); fc.ok(); fc.next())
    {
      Node n = dual.createNode();
      faceToNode.put(fc.face(), n);
    }
    for (FaceCursor fc = planar.faces(); fc.ok(); fc.next())
    {
      for (EdgeCursor ec = fc.face().edges(); ec.ok(); ec.next())
      {
        Edge e = ec.edge();
        // An edge and its reverse each give a dual edge, so neighbouring faces are linked both
        // ways; an edge with the same face on both sides gives a dual self loop.
        Edge d = dual.createEdge(getNode(fc.face()), getNode(planar.faceOf(planar.getReverse(e))));
        dualToPrimal.set(d, e);
      }
    }
  }

  private Node getNode(Face f)
  {
    return (Node) faceToNode.get(f);
  }

  /**
   * Breadth first search from the faces around source to a face around target. Returns the primal
   * edges crossed on the way, in order (empty when both nodes share a face), or null when no face
   * of target can be reached, i.e. the nodes lie in different components.
   */
  public EdgeList getCrossingPath(Node source, Node target)
  {
    NodeMap reachedBy = dual.createNodeMap();
    NodeMap isTargetFace = dual.createNodeMap();
    NodeMap visited = dual.createNodeMap();
    NodeList queue = new NodeList();
    for (EdgeCursor ec = target.outEdges(); ec.ok(); ec.next())
    {
      isTargetFace.setBool(getNode(planar.faceOf(ec.edge())), true);
    }
    // A source or target without out edges marks no face, so nothing is found and the result is
    // null.
    for (EdgeCursor ec = source.outEdges(); ec.ok(); ec.next())
    {
      Node f = getNode(planar.faceOf(ec.edge()));
      if (!visited.getBool(f))
      {
        visited.setBool(f, true);
        queue.addLast(f);
      }
    }
    Node found = null;
    // Faces are marked when queued, so each is queued once and keeps the first dual edge that
    // reached it; the first target face popped lies at the fewest dual edges, i.e. the fewest
    // crossings.
    while (!queue.isEmpty() && found == null)
    {
      Node f = queue.popNode();
      if (isTargetFace.getBool(f))
      {
        found = f;
      }
      else
      {
        for (EdgeCursor ec = f.outEdges(); ec.ok(); ec.next())
        {
          Node g = ec.edge().target();
          if (!visited.getBool(g))
          {
            visited.setBool(g, true);
            reachedBy.set(g, ec.edge());
            queue.addLast(g);
          }
        }
      }
    }
    EdgeList path = null;
    if (found != null)
    {
      path = new EdgeList();
      // Follows reachedBy back to a source face, which has none, adding each edge to the front.
      // E.g. source face A, A to B across e1, B to C across e2, C a target face: the path is [e1,
      // e2].
      for (Edge d = (Edge) reachedBy.get(found); d != null; d = (Edge) reachedBy.get(d.source()))
      {
        path.addFirst(dualToPrimal.get(d));
      }
    }
    dual.disposeNodeMap(reachedBy);
    dual.disposeNodeMap(isTargetFace);
    dual.disposeNodeMap(visited);
    return path;
  }
}
