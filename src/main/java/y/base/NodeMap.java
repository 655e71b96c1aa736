package y.base;

/**
 * <p>
 * This interfaces defines methods for writing the data values a graph node map to be read from.
 * </p>
 *
 *
 * @see DataProvider
 */
public interface NodeMap extends DataProvider
{
	/**
	 * Return the info of the key object.
	 * @param node the key object
	 * @return the info of key
	 */
	Object get(Object node);

	/**
	 * Return the boolean info of the key object, i.e. if the
	 * info is an instance of java.lang.Boolean.
	 * @param node the key object
	 * @return the boolean info of key
	 * @see Boolean
	 */
	boolean getBool(Object node);

	/**
	 * Return the double info of the key object, i.e. if the
	 * info is an instance of java.lang.Double.
	 * @param node the key object
	 * @return the double info of key
	 * @see Double
	 */
	double getDouble(Object node);

	/**
	 * Return the integer info of the key object, i.e. if the
	 * info is an instance of java.lang.Integer.
	 * @param node the key object
	 * @return the integer info of key
	 * @see Integer
	 */
	int getInt(Object node);

	/**
	 * Set the info of the node object.
	 * @param node the node object
	 * @param info the new info
	 */
	void set(Object node, Object info);

	/**
	 * Set the info of the node object that is a boolean.
	 * @param node the node object
	 * @param info the new info
	 */
	void setBool(Object node, boolean info);

	/**
	 * Set the info of the node object that is a double.
	 * @param node the node object
	 * @param info the new info
	 */
	void setDouble(Object node, double info);

	/**
	 * Set the info of the node object that is an integer.
	 * @param node the node object
	 * @param info the new info
	 */
	void setInt(Object node, int info);
}
