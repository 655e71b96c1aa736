/*
 * Drives the planarization through embed, which needs setPlanarInformation first and must come
 * before dispose, since dispose releases the edge map, tool and inserter that embed creates. The
 * options take effect only when set before embed. Each inserted edge gets a fresh
 * DualPlanarInformation, so its path follows the faces as the previous insertion left them. The
 * edge map directions is shared by embed and the EdgeInserter and lives until dispose.
 */
package y.layout.planar;

import java.util.Hashtable;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;

/**
 * Planarizes a graph: self loops and multiple edges are put aside, a planar subgraph is embedded
 * (GT, per biconnected component when wanted), and the remaining edges are inserted one by one
 * along a shortest path through the faces, with a crossing node for every edge they cross.
 * Optionally every edge with crossings is then removed and inserted again as long as that lowers
 * the number of crossings. Finally the out edges of each node are put into the order of the faces
 * and the largest face becomes the outer face.
 */
public class CombinatorialEmbedder implements Embedder
{
  private PlanarInformation planar;
  private Graph graph;
  private boolean allowRandomization = true;
  private boolean doEdgeRerouting = false;
  /**
   * reroute reads any negative value as no limit and 0 as no round at all.
   */
  private int rerouteIterations = -1;
  private boolean useBiconnectedComponents = false;

  private SelfLoopTool selfLoopTool;
  private MultipleEdgesTool multipleEdgesTool;
  private EdgeInserter edgeInserter;
  private EdgeMap directions;

  public CombinatorialEmbedder()
  {
  }

  public void setPlanarInformation(PlanarInformation planar)
  {
    this.planar = planar;
  }

  public void setAllowRandomization(boolean allowRandomization)
  {
    this.allowRandomization = allowRandomization;
  }

  public void setDoEdgeRerouting(boolean doEdgeRerouting)
  {
    this.doEdgeRerouting = doEdgeRerouting;
  }

  /**
   * The number of rerouting rounds; -1 repeats them until a round brings no improvement.
   */
  public void setRerouteIterations(int rerouteIterations)
  {
    this.rerouteIterations = rerouteIterations;
  }

  public void setUseBiconnectedComponents(boolean useBiconnectedComponents)
  {
    this.useBiconnectedComponents = useBiconnectedComponents;
  }

  public void embed()
  {
    graph = planar.getGraph();
    directions = graph.createEdgeMap();

    selfLoopTool = new SelfLoopTool();
    selfLoopTool.hideSelfLoops(graph);
    multipleEdgesTool = new MultipleEdgesTool();
    multipleEdgesTool.findAndHideMultipleEdges(graph);

    EdgeList toInsert = new EdgeList();
    // With no edges left after hiding loops and multiple edges, no subgraph is computed and
    // toInsert stays empty.
    if (graph.edgeCount() > 0)
    {
      InitialPlanarSubgraph ips = new GT(allowRandomization);
      if (useBiconnectedComponents)
      {
        // Wraps the GT instance, so GT still computes the subgraph, now per biconnected component.
        ips = new BCCSubgraph(ips);
      }
      ips.createPlanarization(planar);
      planar.calcFaces();
      toInsert.addAll(ips.getHiddenEdges().edges());
    }
    multipleEdgesTool.reinsertMultipleEdges(planar, toInsert);

    edgeInserter = new EdgeInserter(planar, directions);
    for (EdgeCursor ec = toInsert.edges(); ec.ok(); ec.next())
    {
      insert(ec.edge());
    }
    if (doEdgeRerouting)
    {
      reroute();
    }
    // Sorting by faces comes after all insertions and rerouting, which only append to out lists,
    // and before the self loops return.
    embedByFaces();

    selfLoopTool.reinsertSelfLoops(planar, toInsert);
    planar.calcFaces();

    Face outer = null;
    for (FaceCursor fc = planar.faces(); fc.ok(); fc.next())
    {
      // The strict comparison keeps the first of several faces with the same number of edges.
      if (outer == null || fc.face().edges().size() > outer.edges().size())
      {
        outer = fc.face();
      }
    }
    planar.setOuterFace(outer);
  }

