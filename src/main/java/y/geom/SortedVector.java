package y.geom;

import java.util.Comparator;
import java.util.Vector;

/**
 * Elements stay in ascending order and free of duplicates only when added through insert. The
 * inherited Vector methods bypass the ordering.
 */
class SortedVector extends Vector {
  private static final int INITIAL_CAPACITY = 1;
  private Comparator comp = null;
  
  /**
   * this constructor is used in case the elements of the vector
   * have underlying a comparator instance by implementing Comparable.
   */
  public SortedVector() {
    super(INITIAL_CAPACITY);
  }
  
  /**
   * this constructor is used in case the elements of the vector
   * are passed in the form of an external comparator instance.
   */
  public SortedVector(Comparator comp) {
    super(INITIAL_CAPACITY);
    this.comp = comp;
  }
  
  
  public int binarySearch(Object key) {
    int low = 0;
    int high = size()-1;
    while (low <= high)
    {
      int mid = (low + high) / 2;
      Object midVal = get(mid);
      int cmp = 0;
      if (comp != null) {
        cmp = comp.compare(midVal, key);
      } else {
        // Without a comparator, each element must implement Comparable, or a ClassCastException is
        // thrown.
        cmp = ((Comparable)midVal).compareTo(key);
      }
      if (cmp < 0) {
        low = mid + 1;
      } else if (cmp > 0) {
        high = mid - 1;
      } else {
        return mid; // key found
      }
    }
    // Returns -(insertion point) - 1, always negative. Example: insertion point 2 gives -3.
    return -(low + 1);  // key not found
  }
  
  /**
   * insert the specified object. If the object, as i.e.
   * specified by the compareTo or through the underlying
   * comparator is already present it will not be inserted.
   * 
   */
  public boolean insert(Object obj) {
    int index = binarySearch(obj);
    if (index < 0) {
      // Decodes the insertion point: -3 becomes index 2.
      add(-(index+1), obj);
      return true;
    } else {
      return false;
    }
  }
 
 
  public boolean remove(Object obj) {
    int index = binarySearch(obj);
    if (index > -1) {
      // The int argument selects Vector.remove(int), not this remove(Object).
      remove(index);
      return true;
    } else {
      return false;
    }
  }
 }
