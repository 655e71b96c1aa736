package y.layout.labeling;

import java.util.Hashtable;

import y.base.DataProvider;
import y.base.DataProviderAdapter;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;
import y.geom.IntersectionAlgorithm;
import y.geom.LineSegment;
import y.geom.YLineSegmentCursor;
import y.layout.EdgeLabelLayout;
import y.layout.LabelCandidate;
import y.layout.LayoutAlgorithm;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.NodeLabelCandidate;
import y.layout.NodeLabelLayout;
import y.layout.ProfitModel;
import y.layout.SliderEdgeLabelModel;
import y.util.D;
import y.util.Timer;

/**
 * Abstract base class for label placement algorithms. Subclasses
 * have to implement protected void label(LayoutGraph graph, Label[] labels) to set
 * the label parameter.
 */

public abstract class AbstractLabelingAlgorithm
	implements LayoutAlgorithm 
{
	LayoutAlgorithm coreLayouter;
	private ProfitModel profitModel = null;
	private boolean removeEdgeOverlapps = false;
	private boolean removeNodeOverlapps = false;
	
	private boolean placeNodeLabels = true;
	private boolean placeEdgeLabels = true;
	private Object selectionKey = null;
	
	YList rects;
	
	boolean storeRects = false;
	
	/**
	 * Handler class for the intersectioncalculation between alle the Nodes and LabelCandidates.
	 */
	class NodeIHandler implements IntersectionAlgorithm.IntersectionHandler
	{
		/**
		 * Only a pair of one candidate and one other object is scored. Pairs of two candidates or
		 * two node rectangles are ignored. Internal node label candidates are exempt, since they
		 * are meant to lie inside a node.
		 */
		public void checkIntersection(Object o1, Object o2)
		{
			LabelCandidate lc = null;
			
			if (o1 instanceof LabelCandidate)
			{
				lc = (LabelCandidate)o1;
			}
			if (o2 instanceof LabelCandidate)
			{
				if (lc != null)
				{
					return;
				}
				lc = (LabelCandidate)o2;
			}
			if (lc == null)
			{
				return;
			}
			if ((lc instanceof NodeLabelCandidate) &&((NodeLabelCandidate)lc).isInternal())
			{
				return;	
			}
			// The penalty is only ever raised to 1.0 here and never cleared, so one hit is enough
			// to mark the candidate.
			lc.setNodeOverlappPenalty(1.0d);
		}
	}
	
	/**
	 * Handler class for the intersection calculation between edge segments and LabelCandidates.
	 */
	class EdgeIHandler implements IntersectionAlgorithm.IntersectionHandler
	{
		LayoutGraph graph;
		
		EdgeIHandler (LayoutGraph g)
		{
			graph = g;
		}
		
		/**
		 * Like NodeIHandler, this acts only on a pair made of one candidate and one segment.
		 */
		public void checkIntersection(Object o1, Object o2)
		{
			LabelCandidate lc = null;
			TaggedLineSegment ls = null;
			
			if (o1 instanceof LabelCandidate)
			{
				lc = (LabelCandidate)o1;
			}
			if (o1 instanceof TaggedLineSegment)
			{
				ls = (TaggedLineSegment)o1;
			}
			if (o2 instanceof LabelCandidate)
			{
				if (lc != null)
				{
					return;
				}
				lc = (LabelCandidate)o2;
			}
			if (lc == null)
			{
				return;
			}
			if (o2 instanceof TaggedLineSegment)
			{
				ls = (TaggedLineSegment)o2;
			}
			
			// An internal edge label candidate may sit on its own edge, so only segments of that
			// edge are ignored. Segments of other edges still count.
			if (lc.isInternal() && (lc.getOwner() instanceof EdgeLabelLayout))
			{
				EdgeLabelLayout ll = (EdgeLabelLayout)lc.getOwner();
				
				if (graph.getFeature(ll) == ls.getOwner())
				{
					return;
				}
			}
            
            // The penalty is set only if the segment really crosses the candidate's bounding box.
            if (ls.intersects(lc.getBoundingBox()))
			{
				lc.setEdgeOverlappPenalty(1.0d);	
			}
		}
	}
	
	/**
	 * A taged LineSegment for better distunguishing between LineSegments belonging to an edge and other LineSegments
	 */
	class TaggedLineSegment extends LineSegment
	{
		private Edge edge;
		
		/**
		 * Keeps the edge so that EdgeIHandler can tell a label's own edge apart from other edges.
		 */
		TaggedLineSegment (LineSegment ls, Edge e)
		{
			super(ls.getFirstEndPoint(), ls.getSecondEndPoint());
			edge = e;	
		}
		
		Edge getOwner ()
		{
			return edge;	
		}
	}

	/**
	 * To determine wheter this algorithm can handle the passed in
	 * graph. If a coreLayouter is set and that layouter cannot layout the graph
	 * it will be false, otherwise true will be returned.
	 */
	public boolean canLayout(LayoutGraph graph)
	{
		if(coreLayouter != null )
		    return coreLayouter.canLayout(graph);
		return true;
	}

	/**Creates the labels of all node and edge labels of the graph, marking unselected labels as placed, and computes their candidates*/
	private Label[] createLabelArray(LayoutGraph graph, DataProvider sdp)
	{
		// The array is sized by labelCount, which must visit nodes and edges in the same order and
		// number as the loops below. Slot i holds the label created with index i.
		Label[] labels = new Label[labelCount(graph)];
		
		int labelidx = 0;
		
		NodeCursor nc = graph.nodes();
		while (nc.ok())
		{
			Node n = nc.node();
			NodeLabelLayout[] nll = graph.getLabelLayout(n);
			
			for (int i=0; i < nll.length; i++)
			{
				D.bug(this, "Consider Node Label: " + nll[i]);
				// Node labels take the first indices and edge labels follow them.
				labels[labelidx] = new NodeLabel(labelidx, nll[i]);
				
				// Labels the selection provider rejects are marked placed, so they stay fixed at
				// their current position. Without a provider every label is eligible.
				if (sdp != null && sdp.getBool(nll[i]) == false)
				{
					labels[labelidx].setPlaced(true);
				}
				
				if (placeNodeLabels == false)
				{
					labels[labelidx].setPlaced(true);
				}
				
				// EdgeLabel.createCandidates reads the placed flag, so the flag must be set before
				// this call.
				labels[labelidx].createCandidates(graph);
				labelidx++;
			}
			nc.next();
		}
		YList ll = new YList();
		
		EdgeCursor ec = graph.edges();
		while (ec.ok())
		{
			Edge e = ec.edge();
			EdgeLabelLayout[] ell = graph.getLabelLayout(e);
			
			for (int i=0; i < ell.length; i++)
			{
				D.bug(this, "Consider Edge Label: " + ell[i]);
				
				labels[labelidx] = new EdgeLabel(labelidx, ell[i]);
				if (sdp != null && sdp.getBool(ell[i]) == false)
				{
					labels[labelidx].setPlaced(true);
				}				
				if (placeEdgeLabels == false)
				{
					labels[labelidx].setPlaced(true);
				}				
				labels[labelidx].createCandidates(graph);
				labelidx++;
			}	
			ec.next();
		}
		// Overlaps are computed only after all candidates exist. With removal enabled, candidates
		// overlapping nodes are dropped before the edge pass sees them.
		removeNodesOverlapps(graph, labels);
		removeEdgesOverlapps(graph, labels);
		return labels;
	}

	/**
	 * Applies the core layouter, if set, and labels the graph.
	 * 
	 * @param graph the graph to be layouted
	 */
	public void doLayout(LayoutGraph graph)
	{
		// The core layout runs first because candidates are derived from the node and edge
		// positions it produces.
		if (coreLayouter != null)
		{
			coreLayouter.doLayout(graph);
		}
		label(graph);	
	}

	/**
	 * Gets the value of the <b>placeEgeLabels</b> property.
	 * <br>
	 * Indicates whether edge labels to place or just validate and used as
	 * fixed labels.
	 * </ul>
	 * If <code>false</code> no edge label will be modified.
	 * <br>
	 * Default is true.
	 * 
	 * @return the value of the <b>placeEgeLabels</b> property.
	 */
	public boolean getPlaceEdgeLabels ()
	{
		return placeEdgeLabels;
	}

	/**
	 * Gets the value of the <b>placeNodeLabels</b> property.
	 * <br>
	 * Indicates whether node labels to place or just validate and used as
	 * fixed labels.
	 * </ul>
	 * If <code>false</code> no node label will be modified.
	 * <br>
	 * Default is true.
	 * 
	 * @return the value of the <b>placeNodeLabels</b> property.
	 */
	public boolean getPlaceNodeLabels ()
	{
		return placeNodeLabels;
	}

	/**
	 * Returns the profit of a label candidate according to the set profit model if exists, otherwise
	 * the profit will be calculated depending the model parameter type.
	 * 
	 * @param candidate the candidate of the label
	 * 
	 * @return Returns the profit of a label candidate according to the set profit model if exists, otherwise
	 * the profit will be calculated depending the model parameter type.
	 * 
	 * @see #setProfitModel(ProfitModel)
	 */
	public double getProfit (LabelCandidate candidate)
	{
		double profit = 0.0d;
		
		// A profit model, if set, replaces the built-in rule completely.
		if (profitModel != null)
		{
			return profitModel.getProfit(candidate);	
		}
		else
		{
			Object param = candidate.getParameter();
			
			// For a slider parameter, profit falls linearly from the middle ratio: 0.5 gives 1,
			// 0.25 or 0.75 gives 0.5, and 0 or 1 gives 0. Any other parameter scores 1.0.
			if (param instanceof SliderEdgeLabelModel.ModelParameter)
			{
				profit = 1 - Math.abs((0.5d -((SliderEdgeLabelModel.ModelParameter)param).getAbsRatio()) * 2);
			}
			else
			{
				profit = 1.0d;	
			}
		}
		return profit;
	}
	
	/**
	 * Returns the candidates stored by the last labeling run if <b>storeRects</b> is enabled.
	 */
	public YList getRects ()
	{
		// Null until a run with storeRects enabled. Later runs clear and refill the same list.
		return rects;	
	}
	
	/**
	 * Gets the value of the <b>removeEdgeOverlapps</b> property.
	 * <br>
	 * Indicates whether candidates which overlap with edges will be removed.<ul>
	 * <li><b>true</b>: Candidates which overlap with edges will be removed.
	 * <li><b>false</b>: Candidates which overlap with edges will <b>not</b> be removed.
	 * </ul>
	 * Default is false.
	 * 
	 * @return the value of the <b>removeEdgeOverlapps</b> property.
	 */
	public boolean getRemoveEdgeOverlapps ()
	{
		return removeEdgeOverlapps;
	}

	/**
	 * Gets the value of the <b>removeNodeOverlapps</b> property.
	 * <br>
	 * Indicates whether candidates which overlap with nodes will be removed.
	 * </ul>
	 * If <code>false</code> candidates which overlap with nodes will not removed.
	 * <br>
	 * Default is false.
	 * 
	 * @return the value of the <b>removeNodeOverlapps</b> property.
	 */
	public boolean getRemoveNodeOverlapps ()
	{
		return removeNodeOverlapps;
	}

	/**
	 * Gets the value of the <b>selectionKey</b> property.
	 * <br>
	 * The data provider registered under this key tells with <code>getBool(labelLayout) == true</code> which labels are to be placed.
	 * Without a specific data this algorithm will place all feature labels of the graph.
	 * 
	 * @return the value of the <b>selectionKey</b> property.
	 */
	public Object getSelectionKey ()
	{
		return selectionKey;
	}

	/**
	 * Gets the value of the <b>storeRects</b> property.
	 * Enables the calculation and access of the the rectangles which are filled by the feature labels.
	 * 
	 * @return the value of the <b>storeRects</b> property.
	 */
	public boolean isStoreRects ()
	{
		return storeRects;
	}

	/**
	 *  Labels the graph, restricted to the labels selected by the data provider of the selection key if set.
	 */
	public void label(LayoutGraph graph)
	{
		D.bug(this, "Start labeling");
		
		Timer timer = new Timer();
		
		DataProvider sdp = null;
		
		// Without a selection key sdp stays null, and every label is placed unless placeNodeLabels
		// or placeEdgeLabels turns it off.
		if (selectionKey != null)
		{
			sdp = graph.getDataProvider(selectionKey);
		}
		
		Label[] labels = createLabelArray(graph, sdp);
		D.bug(this, "Label Number: " + labels.length);
		label(graph, labels);
		
		updateRects(labels);
		
		D.bug(this, "Time: " + timer);
	}

	/**
	 * Labels the graph, restricted to the labels selected by the data provider registered under the given key.
	 * 
	 * @param graph the graph to label
	 * @param key the key of the selection data provider
	 */
	public void label(LayoutGraph graph, Object key)
	{
		Timer timer = new Timer();
		
		// A null provider for this key is treated like no selection, so all labels are eligible.
		Label[] labels = createLabelArray(graph, graph.getDataProvider(key));
		
		D.bug(this, "Label Number: " + labels.length);
		label(graph, labels);
		
		updateRects(labels);
		
		D.bug(this, "Time: " + timer);
	}
	
	/**
	 * Labels the graph, placing only the given node and edge labels.
	 * 
	 * @param graph the graph to label
	 * @param nodeLabels the node label layouts to place
	 * @param edgeLabels the edge label layouts to place
	 */
	public void label(LayoutGraph graph, YList nodeLabels, YList edgeLabels)
	{
		Timer timer = new Timer();
		// Hashtable cannot hold null values, so a shared marker object stands for membership.
		// Lookup uses the label layouts' equals and hashCode, and duplicates in the lists are
		// harmless.
		final Hashtable hash = new Hashtable();
		final Object dummy = new Object();
		YCursor cursor = nodeLabels.cursor();
		
		while(cursor.ok())
		{
			// These casts throw ClassCastException for entries of other types.
			hash.put((NodeLabelLayout)cursor.current(), dummy);
			cursor.next();
		}
		cursor = edgeLabels.cursor();
		while(cursor.ok())
		{
			hash.put((EdgeLabelLayout)cursor.current(), dummy);
			cursor.next();
		}
		
		Label[] labels = createLabelArray(graph, new DataProviderAdapter()
		{
			public boolean getBool(Object dataHolder)
			{
		    	return hash.get(dataHolder) != null;
			}
		});
		// The adapter is queried only inside createLabelArray, so the set can be emptied now.
		hash.clear();
		D.bug(this, "Label Number: " + labels.length);
		label(graph, labels);
		
		updateRects(labels);
		
		D.bug(this, "Time: " + timer);	
	}
	
	/**
	 *  The abstract method which implements a label placement algorithm. Has to be implemented in subclass
	 *  @param labels the labels which has to be placed
	 *  @param graph the graph for which the edges should be layouted
	 */
	protected abstract void label(LayoutGraph graph, Label[] labels);

	/**
	 * Must count exactly what createLabelArray fills; otherwise the array is too short or leaves
	 * null slots.
	 */
	private static int labelCount (LayoutGraph graph)
	{
		int number = 0;
		
		NodeCursor nc = graph.nodes();
		while (nc.ok())
		{
			Node n = nc.node();
			NodeLabelLayout[] nll = graph.getLabelLayout(n);
			number += nll.length; 
			nc.next();
		}
		EdgeCursor ec = graph.edges();
		while (ec.ok())
		{
			Edge e = ec.edge();
			EdgeLabelLayout[] ell = graph.getLabelLayout(e);
			number += ell.length;
			ec.next();
		}
		return number;
	}
	
	/**
	 * Calculates the intersections between edges and label candidates and sets the edge overlap
	 * penalty of overlapping candidates. If <b>removeEdgeOverlapps</b> is set, these candidates are removed.
	 * 
	 * @param graph the graph to labeled
	 * @param labels the labels produces from graph
	 * 
	 * @see EdgeIHandler
	 */
	protected void removeEdgesOverlapps (LayoutGraph graph, Label[] labels)
	{
		Timer t = new Timer();
		D.bug(this, "Handle Edge Overlaps !");
		
		YList intersectObj = new YList();
		
		for (int i=0; i < labels.length; i++)
		{
			YCursor yc = labels[i].getCandidates().cursor();
			while(yc.ok())
			{
				intersectObj.add(yc.current());
				yc.next();
			}
		}
		
		// Each edge path is clipped on the node bounding boxes, so parts lying inside nodes do not
		// count as edge overlaps.
		EdgeCursor ec = graph.edges();
		while (ec.ok())
		{
			Edge e = ec.edge();
			YLineSegmentCursor lsc = LayoutTool.getEdgeClippedOnBB(graph, e).lineSegments();
			
			while (lsc.ok())
			{
				LineSegment ls = lsc.lineSegment();
                
                // Tagging each segment with its edge lets EdgeIHandler skip an internal label's
                // own edge.
                TaggedLineSegment tagls = new TaggedLineSegment(ls, e);
				intersectObj.add(tagls);
				lsc.next();
			}
			ec.next();
		}
		IntersectionAlgorithm ia = new IntersectionAlgorithm();
		// Candidates and segments share one list, and the handler works out which object of each
		// pair is which.
		ia.intersect(intersectObj, new EdgeIHandler(graph));
		
		if (removeEdgeOverlapps)
		{
			for (int i=0; i < labels.length; i++)
			{
				YList candidates = labels[i].getCandidates();
				YCursor yc = candidates.cursor();
				while (yc.ok())
				{
					LabelCandidate lc = (LabelCandidate) yc.current();
					
					// A positive penalty marks a candidate flagged as overlapping an edge. With
					// removal on, it is dropped from its label entirely.
					if (lc.getEdgeOverlappPenalty() > 0.0d)
					{
						candidates.remove(lc);
					}
					yc.next();
				}
			}
		}
		D.bug(this, "Time: " + t);
	}
	
	/**
	 * Calculates the intersections between nodes and label candidates and sets the node overlap
	 * penalty of overlapping candidates. If <b>removeNodeOverlapps</b> is set, these candidates are removed.
	 * 
	 * @param graph the graph which has to be labeld
	 * @param labels the labels produces from graph
	 * 
	 * @see NodeIHandler
	 * @see LabelCandidate#setNodeOverlappPenalty(double) 
	 */
	protected void removeNodesOverlapps (LayoutGraph graph, Label[] labels)
	{
		Timer t = new Timer();
		D.bug(this, "Handle Node Overlaps !");
		
		YList intersectObj = new YList();
		
		NodeCursor nc = graph.nodes();
		
		while (nc.ok())
		{
			Node n = nc.node();
			// Node rectangles and candidates share one list, and NodeIHandler ignores pairs of two
			// rectangles.
			intersectObj.add(graph.getRectangle(n));
			nc.next();
		}
		
		for (int i=0; i < labels.length; i++)
		{
			YCursor yc = labels[i].getCandidates().cursor();
			while (yc.ok())
			{
				intersectObj.add(yc.current());
				yc.next();
			}
		}
		
		IntersectionAlgorithm ia = new IntersectionAlgorithm();
		ia.intersect(intersectObj, new NodeIHandler());
		
		if (removeNodeOverlapps)
		{
			for (int i=0; i < labels.length; i++)
			{
				YList candidates = labels[i].getCandidates();
				YCursor yc = candidates.cursor();
				while (yc.ok())
				{
					LabelCandidate lc = (LabelCandidate) yc.current();
					
					if (lc.getNodeOverlappPenalty() > 0.0d)
					{
						candidates.remove(lc);
					}
					yc.next();
				}
			}
		}
		D.bug(this, "Time: " + t);
	}

	/**
	 *	Sets algorithms which puts the graph. If <b>null</b> labeling will be done without layouting.
	 */
    public void setCoreLayouter (LayoutAlgorithm coreLayouter)
	{
		this.coreLayouter = coreLayouter;
	}

	/**
	 * Sets the <b>placeEdgeLabels</b> property.
	 * <br>
	 * Indicates whether edge labels to place or just validate and used as
	 * fixed labels.
	 * <ul>
	 * <li><b>true</b>: Edge labels are placed.
	 * <li><b>false</b>: Edge labels are used as fixed.
	 * </ul>
	 * If <code>false</code> no edge label will be modified.
	 * <br>
	 * Default is true.
	 * 
	 * @param placeEdgeLabels whether edge labels are placed
	 */
	public void setPlaceEdgeLabels (boolean placeEdgeLabels)
	{
	    this.placeEdgeLabels = placeEdgeLabels;
	}
	
	/**
	 * Sets the <b>placeNodeLabels</b> property.
	 * <br>
	 * Indicates whether node labels to place or just validate and used as
	 * fixed labels.
	 * <ul>
	 * <li><b>true</b>: Node labels are placed.
	 * <li><b>false</b>: Node labels are used as fixed.
	 * </ul>
	 * If <code>false</code> no node label will be modified.
	 * <br>
	 * Default is true.
	 * 
	 * @param placeNodeLabels whether node labels are placed
	 */
	public void setPlaceNodeLabels (boolean placeNodeLabels)
	{
	    this.placeNodeLabels = placeNodeLabels;
	}

	/**
	 * Sets the profit model to calculate the profit for every label candidate.
	 * @param profitModel the profit model to set it.
	 */
	public void setProfitModel (ProfitModel profitModel)
	{
		this.profitModel = profitModel;
	}
	
	/**
	 * Sets the <b>removeEdgeOverlapps</b> property.
	 * <br>
	 * Indicates whether candidates which overlap with edges will be removed.
	 * <ul>
	 * <li><b>true</b>: Candidates which overlap with edges will be removed.
	 * <li><b>false</b>: Candidates which overlap with edges will <b>not</b> be removed.
	 * </ul>
	 * Default is false.
	 * 
	 * @param removeEdgeOverlapps whether candidates overlapping edges are removed
	 */
	public void setRemoveEdgeOverlapps (boolean removeEdgeOverlapps)
	{
		this.removeEdgeOverlapps = removeEdgeOverlapps;
	}
	
	/**
	 * Sets the <b>removeNodeOverlapps</b> property.
	 * <br>
	 * Indicates whether candidates which overlap with nodes will be removed.<ul>
	 * <li><b>true</b>: Candidates which overlap with nodes will be removed.
	 * <li><b>false</b>: Candidates which overlap with nodes will <b>not</b> be removed.
	 * </ul>
	 * Default is false.
	 * 
	 * @param removeNodeOverlapps whether candidates overlapping nodes are removed
	 */
	public void setRemoveNodeOverlapps (boolean removeNodeOverlapps)
	{
		this.removeNodeOverlapps = removeNodeOverlapps;
	}

	/**
	 * Sets the <b>selectionKey</b> property.
	 * <br>
	 * The data provider registered under this key tells with <code>getBool(labelLayout) == true</code> which labels are to be placed.
	 * Without a specific data this algorithm will place all feature labels of the graph.
	 * 
	 * @param selectionKey the key of the selection data provider
	 */
	public void setSelection (Object selectionKey)
	{
		this.selectionKey = selectionKey;	
	}
	
	/**
	 * Sets the <b>storeRects</b> property.
	 * Enables the calculation and access of the the rectangles which are filled by the feature labels.
	 * 
	 * @param storeRects whether the candidates are stored
	 */
	public void setStoreRects (boolean storeRects)
	{
		this.storeRects = storeRects;	
	}
	
	/**
	 * Collects every remaining candidate of every label, fixed ones included. When storeRects is
	 * off nothing happens, so an earlier list stays as it was.
	 */
	private void updateRects (Label[] labels)
	{
		if (! storeRects)
		{
			return;
		}
		
		// The list object is reused, so a reference obtained from getRects sees the new content.
		if (rects == null)
		{
			rects = new YList();
		}
		else
		{
			rects.clear();
		}
		for (int i=0; i < labels.length; i++)
		{
			YCursor yc = labels[i].getCandidates().cursor();
			while(yc.ok())
			{
				rects.add(yc.current());
				yc.next();
			}
		}
	}
}
