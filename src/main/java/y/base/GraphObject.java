/*
 * Base for list elements whose predecessor and successor links live in the object itself, so each
 * object sits in at most one such chain, plus an array of slots.
 */
package y.base;

class GraphObject {

  GraphObject graphObjPred, graphObjSucc;
  Object[] infoSlot;

  protected GraphObject() {
  }

  GraphObject(int size) {
    init(size);
  }

  GraphObject getGraphObjPred() {
    return graphObjPred;
  }

  GraphObject getGraphObjSucc() {
    return graphObjSucc;
  }

  /**
   * Calling init again replaces the slot array, dropping earlier contents.
   */
  void init(int size) {
    infoSlot = new Object[size];
  }

  void setGraphObjPred(GraphObject p) {
    graphObjPred = p;
  }

  void setGraphObjSucc(GraphObject s) {
    graphObjSucc = s;
  }
}
