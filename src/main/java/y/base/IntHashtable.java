/*
 * Maps int keys to objects by boxing them into Integer keys of a LinkedHashMap, whose insertion
 * order gives the order of intKeys.
 */
package y.base;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A hashtable with int keys. Keys and elements are enumerated in insertion order.
 */
public class IntHashtable
{
  private LinkedHashMap map = new LinkedHashMap();

  /**
   * An enumeration of int keys.
   */
  public interface IntEnumeration extends Enumeration
  {
    public int nextInt();
  }

  public IntHashtable()
  {
  }

  /**
   * Stores value under key and returns the value stored there before, or null.
   */
  public Object put(int key, Object value)
  {
    // Putting an existing key again replaces its value but keeps the key's place in the order.
    return map.put(Integer.valueOf(key), value);
  }

  public Object get(int key)
  {
    return map.get(Integer.valueOf(key));
  }

  public Object remove(int key)
  {
    return map.remove(Integer.valueOf(key));
  }

  public int size()
  {
    return map.size();
  }

  /**
   * Returns the keys; <code>nextElement()</code> yields them as Integer objects.
   */
  public IntEnumeration intKeys()
  {
    // nextElement and nextInt advance the same iterator, so mixing them skips keys; changing the
    // table while enumerating is not supported by the iterator.
    final Iterator it = map.keySet().iterator();
    return new IntEnumeration()
    {
      public boolean hasMoreElements()
      {
        return it.hasNext();
      }

      public Object nextElement()
      {
        return it.next();
      }

      public int nextInt()
      {
        return ((Integer) it.next()).intValue();
      }
    };
  }
}
