/*
 * Lets the user drag a node or edge label with the left mouse button and then snaps it to the
 * nearest position its label model offers. A press switches the hit label to the free model and
 * collects the model's candidate positions, optionally adding a box drawable for each; drags shift
 * the label offset by the pointer movement; the release removes the boxes, picks the candidate
 * whose center lies closest to the label center, restores the old model with that candidate's
 * parameter, and hands control back to the parent mode.
 */
package y.view;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import y.base.Edge;
import y.base.Node;
import y.base.YCursor;
import y.base.YList;
import y.geom.YPoint;
import y.layout.LabelCandidate;
import y.util.D;

/**
 * This mode is responsible for moving an edge or node label and
 * snapping it to the nearest candidate position of its label model.
 */
public class MoveLabelMode extends ViewMode {
    // state
    double xpress;
    double ypress;

    double oldX;
    double oldY;

    /**
     * Label being dragged and whether a press hit one; only while active do drag and release
     * events change the label.
     */
    YLabel    label;
    boolean   active;

    /**
     * Candidate positions from the label model, or null when the label was already free or had no
     * owner; candidateRects holds the matching boxes so the release removes exactly those
     * drawables.
     */
    private YList candidates;
    private YList candidateRects;
    /**
     * Model the label had before the press, restored on release once a candidate is chosen.
     */
    private byte oldModel;
    private boolean showRects = true;

    public MoveLabelMode() {
    }

    /**
     * Instantiates a MoveLabelMode that manages the specified view container.
     * @param view The <code>ViewContainer</code> whose <code>Graph2D</code>
     *   the MoveLabelMode is to work on.
     */
    public MoveLabelMode(ViewContainer view) {
        super(view);
    }

    public void init() {
        active = false;
    }

    public void mouseDraggedLeft(double x, double y) {
        if(active) {
            // The label moves by the delta since the previous event, not since the press, because
            // oldX and oldY advance on every drag.
            double dx = x - oldX;
            double dy = y - oldY;

            this.oldX = x;
            this.oldY = y;

            label.setOffset(label.getOffsetX()+dx,label.getOffsetY()+dy);

            view.updateView();
        }
    }

    public void mousePressedLeft(double x, double y) {
        this.oldX = x;
        this.xpress = x;
        this.oldY = y;
        this.ypress = y;
        Graph2D graph = getGraph2D();
        candidates = null;
        candidateRects = null;

        HitInfo hi = getHitInfo(x,y);
        if(hi.getHitNodeLabel() != null) {
            NodeLabel label = hi.getHitNodeLabel();

            Node n = label.getNode();
            oldModel = label.getModel();
            candidates = label.getLabelModel().getLabelCandidates(label,graph.getRealizer(n));
            graph.setSelected(n,true);
            label.setModel(NodeLabel.FREE);
            active = true;
            this.label = label;

        } else if(hi.getHitEdgeLabel() != null) {
            EdgeLabel elabel = hi.getHitEdgeLabel();
            // candidates can only be computed for labels with an owner
            if (elabel.getOwner() != null) {
                oldModel = elabel.getModel();

                Edge e = elabel.getEdge();
                candidates = elabel.getLabelModel().getLabelCandidates(
                    elabel,
		    graph.getRealizer(e),
		    graph.getRealizer(e.source()),
		    graph.getRealizer(e.target())
		);
                elabel.getOwner().setSelected(true);
            } else {
                // Without an owner no candidates are computed, yet the label is still made free
                // and dragged, so on release it keeps its dragged offset.
                D.bug("elabel.getOwner == null");
            }
            elabel.setModel(EdgeLabel.FREE);
            label = elabel;
            active = true;
        }
        // A label that was free before the press has no snap positions, so it stays where it is
        // dropped.
        if (oldModel == NodeLabel.FREE || oldModel == EdgeLabel.FREE)
            candidates = null;
        if (candidates != null && showRects) {
            candidateRects = new YList();

            YCursor c;
            for(c=candidates.cursor();c.ok();c.next()) {
                CandidateBox rect = new CandidateBox((LabelCandidate)c.current());
                candidateRects.add(rect);
                getGraph2D().addDrawable(rect);
            }
        }

        view.updateView();

        view.setDrawingMode(1);
        
        view.setViewCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    public void mouseReleasedLeft(double x, double y) {
        if(active) {
            YCursor c;
            if(candidateRects != null) {
                for(c=candidateRects.cursor();c.ok();c.next()) {
                    getGraph2D().removeDrawable((Drawable)c.current());
                }
            }

            if(candidates != null){
                YPoint p = label.getLocation();

                // Converts the label's top-left location to its center so it is compared with
                // candidate centers.
                p = new YPoint(p.getX()+label.getWidth()/2.0,p.getY()+label.getHeight()/2.0);

                double minDist = Double.MAX_VALUE;
                double curDist;

                LabelCandidate cand = null;
                LabelCandidate tmp;

                for(c=candidates.cursor();c.ok();c.next()) {
                    tmp = (LabelCandidate)c.current();

                    curDist = YPoint.distance(
                                p,
                                new YPoint(tmp.getX()+tmp.getWidth()/2.0,tmp.getY()+tmp.getHeight()/2.0)
                    );

                    // Strict comparison keeps the first candidate on ties; e.g. with the label
                    // center at (10,10), candidate centers (13,14) at distance 5 and (10,22) at
                    // distance 12 select the first.
                    if(curDist < minDist) {
                        minDist = curDist;
                        cand = tmp;
                    }
                }

                if(cand != null) {
                    label.setModel(oldModel);
                    label.setModelParameter(cand.getModelParameter());
                }
            }

            view.updateWorldRect();
            view.setDrawingMode(0);

            // Reports the total displacement from the press point, e.g. pressed at (5,5) and
            // released at (25,15) gives dx 20 and dy 10; the method is empty here so subclasses
            // can override it.
            selectionMovedAction(x - xpress,y - ypress, x, y);
            getGraph2D().updateViews();

        }
        reactivateParent();
    }

    protected void selectionMovedAction(double dx, double dy, double x, double y) {
    }

    class CandidateBox implements Drawable {
        private Rectangle rect = new Rectangle();
        private LabelCandidate cand;

        CandidateBox(LabelCandidate cand) {
            this.cand = cand;
        }

        /**
         * The rectangle is reused and refreshed from the candidate on every paint.
         */
        public void paint(Graphics2D gfx) {
                rect.setRect(cand.getX(),
                             cand.getY(),
                             cand.getWidth(),
                             cand.getHeight());

            gfx.setColor(Color.black);
            gfx.draw(rect);
        }

        /**
         * Candidate boxes ignore requests to move them.
         */
        public void setCenter(double x, double y) {
        }
    }
}
