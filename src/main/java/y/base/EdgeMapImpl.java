/*
 * Edge attributes live in one array position, slot, of each key's infoSlot array, so every getter
 * and setter casts the key to GraphObject and reads or writes that position; the primitive setters
 * box values that the typed getters unbox.
 */
package y.base;

final class EdgeMapImpl implements EdgeMap
{
    int slot;
    String name;
	
	EdgeMapImpl(int slot, String name) {
		this.slot = slot;
        this.name = name;
	}
	
	public Object get(Object key) {
		return ((GraphObject)key).infoSlot[slot];
	}
	
	public boolean getBool(Object key) {
		Object result = ((GraphObject)key).infoSlot[slot];
		// An unset slot (null) reads as false, and a slot holding any other type throws
		// ClassCastException.
		return result == null ? false : ((Boolean)result).booleanValue();
	}

	public double getDouble(Object key) {
		Object result = ((GraphObject)key).infoSlot[slot];
		// Null likewise reads as 0.0 here and as 0 in getInt.
		return result == null ? 0.0 : ((Double)result).doubleValue();
	}

	public int getInt(Object key) {
		Object result = ((GraphObject)key).infoSlot[slot];
		return result == null ? 0 : ((Integer)result).intValue();
	}
	
	public void set(Object key, Object value) {
		((GraphObject)key).infoSlot[slot] = value;
	}
	
	public void setBool(Object key, boolean value) {
		((GraphObject)key).infoSlot[slot] = value ? Boolean.TRUE : Boolean.FALSE;
	}

	public void setDouble(Object key, double value) {
		((GraphObject)key).infoSlot[slot] = new Double(value);
	}

	public void setInt(Object key, int value) {
		((GraphObject)key).infoSlot[slot] = new Integer(value);
	}

	public String toString(){
		return getClass() + " : " + name + " : " + slot;
	}

}
