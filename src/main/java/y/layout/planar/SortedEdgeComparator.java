package y.layout.planar;

import java.util.Comparator;

import y.base.Edge;
import y.base.EdgeList;

/**
 * Invoked by<br>
 * {@link GT#createCircularEdgeOrder ()}
 */
final class SortedEdgeComparator implements Comparator
{
  private final EdgeList sortedEdges;
  
  /**
   * The given EdgeList must contain the sorted items.  
   */
  SortedEdgeComparator (EdgeList edges)
  {
    this.sortedEdges = edges;
  }
  
  public int compare (Object o1, Object o2)
  {
    Edge e1 = (Edge) o1;
    Edge e2 = (Edge) o2;

    // Position in the given list decides the order. indexOf scans the list, so each comparison
    // takes time linear in its length.
    return this.sortedEdges.indexOf (e1)  - this.sortedEdges.indexOf (e2);
  }
}
