/*
 * Resizes the selected nodes by dragging one of the eight handles around a selected node.
 * mousePressedLeft finds the first selected node whose handle holds the press, then records the
 * handle type and press point, sets a resize cursor, switches drawing mode and backs up realizers.
 * mouseDraggedLeft resizes every selected node by the mouse delta, and mouseReleasedLeft restores
 * drawing mode, refreshes views and returns control to the parent mode. The active flag makes
 * drags do nothing until a handle press.
 */
package y.view;

import java.awt.Cursor;

import y.base.Node;
import y.base.NodeCursor;

	/**
	 * This mode handles the resizing actions using the selection indicator handles.
	 * 
	 */
	public class HotSpotMode extends ViewMode
	{
		Graph2D graph;
		double lastX, lastY;
		byte hotSpotType;
		double originalWidth, originalHeight;
		boolean firstTime;
		boolean active;
		Node activeNode;

	
		/**
		 * Instantiates this mode.
		 */
		public HotSpotMode()
		{
		}


		/**
		 * Instantiates this mode with the argument view container.
		 */
		public HotSpotMode(ViewContainer vc)
		{
			super(vc);
		}
	
	
		public void mouseDraggedLeft(double x, double y)
		{
			if(!active)
			{
				return;
			}
		
			Graph2D g = getGraph2D();

			double dx;
			double dy;

			double xSign;
			double ySign;

			dx = x - lastX;
			dy = y - lastY;

			// A zero delta counts as -1, but it then changes no size, so no move follows.
			xSign = ((dx > 0) ? 1 : -1);
			ySign = ((dy > 0) ? 1 : -1);
			
			// hot spot types: 0 north-west, 1 north, 2 north-east, 3 south-west,
			// 4 south, 5 south-east, 6 west, 7 east
			switch(hotSpotType)
			{
				// On north or west handles the delta is negated, so dragging the west edge left,
				// with a negative dx, still grows the width; case 5 (south-east) keeps both deltas
				// as they are.
				case 0:
					dx*=-1;
					dy*=-1;
					break;
			
				case 1:
					dx = 0;
					xSign = 0;
					dy*=-1;
					break;

				case 2:
					dy*=-1;
					break;
			
				case 3:
					dx*=-1;
					break;

				case 4:
					dx = 0;
					xSign = 0;
					break;
			
				case 6:
					dx*=-1;
					dy = 0;
					ySign = 0;
					break;
			
				case 7:
					dy = 0;
					ySign = 0;
					break;

				default:
					break;	
			}


			NodeCursor nc = g.selectedNodes();
			
			for(; nc.ok(); nc.next())
			{
				NodeRealizer nr = g.getRealizer(nc.node());
				
				double nw = nr.getWidth();
				double nh = nr.getHeight();

				// Sizes are clamped to at least 1; width 10 with dx -15 gives 1.
				double dww = ((nw + dx) < 1) ? 1 : (nw + dx);
				double dwh = ((nh + dy) < 1) ? 1 : (nh + dy);

				// The node moves by half the clamped size change, in the direction of the mouse:
				// width 10 shrunk to 1 while moving left gives |1-10| * -1 / 2 = -4.5.
				double dxx = (Math.abs(dww - nr.getWidth()) * xSign)/2;
				double dyy = (Math.abs(dwh - nr.getHeight()) * ySign)/2;

				nr.moveBy(dxx, dyy);
				nr.setSize(dww, dwh);

				// The reference point advances once the pressed node is reached, so each drag
				// event applies only its delta since the previous one.
				if(nc.node() == activeNode)
				{
					lastX = x;
					lastY = y;
				}
			}

			view.updateView();
		}


		public void mousePressedLeft(double px, double py)
		{
			Graph2D g = getGraph2D();
			NodeRealizer nr;
			
			NodeCursor nc = g.nodes();

			while(nc.ok())
			{
				nr = g.getRealizer(nc.node());

				// 8 means no hot spot was hit
				if(!(nr.isSelected() && (nr.hotSpotHit(px, py) != 8)))
				{
					nc.next();
					continue;
				}

				// Only the first matching selected node is taken; the break ends the search.
				active = true;
				activeNode = nc.node();

				hotSpotType = nr.hotSpotHit(px,py);

				lastX = px;
				lastY = py;

				setCursor(hotSpotType);
		
				view.setDrawingMode(1);
				g.backupRealizers();
		
				break;
			}
		}


		public void mouseReleasedLeft(double x, double y)
		{
			active = false;

			view.setDrawingMode(0);

			Graph2D g = getGraph2D();
			g.updateViews();
			
			// Hands control back to the parent mode once the resize ends.
			reactivateParent();
		}


		/**
		 * Maps handle codes 0 to 7 to AWT resize cursors; any other code, such as 8, gives the
		 * default cursor.
		 */
		public static Cursor getCursor(byte hotspot)
		{
			switch(hotspot)
			{
				case 0:
					return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
		
				case 1:
					return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		
				case 2:
					return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
		
				case 3:
					return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
		
				case 4:
					return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
		
				case 5:
					return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
		
				case 6:
					return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
		
				case 7:
					return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
		
				default:
					return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			}
		}

		
		private void setCursor(byte hotspot)
		{
			view.setViewCursor(getCursor(hotspot));
		}
	}
