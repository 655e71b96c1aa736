/*
 * Stores per-node values at one fixed index of each GraphObject's infoSlot array, so each get or
 * set is a single array access with no lookup. The typed getters unbox the stored wrapper and
 * return false, 0.0 or 0 when the entry is null; an entry of another wrapper type makes the cast
 * throw ClassCastException.
 */
package y.base;

final class NodeMapImpl implements NodeMap {
	int slot;
	String name;

	NodeMapImpl(int slot, String name)
	{
		this.slot = slot;
		this.name = name;
	}

	public Object get(Object v)	{
		return ((GraphObject)v).infoSlot[slot];
	}

	public boolean getBool(Object v)
	{
		Object o = ((GraphObject)v).infoSlot[slot];
		if (o == null)
			return false;
		else
			return ((Boolean)o).booleanValue();
	}

	public double getDouble(Object v)
	{
		Object o = ((GraphObject)v).infoSlot[slot];
		if (o == null)
			return 0.0;
		else
			return ((Double)o).doubleValue();
	}

	public int getInt(Object v)
	{
		Object o = ((GraphObject)v).infoSlot[slot];
		if (o == null)
			return 0;
		else
			return ((Integer)o).intValue();
	}

	public void set(Object key, Object info) {
		((GraphObject)key).infoSlot[slot] = info;
	}

	public void setBool(Object key, boolean info)
	{
		((GraphObject)key).infoSlot[slot] = (info ? Boolean.TRUE : Boolean.FALSE);
	}

	public void setDouble(Object key, double info)
	{
		((GraphObject)key).infoSlot[slot] = new Double(info);
	}

	public void setInt(Object key, int info)
	{
		((GraphObject)key).infoSlot[slot] = new Integer(info);
	}

	public String toString() {
		return getClass() + " : " + name + " : " + slot;
	}
}
