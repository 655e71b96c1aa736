package y.base;

/**
 * A convenience class to implement the <code>DataProvider</code> interface.
 * Simply override the <code>get()</code> function.
 * @see y.base.DataProvider
 */
public abstract class DataProviderAdapter implements DataProvider
{
    /**
     * Always false here. Subclasses override only the getters for the value types they provide,
     * and the others throw.
     */
    public boolean defined(Object key){
        return false;
    }

    public Object get(Object key){
        throw new UnsupportedOperationException();
    }

    public boolean getBool(Object key){
        throw new UnsupportedOperationException();
    }

    public double getDouble(Object key){
        throw new UnsupportedOperationException();
    }

    public int getInt(Object key){
        throw new UnsupportedOperationException();
    }
}
