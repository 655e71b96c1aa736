package y.view;

import java.awt.Rectangle;

import y.base.EdgeCursor;

/**
 * A {@link y.view.ViewMode} subclass that selects graph elements
 * by means of a dragged selection box.
 */
public class SelectionBoxMode extends AbstractSelectionBoxMode
{
	/** Creates an empty instance */
	public SelectionBoxMode() { }

	/**
	 * Creates an instance of this class and associates it to
	 * the specified view.
	 * @param	view	the view to which this mode instance is
	 * bound
	 */
	public SelectionBoxMode(ViewContainer view)
	{
		super(view);
	}


	// Without shift the selection is replaced by the box content.
	// With shift and some edges selected, all edges intersecting the
	// box are added to the selection; otherwise the box content is
	// added to the selection.
	protected void selectionBoxAction( Rectangle r, boolean shiftPressed )
	{
		final Graph2D g = getGraph2D();

		if (shiftPressed==false) 
		{
			g.unselectAll();
			g.selectBoxContent(r);
		}
		else if(g.selectedEdges().ok())
		{
			for(EdgeCursor ec = g.edges(); ec.ok(); ec.next())
			{
				EdgeRealizer er = g.getRealizer(ec.edge());
				if(er.intersects( r )) 
					g.setSelected(ec.edge(), true);
			}
		}
		else
		{
			g.selectBoxContent(r);
		}
		g.updateViews();
	}
}
