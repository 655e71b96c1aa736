package y.layout.orthogonal.compaction;

/**
 * The Matrix class is neccessary for the Direct Extensions.
 */
class Matrix {
  private int[][] mat;

  /**
   * PRE: considered as quadratic
   */
  public Matrix(int s) {
    mat = new int[s][s];
  }

  public Matrix(int s1, int s2)  {
    mat = new int[s1][s2];
  }

  public int get(int x, int y) {
    return mat[x][y];
  }
  
  /**
   * The vertical segment's index selects the row and the horizontal segment's index selects the
   * column.
   */
  public int get(Segment vs, Segment hs) {
    return get(vs.index(), hs.index());
  }
  
  public void set(int x, int y, int what) {
    mat[x][y] = what;
  }
}
