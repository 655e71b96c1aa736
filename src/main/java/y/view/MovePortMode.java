/*
 * Lets the user drag an edge end port and then snaps it to the nearest port candidate of the node
 * it attaches to. A press on a port finds that node's realizer, asks it for candidates spaced by
 * the grid resolution and shows them as dots; drags shift the port offsets by the pointer
 * movement; the release moves the port onto the closest candidate, removes the dots and returns to
 * the parent mode.
 */
package y.view;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RectangularShape;

import y.base.YCursor;
import y.base.YList;
import y.geom.YPoint;

/**
 * This mode is responsible for moving one port along a nodes border.
 */
public class MovePortMode extends ViewMode {

    double lastX;
    double lastY;
    Port port;
    PortDrawable drawable;
    YList candidates;
    /**
     * Realizer of the node at the grabbed port's end of the edge; the port offsets are measured
     * from its center.
     */
    NodeRealizer vr;

    public MovePortMode() {
    }

    public MovePortMode(ViewContainer view) {
        super(view);
    }

    public void mouseDraggedLeft(double x, double y) {
        // Relies on mousePressedLeft having stored a port; offsets grow by the pointer delta since
        // the last event.
        double ox = this.port.getOffsetX();
        double oy = this.port.getOffsetY();

        double dx = x-lastX;
        double dy = y-lastY;

        lastX = x;
        lastY = y;

        this.port.setOffsets(ox+dx,oy+dy);

        view.updateView();
    }

    public void mousePressedLeft(double x, double y) {
        HitInfo hi = getHitInfo(x,y);
        if(hi.hasHitPorts()) {
            this.port = hi.getHitPort();
            lastX = x;
            lastY = y;

            EdgeRealizer r = port.getOwner();

            if(port == r.getSourcePort()) {
                vr = r.getSourceRealizer();
            } else {
                vr = r.getTargetRealizer();
            }

            double grid = view.getGridResolution();
            // A grid resolution of zero or less falls back to a candidate spacing of 20.
            grid = (grid <= 0 ? 20 : grid);

            this.candidates = vr.getPortCandidates(grid);
            drawable = new PortDrawable(candidates);
            getGraph2D().addDrawable(drawable);

            getGraph2D().unselectAll();

            r.setSelected(true);
            vr.setSelected(true);

            view.setDrawingMode(1);
            
            view.setViewCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }
    }

    public void mouseReleasedLeft(double x, double y) {
        if(candidates != null) {
            YPoint p = new YPoint(port.getX(vr),port.getY(vr));
            double minDist = Double.MAX_VALUE;
            double cDist;
            YPoint cp = null;

            for(YCursor cursor = candidates.cursor();cursor.ok();cursor.next()) {
                YPoint np = (YPoint)cursor.current();
                cDist = YPoint.distance(p,np);
                if(cDist < minDist) {
                    minDist = cDist;
                    cp = np;
                }
            }

            if(cp != null) {
                // Offsets are stored relative to the node center, e.g. a candidate at (110,50) on
                // a node centered at (100,40) gives offsets (10,10).
                port.setOffsets(cp.getX()-vr.getCenterX(),cp.getY()-vr.getCenterY());
            }
        }
        vr.setSelected(false);
        
        view.setViewCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        view.setDrawingMode(0);
        getGraph2D().removeDrawable(drawable);
        getGraph2D().updateViews();

        reactivateParent();
    }
    
    class PortDrawable implements Drawable {
        YList ypoints;

        PortDrawable(YList ypoints) {
            this.ypoints = ypoints;
        }

        public void paint(Graphics2D gfx) {

            RectangularShape shape = new Ellipse2D.Double();

            for(YCursor cursor = ypoints.cursor();cursor.ok();cursor.next()) {
                YPoint p = ((YPoint)cursor.current()); 

                // Each candidate is drawn as a 6-by-6 circle centered on its point, filled red
                // with a black outline.
                shape.setFrame(p.getX()-3,p.getY()-3,6,6);

                gfx.setColor(Color.red);
                gfx.fill(shape);
                gfx.setColor(Color.black);
                gfx.draw(shape);

            }
        }
    }
}
