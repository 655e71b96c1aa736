package y.layout.orthogonal.compaction;

import java.util.Iterator;
import java.util.Vector;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.layout.orthogonal.general.Direction;
import y.layout.planar.Face;
import y.layout.planar.FaceCursor;
import y.util.D;

/**
 * The DependencyGraph holds the dependencies between the vertical
 * and the horizontal segments.
 */
public class DependencyGraph {
  /**
   * Set only through setShape; initDependencies and getEdgeLength read it, so setShape has to come
   * first.
   */
  protected ExtendedQOS qos;
  protected ConstraintGraph vcg;
  protected ConstraintGraph hcg;
  protected Graph depg;
  /**
   * Maps each node of depg back to its Segment, for both vertical and horizontal segments.
   */
  protected NodeMap depSegmentKey;

  /**
   * Creates a new DependencyGraph for the given ConstraintGraphs.
   */
  public DependencyGraph(ConstraintGraph vcg, ConstraintGraph hcg) {
    this.vcg = vcg;
    this.hcg = hcg;
    // Needs both constraint graphs' segments to exist already, because alpha and omega are looked
    // up from their end nodes.
    calcAlphaAndOmega();
  }

  /**
   * Checks if the segments are separated or not.
   */
  protected boolean areSeparated(Segment s1, Segment s2) {
    if (vcg.areSeparated(s1,s2.getAlpha()) || vcg.areSeparated(s2.getOmega(), s1) ||
        hcg.areSeparated(s2, s1.getAlpha()) || hcg.areSeparated(s1.getOmega(), s2))
      return true;
    return false;
  }
  
  /**
   * sets for every segment their adj segments in the graph.
   */
  private void calcAlphaAndOmega() {
    calcAlphaAndOmega(vcg, hcg);
    calcAlphaAndOmega(hcg, vcg);
  }
  
  /**
   * sets for every segment of g1 their adj segments in g2.
   */
  private void calcAlphaAndOmega(ConstraintGraph g1, ConstraintGraph g2) {
    Iterator it = g1.segmentIterator();
    while (it.hasNext()) {
      Segment s = (Segment)it.next();
      // Each segment needs at least one node: alpha is the g2 segment through its first node, and
      // omega is the one through its last.
      YCursor nodes = s.getNodes().cursor();
      Node first = (Node)nodes.current();
      nodes.toLast();
      Node last = (Node)nodes.current();
      s.setAdjSegments(g2.segment(first), g2.segment(last));
    }
  }

  //sets the dependgraph node for every segment
  private void createNodesInDepGraph(ConstraintGraph cg) {
    Iterator it = cg.segmentIterator();
    while(it.hasNext()) {
      Segment s = (Segment)it.next();
      Node depnode = depg.createNode();
      s.setDepNode(depnode);
      depSegmentKey.set(depnode, s);
    }
  }

  /**
   * @return a List of all dependencies in the DependencyGraph.
   */
  public YList getDependencies() {
    YList deps = new YList();
    EdgeCursor depEdges = depg.edges();
    while (depEdges.ok()) {
      Edge e = depEdges.edge();
      Segment[] dep = new Segment[2];
      dep[0] = getSegment(e.source());
      dep[1] = getSegment(e.target());
      deps.add(dep);
      depEdges.next();
    }
    return deps;
  }

