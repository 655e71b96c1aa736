package y.base;

/**
 * <P>
 * Provides functionality for iterating the nodes of a graph.
 * Besides the fact that it extends the YCursor it also enables  
 * navigation within this list in a cyclic manner.
 * <P>
 */
public interface NodeCursor extends YCursor
{
	/**
	 * Return the current Node object.
	 * @return the current Node or null
	 */
	Node node();
  /**
   * Moves to the next entry in the cursor and if necessary
   * jumps back to the first element
   */
  void cyclicNext();
  /**
   * Moves to the previous entry in the cursor and if necessary
   * jumps to the last element
   */
  void cyclicPrev();	
}
