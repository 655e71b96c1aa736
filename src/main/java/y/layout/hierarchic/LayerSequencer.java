/*
 * Orders the nodes inside each layer of a layered directed graph so that edges between
 * neighbouring layers cross as little as possible. getLayers builds a start order with a
 * depth-first search from a temporary source node. minimizeCrossings then alternates downward and
 * upward barycenter sweeps, scores each sweep with a sweep-line crossing count over every pair of
 * adjacent layers, and keeps the best positions. Up to twenty more runs start from DFS orders with
 * shuffled out-edges, all within one time budget. The state is shared through arrays indexed by
 * node index, and POS is the master copy of each node's place: whenever a saved POS is restored,
 * the layer lists are rebuilt from it.
 */
package y.layout.hierarchic;

import java.util.Arrays;
import java.util.Comparator;

import y.algo.Dfs;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.util.YRandom;

/**
* Layout an acyclic directed graph according to layers assigned to the nodes.
*/
public class LayerSequencer {
  /** Layer index of each node. */
  NodeMap LAYER_MAP;
  /** These arrays are indexed by node index. */
  ListCell[] LAST;
  /**
   * Place of each node inside its layer, counted from 0. Within one layer the values must be
   * exactly 0..size-1, because sortLayersByPOS uses them as slots in SORT.
   */
  int[] POS;
  /**
   * Scratch buffer for reordering one layer at a time. Its size is the node count, so any layer
   * fits.
   */
  Node[] SORT;
  /**
   * Sort keys: barycenters during the sweeps and random keys while out-edges are shuffled.
   */
  double[] WEIGHT;

  Comparator posComparator;
  Comparator weightComparator;

  Graph graph;
  int maxLayer;
  NodeList[] layers;
  int maxMinimizeIterations = 8;
  /**
   * Off by default; when on, every minimization ends with the chain-untangling passes of
   * resolveFalseCrossings.
   */
  boolean removeFalseCrossings = false;
  /** time management */
  long maximalDuration;
  /**
   * Set once at the start of getLayers, so the first run and all restarts share a single
   * maximalDuration budget.
   */
  long startTime;

  /**
   * Crossing count of the order that the last getLayers call returned.
   */
  int recentCrossingNumber;

  static final boolean DEBUG = false;

  private static final int BETTER = 1;
  private static final int WORSE = -1;

  /**
  * Creates a new instance of LayerSequencer
  */
  public LayerSequencer(Graph graph,
                        NodeMap layer,
                        int maxLayer) {

    // Layer values are used directly as indices into an array of length maxLayer + 1, so each
    // node's layer must lie in 0..maxLayer.
    this.graph = graph;
    this.LAYER_MAP = layer;
    this.maxLayer = maxLayer;

    // Returns the sign of the difference rather than casting it, because barycenters are
    // fractional: 1.5 against 1.2 would truncate to 0 and count as a tie.
    weightComparator = new Comparator() {
          public int compare(Object p1, Object p2) {
            double diff = WEIGHT[((Node)p1).index()] - WEIGHT[((Node)p2).index()];
            if (diff > 0)
              return 1;
            else if (diff < 0)
              return -1;
            else
              return 0;
          }
        };

    posComparator = new Comparator() {
          public int compare(Object p1, Object p2) {
            return POS[((Node)p1).index()] - POS[((Node)p2).index()];
          }
        };
  }

  private void bug(String msg) {
    System.out.println(msg);
  }

  /**
   * Barycenter of the neighbours' positions; predecessors at 0 and 3 give 1.5. A node without
   * neighbours on that side keeps its own position as its key, so it tends to stay where it is.
   */
  private double calcWeight(Node node, NodeCursor cursor) {
    double sum = 0.0;

    if (cursor.size() != 0) {
      while (cursor.ok()) {
        sum += POS[cursor.node().index()];
        cursor.next();
      }
      return sum / cursor.size();
    } else {
      return POS[node.index()];
    }
  }

  private int[] copyPOS() {
    int[] tmp = new int[POS.length];
    copyPOS(tmp);
    return tmp;
  }

  /**
   * Copies as many entries as tmp holds, so tmp must not be longer than POS.
   */
  private void copyPOS(int[] tmp) {
    for (int i = 0; i < tmp.length; i++) {
      tmp[i] = POS[i];
    }
  }

