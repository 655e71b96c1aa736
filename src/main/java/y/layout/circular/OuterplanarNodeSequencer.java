package y.layout.circular;

import y.algo.BCC;
import y.algo.GraphComponentTool;
import y.algo.GraphHider;
import y.algo.ListIntNodePQ;
import y.algo.NodeSequencer;
import y.algo.PathFinder;
import y.base.DataProviderAdapter;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;

/**
 * <code>NodeSequencer</code> for outerplanar graphs.
 */
class OuterplanarNodeSequencer implements NodeSequencer
{
  Graph graph;
  boolean isBiconnected = false;
  boolean isConnected = false;

  public OuterplanarNodeSequencer()
  {
  }

  /**
   * Builds the cycle by removing min-degree nodes one at a time and adding edges so each removed
   * node's neighbors form a path, then walks a longest path after the collected edges are hidden.
   * Fewer than three nodes are returned in graph order.
   */
  NodeList calcInitialNodeCycle()
  {
    // a graph with two nodes always is outerplanar.
    if (graph.nodeCount() < 3) return new NodeList(graph.nodes());

    Graph g = graph;
    NodeMap levels = g.createNodeMap();
    NodeMap marked = g.createNodeMap();
    EdgeMap isTriangulation = g.createEdgeMap();
    ListIntNodePQ pq = new ListIntNodePQ(g);
    // Levels count down from nodeCount(), so the loop stops with three nodes left.
    int maxLevel = g.nodeCount();
    EdgeList allEdgesInCycle = new EdgeList();
    EdgeList edgesInThisStep = new EdgeList();
    GraphHider hider = new GraphHider(g);

    // Step 1:
    // Compute an order numbering of the nodes of the embedded
    // Graph by successively removing nodes with
    // minimum degree.
    for(; maxLevel > 3; maxLevel--)
    {
      Node nextNode = pq.popMinNode();
      Integer integerLevel = new Integer(maxLevel);

      // mark all neighbors with the current level
      NodeCursor neighbors = nextNode.neighbors();
      // The current level tags neighbors for this round only; because maxLevel falls every round,
      // older tags never match and need no reset.
      for(; neighbors.ok(); neighbors.next())
      {
        levels.set(neighbors.node(), integerLevel);
        marked.setBool(neighbors.node(), false);
      }

      // collect the edges between neighbors of nextNode
      neighbors = nextNode.neighbors();
      for(; neighbors.ok(); neighbors.next())
      {
        // Following out edges only counts each edge between two neighbors once.
        EdgeCursor neighborsOuts = neighbors.node().outEdges();
        for(; neighborsOuts.ok(); neighborsOuts.next())
        {
          Edge e = neighborsOuts.edge();
          if (levels.getInt(e.target()) == maxLevel)
          {
            edgesInThisStep.add(e);
            marked.setBool(e.source(), true);
            marked.setBool(e.target(), true);
          }
        }
      }
      // too few edges among the neighbors: add triangulation edges
      if (edgesInThisStep.size() < nextNode.degree() - 1)
      {
        // Reached when the neighbors are not yet a path: d neighbors need d - 1 edges. For degree
        // 3 with neighbors a, b, c and only edge a-b, 1 < 2, so c is joined to a.
        Node prev = null;
        NodeCursor adjacentNodes = nextNode.neighbors();
        for(; adjacentNodes.ok(); adjacentNodes.next())
        {
          Node adjacent = adjacentNodes.node();
          if (levels.getInt(adjacent) == maxLevel)
          {
            if (!marked.getBool(adjacent))
            { // an unconnected node
              // Unmarked neighbors are paired two at a time; an odd one left over is joined below
              // to the first neighbor it is not yet adjacent to.
              if (prev == null)
              {
                prev = adjacent; // store it for connecting a next one
              }
              else // finish connecting this ones
              {
                Edge inCycle = g.createEdge(prev, adjacent);
                isTriangulation.setBool(inCycle, true);
                edgesInThisStep.add(inCycle);
                prev = null; // reset
              }
            }
          } // end if level == maxLevel
        } // end for all neighbors
        if (prev != null)
        { // now an additional triangulation edge:
          NodeCursor ic2 = nextNode.neighbors();
          for(; ic2.ok(); ic2.next())
          {
            Node inCycle = ic2.node();
            if (inCycle != prev && inCycle.getEdge(prev) == null)
            {
              Edge inCycleEdge = g.createEdge(prev, inCycle);
              isTriangulation.setBool(inCycleEdge, true);
              edgesInThisStep.add(inCycleEdge);
              break;
            }
          }
        }
        // heuristic: connect the neighbor of nextNode with the minimum degree
        // to the other neighbors of nextNode it is not adjacent to
        if (edgesInThisStep.size() < nextNode.degree() - 1)
        {
          int min = Integer.MAX_VALUE;

          Node minDegreeNode = null;
          adjacentNodes = nextNode.neighbors();
          for(; adjacentNodes.ok(); adjacentNodes.next())
          {
            Node adjacent = adjacentNodes.node();
            if (adjacent.degree() < min)
            {
              min = adjacent.degree();
              minDegreeNode = adjacent;
            }
          }

          adjacentNodes = nextNode.neighbors();
          for(; adjacentNodes.ok(); adjacentNodes.next())
          { // all nodes that are not nodeOfMinDegree
            Node adjacent = adjacentNodes.node(); // and are no neighbor
            if (minDegreeNode.getEdge(adjacent) == null)
            {
              if (minDegreeNode != adjacent)
              { // then create an edge
                Edge inCycleEdge = g.createEdge(minDegreeNode, adjacent);
                isTriangulation.setBool(inCycleEdge, true);
                edgesInThisStep.add(inCycleEdge);
                if (edgesInThisStep.size() >= nextNode.degree() - 1) break;
              }
            }
          }
        } // end heuristic
      } // end if (.size < )degree - 1

      // decrement key
      NodeCursor adjacentNodes = nextNode.neighbors();
      // nextNode is hidden at the end of this round, so each neighbor loses one degree.
      for(; adjacentNodes.ok(); adjacentNodes.next())
      {
        pq.decrementKey(adjacentNodes.node());
      }

      // increment key
      for(EdgeCursor tc = edgesInThisStep.edges(); tc.ok(); tc.next())
      {
        Edge e = tc.edge();
        // Only new edges raise degrees; existing edges are already counted in the keys.
        if (isTriangulation.getBool(e))
        {
          pq.incrementKey(e.source());
          pq.incrementKey(e.target());
        }
      }

      // splice empties edgesInThisStep, which the next round relies on.
      allEdgesInCycle.splice(edgesInThisStep);
      hider.hide(nextNode);
    }

    hider.unhideAll();
    pq.dispose(); // no longer needed

    // hide the collected edges
    for(EdgeCursor ec = allEdgesInCycle.edges(); ec.ok(); ec.next())
    {
      Edge e = ec.edge();
      // An edge can be collected in several rounds, so it is hidden only while it is still in the
      // graph.
      if (e.getGraph() != null) g.hide(e);
    }

    // Find one path of maximum length
    PathFinder pathFinder = new PathFinder();
    EdgeList finalLineOfEdges = PathFinder.findLongPath(graph);
    // convert one long path of nodes into a cycle of nodes
    // using the source() and target() methods of the edge connectors
    NodeList cycleOfNodes = new NodeList();
    // The long path needs at least two edges. tip is the end of the first edge not shared with the
    // second, so walking from it visits each path node once; k edges yield k + 1 nodes.
    Edge firstEdge = (Edge)finalLineOfEdges.elementAt(0);
    Edge secondEdge = (Edge)finalLineOfEdges.elementAt(1);

    Node tip;
    if (firstEdge.source() == secondEdge.source() || firstEdge.source() == secondEdge.target())
    {
      tip = firstEdge.target();
    }
    else
    {
      tip = firstEdge.source();
    }
    cycleOfNodes.add(tip);

    for(EdgeCursor ec = finalLineOfEdges.edges(); ec.ok(); ec.next())
    {
      Edge temp = ec.edge();
      tip = temp.opposite(tip);
      cycleOfNodes.add(tip);
    }

    // cleanup
    for(EdgeCursor ec = allEdgesInCycle.edges(); ec.ok(); ec.next())
    {
      Edge e = ec.edge();
      // Only original edges are restored; triangulation edges stay hidden.
      if (!isTriangulation.getBool(e))
      {
        if (e.getGraph() == null) g.unhide(e);
      }
    }
    g.disposeNodeMap(marked);
    g.disposeEdgeMap(isTriangulation);
    g.disposeNodeMap(levels);

    placeRemainingNodesOnCycle(cycleOfNodes);

    return cycleOfNodes;
  }

