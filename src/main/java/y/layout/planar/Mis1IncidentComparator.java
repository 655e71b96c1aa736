/*
 * Sorts the first set's edges at one node by where their other ends lie in the vertex order,
 * relative to that node's number read from the owner's orderNumbers.
 */
package y.layout.planar;

import java.util.Comparator;

import y.base.Edge;
import y.base.Node;

/**
 * Invoked by<br>
 * {@link GT#createCircularEdgeOrder ()}
 */
final class Mis1IncidentComparator implements Comparator
{
  private final Node currentNode;
  private final GT owner;

  Mis1IncidentComparator (Node currentNode, GT owner)
  {
    super ();
    this.currentNode = currentNode;
    this.owner = owner;
  }

  public int compare (Object citizen1, Object citizen2)
  {
    Edge a1 = (Edge) citizen1;
    Edge a2 = (Edge) citizen2;
    int nodeOrder = this.owner.orderNumbers.getInt (this.currentNode);

    // Differences are the other end's number minus this node's. Example: differences -4, -1, 2, 5
    // sort as -1, -4, 5, 2, so lower ends come nearest first, then higher ends farthest first.
    int edge1 = this.owner.orderNumbers.getInt (a1.opposite (this.currentNode)) - nodeOrder;
    int edge2 = this.owner.orderNumbers.getInt (a2.opposite (this.currentNode)) - nodeOrder;

    // edges on the same side of currentNode: larger difference first
    if ((edge1 > 0 && edge2 > 0) || (edge1 < 0 && edge2 < 0))
    {
      if (edge1 > edge2)
      {
        return -1;
      }
      else if (edge1 < edge2)
      {
        return 1;
      }
      else
      {
        return 0;
      }
    }
    else
    {
      if (edge1 > edge2)
      {
        return 1;
      }
      else if (edge1 < edge2)
      {
        return -1;
      }
      else
      {
        return 0;
      }
    }
  }
}
