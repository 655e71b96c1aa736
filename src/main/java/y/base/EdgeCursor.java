package y.base;

/**
 * A cursor interface that specifies a modifiable position for edges of a graph.
 */
public interface EdgeCursor extends YCursor
{
    public void cyclicNext();
    public void cyclicPrev();
    /**
     * Callers in this code read edge() only while ok() is true.
     */
    public Edge edge();
}
