/*
 * getHiddenEdges reflects only the latest createPlanarization, so it must be read after that call
 * and before another one.
 */
package y.layout.planar;

import y.base.EdgeList;

/**
 * Computes a planar subgraph and its embedding: the edges that do not fit are hidden, the others
 * get their reverses and a circular order in the given PlanarInformation.
 */
public interface InitialPlanarSubgraph
{
  void createPlanarization(PlanarInformation planar);

  /**
   * The edges hidden by the last createPlanarization.
   */
  EdgeList getHiddenEdges();
}
