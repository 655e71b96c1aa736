package y.util;

/**
 * Conversions of option values: each accepts a Boolean, a Number or a String.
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
    if (o instanceof Number)
    {
      return ((Number) o).doubleValue() != 0;
    }
    return Boolean.valueOf(String.valueOf(o).trim()).booleanValue();
  }

  public static double getDouble(Object o)
  {
    if (o instanceof Number)
    {
      return ((Number) o).doubleValue();
    }
    if (o instanceof Boolean)
    {
      return ((Boolean) o).booleanValue() ? 1 : 0;
    }
    return Double.parseDouble(String.valueOf(o).trim());
  }

  public static int getInt(Object o)
  {
    if (o instanceof Number)
    {
      return ((Number) o).intValue();
    }
    if (o instanceof Boolean)
    {
      return ((Boolean) o).booleanValue() ? 1 : 0;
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
      Integer.parseInt(s.trim());
      return true;
    }
    catch (RuntimeException ex)
    {
      return false;
    }
  }
}
