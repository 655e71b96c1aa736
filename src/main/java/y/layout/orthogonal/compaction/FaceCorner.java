/*
 * Records one corner of a face walk as its incoming and outgoing segment, its type and its
 * direction, all fixed at construction; the getters only read them back.
 */
package y.layout.orthogonal.compaction;

import y.layout.orthogonal.general.Direction;

/**
 * A corner of a face between two segments, as RectangleDecomposition walks the face: type 0 is a
 * 90 degree corner, type 1 a 270 degree corner. The splitable flag and the size the constructor
 * also takes are not kept, as nothing reads them.
 */
class FaceCorner
{
  private MetaSegment prev;
  private MetaSegment succ;
  private int type;
  private Direction direction;

  FaceCorner(MetaSegment prev, MetaSegment succ, int type, Direction direction, boolean splitable, int size)
  {
    this.prev = prev;
    this.succ = succ;
    // Stored as given, without a check that it is 0 or 1.
    this.type = type;
    this.direction = direction;
  }

  MetaSegment getPrevSegment()
  {
    return prev;
  }

  MetaSegment getSuccSegment()
  {
    return succ;
  }

  int getType()
  {
    return type;
  }

  Direction getDirection()
  {
    return direction;
  }
}