  /**
   * Re-sorts every node's edge lists by the current POS before counting. The sweep helper needs
   * successors and predecessors in left-to-right order, and POS changes after every sweep.
   */
  private int countCrossings() {
    Comparator targetComp = new Comparator() {
      public int compare(Object p1, Object p2) {
        Node o1 = ((Edge)p1).target();
        Node o2 = ((Edge)p2).target();
        return POS[o1.index()] - POS[o2.index()];
      }
    };
    Comparator sourceComp = new Comparator() {
      public int compare(Object p1, Object p2) {
        Node o1 = ((Edge)p1).source();
        Node o2 = ((Edge)p2).source();
        return POS[o1.index()] - POS[o2.index()];
      }
    };

    //precalculate sorted edge lists
    NodeCursor sorted = graph.nodes();
    while (sorted.ok()) {
      Node n = sorted.node();
      n.sortOutEdges(targetComp);
      n.sortInEdges(sourceComp);
      sorted.next();
    }


    int crossings = 0;

    // Adds the crossings of each adjacent layer pair, from (0,1) up to (maxLayer-1, maxLayer).
    for (int layer = 1; layer < layers.length; layer++)
      crossings += countCrossings(layers[layer - 1], layers[layer]);

    return crossings;
  }

  /**
   * One step of the alternating sweep. The node first closes its pending entries in beginList,
   * then opens entries in endList for the neighbours that lie on its right. Every other entry in
   * endList crosses each closed edge. Every foreign entry that was queued in front of a closed
   * entry in beginList also crosses it.
   */
  private int countCrossings(Node node, YList beginList, YList endList, boolean down) {
    int currentPos = 0;
    int numIsects = 0;
    int numRemoved = 0;

    // LAST marks the last cell in beginList that holds this node; null means no edge into this
    // node is still open.
    if (LAST[node.index()] != null) {
      ListCell endCell = beginList.succCell(LAST[node.index()]);
      for (ListCell begCell = beginList.firstCell(); begCell != endCell; begCell = beginList.succCell(begCell)) {
        Node current = (Node)beginList.getInfo(begCell);
        if (current == node) {
          numRemoved++;
          numIsects += currentPos;
          beginList.removeCell(begCell);
        } else {
          currentPos++;
        }
      }
    }
    // Worked case: two entries are removed, with one and then two foreign entries before them, and
    // endList holds 3. This gives 2*3 + (1+2) = 9.
    int crossings = numRemoved * endList.size() + numIsects;
    int lastPos = -1;
    Node currentNode;
    if (down) {
      for (NodeCursor successors = node.successors(); successors.ok(); successors.next()) {
        currentNode = successors.node();
        if (POS[currentNode.index()] < lastPos) {
          System.exit(0);
        }
        lastPos = POS[currentNode.index()];

        // Down admits successors at the same or a greater position, while up admits only strictly
        // greater predecessors. These conditions are complementary, so each edge is entered
        // exactly once, and ties go to the upper node, which is visited first.
        if (POS[currentNode.index()] >= POS[node.index()]) {
          LAST[currentNode.index()] = endList.addLast(currentNode);
        }
      }
    } else {
      for (NodeCursor predecessors = node.predecessors(); predecessors.ok(); predecessors.next()) {
        currentNode = predecessors.node();
        if (POS[currentNode.index()] < lastPos) {
          System.exit(0);
        }
        lastPos = POS[currentNode.index()];

        if (POS[currentNode.index()] > POS[node.index()]) {
          LAST[currentNode.index()] = endList.addLast(currentNode);
        }
      }
    }
    return crossings;
  }

  /**
   * Walks both layers in step: the i-th upper node and then the i-th lower node. Once the shorter
   * layer runs out, the rest of the longer one is finished on its own.
   */
  private int countCrossings(YList begList, YList endList) {
    int crossings = 0;

    YCursor aCur = begList.cursor();
    YCursor bCur = endList.cursor();
    YList aList = new YList();
    YList bList = new YList();
    // Reset for every layer pair, because LAST refers to cells of the two local lists only.
    LAST = new ListCell[graph.nodeCount()];

    //alternately handle nodes of both layers
    //counts edges from a to b and b to a!
    for (; aCur.ok() && bCur.ok(); aCur.next(), bCur.next()) {
      crossings += countCrossings((Node)aCur.current(), aList, bList, true);
      crossings += countCrossings((Node)bCur.current(), bList, aList, false);
    }

    while (aCur.ok()) {
      crossings += countCrossings((Node)aCur.current(), aList, bList, true);
      aCur.next();
    }

    while (bCur.ok()) {
      crossings += countCrossings((Node)bCur.current(), bList, aList,false);
      bCur.next();
    }
    return crossings;
  }

