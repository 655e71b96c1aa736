/*
 * Sorts the edges from a node to lower-numbered nodes by how far below it their other end lies in
 * the owner's vertex order, nearest first.
 */
package y.layout.planar;

import java.util.Comparator;

import y.base.Edge;
import y.base.Node;

/**
 * Invoked by:<br>
 * {@link GT#prepareSets ()}
 */
final class DownwardEdgeComparator implements Comparator
{
  private final Node currentNode;
  private final GT owner;

  DownwardEdgeComparator (Node currentNode, GT owner)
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
    // The difference is this node's number minus the other end's. Example: node 7 with ends 6 and
    // 3 gives 1 and 4, so the edge to 6 comes first.
    int edge1 = nodeOrder - this.owner.orderNumbers.getInt (a1.opposite (this.currentNode));
    int edge2 = nodeOrder - this.owner.orderNumbers.getInt (a2.opposite (this.currentNode));

    if (edge1 < edge2)
    {
      return -1;
    }
    else if (edge1 > edge2)
    {
      return 1;
    }
    else
    {
      return 0;
    }

  }
}
