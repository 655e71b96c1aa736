/*
 * Builds a min-cost-flow network whose vertex and face nodes exchange units carried by angle and
 * bend edges, solves it, and turns the flow back into a shape string and an angle for each graph
 * edge. layout runs createNetwork, then solveNetwork, then calcShape. The five realToNet* maps
 * link each graph edge to its network edges between those steps; createNetwork creates them and
 * solveNetwork disposes them, so each layout call rebuilds them. setQuasiOrthogonalShape must be
 * called before layout.
 */
package y.layout.orthogonal.kandinsky;

import java.util.Hashtable;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.layout.orthogonal.general.Direction;
import y.layout.orthogonal.general.QuasiOrthogonalShape;
import y.layout.planar.Face;
import y.layout.planar.FaceCursor;
import y.util.D;
import y.util.Timer;

/**
 * <p>This Phase of the Kandinsky-Layouter
 * creates a min-cost-flow transportation network,
 * solves this network and computes a shape according to
 * the flow found.</p>
 * <p>Internal dependencies: QuasiOrthogonalShape</p>
 *
 */

public class FlowLayouter implements Layouter {


  protected Graph graph;
  protected QuasiOrthogonalShape qShape;

  // network edges belonging to each edge of the graph
  private EdgeMap realToNetBendEdge,
  realToNetLeftKanBendEdge,
  realToNetRightKanBendEdge,
  realToNetAngleEdge,
  realToNetAngleEdgeZero;


  // ---------------------------------------
  // Variables
  // ---------------------------------------
  private static double eps = 0.001;
  /**
   * Sum of shape string lengths over all edges, halved at the end of solveNetwork.
   */
  private int bendNumber = 0;


  // ---------------------------------------
  // Private Methods
  // ---------------------------------------
  private static void addBends(
    StringBuffer sb,
    double bends,
    char c) {
    // Floors with a small tolerance so solver rounding does not lose a unit: 1.9996 becomes
    // floor(2.0006) = 2, while 0.9989 becomes floor(0.9999) = 0.
    int b = (int) Math.floor(bends + eps);
    for (int i = 0; i < b; i++)
      sb.append(c);
  }


