package y.layout;

import java.util.Vector;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.geom.AffineLine;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YVector;

/**
 * Static helpers for edge and node geometry on a LayoutGraph; the class keeps no state.
 */
public class LayoutTool {

	/* CONSTANTS */
	private static final double roundEps = 0.01;
	
	/* PUBLIC INTERFACE */

	/** 
	 * assigns a revers layout: source, target and points from e2 to e1, 
	 */
	public static void assignReverseLayout (LayoutGraph graph, Edge e1, Edge e2)
	{
		//set source and target
		graph.setSourcePointAbs(e1, graph.getTargetPointAbs(e2));
		graph.setTargetPointAbs(e1, graph.getSourcePointAbs(e2));
		//set points
		graph.setPoints(e1, graph.getPoints(e2).createReverse());
	}
	
	/**
	 * clips edges on the boundingBox of source and target node.
	 */
	public static void clipEdgesOnBB (LayoutGraph graph)
	{
		EdgeCursor edges = graph.edges();
		while (edges.ok()) 
		{
			// Each edge's points are replaced by its clipped path, computed with zero margin.
			graph.setPoints(edges.edge(), getEdgeClippedOnBB(graph, edges.edge()));
			edges.next();
		}
	}

	/**
	 * Returns layout of an edge in human readable string.
	 */
	public static String edgeLayoutString (LayoutGraph graph, Edge e)
	{
		StringBuffer s = new StringBuffer();
		YCursor cursor = graph.getPoints(e).cursor();

		while(cursor.ok())
		{
			YPoint point = (YPoint)cursor.current();
			s.append("X: "+point.getX() + " Y: "+point.getY()+"\n");
			cursor.next();
		}
		return s.toString();
	}

	/**
	 * Returns the intersection point.
	 */
	private static YPoint findIntersection (YPoint nodeTopLeft, YDimension nodeSize, YPoint prevPoint, YPoint point)
	{
		//get length	
		double length = Math.sqrt((point.getX()-prevPoint.getX())*(point.getX()-prevPoint.getX())+
				(point.getY()-prevPoint.getY())*(point.getY()-prevPoint.getY()));

		// Bisection between prevPoint, expected inside the rectangle, and point, expected outside.
		// It starts at the midpoint and moves half the previous step toward point while inside,
		// back otherwise. The loop stops once the halved length is at most 1.0E-4, so a segment of
		// length 100 takes 20 steps.
		double dx = (point.getX()-prevPoint.getX())/2;
		double dy = (point.getY()-prevPoint.getY())/2;

		double x = prevPoint.getX() + dx;
		double y = prevPoint.getY() + dy;
		while (length > 1.0E-4) {
			length /= 2; //length of sub edge
			dx /= 2;
			dy /= 2;

			if (insideRect(nodeTopLeft, nodeSize, new YPoint(x,y))) {
				x += dx;
				y += dy;
			} else {
				x -= dx;
				y -= dy;
			}
		}

		return new YPoint(x,y);
	}

	/**
	 * Returns an edgePath clipped on the bounding box of source and target node
	 * with trivial edgePath.
	 */
	public static YPointPath getEdgeClippedOnBB (EdgeLayout edgeLayout, NodeLayout sourceLayout, NodeLayout targetLayout)
	{
		return getEdgeClippedOnBB (edgeLayout, sourceLayout, targetLayout, 0.0);
	}

