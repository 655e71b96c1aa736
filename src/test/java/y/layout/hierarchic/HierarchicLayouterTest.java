/*
 * Checks HierarchicLayouter in each layout style, HierarchicModule, and the layerers beneath them.
 * Most tests lay out small graphs and check through assertDownward that every edge points to a
 * lower layer without node overlaps. A cycle must keep its edge directions with exactly one edge
 * drawn upward. The BFS layerer's same-layer edges must end on their own nodes. TopologicalLayerer
 * is called directly to check the layers it assigns and the back edges it reverses.
 */
package y.layout.hierarchic;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.DataProviderAdapter;
import y.base.Edge;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraph;
import y.layout.LayoutGraphs;

/** E1: hierarchic layout in each style; the layering it rests on. */
class HierarchicLayouterTest
{
  /**
   * Layers are 0 for node 0, 1 for nodes 1 and 2, 2 for node 3 and 3 for node 4, so edge index 4,
   * 0→3, spans two layers and must bend.
   */
  private static final int[][] DAG = {{0, 1}, {0, 2}, {1, 3}, {2, 3}, {0, 3}, {3, 4}};

  /**
   * Every target must be strictly below its source, and no nodes may overlap; style names the
   * failing case.
   */
  private static void assertDownward(LayoutGraph g, String style)
  {
    Edge[] e = LayoutGraphs.edges(g);
    for (int i = 0; i < e.length; i++)
      assertTrue(g.getCenterY(e[i].target()) > g.getCenterY(e[i].source()), style + " edge " + i);
    assertFalse(LayoutGraphs.anyOverlap(g), style);
  }

  @Test
  void everyStylePutsTargetsInLowerLayers()
  {
    byte[] styles = {HierarchicLayouter.POLYLINE, HierarchicLayouter.LINEAR_SEGMENTS,
                     HierarchicLayouter.TREE, HierarchicLayouter.PENDULUM};
    for (int s = 0; s < styles.length; s++)
    {
      DefaultLayoutGraph g = LayoutGraphs.build(5, DAG);
      HierarchicLayouter h = new HierarchicLayouter();
      h.setLayoutStyle(styles[s]);
      h.doLayout(g);
      assertDownward(g, "style " + styles[s]);
      assertTrue(g.getLayout(LayoutGraphs.edges(g)[4]).pointCount() > 0, "long edge bends");
    }
    // HierarchicModule is driven with the raw style values 0 to 2.
    for (byte s = 0; s <= 2; s++)
    {
      DefaultLayoutGraph g = LayoutGraphs.build(5, DAG);
      HierarchicModule m = new HierarchicModule();
      m.setLayoutStyle(s);
      m.doLayout(g);
      assertDownward(g, "module style " + s);
    }
  }

  @Test
  void treeStyleKeepsAWideParentClearOfItsNeighbour()
  {
    // Node 2 is 100 wide with two 10-wide children beside its sibling 1; assertDownward's overlap
    // check keeps it clear of node 1.
    DefaultLayoutGraph g = LayoutGraphs.build(5, new int[][] {{0, 1}, {0, 2}, {2, 3}, {2, 4}});
    Node[] v = LayoutGraphs.nodes(g);
    g.setSize(v[2], 100, 30);
    g.setSize(v[3], 10, 30);
    g.setSize(v[4], 10, 30);
    HierarchicLayouter h = new HierarchicLayouter();
    h.setLayoutStyle(HierarchicLayouter.TREE);
    h.doLayout(g);
    assertDownward(g, "tree");
  }

  @Test
  void cycleKeepsEdgeDirectionsWithOneEdgeUpward()
  {
    DefaultLayoutGraph g = LayoutGraphs.build(3, new int[][] {{0, 1}, {1, 2}, {2, 0}});
    Node[] v = LayoutGraphs.nodes(g);
    Edge[] e = LayoutGraphs.edges(g);
    new HierarchicLayouter().doLayout(g);
    int up = 0;
    for (int i = 0; i < 3; i++)
    {
      // Sources must be unchanged after layout, so any edge reversed to break the cycle is turned
      // back; exactly one of the three then points up.
      assertSame(v[i], e[i].source());
      if (g.getCenterY(e[i].target()) < g.getCenterY(e[i].source()))
        up++;
    }
    assertEquals(1, up);
  }

  @Test
  void bfsLayererSameLayerEdgeEndsOnItsOwnNodes()
  {
    DefaultLayoutGraph g = LayoutGraphs.build(3, new int[][] {{0, 1}, {0, 2}, {1, 2}});
    final Node[] v = LayoutGraphs.nodes(g);
    // With node 0 as the only core node, BFS puts nodes 1 and 2 both in the layer below it, making
    // edge 1→2 a same-layer edge.
    g.addDataProvider(BFSLayerer.CORE_NODES, new DataProviderAdapter()
    {
      public boolean getBool(Object o)
      {
        return o == v[0];
      }
    });
    HierarchicLayouter h = new HierarchicLayouter();
    h.setLayerer(new BFSLayerer());
    h.doLayout(g);
    Edge e = LayoutGraphs.edges(g)[2];
    // Same-layer edge ends sit at the centre x of their own nodes.
    assertEquals(g.getCenterX(v[1]), g.getSourcePointAbs(e).getX());
    assertEquals(g.getCenterX(v[2]), g.getTargetPointAbs(e).getX());
  }

  @Test
  void topologicalLayererReversesBackEdgesAndTakesLongestPaths()
  {
    // Edges 0→1, 1→2, 0→2, the back edge 2→0 and the self-loop 3→3.
    DefaultLayoutGraph g = LayoutGraphs.build(4, new int[][] {{0, 1}, {1, 2}, {0, 2}, {2, 0}, {3, 3}});
    Node[] v = LayoutGraphs.nodes(g);
    Edge back = LayoutGraphs.edges(g)[3];
    NodeMap layer = g.createNodeMap();
    EdgeList reversed = new EdgeList();
    // The asserted return 2 equals the highest layer used below; only 2→0 lands in the reversed
    // list, and it now starts at node 0.
    assertEquals(2, new TopologicalLayerer().assignNodeLayer(g, layer, reversed));
    assertEquals(1, reversed.size());
    assertSame(back, reversed.firstEdge());
    assertSame(v[0], back.source());
    // Node 2 takes layer 2 through the longer path 0→1→2, not 1 through 0→2; node 3 with only a
    // self-loop stays in layer 0.
    int[] expected = {0, 1, 2, 0};
    for (int i = 0; i < 4; i++)
      assertEquals(expected[i], layer.getInt(v[i]));
  }
}
