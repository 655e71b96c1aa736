/*
 * A strategy that writes coordinates into a node map from both constraint graphs.
 */
package y.layout.orthogonal.compaction;

import y.base.NodeMap;

public interface CompactionAlgorithm
  {
    void compact(ConstraintGraph vConstraint, ConstraintGraph hConstraint, ExtendedQOS qos, NodeMap coordinates);
  }
