/*
 * Per-edge compaction data added to EdgeTupel, created by ExtendedQOS.createEdgeTupel and read and
 * written only through ExtendedQOS.
 */
package y.layout.orthogonal.compaction;

import y.layout.orthogonal.general.EdgeTupel;

/**
 * The extended EdgeTupel has these additional values:
 * minimal and maximal distance, virtual flag, weight,
 * segment and splitable flag.
 */
class ExtendedEdgeTupel extends EdgeTupel {
  /**
   * MIN_VALUE means no minimum; ExtendedQOS.hasMinDist tests for exactly this value, so storing it
   * clears the bound.
   */
  private int minDist = Integer.MIN_VALUE;
  /**
   * MAX_VALUE likewise means no maximum for ExtendedQOS.hasMaxDist.
   */
  private int maxDist = Integer.MAX_VALUE;
  private boolean virtual = false;
  /**
   * FlowCompactor moves this much supply from the source segment to the target segment and skips
   * edges of weight 0.
   */
  private double weight = 1;
  private Segment segment = null;
  private boolean splitable = true;
  
  public int getMaxDist() {
    return maxDist;
  }

  public int getMinDist() {
    return minDist;
  }

  public Segment getSegment() {
    return segment;
  }

  public boolean getSplitable() {
    return splitable;
  }

  public double getWeight() {
    return weight;
  }

  public boolean isVirtual() {
    return virtual;
  }

  public void setMaxDist(int maxDist) {
    this.maxDist = maxDist;
  }

  public void setMinDist(int minDist) {
    this.minDist = minDist;
  }

  public void setSegment(Segment segment) {
    this.segment = segment;
  }

  public void setSplitable(boolean splitable) {
    this.splitable = splitable;
  }

  public void setVirtual(boolean virtual) {
    this.virtual = virtual;
  }

  public void setWeight(double weight) {
    this.weight = weight;
  }
}