  private void createNetwork(Graph network, NodeMap flow, EdgeMap costs, EdgeMap capacity) {

    // s supplies and t absorbs all flow; their demands are set at the end from the capacities of
    // their own edges.
    Node s = network.createNode();
    Node t = network.createNode();

    realToNetAngleEdge = graph.createEdgeMap();
    realToNetAngleEdgeZero = graph.createEdgeMap();
    realToNetBendEdge = graph.createEdgeMap();
    realToNetLeftKanBendEdge = graph.createEdgeMap();
    realToNetRightKanBendEdge = graph.createEdgeMap();

    // ---------------------------------------
    // first level ( 4 - deg(vertex) )
    // ---------------------------------------

    NodeMap realToNet = graph.createNodeMap();
    Hashtable netVertexNetFace = new Hashtable();

    // ---------------------------------------
    // Vertices
    // ---------------------------------------
    NodeCursor vc = graph.nodes();
    while (vc.ok()) {
      Node v = vc.node();

      Node vv = network.createNode();
      flow.setDouble(vv, 0);
      realToNet.set(v, vv);

      // source -> vertices (inDegree < 4)
      if (v.inDegree() < 4) {
        // A vertex with inDegree 2 gets 4 - 2 = 2 from s, and one with inDegree 6 sends 6 - 4 = 2
        // to t. A vertex with inDegree 4 gets neither edge.
        Edge e = network.createEdge(s, vv);
        costs.setDouble(e, 0.0);
        capacity.setDouble(e, 4 - v.inDegree());
      }

      // vertices (inDegree > 4) -> target
      if (v.inDegree() > 4) {
        Edge e = network.createEdge(vv, t);
        costs.setDouble(e, 0.0);
        capacity.setDouble(e, v.inDegree() - 4);
      }
      vc.next();
    }

    // ---------------------------------------
    // Faces
    // ---------------------------------------
    FaceCursor fc = qShape.faces();
    while (fc.ok()) {
      Face dF = fc.face();

      Node dFF = network.createNode();
      flow.setDouble(dFF, 0);

      // Source -> Faces(edges.size() < 4)
      if (dF.edges().size() < 4 && qShape.getOuterFace() != dF) {
        // Only inner faces are balanced by edge count. A triangle gets 1 from s, a face with 6
        // edges sends 2 to t, and a face with 4 edges gets neither.
        Edge e = network.createEdge(s, dFF);
        costs.setDouble(e, 0.0);
        capacity.setDouble(e, 4 - dF.edges().size());
      }

      // Faces(edges.size() > 4) -> Target
      if (dF.edges().size() > 4 && qShape.getOuterFace() != dF) {
        Edge e = network.createEdge(dFF, t);
        costs.setDouble(e, 0.0);
        capacity.setDouble(e, dF.edges().size() - 4);
      }

      // Outer face -> Target
      if (qShape.getOuterFace() == dF) {
        // The outer face always drains its edge count plus 4, e.g. 10 for an outer face with 6
        // edges.
        Edge e = network.createEdge(dFF, t);
        costs.setDouble(e, 0.0);
        capacity.setDouble(e, dF.edges().size() + 4);
      }

      netVertexNetFace.put(dF, dFF);
      fc.next();
    }

    // Iterate over Faces again
    fc = qShape.faces();
    while (fc.ok()) {
      Face dF = fc.face();
      Node dFF = (Node) netVertexNetFace.get(dF);
      EdgeCursor ec = dF.edges();
      while (ec.ok()) {
        // Each face edge gets a bend edge from this face to the face on its reverse's side, at
        // cost 1 with unbounded capacity. It also gets an angle edge from its source vertex into
        // this face, closed at crossings and otherwise limited to 3.
        Edge e = ec.edge();
        // Bends
        Edge nBE = network.createEdge(dFF, (Node) netVertexNetFace.get(qShape.faceOf(qShape.getReverse(e))));
        costs.setDouble(nBE, 1.0);
        realToNetBendEdge.set(e, nBE);
        capacity.setDouble(nBE, Double.MAX_VALUE);

        // Angles
        Edge nAE = network.createEdge((Node) realToNet.get(e.source()), dFF);
        costs.setDouble(nAE, 0.0);
        if (qShape.isCrossing(e.source()))
          capacity.setDouble(nAE, 0.0);
        else
          capacity.setDouble(nAE, 3.0);
        realToNetAngleEdge.set(e, nAE);

        ec.next();
      }
      fc.next();
    }

    // ---------------------------------------
    // Initialize Bend Costs
    // ---------------------------------------
    double maxCost = graph.edgeCount();

    // Each out edge gets a helper node feeding its source vertex node with capacity 1.
    // solveNetwork reads that edge's flow as the zero-angle term.
    EdgeMap points = graph.createEdgeMap();
    vc = graph.nodes();
    while (vc.ok()) {
      Node v = vc.node();


      EdgeCursor ec = v.outEdges();
      while (ec.ok()) {
        Edge e = ec.edge();

        Node vH = network.createNode();

        points.set(e, vH);
        Node vH2 = (Node) realToNet.get(v);
        Edge nH = network.createEdge(vH, vH2);
        costs.setDouble(nH, 0d);
        capacity.setDouble(nH, 1d);
        realToNetAngleEdgeZero.set(e, nH);

        ec.next();
      }

      // Edges modelling bends of consecutive edges around v

      ec.toFirst();
      // Walks the out edges cyclically so each is nE once, paired with its cyclic successor pE:
      // out edges a, b, c give pairs (a,b), (b,c), (c,a).
      Edge pE = ec.edge();
      for (int i = 0; i < v.outDegree(); i++) {
        ec.cyclicNext();
        Edge nE = pE;
        pE = ec.edge();

        Face nE_Face = qShape.faceOf(nE);
        Face pE_Face = qShape.faceOf(pE);

        // Edges to simulate the 0 (snake-pattern) in bend-transitions ( i -> 0 -> j )
        //(0)
        Node vR = network.createNode();
        Node vL = network.createNode();

        // vR and vL are joined both ways at cost -maxCost. A unit entering vR from pE's face and
        // leaving vL to pE's helper costs (2*maxCost+1) - maxCost = maxCost + 1, e.g. 11 for a
        // graph with 10 edges.
        Edge newH = network.createEdge(vR, vL);
        costs.setDouble(newH, -maxCost);
        capacity.setDouble(newH, 1);

        newH = network.createEdge(vL, vR);
        costs.setDouble(newH, -maxCost);
        capacity.setDouble(newH, 1);

        //(1)
        Edge nF = network.createEdge( (Node) netVertexNetFace.get(pE_Face), vR);
        costs.setDouble(nF, 2.0 * maxCost + 1.0);
        capacity.setDouble(nF, 1);

        //(2)
        nF = network.createEdge( (Node) netVertexNetFace.get(nE_Face), vL);
        costs.setDouble(nF, 2.0 * maxCost + 1.0);
        capacity.setDouble(nF, 1);

        //(3)
        // ... (left oder rechts)

        Edge newHE = network.createEdge(vR, (Node) points.get(nE));
        costs.setDouble(newHE, 0d);
        capacity.setDouble(newHE, 1);
        // The vR exit is nE's right bend edge and the vL exit its left bend edge. solveNetwork
        // turns their flow into '>' and '<'.
        realToNetRightKanBendEdge.set(nE, newHE); //bends

        Edge newHF = network.createEdge(vL, (Node) points.get(pE));
        costs.setDouble(newHF, 0d);
        capacity.setDouble(newHF, 1d);
        realToNetLeftKanBendEdge.set(nE, newHF); //bends

      }
      vc.next();
    }

    // ---------------------------------------

    graph.disposeEdgeMap(points);

    // Setting demands
    double demand = 0;
    // The source supplies the total of its out capacities, and the target demands the negated
    // total of its in capacities.
    EdgeCursor ec = s.outEdges();
    while (ec.ok()) {
      demand += capacity.getDouble(ec.edge());
      ec.next();
    }
    flow.setDouble(s, demand);

    demand = 0;
    ec = t.inEdges();
    while (ec.ok()) {
      demand += capacity.getDouble(ec.edge());
      ec.next();
    }
    flow.setDouble(t, -demand);

    graph.disposeNodeMap(realToNet);
  }

