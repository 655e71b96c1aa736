package y.view;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;

	/**
	 * This class is a container for objects that are "hit" by the user - it is returned by hit testing methods in y.view.Graph2D.	 
	 * 
	 */
	public class HitInfo
	{
		private YList hitEdges = new YList();
		private YList hitNodes = new YList();
		private YList hitBends = new YList();
		private YList hitNodeLabels = new YList();
		private YList hitEdgeLabels = new YList();
		private YList hitPorts = new YList();
		private YList hitLabelNodes;	
		
		/**
		 * Calculates the hit stuff and store the result.
		 */
		public HitInfo(Graph2D graph, double x, double y, boolean justHitCheck)
		{
			// Tests run in a fixed order: ports, nodes, bends, edges, node labels, edge labels.
			// With justHitCheck the first hit returns at once, so at most one list holds a single
			// entry and the others stay empty.
			EdgeCursor ec;

			for(ec = graph.edges(); ec.ok(); ec.next())
			{
				EdgeRealizer er = graph.getRealizer(ec.edge());
				
				// Both ports of one edge can be recorded when both contain the point.
				if(er.getSourcePort().contains(x, y))
				{
					hitPorts.add(er.getSourcePort());

					if(justHitCheck)
					{
						return;
					}
				}
				
				if(er.getTargetPort().contains(x, y))
				{
					hitPorts.add(er.getTargetPort());

					if(justHitCheck)
					{
						return;
					}
				}
			}

			NodeCursor nc = graph.nodes();

			// Nodes are walked from last to first, so with justHitCheck the last matching node in
			// graph order is the one kept.
			for(nc.toLast(); nc.ok(); nc.prev())
			{
				if(graph.getRealizer(nc.node()).contains(x, y))
				{
					hitNodes.add(nc.node());

					if(justHitCheck)
					{
						return;
					}
				}
			}

			BendCursor bc = graph.bends();

			for(; bc.ok(); bc.next())
			{
				if(bc.bend().contains(x, y))
				{
					hitBends.add(bc.bend());

					if(justHitCheck)
					{
						return;
					}
				}
			}

			for(ec = graph.edges(); ec.ok(); ec.next())
			{
				if(graph.getRealizer(ec.edge()).contains(x, y))
				{
					hitEdges.add(ec.edge());

					if(justHitCheck)
					{
						return;
					}
				}
			}

			for(nc = graph.nodes(); nc.ok(); nc.next())
			{
				if(graph.getRealizer(nc.node()).labelContains(x, y))
				{
					hitNodeLabels.add(graph.getRealizer(nc.node()).getLabel());

					if(justHitCheck)
					{
						return;
					}
				}
			}

			for(ec = graph.edges(); ec.ok(); ec.next())
			{
				EdgeRealizer er = graph.getRealizer(ec.edge());

				// Every label of the edge is tested, not only the first.
				for(int i = 0; i < er.labelCount(); i++)
				{
					EdgeLabel label = er.getLabel(i);

					if(er.labelContains(x, y, label))
					{
						hitEdgeLabels.add(label);

						if(justHitCheck)
						{
							return;
						}
					}
				}
			}
		}


		/**
		 * Returns <code>true</code> if the mouse was over one or more hit bends, <code>false</code> otherwise.
		 */
		public boolean hasHitBends()
		{
			return !hitBends.isEmpty();
		}


		/**
		 * Returns <code>true</code> if the mouse was over one or more hit edge labels, <code>false</code> otherwise.
		 */
		public boolean hasHitEdgeLabels()
		{
			return !hitEdgeLabels.isEmpty();
		}


		/**
		 * Returns <code>true</code> if the mouse was over one or more edges, <code>false</code> otherwise.
		 */
		public boolean hasHitEdges()
		{
			return !hitEdges.isEmpty();
		}


		/**
		 * Returns <code>true</code> if the mouse was over one or more hit node labels, <code>false</code> otherwise.
		 */
		public boolean hasHitNodeLabels()
		{
			return !hitNodeLabels.isEmpty();
		}


		/**
		 * Returns <code>true</code> if the mouse was over one or more hit nodes, <code>false</code> otherwise.
		 */
		public boolean hasHitNodes()
		{
			return !hitNodes.isEmpty();
		}

		
		public boolean hasHitPorts()
		{
			return !hitPorts.isEmpty();
		}


		/**
		 * Returns <code>true</code> if the mouse was over one or more graph objects, <code>false</code> otherwise.
		 */
		public boolean hasHits()
		{
			return !hitEdges.isEmpty() || !hitNodes.isEmpty() || !hitBends.isEmpty() || !hitNodeLabels.isEmpty() || !hitEdgeLabels.isEmpty() || !hitPorts.isEmpty();
		}
		
		
		/**
		 * Returns <code>true</code> if the mouse was over more than one graph object, <code>false</code> otherwise.
		 */
		public boolean hasMultiHits()
		{
			// Counts entries across all lists. After a justHitCheck scan this is always false,
			// since at most one entry exists.
			return (hitEdges.size() + hitNodes.size() + hitBends.size() + hitNodeLabels.size() + hitEdgeLabels.size() + hitPorts.size()) > 1;
		}


		/**
		 * Returns a YCursor of hit bend objects.
		 */
		public YCursor hitBends()
		{
			return hitBends.cursor();
		}


		/**
		 * Returns the first hit edge label.
		 */
		public EdgeLabel getHitEdgeLabel()
		{
			// Each single getter returns null when its list is empty, and otherwise the earliest
			// entry in scan order.
			return hitEdgeLabels.isEmpty() ? null : (EdgeLabel) hitEdgeLabels.first();
		}

		/**
		 * Returns the first hit bend.
		 */
		public Bend getHitBend()
		{
			return hitBends.isEmpty() ? null : (Bend) hitBends.first();
		}


		/**
		 * Returns the first hit edge.
		 */
		public Edge getHitEdge()
		{
			return hitEdges.isEmpty() ? null : (Edge) hitEdges.first();
		}


		/**
		 * Returns the first hit node label.
		 */
		public NodeLabel getHitNodeLabel()
		{
			return hitNodeLabels.isEmpty() ? null : (NodeLabel) hitNodeLabels.first();
		}


		/**
		 * Returns the first hit node.
		 */
		public Node getHitNode()
		{
			return hitNodes.isEmpty() ? null : (Node) hitNodes.first();
		}


		/**
		 * Returns a YCursor of hit edges.
		 */
		public YCursor hitEdges()
		{
			return hitEdges.cursor();
		}

		
		/**
		 * Returns the first hit port.
		 */
		public Port getHitPort()
		{
			return hitPorts.isEmpty() ? null : (Port) hitPorts.first();
		}

		/**
		 * Returns a YCursor of hit nodes.
		 */
		public YCursor hitNodes()
		{
			return hitNodes.cursor();
		}
	}
