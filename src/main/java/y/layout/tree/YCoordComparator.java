/*
 * Only e1's graph is asked for coordinates, so both edges must belong to that one graph.
 */
package y.layout.tree;

import java.util.Comparator;

import y.base.Edge;
import y.layout.LayoutGraph;

/**
 * Orders edges by the Y-coordinate of the center of their target nodes, smallest first.
 * The edges must belong to a LayoutGraph.
 */
class YCoordComparator implements Comparator
{
  public int compare(Object o1, Object o2)
  {
    Edge e1 = (Edge)o1;
    Edge e2 = (Edge)o2;
    LayoutGraph graph = (LayoutGraph)e1.getGraph();
    double difference = graph.getCenterY(e1.target()) - graph.getCenterY(e2.target());
    // The sign, not a cast of the difference, is returned, so a gap of 0.4 still orders the edges.
    return    (difference > 0) ?  1
            : (difference < 0) ? -1 : 0;
  }
}