	/**
	 * Returns an edgePath clipped on the bounding box of source and target node
	 * with trivial edgePath.
	 */
	public static YPointPath getEdgeClippedOnBB (EdgeLayout edgeLayout, NodeLayout sourceLayout, NodeLayout targetLayout, double margin)
	{
		// The margin grows each box by margin on every side but keeps its center, e.g. x 10, width
		// 20, margin 5 gives top-left 5 and width 30, center 20 either way.
		YPoint sourcePoint = new YPoint (sourceLayout.getX() - margin, sourceLayout.getY() - margin);
		YDimension sourceSize = new YDimension (sourceLayout.getWidth() + 2*margin, sourceLayout.getHeight() + 2*margin);

		YPoint targetPoint = new YPoint (targetLayout.getX() - margin, targetLayout.getY() - margin);
		YDimension targetSize = new YDimension (targetLayout.getWidth() + 2*margin, targetLayout.getHeight() + 2*margin);

		//add edges of edge path to a vector of YPoints
		Vector tempVec = new Vector(edgeLayout.pointCount()+2);
		// The source port is relative to the node center, so adding top-left plus half the size
		// makes it absolute.
		tempVec.addElement (new YPoint(edgeLayout.getSourcePoint().getX() + sourcePoint.getX() + sourceSize.getWidth()/2,edgeLayout.getSourcePoint().getY() + sourcePoint.getY() + sourceSize.getHeight()/2));
		for (int i = 0; i < edgeLayout.pointCount(); i++) {
			tempVec.addElement (edgeLayout.getPoint(i));
		}
		tempVec.addElement (new YPoint(edgeLayout.getTargetPoint().getX() + targetPoint.getX() + targetSize.getWidth()/2,edgeLayout.getTargetPoint().getY() + targetPoint.getY() + targetSize.getHeight()/2));


		//if the first or last point is outside its bounding box, add the center
		// of that bounding box
		YPoint first = (YPoint)tempVec.firstElement();
		YPoint last = (YPoint)tempVec.lastElement();

		// A port outside its box gets the box center added beyond it, so the path starts inside
		// the source and ends inside the target, which the search below relies on.
		if (!insideRect(sourcePoint, sourceSize, first)) {
			tempVec.insertElementAt(new YPoint(sourcePoint.getX() +sourceSize.getWidth()/2,sourcePoint.getY() + sourceSize.getHeight()/2),0);
		}

		if (!insideRect(targetPoint, targetSize, last)) {
			tempVec.addElement (new YPoint(targetPoint.getX() + targetSize.getWidth()/2,targetPoint.getY() + targetSize.getHeight()/2));
		}

		//find first point outside the source
		Vector returnVec = new Vector();
		// Points inside the source are skipped; if every point is inside it, the loop breaks and
		// an empty path is returned.
		int i = 0;
		while (true)
		{
			//insidebox?
			if (insideRect(sourcePoint,sourceSize, (YPoint)tempVec.elementAt(i))) {
				i++;
				if (i==tempVec.size()) {
					break;
				}
				continue;
			}

			// With index 0 outside the source there is no inside point to clip from, so no start
			// intersection is added.
			if (i > 0)
				returnVec.addElement(findIntersection(sourcePoint, sourceSize,(YPoint)tempVec.elementAt(i-1),(YPoint)tempVec.elementAt(i)));

			//run further to the first element inside the target
			while (true)
			{
				// Points are copied until one lies inside the target; the segment from it back to
				// the last copied point is clipped and ends the path. A point inside both boxes
				// counts as inside the source.
				if (insideRect(targetPoint,targetSize, (YPoint)tempVec.elementAt(i))) {

					returnVec.addElement(findIntersection(targetPoint,targetSize,(YPoint)tempVec.elementAt(i),(YPoint)returnVec.lastElement()));
					return new YPointPath(returnVec);
				} else {
					returnVec.addElement(tempVec.elementAt(i));
					i++;
					if (i==tempVec.size()) {
						break;
					} else {
						continue;
					}
				}
			}
			// Reached when no remaining point lies in the target box; the path then ends
			// unclipped.
			return new YPointPath(returnVec);
		}
		return new YPointPath();
	}

	public static YPointPath getEdgeClippedOnBB (LayoutGraph graph, Edge e) {
		return getEdgeClippedOnBB (graph.getLayout(e), graph.getLayout(e.source()), graph.getLayout(e.target()));
	}

	/**
	 * Returns the positions of all nodes in human readable string
	 */
	public static String getNodePositions (LayoutGraph graph)
	{
		StringBuffer s = new StringBuffer ("Node Positions:\n");
		NodeCursor cursor = graph.nodes();

		while(cursor.ok())
		{
			s.append(cursor.node() + " " + graph.getLocation(cursor.node()) + "\n");
			cursor.next();
		}

		return s.toString();
	}

	/**
	 * Sets the location of all nodes to (0,0)
	 */
	public static void initDiagram (LayoutGraph graph)
	{
		NodeCursor diag = graph.nodes();
		while (diag.ok()) {
			graph.setLocation(diag.node(), new YPoint(0.0,0.0));
			diag.next();
		}
		// Edge paths are cleared after the nodes move, so no bends from the old layout remain.
		resetPaths(graph);
	}

