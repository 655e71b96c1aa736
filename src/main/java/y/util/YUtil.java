/*
 * Each getter uses a wrapper value directly and otherwise parses its trimmed String form; the two
 * checks tell beforehand whether getDouble or getInt would parse a string.
 */
package y.util;

/**
 * Conversions of option values: a Boolean or a Number as it is, else its String form.
 */
public final class YUtil
{
  private YUtil()
  {
  }

  public static boolean getBool(Object o)
  {
    if (o instanceof Boolean)
    {
      return ((Boolean) o).booleanValue();
    }
    // Only text equal to true, ignoring case, gives true; null becomes the text null and gives
    // false.
    return Boolean.valueOf(String.valueOf(o).trim()).booleanValue();
  }

  public static double getDouble(Object o)
  {
    if (o instanceof Number)
    {
      return ((Number) o).doubleValue();
    }
    return Double.parseDouble(String.valueOf(o).trim());
  }

  public static int getInt(Object o)
  {
    if (o instanceof Number)
    {
      // Truncates, e.g. a Double 2.7 gives 2.
      return ((Number) o).intValue();
    }
    return Integer.parseInt(String.valueOf(o).trim());
  }

  public static boolean isDoubleConvertible(String s)
  {
    try
    {
      Double.parseDouble(s.trim());
      return true;
    }
    catch (RuntimeException ex)
    {
      return false;
    }
  }

  public static boolean isIntConvertible(String s)
  {
    try
    {
      // E.g. 2.0 passes isDoubleConvertible but fails this check.
      Integer.parseInt(s.trim());
      return true;
    }
    catch (RuntimeException ex)
    {
      return false;
    }
  }
}
