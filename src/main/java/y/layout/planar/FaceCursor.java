package y.layout.planar;

import y.base.YCursor;

/**
 * Cursor over the faces of a planar embedding.
 */
public interface FaceCursor extends YCursor
{
  /**
   * Returns the face at the current position.
   */
  Face face();

  /**
   * Moves to the next face; past the last one it wraps to the first.
   */
  void cyclicNext();

  /**
   * Moves to the previous face; before the first one it wraps to the last.
   */
  void cyclicPrev();
}
