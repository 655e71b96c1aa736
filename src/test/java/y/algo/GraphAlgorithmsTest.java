/*
 * Checks the y.algo graph algorithms on small graphs from Graphs, each chosen so the expected
 * answer can be counted by hand. It covers DFS visit order, BFS layers, biconnected components,
 * connectivity and bipartition, splitting, cycles and paths, planarity, topological order and tree
 * tools. Several tests also check what an algorithm does to its input graph, such as the edges it
 * adds, reverses or moves out.
 */
package y.algo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import y.base.DataProviderAdapter;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YList;

/** D2-D9: searches, components, cycles and paths, planarity, order and tree tools. */
class GraphAlgorithmsTest
{
  private static Set set(NodeCursor nc)
  {
    Set s = new HashSet();
    for (; nc.ok(); nc.next())
      s.add(nc.node());
    return s;
  }

  @Test
  void dfsNumbersAndBfsLayers()
  {
    // path 0-1-2-3 and a separate node 4
    Graph g = Graphs.build(5, new int[][]{{0, 1}, {1, 2}, {2, 3}});
    final Node[] v = Graphs.nodes(g);
    final StringBuffer sb = new StringBuffer();
    // preVisit logs a running discovery number and postVisit a running finish number, and a bar
    // marks the search restarting at an unvisited node. From v1, edges are followed in both
    // directions: 1-2-3 is walked first, v0 is then reached back through v1, and only the isolated
    // v4 needs the restart.
    new Dfs()
    {
      protected void preVisit(Node n, int num) { sb.append("v").append(n.index()).append(':').append(num).append(' '); }
      protected void postVisit(Node n, int num, int comp) { sb.append("f").append(n.index()).append(':').append(comp).append(' '); }
      protected void lookFurther(Node n) { sb.append("| "); }
    }.start(g, v[1]);
    assertEquals("v1:1 v2:2 v3:3 f3:1 f2:2 v0:4 f0:3 f1:4 | v4:5 f4:5 ", sb.toString());

    NodeMap layer = g.createNodeMap();
    // The provider marks v0 as the only start node, and layers count edges from it. v3 at the end
    // of the path lands in layer 3, giving four layers, while the unreachable v4 gets no entry at
    // all.
    YList layers = new Bfs().getLayers(g, new DataProviderAdapter()
    {
      public boolean getBool(Object o) { return o == v[0]; }
    }, layer);
    assertEquals(4, layers.size());
    assertEquals(v[2], ((NodeList)layers.toArray()[2]).firstNode());
    assertEquals(3, layer.getInt(v[3]));
    assertNull(layer.get(v[4]));
  }

  @Test
  void biconnectedComponentsOfTwoTrianglesSharingANode()
  {
    // The triangles 0-1-2 and 2-3-4 share only v2. This gives two components of three edges each,
    // with v2 as the only articulation node; makeBiconnected then adds one edge and leaves a
    // single component.
    Graph g = Graphs.build(5, new int[][]{{0, 1}, {1, 2}, {2, 0}, {2, 3}, {3, 4}, {4, 2}});
    Node[] v = Graphs.nodes(g);
    NodeMap art = g.createNodeMap();
    YList bccs = BCC.getBCCs(g, art);
    assertEquals(2, bccs.size());
    for (int i = 0; i < 2; i++)
      assertEquals(3, ((EdgeList)bccs.toArray()[i]).size());
    for (int i = 0; i < 5; i++)
      assertEquals(i == 2, art.getBool(v[i]), "node " + i);
    EdgeList added = BCC.makeBiconnected(g);
    assertEquals(1, added.size());
    assertEquals(1, BCC.getBCCs(g).size());
    // two cycles: no articulation node, so no leaf component to join
    assertEquals(0, BCC.makeBiconnected(Graphs.build(6, new int[][]{{0, 1}, {1, 2}, {2, 0}, {3, 4}, {4, 5}, {5, 3}})).size());
  }

  @Test
  void componentsAndBipartition()
  {
    // A 4-cycle, the edge 4-5 and the lone node 6 make three components, and an even cycle keeps
    // the graph bipartite.
    Graph g = Graphs.build(7, new int[][]{{0, 1}, {1, 2}, {2, 3}, {3, 0}, {4, 5}});
    Node[] v = Graphs.nodes(g);
    assertEquals(3, GraphComponentTool.getComponentNodes(g).size());
    assertFalse(GraphComponentTool.isConnected(g));
    NodeMap comp = g.createNodeMap();
    assertEquals(3, GraphComponentTool.markComponentNodes(g, comp));
    assertEquals(comp.getInt(v[4]), comp.getInt(v[5]));
    assertNotEquals(comp.getInt(v[0]), comp.getInt(v[4]));

    assertTrue(BipartitionTool.isBipartite(g));
    NodeMap side = g.createNodeMap();
    BipartitionTool.getBipartition(g, side);
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
      assertNotEquals(side.get(ec.edge().source()), side.get(ec.edge().target()));

    // Joining three components takes two new edges. The chord 0-2 afterwards closes the odd
    // triangle 0-1-2, so the graph stops being bipartite.
    assertEquals(2, GraphComponentTool.makeConnected(g).size());
    assertTrue(GraphComponentTool.isConnected(g));
    g.createEdge(v[0], v[2]);
    assertFalse(BipartitionTool.isBipartite(g));
  }

