package y.layout.planar;

import java.util.Hashtable;

/**
 * Implementation of FaceMap which uses an internal Hashtable to store the data.
 */
class HashtableFaceMap implements FaceMap
{
	/**
	 * Face does not override equals or hashCode, so keys match by identity. Hashtable rejects null
	 * keys and null values.
	 */
	private Hashtable hash = new Hashtable();

	/*(non-Javadoc)
	 * @see y.layout.planar.FaceMap#get(y.layout.planar.Face)
	 */
	public Object get( Face key )
	{
		return hash.get( key );
	}

	/*(non-Javadoc)
	 * @see y.layout.planar.FaceMap#getBool(y.layout.planar.Face)
	 */
	public boolean getBool( Face key )
	{
		Object data = hash.get( key );
		// A face with no entry reads as false. getDouble and getInt likewise default to 0.
		if( data == null )
			return false;
		// Throws ClassCastException if the value was stored as another type, for example through
		// setInt.
		return ( (Boolean) data ).booleanValue();
	}

	/*(non-Javadoc)
	 * @see y.layout.planar.FaceMap#getDouble(y.layout.planar.Face)
	 */
	public double getDouble( Face key )
	{
		Object data = hash.get( key );
		if( data == null )
			return 0;
		return ( (Double) data ).doubleValue();
	}

	/*(non-Javadoc)
	 * @see y.layout.planar.FaceMap#getInt(y.layout.planar.Face)
	 */
	public int getInt( Face key )
	{
		Object data = hash.get( key );
		if( data == null )
			return 0;
		return ( (Integer) data ).intValue();
	}

	/*(non-Javadoc)
	 * @see y.layout.planar.FaceMap#set(y.layout.planar.Face, java.lang.Object)
	 */
	public void set( Face key, Object value )
	{
		// A null face or a null value throws NullPointerException here.
		hash.put( key, value );
	}

	/*(non-Javadoc)
	 * @see y.layout.planar.FaceMap#setBool(y.layout.planar.Face, boolean)
	 */
	public void setBool( Face key, boolean value )
	{
		hash.put( key, value ? Boolean.TRUE : Boolean.FALSE );
	}

	/*(non-Javadoc)
	 * @see y.layout.planar.FaceMap#setDouble(y.layout.planar.Face, double)
	 */
	public void setDouble( Face key, double value )
	{
		hash.put( key, new Double( value ) );
	}

	/*(non-Javadoc)
	 * @see y.layout.planar.FaceMap#setInt(y.layout.planar.Face, int)
	 */
	public void setInt( Face key, int value )
	{
		hash.put( key, new Integer( value ) );
	}

}
