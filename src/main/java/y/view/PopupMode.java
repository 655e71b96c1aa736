package y.view;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import y.base.Edge;
import y.base.Node;

/**
 * An abstract {@link y.view.ViewMode} subclass that allows for
 * easy construction of context sensitive popup menus.
 */
public abstract class PopupMode extends ViewMode
{
	/** Creates an empty instance */
	public PopupMode() { }

	/**
	 * Creates an instance of this class and associates it to
	 * the specified view.
	 * @param	view	the view to which this mode instance is
	 * bound
	 */
	public PopupMode(ViewContainer view)
	{
		super(view);
	}

	/**
	 * Returns a {@link javax.swing.JPopupMenu} to display due to a mouse
	 * press event on a  bend.
	 * <p>
	 * This default implementation returns an <b>empty menu</b>.
	 * Subclasses should overwrite this method and return a non-empty
	 * popup menu for this event.
	 * </p>
	 * @param	b	the bend for which to return the popup.
	 * @return	a {@link javax.swing.JPopupMenu} to display due to a mouse
	 * press event on a  bend.
	 */
	public JPopupMenu getBendPopup(Bend b)
	{
		// startAction treats an empty menu as "no popup" and returns to the parent mode, so these
		// defaults show nothing.
		return new JPopupMenu();
	}

	/**
	 * Returns a {@link javax.swing.JPopupMenu} to display to a mouse
	 * press event on a edge label.
	 * <p>
	 * This default implementation returns an <b>empty menu</b>.
	 * Subclasses should overwrite this method and return a non-empty
	 * popup menu for this event.
	 * </p>
	 * @param	l	the edge label for which to return the popup.
	 * @return	a {@link javax.swing.JPopupMenu} to display to a mouse
	 * press event on an edge label.
	 */
	public JPopupMenu getEdgeLabelPopup(EdgeLabel l)
	{
		return new JPopupMenu();
	}

	/**
	 * Returns a {@link javax.swing.JPopupMenu} to display to a mouse
	 * press event on an edge.
	 * <p>
	 * This default implementation returns an <b>empty menu</b>.
	 * Subclasses should overwrite this method and return a non-empty
	 * popup menu for this event.
	 * </p>
	 * @param	e	the edge for which to return the popup.
	 * @return	a {@link javax.swing.JPopupMenu} to display to a mouse
	 * press event on an edge.
	 */
	public JPopupMenu getEdgePopup(Edge e)
	{
		return new JPopupMenu();
	}

	/**
	 * Returns a {@link javax.swing.JPopupMenu} to display to a mouse
	 * press event on a node.
	 * <p>
	 * This default implementation returns an <b>empty menu</b>.
	 * Subclasses should overwrite this method and return a non-empty
	 * popup menu for this event.
	 * @param	n	the node for which to return the popup.
	 * </p>
	 * @return	a {@link javax.swing.JPopupMenu} to display to a mouse
	 * press event on a node.
	 */
	public JPopupMenu getNodePopup(Node n)
	{
		return new JPopupMenu();
	}

	/**
	 * Returns a {@link javax.swing.JPopupMenu} to display to a mouse
	 * press event on an empty paper.
	 * <p>
	 * This default implementation returns an <b>empty menu</b>.
	 * Subclasses should overwrite this method and return a non-empty
	 * popup menu for this event.
	 * @param	x	the x-coordinate of this event in the world coordinate system
	 * @param	y	the y-coordinate of this event in the world coordinate system
	 * </p>
	 * @return	a {@link javax.swing.JPopupMenu} to display to a mouse
	 * press event on an empty paper.
	 */
	public JPopupMenu getPaperPopup( double x, double y )
	{
		return new JPopupMenu();
	}

	/**
	 * Returns a {@link javax.swing.JPopupMenu} to display to a mouse
	 * press event on a selected item of the underlying graph.
	 * <p>
	 * This default implementation returns an <b>empty menu</b>.
	 * Subclasses should overwrite this method and return a non-empty
	 * popup menu for this event.
	 * @param	x	the x-coordinate of this event in the world coordinate system
	 * @param	y	the y-coordinate of this event in the world coordinate system
	 * </p>
	 * @return	a {@link javax.swing.JPopupMenu} to display to a mouse
	 * press event on a selected item of the underlying graph.
	 */
	public JPopupMenu getSelectionPopup( double x, double y )
	{
		return new JPopupMenu();
	}