	/**
	 * tests if the point is inside the rectangle defined by its topLeft corner and size.
	 */
	private static boolean insideRect (YPoint topLeft, YDimension size, YPoint p)
	{
		double right = topLeft.getX()+size.getWidth();
		double bottom = topLeft.getY()+size.getHeight();

		// Points on the rectangle's border count as inside.
		return (p.getX() <= right) && (p.getX() >= topLeft.getX()) && (p.getY() <= bottom) && (p.getY() >= topLeft.getY());
	}
	
	/**
	 * Reset the path of the edge ("edge has no path").
	 */
	public static void resetPath(LayoutGraph graph, Edge e) {
	    YPointPath ypp = new YPointPath();
	    YPoint yp = new YPoint(0,0);
	    graph.setSourcePointRel(e,yp);
	    graph.setTargetPointRel(e,yp);
	    graph.setPoints(e,ypp);
	}
	
	/**
	 * Reset the paths of all edges ("edge has no path").
	 */
	public static void resetPaths (LayoutGraph graph) {
		// Relative (0,0) puts both ports on the node centers, and the empty path removes all
		// bends.
		YPointPath ypp = new YPointPath();
		YPoint yp = new YPoint(0,0);
		
		EdgeCursor edges = graph.edges();
		while (edges.ok())
		{
			Edge e = edges.edge();
			graph.setSourcePointRel(e,yp);
			graph.setTargetPointRel(e,yp);
			graph.setPoints(e,ypp);	
			edges.next();
		}
	}

	/**
	 * Reset the ports of all edges
	 */
	public static void resetPorts(LayoutGraph graph) {
		YPoint yp = new YPoint(0.0,0.0);

		EdgeCursor edges = graph.edges();
		while (edges.ok())
		{
			Edge e = edges.edge();
			graph.setSourcePointRel(e,yp);
			graph.setTargetPointRel(e,yp);
			edges.next();
		}
	}
	
	// rounds down, values just below an integer are lifted to it
	private static double round(double x) {
		// Adding 0.02 before flooring lifts values within 0.02 below an integer, e.g. 3.985
		// becomes 4, while 3.97 becomes 3 and -0.01 becomes 0.
		return Math.floor(x+0.02);
	}

	private static YDimension round(YDimension yd) {
		return new YDimension(round(yd.getWidth()),round(yd.getHeight()));
	}

	private static YPoint round(YPoint yp) {
		return new YPoint(round(yp.getX()), round(yp.getY()));
	}

	/**
	 * Rounds the coordinates of the edge path to integer values
	 */
	public static void roundEdgeLayout (LayoutGraph graph, Edge e) {
		Vector points = graph.getPoints(e).toVector();
		Vector roundedPoints = new Vector(points.size());
		for (int i = 0; i < points.size(); i++) {
			roundedPoints.addElement(round((YPoint)points.elementAt(i)));
		}
		graph.setPoints(e,new YPointPath(roundedPoints));
		graph.setSourcePointRel(e, round(graph.getSourcePointRel(e)));
		graph.setTargetPointRel(e, round(graph.getTargetPointRel(e)));
	}
	
	/**
	 * Rounds the coordinates of all edge paths and nodes to integer values.
	 */
	public static void roundLayout (LayoutGraph graph) {
		EdgeCursor edges = graph.edges();
		while (edges.ok())
		{
			roundEdgeLayout(graph, edges.edge());
			edges.next();
		}
		NodeCursor nodes = graph.nodes();
		while (nodes.ok())
		{
			roundNodeLayout(graph, nodes.node());
			nodes.next();
		}
	}

	/**
	 * Rounds the size of the node, then rounds the location of the node to integer values.
	 */
	public static void roundNodeLayout (LayoutGraph graph, Node v) {
		graph.setSize(v,round(graph.getSize(v)));		
		graph.setLocation(v,round(graph.getLocation(v)));	
	}

