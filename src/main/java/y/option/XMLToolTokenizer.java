/*
 * E.g. <a x="1"> gives <, a, a space, x, =, ", 1, ", and > as separate tokens, since delimiters
 * are returned.
 */
package y.option;

import java.util.StringTokenizer;

/**
 * Splits XML text into tokens for the XMLTools of y.option and y.module. The delimiters
 * &lt; &gt; = " and the white space characters are tokens of their own.
 */
public class XMLToolTokenizer extends StringTokenizer
{
  public XMLToolTokenizer(String text)
  {
    super(text, "<>=\" \t\n\r\f", true);
  }
}