  /**
   * Inserts the hidden edge e along a shortest path through the dual; edges between components are
   * bridged.
   */
  private void insert(Edge e)
  {
    DualPlanarInformation dual = new DualPlanarInformation(planar);
    EdgeList crossings = dual.getCrossingPath(e.source(), e.target());
    edgeInserter.insertEdge(crossings, e);
  }

  private int crossingCount(Edge e)
  {
    // An edge without crossings is not among the replaced edges; a replaced edge split into 3
    // segments crosses 2 edges.
    if (planar.replacedOriginalEdges.findCell(e) == null)
    {
      return 0;
    }
    return ((EdgeList) planar.edgeToSegments.get(e)).size() - 1;
  }

  /**
   * Removes every edge with crossings and inserts it again by a shortest path in the rest.
   */
  private void reroute()
  {
    boolean improved = true;
    for (int round = 0; improved && (rerouteIterations < 0 || round < rerouteIterations); round++)
    {
      improved = false;
      // A copy, because removing and reinserting edges changes replacedOriginalEdges while this
      // loop walks it.
      EdgeList crossed = new EdgeList(planar.replacedOriginalEdges.edges());
      for (EdgeCursor ec = crossed.edges(); ec.ok(); ec.next())
      {
        Edge e = ec.edge();
        int before = crossingCount(e);
        if (before == 0 || !separatesFaces(e))
        {
          continue;
        }
        EdgeList single = new EdgeList();
        single.add(e);
        planar.doRemoveOriginalEdges(single);
        insert(e);
        // Only a strict drop counts, so a round in which every edge keeps its number of crossings
        // ends the loop.
        if (crossingCount(e) < before)
        {
          improved = true;
        }
      }
    }
  }

  /**
   * Whether every segment of e has different faces on its two sides, which removing it requires.
   */
  private boolean separatesFaces(Edge e)
  {
    for (EdgeCursor ec = ((EdgeList) planar.edgeToSegments.get(e)).edges(); ec.ok(); ec.next())
    {
      if (planar.faceOf(ec.edge()) == planar.faceOf(planar.getReverse(ec.edge())))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * The inserter keeps the faces up to date but appends new edges to the out lists. This sorts the
   * out edges of every node so that the face successor of each edge a is the out edge following
   * reverse(a), the rule PlanarInformation.calcFaces walks by, and recomputes the faces.
   */
  private void embedByFaces()
  {
    EdgeMap successor = graph.createEdgeMap();
    for (FaceCursor fc = planar.faces(); fc.ok(); fc.next())
    {
      EdgeCursor ec = fc.face().edges();
      for (int i = 0; i < ec.size(); i++)
      {
        Edge a = ec.edge();
        ec.cyclicNext();
        // a ends at the node where reverse(a) and the next face edge both start, so successor maps
        // each out edge of a node to another out edge of the same node.
        successor.set(planar.getReverse(a), ec.edge());
      }
    }
    // One table serves all nodes, since each edge is the out edge of exactly one node.
    final Hashtable position = new Hashtable();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
    {
      Node v = nc.node();
      Edge e = v.firstOutEdge();
      // Walks the successor cycle from the first out edge, numbering 0, 1, 2 and so on; it stops
      // at a missing successor or at an edge already numbered.
      for (int i = 0; e != null && !position.containsKey(e); i++)
      {
        position.put(e, new Integer(i));
        e = (Edge) successor.get(e);
      }
      v.sortOutEdges(new java.util.Comparator()
      {
        public int compare(Object o1, Object o2)
        {
          return index(o1) - index(o2);
        }

        private int index(Object e)
        {
          Integer i = (Integer) position.get(e);
          // Edges the walk did not reach sort last; half of MAX_VALUE keeps the subtraction in
          // compare from overflowing, e.g. 0 minus it still fits in an int.
          return i == null ? Integer.MAX_VALUE / 2 : i.intValue();
        }
      });
    }
    graph.disposeEdgeMap(successor);
    planar.calcFaces();
  }

  /**
   * Joins the segments of crossed edges back into the original edges, removes the crossing nodes
   * and hides the reverse edges.
   */
  public void dispose()
  {
    planar.doEdgeRecovery();
    planar.dispose();
    multipleEdgesTool.dispose();
    edgeInserter.dispose();
    graph.disposeEdgeMap(directions);
  }
}
