package y.base;

/**
 * Edges and nodes are handled here as plain objects.
 */
public interface GraphInterface {

  public YCursor edgeObjects();

  public YCursor nodeObjects();
  /**
   * Returns the global data provider that is associated with the specified key.
   *
   * @return the global data provider that is associated with the specified key
   * @see GraphInterface#getDataProviderKeys
   */
  public DataProvider getDataProvider(Object key);

  /**
   <code>getDataProviderKeys</code> provides an array of global data provider
   * keys that can be used to identify graph-related data.
   * @see GraphInterface#getDataProvider
   */
  public Object[] getDataProviderKeys();

  /**
   * The argument is an edge object such as those from edgeObjects().
   */
  public Object getSource(Object edgeObj);
  public Object getTarget(Object edgeObj);
}
