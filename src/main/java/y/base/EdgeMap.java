package y.base;

/**
 * This interface is implemented by classes that provide
 * attribute data for edges.
 */
public interface EdgeMap extends DataProvider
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
     * Postconditions: Only depends on
     * <code>key</code> and changes only if an assignment via
     * <code>set()</code> or one of its relatives is performed with
     * <code>key</code>.
     * Side-Effects: none.
     * @param key the key
     */
    public boolean getBool(Object key);

    /**
     * Returns a <code>double</code>-value associated with key
     * <code>key</code>.
     * Preconditions: key is non-null.
     * Postconditions: Only depends on
     * <code>key</code> and changes only if an assignment via
     * <code>set()</code> or one of its relatives is performed with
     * <code>key</code>.
     * Side-Effects: none.
     * @param key the key
     */
    public double getDouble(Object key);

    /**
     * Returns an <code>int</code>-value associated with key
     * <code>key</code>.
     * Preconditions: key is non-null.
     * Postconditions: Only depends on
     * <code>key</code> and changes only if an assignment via
     * <code>set()</code> or one of its relatives is performed with
     * <code>key</code>.
     * Side-Effects: none.
     * @param key the key
     */
    public int getInt(Object key);

    /**
     * Associates the value <code>value</code> with key
     * <code>key</code>.
     * Preconditions: key is non-null.
     * Postconditions: Only depends on <code>key</code>
     * @param key the key
     * @param value the value
     */
    public void set(Object key, Object value);

    /**
     * Associates the value <code>value</code> with key
     * <code>key</code>.
     * Preconditions: key is non-null.
     * Postconditions: Only depends on <code>key</code>
     * @param key the key
     * @param value the value
     */
    public void setBool(Object key, boolean value);

    /**
     * Associates the value <code>value</code> with key
     * <code>key</code>.
     * Preconditions: key is non-null.
     * Postconditions: Only depends on <code>key</code>
     * @param key the key
     * @param value the value
     */
    public void setDouble(Object key, double value);

    /**
     * Associates the value <code>value</code> with key
     * <code>key</code>.
     * Preconditions: key is non-null.
     * Postconditions: Only depends on <code>key</code>
     * @param key the key
     * @param value the value
     */
    public void setInt(Object key, int value);
}
