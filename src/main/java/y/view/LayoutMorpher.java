/*
 * Animates a graph from its current geometry to a target GraphLayout. initAnimation resizes nodes,
 * copies label and port settings, makes each edge's bend count match its target point count, and
 * stores the total move of every node and bend in arrays indexed by iteration order. calcNextFrame
 * then moves each element by a fraction of that total, and disposeAnimation deletes bends that
 * have no target point. The view pans to a focus node, pans and zooms smoothly, or is fitted to
 * the target bounds once. initAnimation must run before any frame, and the node and edge order
 * must not change in between.
 */
package y.view;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import y.anim.AnimationCommand;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;
import y.geom.YPoint;
import y.layout.EdgeLayout;
import y.layout.GraphLayout;
import y.layout.NodeLabelLayout;
import y.layout.NodeLayout;
import y.util.D;

/**
 * An animation that melts the actual layout of a graph
 * with a given graph layout computed by a layouting algorithm.
 */
public class LayoutMorpher extends AnimationCommand  {
    Graph2D graph;
    GraphLayout gli;
    /**
     * Bends without a target point; they travel to a midpoint and are removed in disposeAnimation.
     */
    YList bendsRemoved;
    YList bendsInserted;
    /**
     * Total x/y move of each node, in the order graph.nodes() yields them.
     */
    double[] deltaVX;
    double[] deltaVY;
    /**
     * Total x/y move of each bend, first by edge in graph.edges() order, then by bend order.
     */
    double[][] deltaEX;
    double[][] deltaEY;
    Node focusNode;
    Point2D deltaView;
    /**
     * Zoom change per frame unit, already divided by the animation length.
     */
    double deltaZoom;
    Graph2DView view;
    boolean smoothViewTransform = false;

    /**
     * Creates a new <code>LayoutMorpher</code> instance.
     */
    public LayoutMorpher(Graph2DView view, GraphLayout gli) {
	super(view);
	this.graph = view.getGraph2D();
	this.view = view;
	this.gli = gli;
	// 25 frames, with a preferred duration of 1000 ms.
	setAnimationLength(25);
	setPreferredDuration(1000L);
    }

