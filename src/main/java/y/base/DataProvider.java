package y.base;

/**
 * This interface is implemented by classes that provide
 * individual attribute data for single objects.
 * This interface can be implemented by convenience by subclassing
 * the DataProviderAdapter class.
 * @see y.base.DataProviderAdapter
 */
public interface DataProvider
{
    /**
     * Returns an <code>Object</code>-value associated with key
     * <code>key</code>.
     * Preconditions: key is non-null.
     * Postconditions: Only depends on
     * <code>key</code> and changes only if an assignment via
     * <code>set()</code> or one of its relatives is performed with
     * <code>key</code>.
     * Side-Effects: none.
     * @param key the key
     */
    public Object get(Object key);

    /**
     * Returns a <code>boolean</code>-value associated with key
     * <code>key</code>.
     * Preconditions: key is non-null.
     * Side-Effects: none.
     * @param key the key
     */
    public boolean getBool(Object key);

    /**
     * Returns a <code>double</code>-value associated with key
     * <code>key</code>.
     * Preconditions: key is non-null.
     * Side-Effects: none.
     * @param key the key
     */
    public double getDouble(Object key);

    /**
     * Returns an <code>int</code>-value associated with key
     * <code>key</code>.
     * Preconditions: key is non-null.
     * Side-Effects: none.
     * @param key the key
     */
    public int getInt(Object key);
}
