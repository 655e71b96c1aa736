/*
 * Linked node holding one IntervallNode, with a previous-node link that starts null.
 */
package y.geom;

class StackNode
{
    public StackNode()
	{
		this.data = null;
	}
	protected StackNode previous = null;
	protected IntervallNode data  = null;
	public StackNode(IntervallNode dt)
	{
		this.data = dt;
	}
}