	/**
	 * Routes multiple edges in parallel. e1 is thereby a "normal" edge whereas
	 * e2 has to be a "multiple" parallel edge of e1 (same source and target).
	 * @param graph the graph
	 * @param e1 the normal edge
	 * @param e2	the multiple edge
	 * @param r distance of multiple edge, can be positive or negative
	 */
	public static void routeEdgesParallel (LayoutGraph graph, Edge e1, Edge e2, double r)
	{
		//source and target ports from 0,0
		int length = graph.getPath(e1).length();
		// The path of e1 holds its absolute source port, bends and target port; at least two
		// points are needed since indices 0 and 1 are read.
		YPoint absPoints[] = new YPoint[length];
		Vector bendPoints = new Vector(length);

		int i = 0;
		YCursor cursor = graph.getPath(e1).cursor();
		while (cursor.ok())
		{ 
			YPoint p = (YPoint)cursor.current();
			absPoints[i] = new YPoint(p.getX(), p.getY());
			i++;
			cursor.next();
		}

		//get normal vector, normalize and scale to line distance
		YVector n =YVector.orthoNormal( new YVector (absPoints[1],absPoints[0]));
		// Every segment of e1 is shifted by r along its unit normal; the sign of r picks the side.
		n.scale(r);

		//create new ports
		YPoint np1 = YVector.add(absPoints[0],n);
		YPoint np2 = YVector.add(absPoints[1],n);

		//create new line
		AffineLine nl, ol;
		ol = new AffineLine(np1,np2);   

		// Each interior point becomes the crossing of the shifted lines of its two adjacent
		// segments; for parallel segments getCrossing gives null and no bend is added.
		for (i = 1; i < length-1; i++) {
			//remember old line
			nl = ol;

			//create new point
			//get normal vector, normalize and scale to line distance
			n =YVector.orthoNormal( new YVector(absPoints[i+1],absPoints[i]));
			n.scale(r);

			//create new line 
			YPoint lineStart = YVector.add(absPoints[i],n);
			YPoint lineEnd = YVector.add(absPoints[i+1],n);
			ol = new AffineLine(lineStart,lineEnd);

			//get intersection point
			YPoint crossing = AffineLine.getCrossing(nl,ol);
			if (crossing !=null) {
				bendPoints.addElement(new YPoint(crossing.getX(),crossing.getY()));
			}  
		}

		//get last normal vector, normalize and scale to line distance
		n =YVector.orthoNormal( new YVector(absPoints[length-1],absPoints[length-2]));
		n.scale(r);

		//create new port
		np2 = YVector.add(absPoints[length-1],n);

		//get path of e2
		YPointPath ypp = new YPointPath(bendPoints);

		//assign path of e2 according to the direction of the path
		//e2 path has to start from the source of e2 because sourcePort starts at
		//the center of the source
		if (e1.source().equals(e2.source())) {
			graph.setPoints(e2, ypp);
			graph.setEndPointsAbs(e2, np1, np2);

		} else {
			graph.setPoints(e2, ypp.createReverse());
			graph.setEndPointsAbs(e2, np2, np1);
		}
	}

	/**
	 * see routeEdgesParallel (LayoutGraph graph,Edge e1, Edge e2, double r), a designated normal edge
	 * and distance between new multiple edges
	 */
	public static void routeEdgesParallel (LayoutGraph graph,Edge e1,EdgeList ownEdges,double r)
	{			
		// For positive r the offsets are r, -r, 2r, -2r, ..., e.g. r 10 gives 10, -10, 20, -20, so
		// the edges alternate sides of e1 at growing distance.
		double currentR = r;
		EdgeCursor cursor = ownEdges.edges();
		while (cursor.ok())
		{ 
			Edge e2 = cursor.edge();
			routeEdgesParallel(graph, e1, e2, currentR);		
			// toggle r
			if (currentR < 0) currentR = currentR-r; 
			currentR = -currentR;
			cursor.next();
		}
	}

	/**
	 * routes the selfloop straight on the outside
	 */
	public static void routeSelfLoop (LayoutGraph graph, Edge edge)
	{	
		Vector bends = new Vector();

		// For a 40x40 node at (0,0) both ends share the port (10,10), and the loop runs via
		// (10,-20), (-20,-20) and (-20,10), 20 units outside the top and left edges.
		YPoint loc = graph.getLocation(edge.source());
		YDimension size =graph.getSize(edge.source());
		//calculate ports
		YPoint p = new YPoint(loc.getX() + size.getWidth()/4, loc.getY() + size.getHeight()/4);
		//add bends to a vector
		bends.addElement(new YPoint(loc.getX() + size.getWidth()/4, loc.getY() - 20));
		bends.addElement(new YPoint(loc.getX() - 20, loc.getY() - 20));
		bends.addElement(new YPoint(loc.getX() - 20, loc.getY() + size.getHeight() / 4));

		//assign bends and ports
		graph.setPoints(edge, new YPointPath(bends));

		graph.setSourcePointAbs(edge,p);
		graph.setTargetPointAbs(edge,p);

	}
}
