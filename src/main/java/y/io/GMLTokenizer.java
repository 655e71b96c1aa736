package y.io;

import java.util.StringTokenizer;

/**
 *  gml implemtation of StringTokenizer which is able to parse brackets
 *
 */
public class GMLTokenizer extends StringTokenizer
{
	/**
	 * current bracket depth
	 **/
	protected int depth = 0;

	/**
	 * Create a new gml StringTokenizer for the string input
	 */
	public GMLTokenizer(String input)
	{
		super(input);
	}

	/**
	 * @return current bracket depth
	 */
	public int getDepth()
	{
		return depth;
	}

	/**
	 * Tokens are split on whitespace only, so brackets glued to a value count too: "1.0]]" lowers
	 * the depth by two. A "[" inside a longer token is not counted.
	 */
	private void handleDepth(String token)
	{
		//check if token was one of the brackets
		if (token.equals("["))
			depth++;
		else if (token.equals("]"))
			depth--;
		else
		{
			//check if token contains one or more ]s
			int n;
			String parseStr = new String(token);
			do
			{
				n = parseStr.indexOf(']');
				if (!(n < 0))
				{
					depth--;
					parseStr = parseStr.substring(n + 1);
				}
			}
			while (n >= 0);
		}
		// A negative depth is only reported, and parsing continues.
		if (depth < 0)
		{
			System.out.println("GML warning: bracket depth negative!!");
		}
	}

	/**
	 * Returns the next token sub-string of the input string containing
	 * the set of default delimiters.
	 * @return	the next token in the input
	 * @exception java.util.NoSuchElementException if there are no more tokens.
	 * @see java.util.StringTokenizer#hasMoreTokens
	 */
	public String nextToken()
	{
		String token = super.nextToken();
		handleDepth(token);
		return token;
	}

	/**
	 * Returns the next token sub-string of the input string containing
	 * the set of given delimiters. The bracket depth is not updated.
	 * @param delim		the set of delimiters used to tokenize the String.
	 * @return				the next token in the input.
	 * @exception java.util.NoSuchElementException if there are no more tokens.
	 * @see java.util.StringTokenizer#countTokens
	 */
	public String nextToken(String delim)
	{
		// The depth is not updated here. StringTokenizer keeps delim as the delimiter set for
		// every later call, including nextToken().
		return super.nextToken(delim);
	}

}
