/*
 * Every method is static and shares the one level read from the system property when the class
 * loads; changing the property later has no effect. Integer.getInteger gives -1 when the property
 * is missing or not a number.
 */
package y.util;

/**
 * Debug and error output.
 * <p>
 * The <code>bug</code> methods are called inside hot loops, so they print nothing unless
 * the debug level is switched on with the system property <code>y.debug</code>, e.g. 1.
 * A message of level <code>l</code> is printed when <code>l</code> is not greater than the
 * debug level; messages without a level have level 0.
 * <code>show</code> and <code>trace</code> always print to <code>System.err</code>.
 */
public class D
{
  /** The current debug level; negative means silent. */
  private static int level = Integer.getInteger("y.debug", -1).intValue();

  public D()
  {
  }

  public static void bug(Object msg)
  {
    // Treated as level 0: prints once the level is 0 or more.
    if (level >= 0)
    {
      System.err.println(msg);
    }
  }

  public static void bug(int l, Object msg)
  {
    if (l <= level)
    {
      System.err.println(msg);
    }
  }

  public static void bug(Object src, Object msg)
  {
    if (level >= 0)
    {
      System.err.println(name(src) + ": " + msg);
    }
  }

  public static void bug(Object src, int l, Object msg)
  {
    if (l <= level)
    {
      System.err.println(name(src) + ": " + msg);
    }
  }

  /**
   * Reports an error to the user: prints the stack trace to <code>System.err</code>.
   */
  public static void show(Throwable t)
  {
    t.printStackTrace();
  }

  /**
   * Prints the stack trace to <code>System.err</code>.
   */
  public static void trace(Throwable t)
  {
    t.printStackTrace();
  }

  private static String name(Object src)
  {
    if (src == null)
    {
      return "null";
    }
    String s = src.getClass().getName();
    // Keeps the simple name after the last dot, e.g. y.layout.planar.GT gives GT; a class in no
    // package keeps its whole name, since lastIndexOf gives -1.
    return s.substring(s.lastIndexOf('.') + 1);
  }
}
