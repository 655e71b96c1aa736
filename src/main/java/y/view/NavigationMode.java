package y.view;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ScrollPaneConstants;

import y.util.D;

/**
 *	This class provides navigation thru large graphs.
 * The user can scroll the view by dragging.
 * <p>
 * This class serves as a <code>ViewMode</code> that the user may 
 * choose to be active. It can be associated with any <code>ViewContainer</code> 
 * instance. A <code>PopupMode</code> may be set to handle right clicks.
 *
 * @see ViewMode
 */
public class NavigationMode extends ViewMode{
    private int           orgX;
    private int           orgY;
    private Scroller      scroller;
    private PopupMode     popupMode;

    /**
     * Instantiates a NavigationMode and sets its name to <code>"NAVIGATION_LISTENER"</code>.
     * It is created without any view context.
     * @see ViewContainer
     */
    public NavigationMode() {
        setName("NAVIGATION_LISTENER");
    }
   
    /**
     * Instantiates a NavigationMode and sets its name to <code>"NAVIGATION_LISTENER"</code>.
     * Sets the receiver as the
     * <code>ViewMode</code> to manage the specified view container.
     * @param view The <code>ViewContainer</code> that the navigation stuff is installed in.
     */
    public NavigationMode(ViewContainer view) {
        super(view);
        setName("NAVIGATION_LISTENER");
    }

    /**
     * Called to activate this mode.
     * Sets the <code>ViewContainer</code>'s cursor to the default cursor, and hides the scrollbars.
     * @param    b - <code>true</code> If this mode shall be activated,
     *                    <code>false</code> if not.
     */
    public void activate(boolean b) {
        super.activate(b);

        // Nothing is changed on deactivation apart from what the superclass does.
        if(b) {
            // vertical and horizontal scroll bars: never
            view.setScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            view.setViewCursor(Cursor
                .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    
            view.updateView();
	}
    }

    
    public PopupMode getPopupMode() {
        return popupMode;
    }

    public void mouseDraggedLeft(double mouseX, double mouseY) {
        // The screen delta since the last event is divided by zoom to give world units. The center
        // moves the opposite way, so the content follows the mouse. For example, 50 pixels to the
        // right at zoom 2 moves the center 25 units left.
        int dx = originalX - orgX;
        int dy = originalY - orgY;

        Point2D center = view.getCenter();
        double x = center.getX() - dx/view.getZoom();
        double y = center.getY() - dy/view.getZoom();

        view.setCenter(x, y);
        view.updateView();

        // Advanced on each event so that each drag step applies only its own delta.
        orgX = originalX;
        orgY = originalY;
    }

    /**
     * orgX/orgY are not advanced here, so the scroll direction is the offset from the right press.
     */
    public void mouseDraggedRight(double mouseX, double mouseY) {
        if(scroller != null)
            scroller.setDirection(originalX-orgX,originalY-orgY);
    }

    public void mousePressedLeft(double mouseX, double mouseY) {
        orgX = originalX;
        orgY = originalY;
        view.setViewCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    /**
     * Without a popup mode, a right press starts a background scroller thread. Its direction is
     * then set by dragging.
     */
    public void mousePressedRight(double mouseX, double mouseY) {
        if(getPopupMode() == null) {
            orgX = originalX;
            orgY = originalY;
            scroller = new Scroller(view,mouseX,mouseY);

            new Thread(scroller).start();
        }
    }

    public void mouseReleasedLeft(double mouseX, double mouseY) {
        view.setViewCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Without a popup mode, this stops the scroller started on press. Otherwise the recorded
     * press, drag and release events are handed to the popup mode as child.
     */
    public void mouseReleasedRight(double mouseX, double mouseY) {
        if(getPopupMode() == null)
            scroller.stopScroller();
        else
            setChild(getPopupMode(),lastPressEvent,lastDragEvent,lastReleaseEvent);
    }

    public void setPopupMode(PopupMode mode) {
	D.bug(this, "setting the popup");
        popupMode = mode;
    }

}
