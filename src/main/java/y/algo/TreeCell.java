/*
 * Node of a balanced tree: links to parent and children, a payload and a balance byte.
 */
package y.algo;

/**
 * The nodes of a balanced tree.
 * @see y.algo.AVLTree
 */
public class TreeCell {
  TreeCell parent;
  TreeCell left;
  TreeCell right;
  Object info;
  byte balance;

  public TreeCell(Object obj) {
    info = obj;
  }

  public TreeCell left() {
    return left;
  }

  public TreeCell right() {
    return right;
  }
  /**
   * Also sets the child's parent link, keeping both directions consistent.
   */
  void setLeft(TreeCell left) {
    this.left = left;
    if (left != null) {
      left.parent = this;
    }
  }
  void setRight(TreeCell right) {
    this.right = right;
    if (right != null) {
      right.parent = this;
    }
  }

  public String toString() {
    return info.toString() + " / " + balance;
  }
}
