/*
 * Orders nodes by ascending degree, so computeVertexOrder can scan the initial free nodes from the
 * smallest degree upward; equal degrees compare equal.
 */
package y.layout.planar;

import java.util.Comparator;

import y.base.Node;

/**
 * Invoked by
 * {@link GT#computeVertexOrder ()}
 */
final class InitialDegreeComparator implements Comparator
{
  public int compare (Object citizen1, Object citizen2)
  {
    Node a1 = (Node) citizen1;
    Node a2 = (Node) citizen2;
    //sort smallest nodes first
    if (a1.degree () == a2.degree ())
      {
      return 0;
      }
    else if (a1.degree () < a2.degree ())
      {
      return -1;
      }
    else
      {
      return 1;
      }
  }
}
