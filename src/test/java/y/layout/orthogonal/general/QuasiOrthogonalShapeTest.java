/*
 * Gives each of the four directed edges of the path c-a, c-b its own angle and bend string.
 * QuasiOrthogonalShape then derives the shapes, starting from ca pointing up. The shapes and the
 * per-direction degrees at c and at the source of bc are checked. Simplifier must split out one
 * node, and unsimplify must remove it again.
 */
package y.layout.orthogonal.general;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraphs;

/** Shape directions: shapes from bends and angles, turns at the nodes. */
class QuasiOrthogonalShapeTest
{
  /**
   * The path a - c - b: c reaches a straight up and b by the opposite side with one right turn.
   */
  @Test
  void shapesFollowAnglesAndBendsAndSurviveSimplification()
  {
    DefaultLayoutGraph g = LayoutGraphs.build(3, new int[][] {{2, 0}, {2, 1}});
    Node c = LayoutGraphs.nodes(g)[2];
    Edge ca = LayoutGraphs.edges(g)[0], cb = LayoutGraphs.edges(g)[1];
    QuasiOrthogonalShape q = new QuasiOrthogonalShape(g);
    // The reverses come from the shape object, so each direction can get its own angle.
    Edge ac = q.createReverse(ca), bc = q.createReverse(cb);
    q.setAngle(ca, 2);
    q.setAngle(cb, 2);
    q.setAngle(ac, 4);
    q.setAngle(bc, 4);
    EdgeMap bends = g.createEdgeMap();
    // Only the c-b pair has a bend, and its reverse carries the mirrored bend string.
    bends.set(cb, ">");
    bends.set(bc, "<");
    q.calcShape(bends, ca, Direction.UP);

    assertEquals("^", q.getShape(ca));
    assertEquals("_<", q.getShape(cb));
    assertEquals("_", q.getShape(ac));
    assertEquals(">^", q.getShape(bc));
    assertArrayEquals(new int[] {1, 0, 1, 0}, q.getDirectionDegrees(c));
    // a right turn going down, none going up
    assertArrayEquals(new int[] {1, 0, 0}, q.getDetailedDirectionDegrees(c)[2]);
    assertArrayEquals(new int[] {0, 1, 0}, q.getDetailedDirectionDegrees(c)[0]);
    // bc goes right and then turns left
    assertArrayEquals(new int[] {0, 0, 1}, q.getDetailedDirectionDegrees(bc.source())[1]);

    // Faces and the outer face are set before the Simplifier is built over q.
    q.calcFaces();
    q.setOuterFace(q.faceOf(ca));
    Simplifier s = new Simplifier(q);
    s.simplify();
    // Simplifying adds one node for the bend, 3 + 1 = 4; unsimplify brings the count back to 3.
    assertEquals(4, g.nodeCount());
    // the turn is now at the bend node the first segment leads to
    assertArrayEquals(new int[] {1, 0, 0}, q.getDetailedDirectionDegrees(c)[2]);
    s.unsimplify();
    assertEquals(3, g.nodeCount());
  }
}
