package y.io;

/**
 *  additional class for the GMLIOHandler to enable
 *  bufferd writing for increase and decrease in depth of a node in the gml file
 *  Made with intentions similair to the StringBuffer class.
 *
 */
public class GMLStringBuffer
{
	protected StringBuffer sbuf = new StringBuffer();
	protected int depth = 0;

	public GMLStringBuffer()
	{
	}

	/**
	 * Append string method, which takes a String and appends it
	 * as a line indented by the current depth
	 *
	 * @param  aString  String to be appended
	 */
	public GMLStringBuffer appendLine(String aString)
	{
		//add tab depending on current depth
		for (int i = 0; i < depth; i++) sbuf.append("\t");
		sbuf.append(aString + "\n");
		return this;
	}

	/**
	 * Decreases the depth by one and writes a closing bracket
	 */
	public void decreaseDepth()
	{
		// Depth drops before the "]" is written, so the closing bracket lines up with its key.
		// Every increaseDepth needs exactly one matching call here.
		depth--;
		appendLine("]");
	}

	/**
	 * Writes the key parameter and an opening bracket, then increases the depth by one
	 */
	public void increaseDepth(String key)
	{
		// The key and "[" are written at the outer indentation. Only the lines after them are
		// indented deeper.
		appendLine(key);
		appendLine("[");
		depth++;
	}

	/**
	 * Returns the buffered gml text
	 */
	public String toString()
	{
		return (sbuf.toString());
	}

}
