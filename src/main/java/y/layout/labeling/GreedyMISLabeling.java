/*
 * Picks a conflict-free set of conflict graph nodes greedily: solveMIS sorts the nodes so that
 * nodes of placed labels come first and the rest follow by falling profit. It then takes each node
 * in that order unless a taken neighbor has already ruled it out. The profit map must be assigned
 * before sorting, because the comparator reads it.
 */
package y.layout.labeling;

import java.util.Comparator;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.util.D;

public class GreedyMISLabeling extends MISLabelingAlgorithm
{
	/**
	 * Orders nodes of already placed labels first, the others by descending profit.
	 */
	class NodeComparator
		implements Comparator
	{
		Label[] labels;
		
		NodeComparator (Label[] labels)
		{
			this.labels = labels;	
		}
		
		
		public int compare(Object obj1, Object obj2)
		{
			Node node1 = (Node) obj1;
			Node node2 = (Node) obj2;
	
			boolean po1 = labels[nodesToID.getInt(node1)].isPlaced();
			boolean po2 = labels[nodesToID.getInt(node2)].isPlaced();
			
			if (po1 && po2)
			{
				return 0;
			}
			else if (po1)
			{
				return -1;
			}
			else if (po2)
			{
				return 1;
			}
			// Higher profit sorts first: profits 0.8 and 0.5 give -1, so the 0.8 node leads, and
			// equal profits give 0.
			if ((profit.getDouble(node1)) < (profit.getDouble(node2)))
			{
				return 1;
			}
			if ((profit.getDouble(node2)) < (profit.getDouble(node1)))
			{
				return - 1;
			}
			return 0;
		}
		
		public boolean equals(Object obj)
		{
			return false;
		}
	}

	private NodeMap member;
	private NodeMap profit;
		
	private static Object unproc = new Object();
	private static Object inMIS = new Object();
	private static Object outMIS = new Object();
	
	private boolean[] selected;
	
	protected NodeList solveMIS (Label[] labels)
	{
		D.bug(this, "Greedy mis !");
		
		profit = assignProfit();
		
		NodeList sorted_nodes = new NodeList();
		
		NodeCursor nc = conflictGraph.nodes();
		
		while(nc.ok())
		{
			sorted_nodes.add(nc.node());
			nc.next();
		}
		
		sorted_nodes.sort(new NodeComparator(labels));
		NodeList mis = new NodeList();

		// Indexed by label index through nodesToID, so each label gets at most one chosen node.
		selected = new boolean[labels.length];
		
		for (int i = 0; i < labels.length; i++)
		{
			selected[i] = false;	
		}
		
		member = conflictGraph.createNodeMap();
		
		NodeCursor c = sorted_nodes.nodes();
		while (c.ok())
		{
			Node node = c.node();
			member.set(node, unproc);
			c.next();
		}
		
		NodeCursor x = sorted_nodes.nodes();
		
		while (x.ok())
		{
			Node node = x.node();
			
			// A node is skipped if a neighbor already taken marked it outMIS, or if another node
			// of the same label was taken earlier.
			if ((member.get(node) == unproc) && ! (selected[nodesToID.getInt(node)]))
			{
				member.set(node, inMIS);
				mis.add(node);
				selected[nodesToID.getInt(node)] = true;
				
				NodeCursor neighbours = node.neighbors();
				while (neighbours.ok())
				{
					// Marking every neighbor outMIS keeps any two taken nodes from being adjacent.
					member.set(neighbours.node(), outMIS);
					neighbours.next();
				}
			}
			x.next();
		}
		conflictGraph.disposeNodeMap(member);
		return mis;
	}
}
