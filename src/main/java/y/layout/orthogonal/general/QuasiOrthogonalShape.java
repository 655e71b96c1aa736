/*
 * Extends a planar embedding with one EdgeTupel per edge, created lazily, that holds the edge's
 * shape string and source angle. calcShape derives all shapes from bend strings by a breadth first
 * walk: it fixes the first direction of one out edge per node and turns around the node by the
 * stored angles, so the angles must be set first. The other methods read shapes back, count out
 * edges per side of a node and mark bend nodes through the node type.
 */
package y.layout.orthogonal.general;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.layout.planar.PlanarInformation;
import y.util.D;

/**
 * A planar embedding with an orthogonal shape: every edge gets a shape string with one direction
 * symbol per segment (see Direction) and the angle at its source, i.e. the clockwise angle from
 * the previous out edge of the source to this edge, in units of 90 degrees. The out edges of a
 * node are in clockwise order on the screen and the face of an edge lies on its left. In the
 * kandinsky model an angle may be 0; then both edges leave to the same side and the later one
 * bends right away.
 */
public class QuasiOrthogonalShape extends PlanarInformation
{
  /**
   * A node counts as a bend when its type equals this Integer, compared with equals rather than by
   * identity.
   */
  private static final Integer BEND = new Integer(2);

  private EdgeMap tupels;

  public QuasiOrthogonalShape(Graph graph)
  {
    super(graph);
    tupels = graph.createEdgeMap();
  }

  /**
   * Factory for the per edge data; subclasses return their own kind.
   */
  protected EdgeTupel createEdgeTupel()
  {
    return new EdgeTupel();
  }

  /**
   * The data of e, created on first access.
   */
  protected EdgeTupel getEdgeTupel(Edge e)
  {
    EdgeTupel t = (EdgeTupel) tupels.get(e);
    if (t == null)
    {
      // Made through the factory so that a subclass's own tupel type ends up in the map; even a
      // read such as getAngle creates one, which then reads 0 and "".
      t = createEdgeTupel();
      tupels.set(e, t);
    }
    return t;
  }

  /**
   * Turns the bend strings ('<' a left turn, '>' a right turn, read from source to target) into
   * shapes. The first segment of start gets startDir; around each node the next out edge is
   * turned clockwise by its angle, and the reverse of an edge starts opposite to where the edge
   * arrives. The embedding must be connected.
   */
  public void calcShape(EdgeMap bendStrings, Edge start, Direction startDir)
  {
    Graph graph = getGraph();
    // firstDir holds the first segment direction known for an out edge; reached marks nodes
    // already queued, so each node is handled once.
    EdgeMap firstDir = graph.createEdgeMap();
    NodeMap reached = graph.createNodeMap();
    NodeList queue = new NodeList();
    firstDir.set(start, new Direction(startDir));
    reached.setBool(start.source(), true);
    queue.add(start.source());
    while (!queue.isEmpty())
    {
      Node v = queue.popNode();
      Edge known = null;
      // At start.source this finds start; at any other node it finds the reverse that was set when
      // the node was queued, the only one set there.
      for (EdgeCursor ec = v.outEdges(); ec.ok() && known == null; ec.next())
      {
        if (firstDir.get(ec.edge()) != null)
        {
          known = ec.edge();
        }
      }
      // The cursor starts at the known edge and cyclicNext wraps at the end, so outDegree steps
      // visit every out edge once in clockwise order.
      EdgeCursor ec = v.outEdges(known);
      Direction d = new Direction((Direction) firstDir.get(known));
      for (int i = 0; i < v.outDegree(); i++)
      {
        Edge e = ec.edge();
        if (i > 0)
        {
          // Each further edge takes the previous direction turned clockwise by its own angle:
          // RIGHT (1) with angle 1 gives DOWN (2), and an angle of 0 keeps the same side.
          d = new Direction(d.getDirection() + getAngle(e));
          firstDir.set(e, d);
        }
        String bends = (String) bendStrings.get(e);
        // One symbol for the first segment plus one per bend: UP with bends "><" gives '^', then
        // '>' after the right turn, then '^' after the left turn, i.e. "^>^".
        StringBuffer shape = new StringBuffer(d.toString());
        Direction last = new Direction(d);
        for (int j = 0; bends != null && j < bends.length(); j++)
        {
          if (bends.charAt(j) == '<')
          {
            last.turnCCW();
          }
          else
          {
            last.turnCW();
          }
          shape.append(last.toString());
        }
        setShape(e, shape.toString());
        Edge r = getReverse(e);
        if (!reached.getBool(r.source()))
        {
          // The reverse leaves where e arrives, opposite to e's last segment; it is set only for a
          // node not yet reached, so every node gets exactly one start edge.
          last.mirror();
          firstDir.set(r, last);
          reached.setBool(r.source(), true);
          queue.add(r.source());
        }
        ec.cyclicNext();
      }
    }
    graph.disposeEdgeMap(firstDir);
    graph.disposeNodeMap(reached);
  }