  public boolean getGraphIsBiconnected()
  {
    return this.isBiconnected;
  }

  public boolean getGraphIsConnected()
  {
    return isConnected;
  }

  /**
   * @param g the graph whose nodes are sequenced.
   * @return The nodes in the order in which they are to be
   *         placed around a circle
   */
  public NodeCursor nodes(Graph g)
  {
    this.graph = g;
    EdgeList bccEdges = new EdgeList();

    // Augmenting edges are added unless the flags promise connectivity, and they are hidden again
    // after the cycle is built. Both flags start false, so both steps run unless set.
    if (!getGraphIsConnected())
    {
       bccEdges = GraphComponentTool.makeConnected(g);
    }
    if (!getGraphIsBiconnected())
    {
      // add the biconnectivity edges
      bccEdges.splice(BCC.makeBiconnected(g));
    }

    NodeList result = calcInitialNodeCycle();

    while (!bccEdges.isEmpty()) g.hide(bccEdges.popEdge());

    return result.nodes();
  }

  /**
   * Inserts each node not yet on the cycle next to a neighbor already on it, taking first the node
   * with the most cycle neighbors. cycleNodeMap holds each cycle node's list cell; null means off
   * the cycle.
   */
  void placeRemainingNodesOnCycle(final NodeList c)
  {
    if (c.size() < graph.nodeCount())
    {
      NodeMap cycleNodeMap = graph.createNodeMap();
      ListCell cell = c.firstCell();
      while (cell != null)
      {
        cycleNodeMap.set((Node)cell.getInfo(), cell);
        cell = cell.succ();
      }

      ListIntNodePQ llpq = new ListIntNodePQ(graph, new CircleConnectivity(cycleNodeMap), 0, c.size(),
          new CircleConnectivity(cycleNodeMap));
      while (!llpq.isEmpty())
      {
        Node extractedNode = llpq.popMaxNode();

        Node neighbor = null;

        NodeCursor neighbors = extractedNode.neighbors();
        for(; neighbors.ok(); neighbors.next())
        {
          neighbor = neighbors.node();
          if (cycleNodeMap.get(neighbor) == null) continue;

          ListCell ncell = (ListCell)cycleNodeMap.get(neighbor);
          Node previous = (Node)c.cyclicPred(ncell).getInfo();
          ListCell position = null;

          Edge connectionToPrevious = extractedNode.getEdge(previous);
          // A node also adjacent to the neighbor's cyclic predecessor goes between those two
          // neighbors; otherwise it goes after the neighbor.
          if (connectionToPrevious != null)
          {
            position = c.insertBefore(extractedNode, ncell);
          }
          else
          {
            position = c.insertAfter(extractedNode, ncell);
          }

          cycleNodeMap.set(extractedNode, position);
          break;
        }

        neighbors = extractedNode.neighbors();
        for(; neighbors.ok(); neighbors.next())
        {
          neighbor = neighbors.node();
          if (cycleNodeMap.get(neighbor) == null)
          {
            // These neighbors just gained one cycle neighbor, so their keys rise.
            llpq.incrementKey(neighbor);
          }
        }
      }

      graph.disposeNodeMap(cycleNodeMap);
      llpq.dispose();

    }
  }

  public void setGraphIsBiconnected(boolean b)
  {
    // Keeps the rule that biconnected implies connected.
    this.isBiconnected = b;
    if (isBiconnected)
    {
      isConnected = true;
    }
  }

  public void setGraphIsConnected(boolean b)
  {
    isConnected = b;
    // Keeps the rule that a graph not connected is not biconnected.
    if (!isConnected)
    {
      isBiconnected = false;
    }
  }

  class CircleConnectivity extends DataProviderAdapter
  {
    NodeMap map;

    CircleConnectivity(NodeMap map)
    {
      this.map = map;
    }

    public boolean getBool(Object node)
    {
      // True for nodes not yet on the cycle.
      return map.get((Node)node) == null;
    }

    /**
     * Counts the neighbors currently on the cycle. It is recomputed on every call, at a cost equal
     * to the node's degree.
     */
    public int getInt(Object node)
    {
      int count = 0;
      NodeCursor nc = ((Node)node).neighbors();
      while (nc.ok())
      {
        if (map.get(nc.node()) != null)
        {
          ++count;
        }
        nc.next();
      }

      return count;
    }
  }

} // End OuterplanarNodeSequencer
