/*
 * Keeps GraphObjects in a doubly linked list whose links are stored in the elements, while the
 * list holds only first, last and count. Append, insert and remove rewire neighbours and keep
 * these three fields consistent. Insert and remove assume the given object already belongs to this
 * list, and the cursors walk the same links.
 */
package y.base;

/**
 * A GraphObject List
 */

class GraphObjectList {
 
  private GraphObject first, last;
  private int count;

  /**
   * Appends the specified GraphObject to the end of this <code>GraphObjectList</code>.
   */

  public void append(GraphObject obj) {
    // The successor is cleared so that a link left over from an earlier chain does not carry into
    // this one.
    count++;
    obj.setGraphObjPred(last);
    obj.setGraphObjSucc(null);
    if (last != null) {
      last.setGraphObjSucc(obj);
      last = obj;
    } else {
      first = obj;
      last = obj;
    }
  }

  void clear() {
    first = null;
    last = null;
    count = 0;
  }

  GraphObjectCursor cursor() {
    return new GraphObjectCursorImpl();
  }

  GraphObject elementAt(int i) {
    GraphObject n = first;
    // The walk follows i links from first. An i equal to size yields null, and larger values throw
    // a NullPointerException.
    for (int j = 0; j < i; ++j) {
      n = n.getGraphObjSucc();
    }

    return n;
  }

  GraphObject firstElement() {
    return first;
  }

  GraphObject getFirst() {
    return first;
  }

  GraphObject getLast() {
    return last;
  }

  GraphObject getPred(GraphObject object) {
    return object.getGraphObjPred();
  }

  GraphObject getSucc(GraphObject object) {
    return object.getGraphObjSucc();
  }

  /**
   * Returns true when the specified object is in this list.
   * Requires linear time.
   */

  boolean hasElement(GraphObject e) {
    return indexOf(e) > -1;
  }

  int indexOf(GraphObject e) {
    int i = 0;

    // Linear scan by identity, for example in A, B, C indexOf(C) returns 2 and an absent object
    // returns -1.
    for (GraphObject n = first; n != null; n = n.getGraphObjSucc()) {
      if (n == e) {
	return i;
      }
      ++i;
    }

    return -1;
  }

  /**
   * A null oldGraphObject appends. A where of 0 puts the new object before oldGraphObject, and any
   * other value puts it after.
   */
  void insert(GraphObject newGraphObject, GraphObject oldGraphObject, int where) {
    if (oldGraphObject == null) {
      append(newGraphObject);
      return;
    }

    if (where == 0) {
      GraphObject pred = oldGraphObject.getGraphObjPred();
      if (pred != null) {
	pred.setGraphObjSucc(newGraphObject);
      } else {
	// oldGraphObject was the head, so the new object becomes first.
	first = newGraphObject;
      }
      newGraphObject.setGraphObjPred(pred);
      newGraphObject.setGraphObjSucc(oldGraphObject);
      oldGraphObject.setGraphObjPred(newGraphObject);
    } else {
      GraphObject succ = oldGraphObject.getGraphObjSucc();
      if (succ != null) {
	succ.setGraphObjPred(newGraphObject);
      } else {
	last = newGraphObject;
      }
      newGraphObject.setGraphObjSucc(succ);
      newGraphObject.setGraphObjPred(oldGraphObject);
      oldGraphObject.setGraphObjSucc(newGraphObject);      
    }
    ++count;
  }

  boolean isEmpty() {
    return count == 0;
  }

  GraphObject lastElement() {
    return last;
  }

  void remove(GraphObject object) {
    GraphObject succ = object.getGraphObjSucc();
    GraphObject pred = object.getGraphObjPred();
    // The removed object keeps its own pred and succ links, which still point at its former
    // neighbours.
    --count;
    if (succ != null) {
      succ.setGraphObjPred(pred);
    } else {
      last = pred;
    }
    if (pred != null) {
      pred.setGraphObjSucc(succ);
    } else {
      first = succ;
    }
  }

  public int size() {
    return count;
  }

  class GraphObjectCursorImpl implements GraphObjectCursor {

    /**
     * The cursor starts at the head read when it is created and follows the element links
     * directly.
     */
    private GraphObject current;
    

    GraphObjectCursorImpl() {
      current = first;
    }

    public Object current() {
      return current;
    }

    
    /**
     * On the last element, next yields null and then toFirst wraps around. On an empty list the
     * cursor stays invalid.
     */
    public void cyclicNext() {
      if (ok()) next();
      if (!ok()) toFirst();
    }
    public void cyclicPrev() {
      if (ok()) prev();
      if (!ok()) toLast();
    }
    
    public void toFirst() {
      current = first;
    }

    public void next() {
      // Calling next while ok() is false throws a NullPointerException, because current is null.
      current = current.graphObjSucc;
    }

    public boolean ok() {
      return current != null;
    }

    public void prev() {
      current = current.graphObjPred;
    }

    public void toLast() {
      current = last;
    }

    public int size() {
      return count;
    }

    /**
     * The cast succeeds only if the list holds edges; node() has the same rule for nodes.
     */
    public Edge edge() {
      return (Edge) current;
    }

    public Node node() {
      return (Node) current;
    }
  }
}