	private PopupMenuListener pml;
	private boolean delayReactivation = false;
	private boolean pressWithoutRelease = false;

	public void mousePressed( MouseEvent e )
	{
		// While a press has no matching release, reactivateParent does nothing, so the parent mode
		// cannot come back in the middle of a click.
		delayReactivation = true;
		pressWithoutRelease = true;
	}

	public void mouseReleased( MouseEvent e )
	{
		pressWithoutRelease = false;
		delayReactivation = false;

		// show a popup on right-button release, otherwise return to the parent mode
		if (SwingUtilities.isRightMouseButton(e)) 
			startAction(translateX(e.getX()), translateY(e.getY()));
		else reactivateParent();
	}

	public void reactivateParent()
	{
		if (!pressWithoutRelease) super.reactivateParent();
	}

	void startAction( double x, double y )
	{
		final Graph2D g = getGraph2D();
		// This anonymous listener is the only one attached to a shown menu, and hiding the menu is
		// the only way back to the parent mode.
		PopupMenuListener pml = new PopupMenuListener()
		{
			public void popupMenuCanceled( PopupMenuEvent e ){ }

			public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
			{
				reactivateParent();
			}

			public void popupMenuWillBecomeVisible( PopupMenuEvent e ) { }
		};
		HitInfo hi = getHitInfo( x,y );

		// check, what has been hit
		Node hitNode = hi.getHitNode();
		// Checks run in order: node, bend, edge, edge label, then paper or selection. A node gets
		// its own menu only when at most one node is selected. With more selected, a node click
		// falls through to the later checks.
		if (hitNode != null && g.selectedNodes().size() <= 1)
		{
			JPopupMenu menu = getNodePopup( hitNode );
			// A null or empty menu returns to the parent mode at once. Otherwise the selection is
			// replaced by the hit element before the menu shows.
			if (menu != null && menu.getComponentCount() != 0)
			{
				menu.addPopupMenuListener( pml );
				g.unselectAll();
				g.setSelected( hitNode, true );
				g.updateViews();
				view.showPopup( menu, x,y );
			} else reactivateParent();
			return;
		}

		Bend hitBend = hi.getHitBend();
		if (hitBend != null)
		{
			JPopupMenu menu = getBendPopup( hitBend );
			if (menu != null && menu.getComponentCount() != 0)
			{
				menu.addPopupMenuListener( pml );
				g.unselectAll();
				hitBend.setSelected( true );
				g.updateViews();
				view.showPopup( menu, x,y );
			} else reactivateParent();
			return;
		}

		Edge hitEdge = hi.getHitEdge();
		if (hitEdge != null)
		{
			JPopupMenu menu = getEdgePopup( hitEdge );
			if (menu != null && menu.getComponentCount() != 0)
			{
				menu.addPopupMenuListener( pml );
				g.unselectAll();
				g.setSelected( hitEdge, true );
				g.updateViews();
				view.showPopup( menu, x,y );
			} else reactivateParent();
			return;
		}

		EdgeLabel hitLabel = hi.getHitEdgeLabel();
		if (hitLabel != null)
		{
			JPopupMenu menu = getEdgeLabelPopup( hitLabel );
			if (menu != null && menu.getComponentCount() != 0)
			{
				menu.addPopupMenuListener( pml );
				g.unselectAll();
				hitLabel.getOwner().setSelected( true );
				g.updateViews();
				view.showPopup( menu, x,y );
			} else reactivateParent();
			return;
		}
		JPopupMenu menu;
		// Paper and selection menus leave the selection as it is.
		if (g.isSelectionEmpty()) menu = getPaperPopup( x,y );
		else menu = getSelectionPopup( x,y );
		if (menu != null && menu.getComponentCount() != 0)
		{
			menu.addPopupMenuListener( pml );
			view.showPopup( menu, x,y );
		} else reactivateParent();
	}
}