  /**
  * Returns an array of NodeList. Each NodeList contains all nodes
  * belonging to one layer. The position within a NodeList represents
  * the ordering inside a layer (1st, 2nd, ...).
  */
  public NodeList[] getLayers() {
    startTime = System.currentTimeMillis();

    random = new YRandom(666L);

    //create array of NodeLists for the layers of the layout
    layers = new NodeList[maxLayer + 1];
    for (int i = 0; i < layers.length; i++)
      layers[i] = new NodeList();

    POS = new int[graph.nodeCount()];
    SORT = new Node[graph.nodeCount()];
    WEIGHT = new double[graph.nodeCount()+1];

    // The first start order is a plain DFS, without shuffling.
    initLayersByDfs(false); //create first start solution
    int crossings = minimizeCrossings();

    if (timeLeft() && crossings > 0) {
      // min holds the best positions found so far; minimizeCrossings has already restored its own
      // best.
      int[] min = copyPOS();

      for (int i = 0; i < 20 && crossings > 0 && timeLeft(); i++) {
        initLayersByDfs(true); //create new start solution
        int c = minimizeCrossings();
        if (c < crossings) { //improved
          copyPOS(min);
          crossings = c;
        }
      }
      // Each restart clears and refills the layers, so the saved positions have to be written back
      // and the lists rebuilt from them. Layer membership is the same in every run, so the saved
      // POS still fits.
      restorePOS(min);
      sortLayersByPOS();
    }

    recentCrossingNumber = crossings;
    return layers;
  }

  /**
  * Returns the number of crossings after the last operation.
  */
  public int getRecentCrossingNumber() {
    return recentCrossingNumber;
  }

  /**
   * Maps every edge of a chain of nodes with in- and out-degree 1 to the node the chain leaves
   * from. This includes the final edge into the first node outside the chain. Only nodes with at
   * least two such chains get entries; a node with a single chain leaves its edges unmapped.
   */
  private EdgeMap getSegmentOwnerMap() {
    EdgeMap res = graph.createEdgeMap();

    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node node = nc.node();

      if (node.outDegree() > 1)  {
        int numIsolated = 0;
        for(EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
          Node target = ec.edge().target();
          if (target.inDegree() == 1 && target.outDegree() == 1)
            numIsolated++;
        }

        if (numIsolated > 1) {
          for(EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            Node node2 = edge.target();

            if (node2.inDegree() == 1 && node2.outDegree() == 1) {
              while (node2.inDegree() == 1 && node2.outDegree() == 1) {
                res.set(edge, node);
                edge = node2.firstOutEdge();
                node2 = edge.target();
              }
              // The edge leaving the chain is owned as well, which ties the chain's end node to
              // its owner.
              res.set(edge, node);
            }
          }
        }
      }
    }

