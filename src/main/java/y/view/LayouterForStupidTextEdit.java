package y.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * A layout manager that places the first component at the target location
 * (tx, ty), sized to the largest preferred size seen since the target
 * location was last set.
 */
class LayouterForStupidTextEdit implements LayoutManager {

	int tx, ty;
	java.awt.Dimension maxD;

	public void addLayoutComponent(String name, Component component) {
	}

	public void layoutContainer(Container container) {
		// The AWT tree lock is held while the child is sized and placed.
		synchronized (container.getTreeLock()) {
			if (container.getComponentCount() > 0) {
				java.awt.Component c = container.getComponent(0);
				java.awt.Dimension d = c.getPreferredSize();

				// The size is never smaller than the one recorded at the first layout since
				// setTargetLocation.
				if (maxD != null) {
					d.width = Math.max(d.width, maxD.width);
					d.height = Math.max(d.height, maxD.height);
				} else {
					maxD = d;
				}
				// An invisible component keeps its size and location.
				if (c.isVisible()) {
					c.setSize(d.width, d.height);
					c.setLocation(tx, ty);
				}
			}
		}
	}

	public Dimension minimumLayoutSize(Container container) {
		// The container reports 1x1, so its own size is not driven by the child.
		return new Dimension(1, 1);
	}

	public Dimension preferredLayoutSize(Container container) {
		return new Dimension(1, 1);
	}

	public void removeLayoutComponent(Component component) {
	}

	void setTargetLocation(int x, int y) {
		tx = x;
		ty = y;
		// Clearing maxD lets the next layout take the child's current preferred size.
		maxD = null;
	}
}
