/*
 * Splits each edge pair whose shape string is longer than one character into a chain of new bend
 * nodes, with one forward and one reverse segment per character, and hides the two original edges.
 * orgEdges links the first segment leaving each end vertex to the hidden edge it replaces. The
 * face lookups use that link to carry an old face over to the faces recomputed after splitting.
 * unsimplify walks the chains back and rebuilds each original path from the bend centers. simplify
 * must run first, since it creates orgEdges, which unsimplify disposes.
 */
package y.layout.orthogonal.general;

import java.util.Iterator;
import java.util.Vector;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.YList;
import y.geom.YPointPath;
import y.layout.LayoutGraph;
import y.layout.planar.Face;
import y.util.D;
import y.util.Timer;

public class Simplifier {

  private LayoutGraph graph;
  private QuasiOrthogonalShape qShape;

  // original edge of each first/last segment of a subdivided edge
  private EdgeMap orgEdges;


  private EdgeList hiddenEdges;

  public Simplifier(QuasiOrthogonalShape qShape) {
    this.qShape = qShape;
    this.graph = (LayoutGraph) qShape.getGraph();
    hiddenEdges = new EdgeList();
  }

  // continues a subdivided edge across a bend node
  private Edge followEdge(Edge edge) {
    // A bend node made by simplify has two out edges: the next forward segment and the reverse
    // segment back to the previous node. So whichever of the first two is not the reverse of the
    // incoming edge continues the chain.
    EdgeCursor ec = edge.target().outEdges();
    Edge e1 = ec.edge();
    ec.next();
    if (e1 == qShape.getReverse(edge))
      return ec.edge();
    else
      return e1;
  }

  /**
   * Takes the face's first edge. If that edge was split, it returns the face of the segment at the
   * same source that orgEdges maps back to it, or null if no such segment exists. Otherwise the
   * edge itself still exists, and its face is returned.
   */
  public Face getNewFace(Face face) {

    if (qShape.getShape(face.edges().edge()).length() > 1) {

      // bend edge => find the outgoing edge that replaced it
      Edge e = face.edges().edge();
      EdgeCursor outEdges = e.source().outEdges();
      while (outEdges.ok()) {
        Edge outEdge = outEdges.edge();
        Edge orgEdge = (Edge) orgEdges.get(outEdge);
        if (orgEdge != null) {
          if (orgEdge == e) {
            return qShape.faceOf(outEdge);
          }
        }
        outEdges.next();
      }
      return null;
    }
    // for all other edges the edge is the new edge
    else {
      return qShape.faceOf(face.edges().edge());
    }
  }

  /**
   * Skips the shape check. Among the source's out edges it accepts either a segment mapped to the
   * old edge or, for an unsplit edge without an orgEdges entry, the edge itself.
   */
  public Face getNewFace2(Face face) {
    Edge orgEdge = face.edges().edge();
    EdgeCursor outEdges = orgEdge.source().outEdges();
    while (outEdges.ok()) {
      Edge newOutEdge = outEdges.edge();
      Edge oldEdge = (Edge)orgEdges.get(newOutEdge);
      if (oldEdge != null) {
        if (oldEdge == orgEdge) {
          return qShape.faceOf(newOutEdge);
        }
      } else {
        if (orgEdge == newOutEdge) {
          return qShape.faceOf(newOutEdge);
        }
      }
      outEdges.next();
    }
    return null;
  }