    return res;
  }

  ///////////////////////////////////////////////////////////////////////////////
  // --- DFS specific
  ///////////////////////////////////////////////////////////////////////////////
  /**
  * Fills the layers in DFS order, starting from a temporary node that is
  * connected to all nodes without incoming edges.
  * @param randomize shuffles the outgoing edges before the DFS when true
  */
  private void initLayersByDfs(boolean randomize) {
    // Membership is rebuilt from scratch, so the order comes only from the DFS visiting order.
    for (int i = 0; i < layers.length; i++) {
      layers[i].clear();
    }

    // Temporary root in layer 0 that makes every part of the graph reachable from a single DFS
    // start.
    Node ziehNode = graph.createNode();
    LAYER_MAP.setInt(ziehNode, 0);

    // Connects every node that has no in-edges, excluding the root itself.
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node().inDegree() == 0 && nc.node() != ziehNode)
        graph.createEdge(ziehNode, nc.node());
    }

    if (randomize)
      randomizeOutEdges();

    // Nodes are appended to their layer in discovery order, which becomes the start order within
    // each layer.
    Dfs dfs = new Dfs() {
          public void preVisit(Node node, int minDistance) {
            int layerID = LAYER_MAP.getInt(node);
            layers[layerID].addLast(node);
          }
        };
    dfs.setDirectedMode(true);
    dfs.start(graph, ziehNode);

    //remove the temporary start node again
    layers[0].pop();
    // The root is visited first and so sat at the head of layer 0; it was popped just above.
    // Removing the node afterwards also drops its helper edges.
    graph.removeNode(ziehNode);

    // Positions are derived from the new list order.
    updatePOS();
  }
  ///////////////////////////////////////////////////////////////////////////////
  // --- end of DFS specific
  ///////////////////////////////////////////////////////////////////////////////


  private int layerDiff(Node a, Node b) {
    return LAYER_MAP.getInt(a) - LAYER_MAP.getInt(b);
  }

  /**
  * This is the core method. It performs the iterative minimization of the
  * number of crossings(reorder until max time or no more crossings).
  * This method assumes a valid feasible solution.
  * The input graph is assumed to be unmodified.
  */
  private int minimizeCrossings() {
    // Starts from the current order as the best solution, so the result is never worse than the
    // input order.
    int[] min = copyPOS();
    int minCross = countCrossings();

    boolean iterDown = true;
    // 1 means the last sweep improved; -1 means the one sweep allowed to fail has already failed.
    // After restoring the best order, one more sweep in the other direction is tried, and a second
    // failure in a row stops the loop.
    int worse = 1;

    while (timeLeft() && minCross > 0) {
      int cross = minimizeCrossings(iterDown);

      if (cross < minCross) { //improved
        copyPOS(min);
        minCross = cross;
        worse = 1; //improved last
      } else if (worse == 1) {
        worse = -1; //worse!
        restorePOS(min);
        sortLayersByPOS();
        int tmp = minCross;
      } else if (worse == -1) {
        //two times no change -> stop
        break;
      }
      iterDown = !iterDown;
    }

    // Leaves the layers in the best order found, whatever caused the loop to stop.
    restorePOS(min);
    sortLayersByPOS();

    if (removeFalseCrossings) {
      // The first pass handles chains that fan out downward from their owner. Flipping the layers
      // and reversing all edges lets the same code handle chains that fan in from above. The
      // second flip restores the original layers and edge directions.
      resolveFalseCrossings();
      toggleLayerOrientation();
      resolveFalseCrossings();
      toggleLayerOrientation();
      minCross = countCrossings();
    }

    return minCross;
  }

  /**
   * One barycenter sweep. Going down, each layer from 1 on is sorted by the mean position of its
   * predecessors. Going up, each layer from the second-last down to 0 is sorted by its successors.
   * Each layer is placed before the next one reads its positions.
   */
  private int minimizeCrossings(boolean down) {
    if (down) {
      for (int layer = 1; layer < layers.length; layer++) {
        YList curList = layers[layer];
        for (YCursor cur = curList.cursor(); cur.ok(); cur.next()) {
          Node curNode = (Node) cur.current();
          WEIGHT[curNode.index()] = calcWeight(curNode, curNode.predecessors());
        }
        sortAndReposLayer(curList, weightComparator);
      }
    } else {//up
      for (int layer = layers.length - 2; layer >=0 ; layer--) {
        YList curList = layers[layer];
        for (YCursor cur = curList.cursor(); cur.ok(); cur.next()) {
          Node curNode = (Node) cur.current();
          WEIGHT[curNode.index()] = calcWeight(curNode, curNode.successors());
        }
        sortAndReposLayer(curList, weightComparator);
      }
    }
    return countCrossings();
  }

  YRandom random;

  private void randomizeLayers() {
    for (int i = 0; i < layers.length; i++) {
      YList list = layers[i];

      int[] randomPos = random.getUniqueArray(list.size(),0,list.size());
      int j = 0;
      for (ListCell lc = list.firstCell(); lc != null; lc = lc.succ(), j++) {
        Node node = (Node)lc.getInfo();
        SORT[randomPos[j]] = node;
      }

      j = 0;
      for (ListCell lc = list.firstCell(); lc != null; lc = lc.succ(), j++) {
        Node node = SORT[j];
        lc.setInfo(node);
        POS[node.index()] = j;
      }
    }
  }

  /**
   * Gives every successor a random key and sorts each out-edge list by it, so the next DFS start
   * order differs from the previous one.
   */
  private void randomizeOutEdges() {
    NodeCursor nc = graph.nodes();
    for(; nc.ok(); nc.next()) {
      for (NodeCursor sc = nc.node().successors(); sc.ok(); sc.next()) {
        WEIGHT[sc.node().index()] = random.nextInt();
      }
      nc.node().sortOutEdges(new Comparator() {
          public int compare(Object o1, Object o2) {
            return (int)(WEIGHT[((Edge)o1).target().index()] -
            WEIGHT[((Edge)o2).target().index()]);
          }
        });
    }
  }

  /**
  * Tries to resolve clusters of dummy nodes that cross each other.
  */
  private void resolveFalseCrossings() {
    // Untangles the chains that share an owner: each chain that reaches its end node is given the
    // leftmost free dummy positions, level by level.
    EdgeMap segOwnerMap = getSegmentOwnerMap();

    // Snapshot of the current positions, so that every move reads the original slots and not ones
    // already overwritten.
    int[] posCopy = copyPOS();
    YList[][] isolatedLists = new YList[graph.nodeCount()][];

    //feed lists with dummy edges (ordered top to bottom)
    for (int i = layers.length - 1; i >= 0; i--) {
      // Layers are scanned from the bottom, so the first dummy met for an owner is its deepest
      // one. That dummy's layer distance sizes the owner's array: one list per depth, plus one for
      // the edges into the chain ends.
      YCursor cursor = layers[i].cursor();
      while (cursor.ok()) {
        Node node = (Node)cursor.current();
        if (node.inDegree() == 1 && node.outDegree() == 1) {
          //is dummy
          Node owner = (Node)segOwnerMap.get(node.firstOutEdge());
          if (owner != null && isolatedLists[owner.index()] == null) {
            int tmp = layerDiff(node,owner);
            isolatedLists[owner.index()] = new YList[tmp + 1];
            for (int j = isolatedLists[owner.index()].length - 1; j >= 0; j--) {
              isolatedLists[owner.index()][j] = new YList();
            }
          }
        }
        cursor.next();
      }
    }

    //fill arrays with dummy path edges
    for (int idx = 0; idx < layers.length; idx++) {
      // List k of an owner receives the owned edges that end at depth k + 1, scanned left to
      // right. The indices line up only if every chain edge spans exactly one layer.
      YCursor cursor = layers[idx].cursor();
      while (cursor.ok()) {
        Node node = (Node)cursor.current();
        if (node.inDegree() == 1 && node.outDegree() == 1) {
          //is dummy and part of a path
          Node owner = (Node)segOwnerMap.get(node.firstOutEdge());
          if (owner != null) {
            int hIdx = owner.index();
            int vIdx = layerDiff(node, owner) - 1;
            isolatedLists[hIdx][vIdx].addLast(node.firstInEdge());
          }
        } else {
          // An end node takes its owned in-edges, which are the final edges of chains.
          for(EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            Node owner = (Node)segOwnerMap.get(edge);
            if (owner != null) {
              int hIdx = owner.index();
              int vIdx = layerDiff(node, owner) - 1;
              isolatedLists[hIdx][vIdx].addLast(edge);
            }
          }
        }
        cursor.next();
      }
    }

    //permutate dummys
    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      Node node = nc.node();

      if (isolatedLists[node.index()] != null) {
        EdgeCursor ec = node.outEdges();
        while (ec.ok()) {
          Edge edge = ec.edge();
          Node owner = (Node)segOwnerMap.get(edge);
          if (owner != null) {
            YList[] edgeLists = isolatedLists[owner.index()];

            // Each round consumes one slot from level 0, so the loop ends once every chain start
            // has been placed.
            while (edgeLists[0].size() > 0) {
              int listIdx = 0;
              Edge lastedge;
              // Follows the leftmost remaining edge of each level until one reaches a node outside
              // the chains. That edge's chain is the next to be placed.
              for (;;) {
                lastedge = (Edge)edgeLists[listIdx].first();
                Node target = lastedge.target();
                if (target.inDegree() == 1 && target.outDegree() == 1) {
                  listIdx++;
                } else {
                  break;
                }
              }

              ((Edge)edgeLists[listIdx].pop()).target();
              listIdx--;

              // node2 walks back along the real chain, while node3 is the leftmost unused dummy at
              // the same level. node2 takes node3's original position.
              Node node2 = lastedge.source();
              Node node3 = ((Edge)edgeLists[listIdx].pop()).target();
              while (listIdx >= 0) {
                //move the dummy to the original position of the matching path node
                if (posCopy[node2.index()] != posCopy[node3.index()]) {
                  POS[node2.index()] = posCopy[node3.index()];
                }
                node2 = node2.firstInEdge().source();
                if (--listIdx >= 0)
                  node3 = ((Edge)edgeLists[listIdx].pop()).target();

              }
            }
          }
          ec.next();
        }
      }
      nc.next();
    }

    // Rebuilds the layer lists from the rearranged positions.
    sortLayersByPOS();

    graph.disposeEdgeMap(segOwnerMap);
  }

  private void restorePOS(int[] min) {
    for (int i = 0; i < min.length; i++) {
      POS[i] = min[i];
    }
  }


  /**
  * Configures the duration in which this implementation tries to improve
  * the layer sequences. The given timespan is specified in milliseconds,
  * so a value of 1000 means one second, 60000 means one minute and so on.
  */
  public void setMaximalDuration(long millis) {
    this.maximalDuration = millis;
  }

  /**
  * If this options is turned on, the number of reported crossings might
  * decrease because invalid crossings are resolved.
  * Though this increases the running time of the layouter, usually
  * fore big graphs of a certain topology.
  */
  public void setRemoveFalseCrossings(boolean removeFalseCrossings) {
    this.removeFalseCrossings = removeFalseCrossings;
  }


  ///////////////////////////////////////////////////////////////////////////////
  // ---  helpers
  ///////////////////////////////////////////////////////////////////////////////
  private void sortAndReposLayer(YList list, Comparator comp) {
    // Arrays.sort is stable for objects, so nodes with equal weights keep their current relative
    // order. Positions are rewritten to match the new order.
    int i = 0;
    for (YCursor cursor = list.cursor(); i < list.size(); i++, cursor.next()) {
      SORT[i] = (Node) cursor.current();
    }
    Arrays.sort(SORT, 0, list.size(), comp);
    i = 0;
    for (ListCell cell = list.firstCell(); cell != null;
    cell = list.succCell(cell), i++)
    {
      list.setInfo(cell, SORT[i]);
      POS[SORT[i].index()] = i;
    }
  }

  /**
   * Rebuilds every layer list from POS by writing each node into the slot given by its position.
   * This is valid only while the positions in each layer are a permutation of 0..size-1.
   */
  private void sortLayersByPOS() {
    for (int i = 0; i < layers.length; i++) {
      YList list = layers[i];
      ListCell cell = list.firstCell();
      while (cell != null) {
        Node node = (Node)cell.getInfo();
        SORT[POS[node.index()]] = node;
        cell = cell.succ();
      }

      int j = 0;
      cell = list.firstCell();
      while (cell != null) {
        cell.setInfo(SORT[j]);
        cell = cell.succ();
        j++;
      }
    }
  }

  /**
   * Reports time left while the elapsed time since getLayers began is at most maximalDuration.
   */
  private boolean timeLeft() {
    if (System.currentTimeMillis() - startTime > maximalDuration)
      return false;
    else
      return true;
  }

  /**
   * Mirrors the layering: layer i is swapped with layer n-1-i and the layer map is updated to
   * match. With 5 layers, 0 swaps with 4, 1 with 3, and 2 stays in place.
   */
  private void toggleLayerOrientation() {
    for (int i = 0; i < layers.length / 2; i++) {
      int j = layers.length - i - 1;
      NodeList tmp = layers[i];
      layers[i] = layers[j];
      layers[j] = tmp;

      YCursor upperLayerCursor = layers[i].cursor();
      while (upperLayerCursor.ok()) {
        Node node = (Node)upperLayerCursor.current();
        LAYER_MAP.setInt(node, i);
        upperLayerCursor.next();
      }
      YCursor lowerLayerCursor = layers[j].cursor();
      while (lowerLayerCursor.ok()) {
        Node node = (Node)lowerLayerCursor.current();
        LAYER_MAP.setInt(node, j);
        lowerLayerCursor.next();
      }
    }

    // Edges are reversed so that they still point from lower to higher layer indices after the
    // swap.
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      graph.reverseEdge(ec.edge());
    }
  }

  /**
   * Numbers the nodes of each layer 0, 1, 2, … in the order of the list.
   */
  private void updatePOS() {
    for (int layer = 0; layer < layers.length; layer++) {
      int count = 0;
      YCursor cur = layers[layer].cursor();
      while (cur.ok()) {
        POS[((Node)cur.current()).index()] = count;
        cur.next();
        count++;
      }
    }
  }
}
