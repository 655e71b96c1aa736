package y.view;

import y.base.Node;

/**
 * View mode which provides functionality to support interactive behaviour, such
 * as waiting for a mouse click.
 * <p>
 * <p>
 * <b>Example:</b>
 * </p>
 * 
 * <pre>
 * InteractiveViewMode viewmode= new InteractiveViewMode();
 * view.addViewMode(viewmode);
 * viewmode.waitForClick();
 * System.out.println("click!");
 * </pre>
 */
public class InteractiveViewMode extends ViewMode
{
	/**
	 * The x-coordinate where the left mouse button has been pressed down
	 */
	double xPress;
	/**
	 * The y-coordinate where the left mouse button has been pressed down
	 */
	double yPress;
	/**
	 * The last clicked node.
	 */
	Node clickedNode;
	
	boolean clicked;

	private static final int WANTS_NODE_CLICK = 0;
	private static final int WANTS_CLICK      = 1;
	private static final int FULLFILLED       = 2;

	private int wantType    = FULLFILLED;

	/**
	 * Runs under the monitor so that notifyAll is legal and waiters in getClickedNode and
	 * waitForClick see the FULLFILLED state when they wake.
	 */
	private synchronized void fullFilled() {
		try {
			wantType = FULLFILLED;
			notifyAll();	
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}
	
	/**
	 * Wait for a node click.
	 * 
	 * @return the clicked node
	 */
	public synchronized Node getClickedNode() {
		wantType = WANTS_NODE_CLICK;
		// Blocks the calling thread until mouseReleasedLeft reports a release on a node. The state
		// is checked again after every wakeup, so interrupts and spurious wakeups keep waiting.
		while (wantType != FULLFILLED) {
			try {
				wait();
			} catch (Exception ex) {
				System.out.println("bummer! getClickedNode. " + ex);
			}
		}
		return clickedNode;
	}

	private boolean isClick(double xa, double ya) {
		double dx, dy, dxs, dys;
		dx = xPress - xa;
		dy = yPress - ya;
		dxs = dx * dx; 
		dys = dy * dy;
		// A release counts as a click only when it is less than 2 units from the press point. For
		// example, press (10,10) and release (11,11) are about 1.41 apart, which is a click.
		return ((dxs + dys) <= 0)  || (Math.sqrt(dxs + dys) < 2);
	}

	public void mousePressedLeft(double xa, double ya) {
		this.xPress = xa;
		this.yPress = ya;
	}

	public synchronized void mouseReleasedLeft(double xa, double ya) {
		if (isClick(xa, ya) == true) {
			switch (wantType) {
				case WANTS_NODE_CLICK :
					clickedNode = getGraph2D().getHitInfo(xa, ya).getHitNode();
					// A click on empty space leaves the request pending, so the waiter keeps
					// waiting for a node.
					if (clickedNode != null)
						fullFilled();
					break;
				case WANTS_CLICK :
					fullFilled();
					break;
			}
		}
	}

	public synchronized void waitForClick() {
		wantType = WANTS_CLICK;
		while (wantType != FULLFILLED) {
			try {
				wait();
			} catch (Exception ex) {
				ex.printStackTrace(System.err);
			}
		}
	}
}