  /**
   * Reports edges whose shape does not mirror the shape of their reverse.
   */
  public void checkConsistency()
  {
    for (EdgeCursor ec = getGraph().edges(); ec.ok(); ec.next())
    {
      Edge e = ec.edge();
      String s = getShape(e);
      String r = getShape(getReverse(e));
      // Shapes must have equal nonzero length, so an edge whose shape is still the empty default
      // is always reported.
      boolean ok = s.length() == r.length() && s.length() > 0;
      for (int i = 0; ok && i < s.length(); i++)
      {
        // The reverse is read from its end with each symbol mirrored: "^>" matches "<_", since '_'
        // mirrors to '^' and '<' to '>'.
        Direction d = new Direction(r.charAt(r.length() - 1 - i));
        d.mirror();
        ok = d.equals(new Direction(s.charAt(i)));
      }
      if (!ok)
      {
        D.bug(this, "Inconsistent shape: " + e + " " + s + " / " + r);
      }
    }
  }

  public void dispose()
  {
    super.dispose();
    getGraph().disposeEdgeMap(tupels);
  }

  public int getAngle(Edge e)
  {
    return getEdgeTupel(e).getAngle();
  }

  public void setAngle(Edge e, int angle)
  {
    getEdgeTupel(e).setAngle(angle);
  }

  public String getShape(Edge e)
  {
    return getEdgeTupel(e).getShape();
  }

  public void setShape(Edge e, String shape)
  {
    getEdgeTupel(e).setShape(shape);
  }

  public void setShape(Edge e, char shape)
  {
    getEdgeTupel(e).setShape(String.valueOf(shape));
  }

  /**
   * The direction of the first segment of e.
   */
  public Direction getDirection(Edge e)
  {
    // Needs a shape that was set: charAt(0) on the empty default throws
    // StringIndexOutOfBoundsException.
    return new Direction(getShape(e).charAt(0));
  }

  public int getIntDirection(Edge e)
  {
    return getDirection(e).getDirection();
  }

  /**
   * The number of out edges of n leaving to each side, indexed by direction.
   */
  public int[] getDirectionDegrees(Node n)
  {
    int[] degrees = new int[4];
    for (EdgeCursor ec = n.outEdges(); ec.ok(); ec.next())
    {
      // E.g. out edges with shapes "^", "^>" and "<" give {2, 0, 0, 1}.
      degrees[getIntDirection(ec.edge())]++;
    }
    return degrees;
  }

  /**
   * Per direction the out edges of n whose first bend turns right ([d][0]), that have no bend
   * ([d][1]) and whose first bend turns left ([d][2]). When the bends are bend nodes (see
   * Simplifier), the first bend is where the edge meets the first of them.
   */
  public int[][] getDetailedDirectionDegrees(Node n)
  {
    int[][] degrees = new int[4][3];
    for (EdgeCursor ec = n.outEdges(); ec.ok(); ec.next())
    {
      Edge e = ec.edge();
      String s = getShape(e);
      Direction d = new Direction(s.charAt(0));
      Direction next = null;
      if (s.length() > 1)
      {
        next = new Direction(s.charAt(1));
      }
      else if (isBend(e.target()))
      {
        for (EdgeCursor bc = e.target().outEdges(); bc.ok(); bc.next())
        {
          if (bc.edge() != getReverse(e))
          {
            next = getDirection(bc.edge());
          }
        }
      }
      if (next == null || next.equals(d))
      {
        degrees[d.getDirection()][1]++;
      }
      else if (next.getDirection() == (d.getDirection() + 3) % 4)
      {
        // Reached when next is d turned counter-clockwise, (d+3)%4, i.e. a left turn: UP then LEFT
        // counts in [0][2]. Any other differing next, the opposite direction included, falls to
        // [d][0].
        degrees[d.getDirection()][2]++;
      }
      else
      {
        degrees[d.getDirection()][0]++;
      }
    }
    return degrees;
  }

  public boolean isBend(Node n)
  {
    return BEND.equals(getType(n));
  }

  /**
   * Overwrites whatever type the node had before.
   */
  public void markAsBend(Node n)
  {
    setType(n, BEND);
  }
}