  /**
   * @return all Dependencies containing Segments as nice String.
   */
  public String getDependenciesString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Dependencies: ");
    YCursor deps = getDependencies().cursor();
    while (deps.ok()) {
      Segment[] curDep = (Segment[]) deps.current();
      sb.append(curDep[0] + " -> " + curDep[1] + "\n");
      deps.next();
    }
    return sb.toString();
  }

  /**
   * @return the sum of all Edge lengths in the layout.
   */
  public int getEdgeLength() {
    int len = 0;
    EdgeCursor ec = qos.getGraph().edges();
    while (ec.ok()) {
      Edge e = ec.edge();
      if (!qos.isVirtual(e)) {
        if (qos.getDirection(e).equals(Direction.RIGHT) ) {
          Segment sv1 = vcg.segment(e.source());
          int v1loc = sv1.getLocation();
          Segment sv2 = vcg.segment(e.target());
          int v2loc = sv2.getLocation();
          len += (v2loc - v1loc);
        }
        if (qos.getDirection(e).equals(Direction.DOWN) ) {
          Segment sh1 = hcg.segment(e.source());
          int h1loc = sh1.getLocation();
          Segment sh2 = hcg.segment(e.target());
          int h2loc = sh2.getLocation();
          len += (h2loc - h1loc);
        }                          
      }
      ec.next();
    }
    return len;
  }

  /**
   * @return a vector of all separation possibilities for a given pair 
   * of not separated segments.
   */
  public Vector getPossibilities(Segment s1, Segment s2) {
    Vector re = new Vector(4);
    if (!vcg.areSeparated(s2.getAlpha(), s1))
      re.add(new SeparationPossibility(s1, s2.getAlpha(), vcg));
    if (!vcg.areSeparated(s1, s2.getOmega()))
      re.add(new SeparationPossibility(s2.getOmega(), s1, vcg));
    if (!hcg.areSeparated(s1.getAlpha(), s2))
      re.add(new SeparationPossibility(s2, s1.getAlpha(), hcg));
    if (!hcg.areSeparated(s2, s1.getOmega()))
      re.add(new SeparationPossibility(s1.getOmega(), s2, hcg));
    return re;
  }

  /**
   * @return the Segment for the given depNode.
   */
  protected Segment getSegment(Node depNode) {
    return (Segment)depSegmentKey.get(depNode);
  }

  /**
   * Init dependencies and direct extensions.
   */
  public void initDependencies() {
    depg = new Graph();
    depSegmentKey = depg.createNodeMap();
    createNodesInDepGraph(vcg);
    createNodesInDepGraph(hcg);
    D.bug(this, 3, "-->> All Pair longest path");
    vcg.allPairLongestPath();
    hcg.allPairLongestPath();
    D.bug(this, 3, "-->> Init Dependency Graph");
    initDependencyGraph();
    D.bug(this, 5, getDependenciesString());    
  }

  //Initializes the Dependency Graph.
  private void initDependencyGraph() {
    //Compute the Dependency Matrix
    Matrix dep = new Matrix(vcg.getSegmentCount(), hcg.getSegmentCount());
    //Init Dependency-Matrix: set all (v,h)-Dep of the segments of every face to 1.
    D.bug(this, 3, "Init Dependency Matrix");
    YList icv = new YList();  //vertical segments of the face
    YList ich = new YList(); //horizontal segments of the face
    FaceCursor fc = qos.faces();
    while (fc.ok()) {
      Face f = fc.face();
      // compute all v and hSegments that touch the face.
      icv.clear(); ich.clear();
      EdgeCursor ec = f.edges();
      while (ec.ok()) {
        Edge e = ec.edge();
        Segment h = hcg.segment(e.source());
        if (!h.isMarked()) {
          ich.add(h);
          // The mark keeps a segment from being listed twice for one face. Marks are cleared after
          // each face, so the next face sees every segment again.
          h.mark(); //be sure to store a segment just once
        }
        Segment v = vcg.segment(e.source());
        if (!v.isMarked()) {
          icv.add(v);
          v.mark();
        }
        ec.next();
      }
      Iterator itv = icv.iterator();
      while (itv.hasNext()) {
        Segment v = (Segment) itv.next();
        Iterator ith = ich.iterator();
        while (ith.hasNext()) {
          Segment h = (Segment) ith.next();
          dep.set(v.index(), h.index(), 1);
        }
      }
      itv = icv.iterator();
      while (itv.hasNext()) { ((Segment)itv.next()).unmark(); }
      itv = ich.iterator();
      while (itv.hasNext()) { ((Segment)itv.next()).unmark(); }
      fc.next();
    }
    //set (v, h)-dependency to 0, if the
    //Segments share a common node
    NodeCursor nc = qos.getGraph().nodes();
    while (nc.ok()) {
      Node n = nc.node();
      Segment v = vcg.segment(n);
      Segment h = hcg.segment(n);
      dep.set( v.index(), h.index(), 0 );
      nc.next();
    }        
    //clear the Dependency Graph
    EdgeCursor ec = depg.edges();
    ec.toLast();
    while (ec.ok()) {
      Edge e = ec.edge();
      depg.removeEdge(e);
      ec.prev();
    }
    //store all dependencies in the Dependency Graph
    Iterator it = vcg.segmentIterator();
    while (it.hasNext()) {
      Segment v = (Segment)it.next();
      Iterator ith = hcg.segmentIterator();
      while (ith.hasNext()) {
        Segment h = (Segment)ith.next();
        if (dep.get(v.index(), h.index()) == 1) {
          // Edges always run from the vertical segment's dep node to the horizontal one's.
          depg.createEdge(v.getDepNode(), h.getDepNode());
        }
      }
    }    
    //remove existing direct extension
    ec = depg.edges();
    while (ec.ok()) {
      Edge e = ec.edge();
      if ( areSeparated(getSegment(e.source()), getSegment(e.target())) ) {
        depg.removeEdge(e);
      }
      ec.next();
    }
    //check for simple extensions
    D.bug(this, 3, "Check for simple Extensions");
    // Each separation changes the constraint graphs, so a pair with several possibilities may
    // later have only one. The loop repeats until a full pass removes nothing. Every change
    // removes an edge, so there are at most as many changing passes as edges.
    boolean changed = true;
    while (changed) {
      changed = false;
      ec = depg.edges();
      while (ec.ok()) {
        Edge e = ec.edge();
        if ( separateIfPossible(
               getSegment(e.source()), 
               getSegment(e.target())) ) {
          changed = true;
          depg.removeEdge(e);
        }
        ec.next();
      }
    }
  }

  //Proceed every simple extension and return, if the segments have been made separated.
  protected boolean separateIfPossible(Segment s1, Segment s2) {
    Vector sepels = getPossibilities(s1, s2);
    switch (sepels.size()) {
      case 1:
        ((SeparationPossibility)sepels.firstElement()).separate();
        return true;
      case 0:
        System.err.println("ERROR: No Possibilities to separate Segments: " + s1 + " " + s2);
      default:           
    }
    return false;
  }

  /**
   * Sets the current shape for the compaction.
   */
  public void setShape(ExtendedQOS qos) {
    this.qos = qos;
  }
}