    /**
     * Calculates the new graph layout for each update.
     */
    public void calcNextFrame(int i, int len) {
	// Moves are relative, so each call adds len/frameCount of the total delta. If the len values
	// of all calls add up to frameCount, every element ends on its target. Example: a delta of 100
	// over 25 frames with len 1 moves 4 per call.
	int ndx = 0;
	int frameCount = getAnimationLength();
	for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
	    NodeRealizer nr = graph.getRealizer(nc.node());
	    nr.moveBy(len*deltaVX[ndx]/frameCount, len*deltaVY[ndx]/frameCount);
	    ++ndx;
	}
	ndx = 0;
	for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
	    EdgeRealizer er = graph.getRealizer(ec.edge());
	    int bendNdx = 0;
	    for(BendCursor bc=er.bends(); bc.ok(); bc.next()) {
		bc.bend().moveBy(
				 len*deltaEX[ndx][bendNdx]/frameCount,
				 len*deltaEY[ndx][bendNdx]/frameCount
				 );
		++bendNdx;
	    }
	    ++ndx;
	}
	// With a focus node set, only the center pans; zoom changes only in the smooth branch.
	if(focusNode!=null) {
	    Point2D p = view.getCenter();
	    view.setCenter(
			   p.getX() + len*deltaView.getX()/frameCount,
			   p.getY() + len*deltaView.getY()/frameCount
			   );
	}
	else if(smoothViewTransform) {
	    Point2D p = view.getCenter();
	    view.setCenter(
			   p.getX() + len*deltaView.getX()/frameCount,
			   p.getY() + len*deltaView.getY()/frameCount
			   );
	    // deltaZoom is already per frame, so it is scaled by len alone.
	    view.setZoom(view.getZoom()+len*deltaZoom);
	}
    }

    /**
     * Called after all updates have occurred. Removes all bends
     * that have no counterpart in the target layout.
     */
	public void disposeAnimation() {
		// Runs after the last frame, when the surplus bends sit on their midpoints.
		for (YCursor c = bendsRemoved.cursor(); c.ok(); c.next()) {
			Bend b = (Bend) c.current();
			graph.getRealizer(b.getEdge()).removeBend(b);
		}
	}

    /**
     * Initializes the <code>LayoutMorpher</code>.
     */
    public void initAnimation() {
	// The index i follows nodes() order, matching the loop in calcNextFrame.
	deltaVX = new double[graph.nodeCount()];
	deltaVY = new double[graph.nodeCount()];
	int i = 0;
	for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
	    Node v = nc.node();
	    NodeLayout nli = gli.getNodeLayout(nc.node());
	    double w = graph.getWidth(v);
	    double h = graph.getHeight(v);
	    // The size jumps to the target at once and is not animated.
	    if(nli.getWidth()!=w || nli.getHeight()!=h) {
		graph.setSize(v,nli.getWidth(),nli.getHeight());
	    }
	    deltaVX[i] = nli.getX() - graph.getX(v);
	    deltaVY[i] = nli.getY() - graph.getY(v);
		
			/*
			 * try to initialize the label position
			 */
			
		NodeLabelLayout[] lls = gli.getNodeLabelLayout(v);
		// Only the first label layout's parameter is applied, and only to the realizer's first
		// label.
		if (lls != null && lls.length > 0) {
			graph.getRealizer(v).getLabel().setModelParameter(
				lls[0].getModelParameter());
		}
		
	    ++i;
	}
	deltaEX = new double[graph.edgeCount()][];
	deltaEY = new double[graph.edgeCount()][];
	bendsRemoved = new YList();
	i = 0;
	for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
	    Edge e = ec.edge();
	    EdgeRealizer eri = graph.getRealizer(e);
	    EdgeLayout el = gli.getEdgeLayout(e);
		if (el == null)
			D.bug("edgelayout is null! "+e);
	    YPoint srcPoint = el.getSourcePoint();
	    // Port offsets also jump straight to their target values.
	    eri.getSourcePort().setOffsets(srcPoint.getX(), srcPoint.getY());
	    YPoint tgtPoint = el.getTargetPoint();
	    eri.getTargetPort().setOffsets(tgtPoint.getX(), tgtPoint.getY());
	    // The target has more points than the edge has bends, so new bends are created at the
	    // midpoint between the source center and the first bend, or the target center if there are
	    // no bends. Example: source center (0,0) and first bend (10,20) give (5,10).
	    if(el.pointCount()>eri.bendCount()) {
		Point2D p1 = new Point2D.Double(graph.getCenterX(e.source()),
						graph.getCenterY(e.source()));
		Point2D p2;
		if(eri.bendCount()>0) {
		    Bend b = eri.getBend(0);
		    p2 = new Point2D.Double(b.getX(), b.getY());
		}
		else {
		    p2 = new Point2D.Double(graph.getCenterX(e.target()),
					    graph.getCenterY(e.target()));
		}
		double x = 0.5*(p2.getX()+p1.getX());
		double y = 0.5*(p2.getY()+p1.getY());
		while(el.pointCount()>eri.bendCount()) {
		    eri.createBend(x,y,eri.getBend(0),0);
		}
		deltaEX[i] = new double[eri.bendCount()];
		deltaEY[i] = new double[eri.bendCount()];
		double[] dx = deltaEX[i];
		double[] dy = deltaEY[i];
		BendCursor bc = eri.bends();
		// The counts are now equal, so each bend gets a delta toward its matching point.
		for(int ndx = 0; ndx<el.pointCount(); ++ndx) {
		    YPoint p = el.getPoint(ndx);
		    dx[ndx] = p.getX() - bc.bend().getX();
		    dy[ndx] = p.getY() - bc.bend().getY();
		    bc.next();
		}
	    }
	    else if(el.pointCount()<=eri.bendCount()) {
		double xp, yp;
		// Surplus bends go to the midpoint between the last target point (or the source center in
		// the target layout) and the target center. Example: (40,0) and (60,20) give (50,10).
		if(el.pointCount()==0) {
		    NodeLayout nl = gli.getNodeLayout(e.source());
		    xp = nl.getX() + nl.getWidth()/2.0;
		    yp = nl.getY() + nl.getHeight()/2.0;
		}
		else {
		    YPoint p = el.getPoint(el.pointCount()-1);
		    xp = p.getX();
		    yp = p.getY();
		}
		NodeLayout nl = gli.getNodeLayout(e.target());
		double xt = nl.getX() + nl.getWidth()/2.0;
		double yt = nl.getY() + nl.getHeight()/2.0;
		double x = 0.5*(xt+xp);
		double y = 0.5*(yt+yp);
		int ndx = 0;
		deltaEX[i] = new double[eri.bendCount()];
		deltaEY[i] = new double[eri.bendCount()];
		double[] dx = deltaEX[i];
		double[] dy = deltaEY[i];
		BendCursor bc = eri.bends();
		for(ndx = 0; ndx<el.pointCount(); ++ndx) {
		    YPoint p = el.getPoint(ndx);
		    dx[ndx] = p.getX() - bc.bend().getX();
		    dy[ndx] = p.getY() - bc.bend().getY();
		    bc.next();
		}
		while(bc.ok()) {
		    dx[ndx] = x - bc.bend().getX();
		    dy[ndx] = y - bc.bend().getY();
		    // These bends are marked here and removed only in disposeAnimation.
		    bendsRemoved.addFirst(bc.bend());
		    bc.next();
		    ++ndx;
		}
	    }
	    ++i;
	}

		// deltaView is the total shift from the current center to the center of the target bounds.
		if (smoothViewTransform) {
			deltaView = view.getCenter();
			Rectangle r = gli.getBoundingBox();
			deltaView.setLocation(
			r.getX() + r.getWidth() / 2.0 - deltaView.getX(),
				r.getY() + r.getHeight() / 2.0 - deltaView.getY());
				
				
			// To find the zoom that fits the target, the target box is fitted and the zoom is
			// read, then the old visible area is restored. Example: a change from 1.0 to 0.5 over
			// 25 frames gives -0.02.
			Rectangle bef = view.getVisibleRect();
			double old = view.getZoom();
			view.fitRectangle(r);
			double now = view.getZoom();
			view.fitRectangle(bef);
				
			deltaZoom = (now - old) / getAnimationLength();	
				
		} else if (focusNode != null) {
			// deltaView is the shift from the view center to the focus node's center in the target
			// layout.
			deltaView = view.getCenter();
			
			NodeLayout nl = gli.getNodeLayout(focusNode);
			
			deltaView.setLocation(
				nl.getX() + nl.getWidth() / 2.0 - deltaView.getX(),
				nl.getY() + nl.getHeight() / 2.0 - deltaView.getY());
		} else 
			if (gli.getBoundingBox() != null) {
				view.fitRectangle(gli.getBoundingBox());
			}
	}
	
	public void redo() {
		
	}
	
	public void undo() {
		
	}

	/**
	 * Sets the focus node around which the view shall move.
	 */
	public void setFocusNode(Node focusNode) {
		// Must be set before initAnimation, because deltaView is computed only there.
		this.focusNode = focusNode;
	}

	/**
	 * Sets the smooth view transform mode for this animation.
	 * If smooth view transform is <code>true</code>, the animation moves and 
	 * zooms the view smoothly to the center and zoom of the initial graph 
	 * (Layout) to the center and zoom of the final graph layout.
	 */
	public void setSmoothViewTransform(boolean flag) {
		// Read in initAnimation, so it takes effect only if set before that call.
		smoothViewTransform = flag;
	}

}
