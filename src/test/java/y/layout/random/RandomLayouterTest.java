/*
 * Places 30 nodes with RandomLayouter inside the bounds at 100,200 of size 300x100. Every node box
 * must lie within them, with width and height taken as 30. The bend added beforehand must be gone
 * afterwards.
 */
package y.layout.random;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraphs;

/** E7: random layout. */
class RandomLayouterTest
{
  @Test
  void nodesStayInsideTheBounds()
  {
    DefaultLayoutGraph g = LayoutGraphs.build(30, new int[][] {{0, 1}, {1, 2}, {2, 0}});
    Edge e = LayoutGraphs.edges(g)[0];
    g.getLayout(e).addPoint(-500, -500);
    RandomLayouter r = new RandomLayouter();
    r.setLayoutBounds(new Rectangle(100, 200, 300, 100));
    r.doLayout(g);
    Node[] v = LayoutGraphs.nodes(g);
    for (int i = 0; i < v.length; i++)
    {
      // x must lie in 100 to 100 + 300 = 400 and y in 200 to 200 + 100 = 300, including the 30 of
      // the node's size.
      assertTrue(g.getX(v[i]) >= 100 && g.getX(v[i]) + 30 <= 400, "x " + g.getX(v[i]));
      assertTrue(g.getY(v[i]) >= 200 && g.getY(v[i]) + 30 <= 300, "y " + g.getY(v[i]));
    }
    // The bend at -500,-500 has been removed from the edge.
    assertEquals(0, g.getLayout(e).pointCount());
  }
}