  public int getBendNumber() {
    return bendNumber;
  }

  public void layout() {
    D.bug(this, 1, "------->>> Entering Layout Phase");
    Timer t = new Timer();

    Timer t2 = new Timer();

    Graph network = new Graph();
    NodeMap flow = network.createNodeMap(); //demand
    EdgeMap costs = network.createEdgeMap();
    EdgeMap capacity = network.createEdgeMap();

    createNetwork(network, flow, costs, capacity);
    D.bug(this, 1, new StringBuffer("---> Constructing network took ").append(t2).toString());

    // Receives one shape string per graph edge; calcShape then starts from the first graph edge
    // with direction 0.
    EdgeMap dummyEdgeMap = graph.createEdgeMap();
    solveNetwork(network, flow, costs, capacity, dummyEdgeMap);

    qShape.calcShape(dummyEdgeMap, graph.edges().edge(), new Direction(0));
    graph.disposeEdgeMap(dummyEdgeMap);


    network.disposeNodeMap(flow);
    network.disposeEdgeMap(costs);
    network.disposeEdgeMap(capacity);

    D.bug(this, 1, new StringBuffer("-> Total running time of layout Phase: ").append(t).toString());
    D.bug(this, 1, "<<<------- Leaving Layout Phase");
  }

  public void setQuasiOrthogonalShape(QuasiOrthogonalShape qShape) {
    this.qShape = qShape;
    graph = qShape.getGraph();
  }

  // solves mcf-transportation-problem
  // sets calculated shape
  protected void solveNetwork(Graph network, NodeMap flow, EdgeMap costs, EdgeMap capacity, EdgeMap shape) {

    // Solve the network
    Timer t = new Timer();
    EdgeMap solution = network.createEdgeMap();
    KSSPMinCostFlowSolver minCostflowSolver = new KSSPMinCostFlowSolver();
    // Writes the flow of each network edge into solution, using the supplies and demands stored in
    // flow.
    minCostflowSolver.solve(network, capacity, costs, flow, solution);
    D.bug(this, new StringBuffer("---> Solving Network took ").append(t).toString());
    t.reset();


    // Create shape out of flow
    EdgeCursor ec = graph.edges();
    while (ec.ok()) {
      Edge e = ec.edge();
      Edge reverse = qShape.getReverse(ec.edge());
      StringBuffer sb = new StringBuffer();

      // LeftKanBend
      double tmp1 = solution.getDouble(
        (Edge) realToNetLeftKanBendEdge.get(e));
      double left = tmp1;
      // RightKanBend
      tmp1 = solution.getDouble(
        (Edge) realToNetRightKanBendEdge.get(e));
      double right = tmp1;

      // Reads along e: e's left then right Kandinsky bends, the reverse's bends as '>', e's bends
      // as '<', then the reverse's right and left Kandinsky bends with characters swapped.
      // Example: left(e) = 1 and bend flow 2 on the reverse give "<>>".
      addBends(sb, left, '<');

      // rightKanBend
      addBends(sb, right, '>');

      double tmp = solution.getDouble(
        (Edge) realToNetBendEdge.get(e));
      tmp1 = solution.getDouble(
        (Edge) realToNetBendEdge.get(reverse));
      addBends(sb, tmp1, '>');
      addBends(sb, tmp, '<');

      right = solution.getDouble(
        (Edge) realToNetRightKanBendEdge.get(reverse));
      left = solution.getDouble(
        (Edge) realToNetLeftKanBendEdge.get(reverse));

      addBends(sb, right, '<');
      addBends(sb, left, '>');
      // An edge and its reverse produce strings of equal length, so halving below counts each pair
      // once.
      bendNumber += sb.length();

      shape.set(e, sb.toString());
      tmp = solution.getDouble(
        (Edge) realToNetAngleEdge.get(e));
      tmp1 = solution.getDouble(
        (Edge) realToNetAngleEdgeZero.get(e));

      // Rounded angle flow minus rounded helper flow plus 1, e.g. 2 - 0 + 1 = 3, or 0 - 1 + 1 = 0.
      qShape.setAngle(e, (int) Math.round(tmp) - (int) Math.round(tmp1) + 1);
      ec.next();
    }

    D.bug(this, 1, new StringBuffer("Number of bends: ").append(bendNumber / 2).toString());
    bendNumber /= 2;
    D.bug(this, 3, new StringBuffer("---> Parsing Network solution took ").append(t).toString());

    graph.disposeEdgeMap(realToNetAngleEdge);

    graph.disposeEdgeMap(realToNetAngleEdgeZero);
    graph.disposeEdgeMap(realToNetBendEdge);
    graph.disposeEdgeMap(realToNetLeftKanBendEdge);
    graph.disposeEdgeMap(realToNetRightKanBendEdge);
  }

  private static boolean validEdge(Edge e) {
    return e.source().index() < e.target().index();
  }

}
