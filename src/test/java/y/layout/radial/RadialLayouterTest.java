/*
 * Lays out a nine-node graph with RadialLayouter and takes the node at the origin as the start. A
 * breadth first walk from it checks that every node of a layer lies at the same distance from the
 * start. The radius must also grow from each layer to the next.
 */
package y.layout.radial;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraphs;

/** E6: radial layout. */
class RadialLayouterTest
{
  @Test
  void bfsLayersLieOnCirclesAroundTheStartNode()
  {
    DefaultLayoutGraph g = LayoutGraphs.build(9, new int[][] {
      {0, 1}, {0, 2}, {0, 3}, {1, 4}, {1, 5}, {2, 6}, {3, 7}, {7, 8}, {4, 5}, {6, 3}});
    new RadialLayouter().doLayoutCore(g);
    Node start = null;
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next())
      if (g.getCenterX(nc.node()) == 0 && g.getCenterY(nc.node()) == 0)
        start = nc.node();
    assertNotNull(start);

    // breadth first layers from the start node
    NodeMap depth = g.createNodeMap();
    NodeList queue = new NodeList();
    queue.add(start);
    // Depth starts at 1 so that 0 can mean unvisited.
    depth.setInt(start, 1);
    // Indexed by depth: nine nodes give a depth of at most 9, so ten slots suffice. The first node
    // of a layer sets its radius, and the others must match within 1e-6. Layer 1 is the start node
    // itself, with radius 0.
    double[] radius = new double[10];
    while (!queue.isEmpty())
    {
      Node v = queue.popNode();
      int d = depth.getInt(v);
      double r = LayoutGraphs.dist(g, start, v);
      if (radius[d] == 0)
        radius[d] = r;
      assertEquals(radius[d], r, 1e-6, "layer " + d);
      for (NodeCursor nc = v.neighbors(); nc.ok(); nc.next())
        if (depth.getInt(nc.node()) == 0)
        {
          depth.setInt(nc.node(), d + 1);
          queue.add(nc.node());
        }
    }
    // Stops at the first layer never reached, whose radius stays 0.
    for (int d = 2; d < radius.length && radius[d] > 0; d++)
      assertTrue(radius[d] > radius[d - 1]);
  }
}
