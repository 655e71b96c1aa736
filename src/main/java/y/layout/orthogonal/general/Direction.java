/*
 * Wraps a direction number that the int constructor and the turns keep in 0..3 by modular
 * arithmetic. Turning and mirroring change the object in place, and equals and hashCode depend
 * only on that number.
 */
package y.layout.orthogonal.general;

/**
 * One of the four directions of an orthogonal drawing, numbered clockwise on the screen (y grows
 * downwards): UP=0, RIGHT=1, DOWN=2, LEFT=3. In a shape string every segment of an edge is one
 * symbol: '^' up, '>' right, '_' down and '<' left.
 */
public class Direction
{
  public static final Direction UP = new Direction(0);
  public static final Direction RIGHT = new Direction(1);
  public static final Direction DOWN = new Direction(2);
  public static final Direction LEFT = new Direction(3);

  private static final String SYMBOLS = "^>_<";

  private int dir;

  /**
   * Any int is taken modulo 4, so differences of directions can be passed, e.g. -1 gives LEFT.
   */
  public Direction(int d)
  {
    // Java's % keeps the sign of the dividend, hence the extra +4: -5 gives -1 and then 3 (LEFT);
    // 6 gives 2 (DOWN).
    dir = ((d % 4) + 4) % 4;
  }

  public Direction(Direction d)
  {
    dir = d.dir;
  }

  /**
   * The direction of a shape symbol.
   */
  public Direction(char shapeSymbol)
  {
    // The symbol's position in SYMBOLS is the number, e.g. '_' gives 2.
    dir = SYMBOLS.indexOf(shapeSymbol);
  }

  public int getDirection()
  {
    return dir;
  }

  public void turnCW()
  {
    dir = (dir + 1) % 4;
  }

  public void turnCCW()
  {
    // Adding 3 instead of subtracting 1 keeps the value non-negative: UP (0) becomes LEFT (3).
    dir = (dir + 3) % 4;
  }

  public void mirror()
  {
    // Turns by 180 degrees, e.g. RIGHT (1) becomes LEFT (3).
    dir = (dir + 2) % 4;
  }

  public boolean isHorizontal()
  {
    return dir == 1 || dir == 3;
  }

  public boolean isVertical()
  {
    return dir == 0 || dir == 2;
  }

  public boolean equals(Object o)
  {
    return (o instanceof Direction) && ((Direction) o).dir == dir;
  }

  public int hashCode()
  {
    return dir;
  }

  /**
   * The shape symbol of this direction.
   */
  public String toString()
  {
    return String.valueOf(SYMBOLS.charAt(dir));
  }
}
