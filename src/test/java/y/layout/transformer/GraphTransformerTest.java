/*
 * transform rebuilds a two-node graph with one bend and a source port each time, then runs a
 * single GraphTransformer operation on it. The fields keep that last graph so the assertions can
 * read node centres, the bend and the relative source point. Expected values are derived from the
 * box centre (65, 32.5).
 */
package y.layout.transformer;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node;
import y.geom.YPoint;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraphs;

/** E8: mirror, rotate and scale around the centre of the bounding box. */
class GraphTransformerTest
{
  private DefaultLayoutGraph g;
  private Node[] v;
  private Edge e;

  /** Nodes centred at (15,15) and (115,15) and a bend at (65,65): box 0,0-130,65, centre (65,32.5). */
  private void transform(int op, double value, boolean nodeSize)
  {
    g = LayoutGraphs.build(2, new int[][] {{0, 1}});
    v = LayoutGraphs.nodes(g);
    e = LayoutGraphs.edges(g)[0];
    // v[0] keeps its place at 0,0 with centre (15,15); v[1] moves to centre (115,15).
    g.setLocation(v[1], 100, 0);
    g.setSize(v[1], 30, 30);
    g.getLayout(e).addPoint(65, 65);
    g.getLayout(e).setSourcePoint(new YPoint(15, 5));
    GraphTransformer t = new GraphTransformer();
    t.setOperation(op);
    // The same value is passed as both angle and factor; the operation decides which one is read.
    t.setRotationAngle(value);
    t.setScaleFactor(value);
    t.setScaleNodeSize(nodeSize);
    t.doLayout(g);
  }

  private static void assertPoint(double x, double y, YPoint p)
  {
    assertEquals(x, p.getX(), 1e-9, "x of " + p);
    assertEquals(y, p.getY(), 1e-9, "y of " + p);
  }

  @Test
  void mirrorsRotatesAndScales()
  {
    transform(GraphTransformer.MIRROR_YAXIS, 0, false);
    // Mirroring on the y axis maps x to 2 * 65 - x, so 15 becomes 115; the relative source x 15
    // becomes -15.
    assertPoint(115, 15, g.getCenter(v[0]));
    assertPoint(-15, 5, g.getSourcePointRel(e));

    transform(GraphTransformer.MIRROR_XAXIS, 0, false);
    // Mirroring on the x axis maps y to 65 - y: centre 15 becomes 50 and bend 65 becomes 0, while
    // the relative 5 becomes -5.
    assertPoint(15, 50, g.getCenter(v[0]));
    assertPoint(65, 0, g.getLayout(e).getPoint(0));
    assertPoint(15, -5, g.getSourcePointRel(e));

    // clockwise: the left node goes up, the bend below the centre goes left
    transform(GraphTransformer.ROTATE, 90, false);
    // An offset (dx, dy) becomes (-dy, dx): (15,15) has offset (-50,-17.5) and ends at (65 + 17.5,
    // 32.5 - 50) = (82.5, -17.5); the relative (15,5) becomes (-5,15).
    assertPoint(82.5, -17.5, g.getCenter(v[0]));
    assertPoint(82.5, 82.5, g.getCenter(v[1]));
    assertPoint(32.5, 32.5, g.getLayout(e).getPoint(0));
    assertPoint(-5, 15, g.getSourcePointRel(e));

    transform(GraphTransformer.SCALE, 2, true);
    // Doubling the offset (-50,-17.5) gives (-100,-35), hence (-35,-2.5). With node sizes scaled,
    // the width 30 becomes 60 and the relative point (15,5) becomes (30,10).
    assertPoint(-35, -2.5, g.getCenter(v[0]));
    assertEquals(60, g.getWidth(v[0]), 1e-9);
    assertPoint(30, 10, g.getSourcePointRel(e));

    transform(GraphTransformer.SCALE, 2, false);
    // Without node scaling, the width and the relative source point stay as they were.
    assertEquals(30, g.getWidth(v[0]), 1e-9);
    assertPoint(15, 5, g.getSourcePointRel(e));
  }
}