  public void simplify() {

    D.bug(this, 1, "------->>> Entering Simplification Phase");

    YList bendNodes = new NodeList();
    Timer t = new Timer();

    orgEdges = graph.createEdgeMap();

    // find valid edges
    EdgeList edges = new EdgeList();
    EdgeCursor ec = graph.edges();
    while (ec.ok()) {
      Edge e = ec.edge();
      // Keeps the member of each edge/reverse pair with the smaller index, so each pair is split
      // once, from its forward side.
      if (validEdge(e))
        edges.addLast(e);
      ec.next();
    }

    EdgeCursor vec = edges.edges();
    while (vec.ok()) {
      Edge e1 = vec.edge();
      Edge e2 = qShape.getReverse(e1);

      String s1 = qShape.getShape(e1);
      String s2 = qShape.getShape(e2);

      // insert bend nodes and connecting edges
      if (s1.length() > 1) {
        // Example: s1 of length 3 gives bendNodes = [source, B0, B1, target]. The loop then makes
        // forward segments shaped s1[0], s1[1], s1[2] and reverse segments shaped s2[2], s2[1],
        // s2[0], so s2 must be as long as s1.
        bendNodes.clear();
        bendNodes.add(e1.source());
        for (int g = 0; g < s1.length() - 1; g++) {
          Node bY = graph.createNode();
          StringBuffer label = new StringBuffer();
          label.append("B").append(g).append("(").append(e1).append(")");
          bendNodes.add(bY);
          qShape.markAsBend(bY);
        }
        bendNodes.add(e1.target());

        Iterator it = bendNodes.iterator();
        Node y1 = (Node)it.next();
        boolean first = true;
        int conn = 0;
        Edge bendEdge, newReverse;
        while (it.hasNext()) {
          Node y2 = (Node)it.next();
          if (first) {
            // The first segment is created relative to e1 and takes e1's angle and orgEdges entry.
            // Later segments start at bend nodes, and their angle comes from the difference of the
            // two adjacent shape characters.
            bendEdge = graph.createEdge(y1, e1, y2, null, 1, 1);
            qShape.setAngle(bendEdge, qShape.getAngle(e1));
            orgEdges.set(bendEdge, e1);
          } else {
            bendEdge = graph.createEdge(y1, y2);
            Direction dl = new Direction(s1.charAt(conn - 1));
            Direction dh = new Direction(s1.charAt(conn));
            qShape.setAngle(bendEdge, new Direction(dl.getDirection() - dh.getDirection()).getDirection());
          }
          if (!it.hasNext()) {
            // The last reverse segment starts at e2's source, so it takes over e2's angle and
            // orgEdges entry. unsimplify later finds it there.
            newReverse = graph.createEdge(y2, e2, y1, null, 1, 1);
            qShape.setAngle(newReverse, qShape.getAngle(e2));
            orgEdges.set(newReverse, e2);
          } else {
            newReverse = graph.createEdge(y2, y1);
            Direction dl = new Direction(s2.charAt(s2.length() - conn - 2));
            Direction dh = new Direction(s2.charAt(s2.length() - conn - 1));
            qShape.setAngle(newReverse, new Direction(dl.getDirection() - dh.getDirection()).getDirection());
          }
          qShape.setShape(bendEdge, s1.charAt(conn));
          qShape.setShape(newReverse, s2.charAt(s2.length() - conn - 1));
          qShape.setReverse(bendEdge, newReverse);
          y1 = y2;
          first = false;
          conn++;
        }
        // Hidden rather than removed, so unsimplify can unhide the originals and give them the
        // chain's path.
        graph.hide(e1);
        hiddenEdges.add(e1);
        graph.hide(e2);
        hiddenEdges.add(e2);
      }
      vec.next();
    }

    try {
      // Read before calcFaces rebuilds the faces, then translated to its new face through
      // getNewFace2.
      Face oF = qShape.getOuterFace();
      qShape.calcFaces();
       qShape.setOuterFace(getNewFace2(oF));
    } catch (Exception e) {
      System.err.println("Internal Error in calculating Faces !");
    }

    D.bug(this, 5, qShape.toString());
    EdgeCursor eac = graph.edges();
    while (eac.ok()) {
      D.bug(this, 6, String.valueOf(eac.edge()) + ": " + qShape.getShape(eac.edge()));
      eac.next();
    }

   D.bug(this, 1, new StringBuffer("-> Running time of simplification Phase: ").append(t).toString());
    D.bug(this, 1, "<<<------- Leaving Simplification Phase");

  }


  // Undo simplification
  public void unsimplify() {
    D.bug(this, 1, "------->>> Entering Unsimplification Phase");

    Timer t = new Timer();

    // Copied first because the loop below removes edges while walking each chain.
    EdgeList el = new EdgeList();
    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      Node n = nc.node();
      if (!qShape.isBend(n)) {
        // copy outEdges
        el.clear();
        EdgeCursor ec = n.outEdges();
        while (ec.ok()) {
          el.addLast(ec.edge());
          ec.next();
        }
        // turn back edges of copied outEdges
        ec = el.edges();
        while (ec.ok()) {
          Edge e = ec.edge();

          // Only a chain's first segment has an entry. Forward chains at e1's source and reverse
          // chains at e2's source each restore their own original edge.
          if (orgEdges.get(e) != null) {

            // Update edge & path
            Edge orgEdge = (Edge) orgEdges.get(e);
            graph.unhide(orgEdge);
            graph.setSourcePointAbs(orgEdge, graph.getSourcePointAbs(e));
            if (qShape.isInsertedEdge(orgEdge))
              qShape.markAsInsertedEdge(orgEdge);
            Vector bends = new Vector();
            // Collects the bend centers in order and deletes each segment on the way. The loop
            // stops with e on the last segment, whose target is a real vertex and supplies the
            // target point.
            while (qShape.isBend(e.target())) {
              bends.add(graph.getCenter(e.target()));
              final Edge next = followEdge(e);
              // remove bend with the edge
              graph.removeEdge(e);
              e = next;
            }
            graph.setPoints(orgEdge, new YPointPath (bends));
            graph.setTargetPointAbs (orgEdge, graph.getTargetPointAbs (e));

            // Update bend-graph
            graph.removeEdge(e);
          }
          ec.next();
        }
      }
      nc.next();
    }

    // remove bend-nodes
    nc = graph.nodes();
    while (nc.ok()) {
      Node n = nc.node();
      if (qShape.isBend(n))
        graph.removeNode(n);
      nc.next();
    }

    graph.disposeEdgeMap(orgEdges);

    D.bug(this, new StringBuffer("-> Total running time of unsimplification Phase: ").append(t).toString());
    D.bug(this,"<<<------- Leaving Unsimplification Phase");

  }

  /**
   * Requires every edge to have a reverse.
   */
  private boolean validEdge(Edge e) {
    Edge e2 = qShape.getReverse(e);
    return e.index() < e2.index();
  }

}
