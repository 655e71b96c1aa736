/*
 * Checks on a nine-node chain that GridLayouter puts the nodes in a three-column grid whose rows
 * run alternately right and left, and that it drops existing bends. It also checks that a small
 * grid ratio gives a single column for both layouters. Finally it checks that BusLayouter snakes
 * the inner nodes of the chain with bent edges but refuses a star and a cycle. Positions are
 * compared relative to one node, so the absolute origin of the layout does not matter.
 */
package com.hp.ov;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraphs;

/** E11: GridLayouter and BusLayouter. */
class GridBusLayouterTest
{
  /** The chain 0-1-...-8. */
  private static DefaultLayoutGraph chain()
  {
    // Edge i joins node i to node i + 1, so an edge's index equals the index of its lower node.
    int[][] e = new int[8][];
    for (int i = 0; i < 8; i++)
      e[i] = new int[] {i, i + 1};
    return LayoutGraphs.build(9, e);
  }

  @Test
  void gridLayouterFillsASnakingGrid()
  {
    DefaultLayoutGraph g = chain();
    Node[] v = LayoutGraphs.nodes(g);
    // A bend placed far away, which the layout must remove.
    g.getLayout(LayoutGraphs.edges(g)[0]).addPoint(500, 500);
    new GridLayouter().doLayout(g);
    // 3 columns 50 apart; the second row runs back
    int[][] cell = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {1, 1}, {0, 1}, {0, 2}, {1, 2}, {2, 2}};
    for (int i = 0; i < 9; i++)
    {
      assertEquals(cell[i][0] * 50, g.getCenterX(v[i]) - g.getCenterX(v[0]), 1e-9, "x " + i);
      assertEquals(cell[i][1] * 50, g.getCenterY(v[i]) - g.getCenterY(v[0]), 1e-9, "y " + i);
    }
    assertEquals(0, g.getLayout(LayoutGraphs.edges(g)[0]).pointCount());
  }

  @Test
  void aSmallGridRatioGivesOneColumn()
  {
    DefaultLayoutGraph g = chain();
    Node[] v = LayoutGraphs.nodes(g);
    GridLayouter grid = new GridLayouter();
    // With a ratio of 1 to 100 the test expects a single column, so the first and last nodes share
    // one x.
    grid.setGridRatio(1, 100);
    grid.doLayout(g);
    assertEquals(g.getCenterX(v[0]), g.getCenterX(v[8]), 1e-9);
    BusLayouter bus = new BusLayouter();
    bus.setGridRatio(1, 100);
    bus.doLayout(g);
    // For the bus layout only nodes 1 to 7 form the grid, so the check uses them rather than the
    // end nodes.
    assertEquals(g.getCenterX(v[1]), g.getCenterX(v[7]), 1e-9);
  }

  @Test
  void busLayouterSnakesAChainAndRefusesAnythingElse()
  {
    DefaultLayoutGraph g = chain();
    Node[] v = LayoutGraphs.nodes(g);
    Edge[] e = LayoutGraphs.edges(g);
    BusLayouter bus = new BusLayouter();
    assertTrue(bus.canLayout(g));
    bus.doLayout(g);
    // the middle nodes 1..7 snake over a 3-column grid 50 apart; the first node sits a
    // quarter step up and left of node 1
    int[][] cell = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {1, 1}, {0, 1}, {0, 2}};
    // cell[i - 1] belongs to node i, since node 1 is the origin of the grid.
    for (int i = 1; i < 8; i++)
    {
      assertEquals(cell[i - 1][0] * 50, g.getCenterX(v[i]) - g.getCenterX(v[1]), 1e-9, "x " + i);
      assertEquals(cell[i - 1][1] * 50, g.getCenterY(v[i]) - g.getCenterY(v[1]), 1e-9, "y " + i);
    }
    assertEquals(-12.5, g.getCenterX(v[0]) - g.getCenterX(v[1]), 1e-9);
    assertEquals(-12.5, g.getCenterY(v[0]) - g.getCenterY(v[1]), 1e-9);
    // each edge bends above its middle nodes; the edge into the next row bends twice more
    assertEquals(2, g.getLayout(e[2]).pointCount());
    assertEquals(4, g.getLayout(e[3]).pointCount());

    DefaultLayoutGraph star = LayoutGraphs.build(4, new int[][] {{0, 1}, {0, 2}, {0, 3}});
    // Node 0 has three neighbours here, and the second graph is a triangle, so neither is a simple
    // chain.
    assertFalse(bus.canLayout(star));
    assertFalse(bus.canLayout(LayoutGraphs.build(3, new int[][] {{0, 1}, {1, 2}, {2, 0}})));
  }
}
