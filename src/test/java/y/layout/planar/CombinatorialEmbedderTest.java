/*
 * Embeds K5, K3,3, K5 less an edge, and a planar multigraph. Each result is checked against
 * PlanarityTest, the crossing count, Euler's formula for the planarized graph, and the face
 * cycles. dispose must then restore the input's node and edge counts. assertEmbedding keeps a
 * fixed order: set the options, set the PlanarInformation, embed, check, and dispose last. A
 * triangle with one isolated node must still produce an outer face.
 */
package y.layout.planar;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.algo.PlanarityTest;
import y.base.Edge;
import y.base.EdgeCursor;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraphs;

/** Embedding faces: planarization, faces that follow the edge order, and edge recovery. */
class CombinatorialEmbedderTest
{
  /**
   * Complete graph on five nodes with ten edges; K33 joins nodes 0 to 2 with nodes 3 to 5.
   */
  private static final int[][] K5 = {{0, 1}, {0, 2}, {0, 3}, {0, 4}, {1, 2}, {1, 3}, {1, 4},
    {2, 3}, {2, 4}, {3, 4}};
  private static final int[][] K33 = {{0, 3}, {0, 4}, {0, 5}, {1, 3}, {1, 4}, {1, 5}, {2, 3},
    {2, 4}, {2, 5}};

  @Test
  void crossingsOnlyWhereNotPlanarAndFacesFollowTheEdgeOrder()
  {
    // Takes the first nine of K5's ten edges, which drops {3, 4}.
    int[][] k5MinusEdge = new int[9][];
    System.arraycopy(K5, 0, k5MinusEdge, 0, 9);
    // K5 less an edge, with a parallel edge and a self loop on top
    int[][] planarMulti = new int[11][];
    System.arraycopy(k5MinusEdge, 0, planarMulti, 0, 9);
    planarMulti[9] = new int[] {0, 1};
    planarMulti[10] = new int[] {2, 2};

    assertEmbedding(5, K5, 1);
    assertEmbedding(6, K33, 1);
    assertEmbedding(5, k5MinusEdge, 0);
    assertEmbedding(5, planarMulti, 0);
  }

  @Test
  void anIsolatedNodeLeavesAnOuterFace()
  {
    PlanarInformation planar = new PlanarInformation(LayoutGraphs.build(4, new int[][] {{0, 1}, {1, 2}, {2, 0}}));
    CombinatorialEmbedder embedder = new CombinatorialEmbedder();
    embedder.setPlanarInformation(planar);
    embedder.embed();
    assertNotNull(planar.getOuterFace());
  }

  private static void assertEmbedding(int n, int[][] edges, int crossings)
  {
    DefaultLayoutGraph g = LayoutGraphs.build(n, edges);
    assertEquals(crossings == 0, new PlanarityTest().isPlanar(g));
    PlanarInformation planar = new PlanarInformation(g);
    CombinatorialEmbedder embedder = new CombinatorialEmbedder();
    embedder.setUseBiconnectedComponents(true);
    embedder.setDoEdgeRerouting(true);
    embedder.setPlanarInformation(planar);
    embedder.embed();

    assertEquals(crossings, planar.countCrossings());
    // Each crossing becomes a new node, so K5 planarizes to 5 + 1 = 6 nodes.
    assertEquals(n + crossings, g.nodeCount());
    // every edge has its reverse, and Euler's formula holds for the planarized graph
    assertEquals(2, g.nodeCount() - g.edgeCount() / 2 + planar.faceCount());
    assertNotNull(planar.getOuterFace());
    for (FaceCursor fc = planar.faces(); fc.ok(); fc.next())
    {
      EdgeCursor ec = fc.face().edges();
      // Walks each face exactly its size. cyclicNext wraps around, so the last edge is compared
      // with the first.
      for (int i = 0; i < ec.size(); i++)
      {
        Edge e = ec.edge();
        assertSame(fc.face(), planar.faceOf(e));
        ec.cyclicNext();
        assertSame(ec.edge(), planar.followingEdge(e));
      }
    }

    // dispose removes the crossing nodes and reverse edges, so the counts return to those of the
    // input.
    embedder.dispose();
    assertEquals(n, g.nodeCount());
    assertEquals(edges.length, g.edgeCount());
  }
}
