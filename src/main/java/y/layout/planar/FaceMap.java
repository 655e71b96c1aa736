package y.layout.planar;

/**
 * Mapping which connects data to faces.
 * 
 */
public interface FaceMap
{
    /**
     * Returns the data associated to the given Face.
     * @param key
     *            The Face which identifies the data.
     * @return The data associated to key.
     */
    public abstract Object get( Face key );

    /**
     * Returns a Boolean embedded in an Object.
     * @param key
     *            The Face which identifies the data.
     * @return a primitive data type embedded in an object, specifically a
     *         Boolean.
     */
    public boolean getBool( Face key );

    /**
     * Returns a Double embedded in an Object.
     * @param key
     *            The Face which identifies the data.
     * @return a primitive data type embedded in an object, specifically a
     *         Double.
     */
    public double getDouble( Face key );

    /**
     * Returns an Integer embedded in an Object.
     * @param key
     *            The Face which identifies the data.
     * @return a primitive data type embedded in an Object, specifically an
     *         Integer.
     */
    public int getInt( Face key );

    /**
     * Sets the data associated to the key Face to the given value.
     * @param key
     *            The Face which identifies the data
     * @param value
     *            The object which should be associated to key.
     */
    public abstract void set( Face key, Object value );

    /**
     * Associates a Boolean with key.
     * @param key
     *            The Face which identifies the data.
     * @param value The boolean value.
     */
    public void setBool( Face key, boolean value );

    /**
     * Associates a Double with key.
     * @param key
     *            The Face which identifies the data.
     * @param value The double value.
     */
    public void setDouble( Face key, double value );

    /**
     * Associates an Integer with key.
     * @param key
     *            The Face which identifies the data.
     * @param value The int value.
     */
    public void setInt( Face key, int value );
}
