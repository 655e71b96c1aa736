package y.layout;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

import y.geom.YPoint;

/** The default implementation of the GraphLayout
  * interface.
  */
public class DefaultGraphLayout
	implements
	GraphLayout
{
	Hashtable nodeLayoutTable = new Hashtable();
	Hashtable edgeLayoutTable = new Hashtable();
	/**
	 * Node and edge label arrays share this one table, keyed by the element. A key stored as one
	 * kind and read as the other fails the array cast.
	 */
	Hashtable labelTable = new Hashtable();

	/**
	 * Covers node boxes and edge points only; labels are not included. With nothing stored, the
	 * extremes keep their start values.
	 */
	public Rectangle getBoundingBox(){
		double minx = Double.MAX_VALUE;
		double miny = Double.MAX_VALUE;
		double maxx = -Double.MAX_VALUE;
		double maxy = -Double.MAX_VALUE;
		
		for(Enumeration en=nodeLayoutTable.elements();en.hasMoreElements();){
			NodeLayout layout = (NodeLayout)en.nextElement();
			double lx = layout.getX();
			double ly = layout.getY();
			double w = layout.getWidth();
			double h = layout.getHeight();
			minx = Math.min(lx,minx);
			miny = Math.min(ly,miny);
			maxx = Math.max((lx+w),maxx);
			maxy = Math.max((ly+h),maxy);
		}
		// Edge points have no extent, so each one only widens the box to reach it.
		for(Enumeration en=edgeLayoutTable.elements();en.hasMoreElements();){
			EdgeLayout layout = (EdgeLayout)en.nextElement();
			for(int i=0;i<layout.pointCount();i++){
				YPoint point = layout.getPoint(i);
				minx = Math.min(point.getX(),minx);
				miny = Math.min(point.getY(),miny);
				maxx = Math.max(point.getX(),maxx);
				maxy = Math.max(point.getY(),maxy);
			}
		}
		// The int casts truncate: minx 0.7 and maxx 10.2 give x 0 and width 9.
		return new Rectangle((int)minx,(int)miny,(int)(maxx-minx),(int)(maxy-miny));
	}

	/** Implementation for GraphLayout interface.
	 *  See GraphLayout.getEdgeLabelLayout(Object) for more information.
	 */
	public EdgeLabelLayout[] getEdgeLabelLayout(Object edge){
		return (EdgeLabelLayout[])labelTable.get(edge);
	}
		
	/** Implementation for GraphLayout interface.
	 *  See GraphLayout.getEdgeLayout(Object) for more information.
	 */
	public EdgeLayout getEdgeLayout(Object edge){
		return (EdgeLayout)edgeLayoutTable.get(edge);
	}

	/** Implementation for GraphLayout interface.
	 *  See GraphLayout.getNodeLabelLayout(Object) for more information.
	 */
	public NodeLabelLayout[] getNodeLabelLayout(Object node){
		return (NodeLabelLayout[])labelTable.get(node);
	}

	/** Implementation for GraphLayout interface.
	 *  See GraphLayout.getNodeLayout(Object) for more information.
	 */
	public NodeLayout getNodeLayout(Object node){
		return (NodeLayout)nodeLayoutTable.get(node);
	}

	/** Implementation for GraphLayout interface.
	 *  See GraphLayout.setEdgeLabelLayout(Object,EdgeLabelLayout[]) for more information.
	 */
	public void setEdgeLabelLayout(Object edge,EdgeLabelLayout[] labelLayout){
		labelTable.put(edge,labelLayout);
	}
	
	/** Implementation for GraphLayout interface.
	 *  See GraphLayout.setEdgeLayout(Object,EdgeLayout) for more information.
	 */
	public void setEdgeLayout(Object edge,EdgeLayout layout){
		edgeLayoutTable.put(edge,layout);
	}
	
	/** Implementation for GraphLayout interface.
	 *  See GraphLayout.setNodeLabelLayout(Object,NodeLabelLayout[]) for more information.
	 */
	public void setNodeLabelLayout(Object node,NodeLabelLayout[] labelLayout){
		labelTable.put(node,labelLayout);

	}

	/** Implementation for GraphLayout interface.
	 *  See GraphLayout.setNodeLayout(Object,NodeLayout) for more information.
	 */
	public void setNodeLayout(Object node,NodeLayout layout){
		nodeLayoutTable.put(node,layout);
		
	}

}
