/*
 * Moves the selected nodes and bends together while the left button is dragged, snapping
 * coordinates to the grid. A press, with or without shift, records the press point, takes cursors
 * over the current selection and backs up the realizers; each drag moves everything by the snapped
 * pointer delta, and the release reports the total displacement before returning to the parent
 * mode.
 */
package y.view;

import java.awt.Cursor;

import y.base.NodeCursor;

/**
 * This class lets the user move the selected nodes and bends
 * of the related <code>Graph2D</code>.
 */
public class MoveSelectionMode extends ViewMode {

    private double xpress;
    private double ypress;

    private double oldX;
    private double oldY;

    /**
     * True until the first drag after a press; lets a single selected item jump straight to the
     * pointer.
     */
    private boolean firstTime;

    private NodeCursor selectedNodes;
    private BendCursor selectedBends;
    
    public MoveSelectionMode() {
    }

    /**
     * Instantiates a MoveSelectionMode that manages the specified view container.
     * @param view The <code>ViewContainer</code> whose <code>Graph2D</code>
     * the MoveSelectionMode is to work on.
     */
    public MoveSelectionMode(ViewContainer view) {
        super(view);
    }

    void initAction(double x, double y) {
        firstTime = true;

        oldX = x;
        xpress= x;
        oldY = y;
        ypress= y;

        view.updateView();

        view.setDrawingMode(1);
        view.setViewCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        selectedNodes = getGraph2D().selectedNodes();
        selectedBends = getGraph2D().selectedBends();
        getGraph2D().backupRealizers();
    }


    private boolean isSelectionSingleton() {
        return selectedBends.size()+selectedNodes.size() == 1;
    }

    public void mouseDraggedLeft(double x, double y) {
        x = getGridX(x);
        y = getGridY(y);
        Graph2D graph = getGraph2D();
        // In grid mode a lone selected node or bend is first placed directly at the snapped
        // pointer, a node with its center there, so it lands on the grid instead of keeping its
        // off-grid offset.
        if(firstTime && isSelectionSingleton() && isGridMode()) {
            if(selectedNodes.ok()) {
                graph.getRealizer(selectedNodes.node()).setCenter(x,y);
            }

            if(selectedBends.ok()) {
                selectedBends.bend().setLocation(x,y);
            }

            firstTime = false;
            oldX = x;
            oldY = y;
        } else {
            // Snapping the previous positions too keeps dx and dy whole grid steps, e.g. with a
            // grid of 10 an old x of 20 and a pointer at 33 that snaps to 30 give dx 10.
            xpress = getGridX(xpress);
            ypress = getGridY(ypress);
            oldX = getGridX(oldX);
            oldY = getGridY(oldY);

            x = getGridX(x);
            y = getGridY(y);
        
            double dx = x - oldX;
            double dy = y - oldY;

            oldX = x;
            oldY = y;

            getGraph2D().moveBends(selectedBends,dx,dy);
            getGraph2D().moveNodes(selectedNodes,dx,dy);
        }
        // Passes the displacement from the press point, not the per-event delta.
        selectionOnMove(x - xpress,y - ypress, x, y);
        view.updateView();
    }

    public void mousePressedLeft(double x, double y) {
       initAction(x, y);
    }

    /**
     * Callback implementation reactivates the parent mode if there is one.
     */

    public void mouseReleasedLeft(double x, double y) {
        x = getGridX(x);
        y = getGridY(y);
        Graph2D graph = getGraph2D();

        view.updateWorldRect();
        view.setDrawingMode(0);

        selectionMovedAction(x - xpress,y - ypress, x, y);
        graph.updateViews();

        reactivateParent();
    }

    public void mouseShiftPressedLeft(double x, double y) {
        initAction(x, y);
    }

    protected void selectionMovedAction(double dx, double dy, double x, double y) {
    }

    protected void selectionOnMove(double dx, double dy, double x, double y) {
    }
}
