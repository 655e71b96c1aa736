/*
 * Implements EdgeMap without storage: getters return null, false or zero, and setters discard
 * their values.
 */
package y.util;

import y.base.EdgeMap;

public class EdgeMapHandler implements EdgeMap
{
	public Object get(Object pKey)
	{
		return null;
	}
	
	public boolean getBool(Object pKey)
	{
		return false;		
	}
	
	public double getDouble(Object pKey)
	{
		return 0;
	}
	
	public int getInt(Object pKey)
	{
		return 0;
	}
	
	public void set(Object pKey, Object pValue)
	{
	}
	
	public void setBool(Object pKey, boolean pValue)
	{
	}
	
	public void setDouble(Object pKey, double pValue)
	{
	}
	
	public void setInt(Object pKey, int pValue)
	{
	}
}