  @Test
  void splitAndMergeGraphs()
  {
    Graph g = Graphs.build(5, new int[][]{{0, 1}, {1, 2}, {3, 4}});
    // splitGraph moves the nodes out into one new graph per component, leaving g empty. The part
    // sizes add up to the original five nodes.
    YList parts = GraphComponentTool.splitGraph(g);
    assertEquals(2, parts.size());
    int nodes = 0;
    for (int i = 0; i < 2; i++)
      nodes += ((Graph)parts.toArray()[i]).nodeCount();
    assertEquals(5, nodes);
    assertEquals(0, g.nodeCount());
  }

  @Test
  void cyclesAndPaths()
  {
    // a tree 0-1, 1-2, 1-3, 3-4 with the cycle 1-3-4-1 added
    Graph g = Graphs.build(6, new int[][]{{0, 1}, {1, 2}, {1, 3}, {3, 4}, {4, 1}, {4, 5}});
    Node[] v = Graphs.nodes(g);
    // The only cycle runs 1->3->4->1, so its three edges touch exactly v1, v3 and v4. The plain
    // path 0-1-2 has no cycle and gives an empty list.
    EdgeList cycle = new CycleFinder().findCycle(g);
    assertEquals(3, cycle.size());
    Set cn = new HashSet();
    for (EdgeCursor ec = cycle.edges(); ec.ok(); ec.next())
    {
      cn.add(ec.edge().source());
      cn.add(ec.edge().target());
    }
    assertEquals(Set.of(v[1], v[3], v[4]), cn);
    assertTrue(new CycleFinder().findCycle(Graphs.build(3, new int[][]{{0, 1}, {1, 2}})).isEmpty());

    // With the flag true, edges are followed only in their own direction, so v5 reaches v0 only
    // when the flag is false.
    EdgeList path = PathFinder.findPath(g, v[0], v[5], true);
    assertEquals(v[0], path.firstEdge().source());
    assertEquals(v[5], path.lastEdge().target());
    assertTrue(PathFinder.findPath(g, v[5], v[0], true).isEmpty());
    assertFalse(PathFinder.findPath(g, v[5], v[0], false).isEmpty());

    Graph line = Graphs.build(5, new int[][]{{2, 1}, {1, 0}, {2, 3}, {3, 4}});
    // All four edges point away from v2, yet the result spans the whole line, so this search does
    // not follow edge direction.
    assertEquals(4, PathFinder.findLongPath(line).size());
  }

  @Test
  void planarity()
  {
    // K5 and K3,3 must be rejected, and the cube and K4 accepted. Every cube edge's source is
    // recorded beforehand and compared afterwards, showing the test leaves the 12 edges and their
    // directions as they were.
    assertFalse(new PlanarityTest().isPlanar(Graphs.complete(5)));
    assertFalse(new PlanarityTest().isPlanar(Graphs.k33()));
    Graph cube = Graphs.cube();
    Edge[] before = Graphs.edges(cube);
    Node[] src = new Node[before.length];
    for (int i = 0; i < before.length; i++)
      src[i] = before[i].source();
    assertTrue(new PlanarityTest().isPlanar(cube));
    assertTrue(new PlanarityTest().isPlanar(Graphs.complete(4)));
    assertEquals(12, cube.edgeCount());
    for (int i = 0; i < before.length; i++)
      assertEquals(src[i], before[i].source());
  }

  @Test
  void topologicalOrder()
  {
    // Order numbers must increase along every edge, and all six nodes must appear in the order.
    Graph g = Graphs.build(6, new int[][]{{5, 2}, {5, 0}, {4, 0}, {4, 1}, {2, 3}, {3, 1}});
    NodeList order = TopologicalSort.getOrder(g);
    assertEquals(6, order.size());
    NodeMap pos = TopologicalSort.getOrderNumbers(g);
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
      assertTrue(pos.getInt(ec.edge().source()) < pos.getInt(ec.edge().target()));
  }

  @Test
  void treeTools()
  {
    // edges point in mixed directions; 2 is the root after directTree(g, v[2])
    Graph g = Graphs.build(5, new int[][]{{1, 0}, {1, 2}, {3, 2}, {3, 4}});
    Node[] v = Graphs.nodes(g);
    assertFalse(TreeTool.isTree(g));
    EdgeList reversed = TreeTool.directTree(g, v[2]);
    assertEquals(2, reversed.size());
    assertTrue(TreeTool.isTree(g));
    assertEquals(v[2], TreeTool.getRoot(g));
    assertTrue(TreeTool.isNaryTree(g, 2));
    assertFalse(TreeTool.isNaryTree(g, 1));
    g.createEdge(v[0], v[4]);
    assertFalse(TreeTool.isForest(g));
    assertTrue(TreeTool.isForest(Graphs.build(4, new int[][]{{0, 1}, {2, 3}})));
  }
}
