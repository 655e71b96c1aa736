/*
 * State passes between mouse events through dragMode and dragged: a left press picks a child mode
 * with dragModeAt and may change the selection at once, the first drag hands the stored press and
 * drag events to that child through setChild, and a release with no drag in between counts as a
 * click. The child modes are created once and kept, so settings on them persist between gestures,
 * while the allow flags are read afresh on each press or click.
 */
package y.view;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import y.base.Edge;
import y.base.Node;
import y.base.NodeCursor;

/**
 * The mode for editing a graph in a view. A click on the paper clears the selection, or creates a
 * node when nothing is selected; a click on an element selects it, and with shift toggles it. A
 * drag is handed to a child mode chosen by what lies at the press point:
 * <ul>
 * <li>a hot spot of a selected node: resize (<code>HotSpotMode</code>);</li>
 * <li>a port of a selected edge: <code>MovePortMode</code>;</li>
 * <li>a selected node or a bend: <code>MoveSelectionMode</code>;</li>
 * <li>an unselected node, which the press selects: the create edge mode;</li>
 * <li>a label: <code>MoveLabelMode</code>;</li>
 * <li>the paper: <code>SelectionBoxMode</code>.</li>
 * </ul>
 * A right press goes to the popup mode, if one is set. A double click edits a label in place.
 */
public class EditMode extends ViewMode
{
  private ViewMode moveSelectionMode = new MoveSelectionMode();
  private ViewMode hotSpotMode = new HotSpotMode();
  private ViewMode moveLabelMode = new MoveLabelMode();
  private ViewMode movePortMode = new MovePortMode();
  private ViewMode selectionBoxMode = new SelectionBoxMode();
  private ViewMode createEdgeMode = new CreateEdgeMode();
  /**
   * Null by default, so right presses do nothing until setPopupMode is called.
   */
  private PopupMode popupMode;

  private boolean nodeCreationAllowed = true;
  private boolean edgeCreationAllowed = true;
  private boolean moveSelectionAllowed = true;
  private boolean resizeAllowed = true;

  /** The child a drag after the last press hands over to; null when the drag does nothing. */
  private ViewMode dragMode;
  /** Whether the mouse was dragged since the last press, so the release is no click. */
  private boolean dragged;

  public EditMode()
  {
  }

  /** Sets the mode that creates an edge by a drag from a node. */
  public void setCreateEdgeMode(ViewMode mode)
  {
    createEdgeMode = mode;
  }

  /** Sets the mode that shows popup menus on a right press; null shows none. */
  public void setPopupMode(PopupMode mode)
  {
    popupMode = mode;
  }

  /** Whether a click on the empty paper may create a node. */
  public void allowNodeCreation(boolean b)
  {
    nodeCreationAllowed = b;
  }

  /** Whether a drag from a node may create an edge. */
  public void allowEdgeCreation(boolean b)
  {
    edgeCreationAllowed = b;
  }

  /** Whether the selection, labels and ports may be moved. */
  public void allowMoveSelection(boolean b)
  {
    moveSelectionAllowed = b;
  }

  /** Whether nodes may be resized by their hot spots. */
  public void allowResizeNodes(boolean b)
  {
    resizeAllowed = b;
  }

  /** Node tips are always shown. */
  public boolean doShowNodeTips()
  {
    return true;
  }

  /** Edge tips are always shown. */
  public boolean doShowEdgeTips()
  {
    return true;
  }

  /** The tool tip for a node under the mouse: its label text. */
  protected String getNodeTip(Node v)
  {
    return getGraph2D().getLabelText(v);
  }

  /** The tool tip for an edge under the mouse: its label text. */
  protected String getEdgeTip(Edge e)
  {
    return getGraph2D().getLabelText(e);
  }

  /** Called after a click on the paper created <code>v</code>; does nothing here. */
  protected void nodeCreated(Node v)
  {
  }

  /** Returns the first selected node with a hot spot at (x,y), or null. */
  private NodeRealizer hotSpotRealizer(double x, double y)
  {
    Graph2D g = getGraph2D();
    for(NodeCursor nc = g.selectedNodes(); nc.ok(); nc.next())
    {
      NodeRealizer r = g.getRealizer(nc.node());
      // Any result other than 8 counts as a hot spot hit.
      if(r.hotSpotHit(x, y) != 8)
      {
        return r;
      }
    }
    return null;
  }

  /** Finds the child mode for a drag that starts at (x,y). */
  private ViewMode dragModeAt(double x, double y, boolean shift)
  {
    // Hot spots are tested first, so resizing a selected node wins over a port, node or label at
    // the same point.
    if(resizeAllowed && hotSpotRealizer(x, y) != null)
    {
      return hotSpotMode;
    }
    Graph2D g = getGraph2D();
    HitInfo hi = getHitInfo(x, y);
    if(hi.getHitPort() != null)
    {
      // A hit port never falls through to the node test, even when moving is not allowed.
      return moveSelectionAllowed ? movePortMode : null;
    }
    Node v = hi.getHitNode();
    if(v != null)
    {
      if(g.isSelected(v))
      {
        return moveSelectionAllowed ? moveSelectionMode : null;
      }
      // Shift on an unselected node starts no drag; the release then toggles it as a click.
      if(shift)
      {
        return null;
      }
      // The press itself selects the node alone, before any drag, so the create edge or move mode
      // starts with it selected.
      g.unselectAll();
      g.setSelected(v, true);
      g.updateViews();
      if(edgeCreationAllowed)
      {
        return createEdgeMode;
      }
      // With edge creation off, a drag from an unselected node moves it instead.
      return moveSelectionAllowed ? moveSelectionMode : null;
    }
    if(hi.getHitNodeLabel() != null || hi.getHitEdgeLabel() != null)
    {
      return moveSelectionAllowed ? moveLabelMode : null;
    }
    Bend b = hi.getHitBend();
    if(b != null)
    {
      // A plain press on an unselected bend selects it alone; with shift the selection is left as
      // it is.
      if(!b.isSelected() && !shift)
      {
        g.unselectAll();
        b.setSelected(true);
        g.updateViews();
      }
      return moveSelectionAllowed ? moveSelectionMode : null;
    }
    if(hi.getHitEdge() != null)
    {
      // A press on an edge segment starts no drag, so only the click on release acts on it.
      return null;
    }
    // Empty paper always starts a selection box, whatever the allow flags say.
    return selectionBoxMode;
  }

  public void mousePressedLeft(double x, double y)
  {
    // Reset on every press, so only drags after this press stop the release from being a click.
    dragged = false;
    dragMode = dragModeAt(x, y, false);
  }

  public void mouseShiftPressedLeft(double x, double y)
  {
    dragged = false;
    dragMode = dragModeAt(x, y, true);
  }

  /** The first drag after a press hands the press and the drag to the chosen child. */
  public void mouseDraggedLeft(double x, double y)
  {
    dragged = true;
    if(dragMode != null)
    {
      // dragMode is cleared before handing over, so later drags in this gesture do not call
      // setChild again.
      ViewMode child = dragMode;
      dragMode = null;
      // The child receives the original press and the latest drag event, so it can start from the
      // press point.
      setChild(child, lastPressEvent, lastDragEvent, null);
    }
  }

  public void mouseReleasedLeft(double x, double y)
  {
    // A release after a drag is never a click, even if no child took the drag.
    if(!dragged)
    {
      click(x, y, false);
    }
  }

  public void mouseShiftReleasedLeft(double x, double y)
  {
    if(!dragged)
    {
      click(x, y, true);
    }
  }

  /**
   * A click at (x,y): selects the element hit, or with <code>toggle</code> flips its selected
   * state; on the paper it clears the selection, or creates a node when nothing is selected.
   */
  private void click(double x, double y, boolean toggle)
  {
    Graph2D g = getGraph2D();
    HitInfo hi = getHitInfo(x, y);
    Node v = hi.getHitNode();
    // A hit label stands for its node or edge.
    if(v == null && hi.getHitNodeLabel() != null)
    {
      v = hi.getHitNodeLabel().getNode();
    }
    Edge e = hi.getHitEdge();
    if(e == null && hi.getHitEdgeLabel() != null)
    {
      e = hi.getHitEdgeLabel().getEdge();
    }
    Bend b = hi.getHitBend();
    if(v != null)
    {
      // Without toggle the element is always selected; with toggle a selected one becomes
      // unselected while the rest of the selection is untouched.
      boolean selected = !(toggle && g.isSelected(v));
      if(!toggle)
      {
        g.unselectAll();
      }
      g.setSelected(v, selected);
    }
    else if(b != null)
    {
      boolean selected = !(toggle && b.isSelected());
      if(!toggle)
      {
        g.unselectAll();
      }
      b.setSelected(selected);
    }
    else if(e != null)
    {
      boolean selected = !(toggle && g.isSelected(e));
      if(!toggle)
      {
        g.unselectAll();
      }
      g.setSelected(e, selected);
    }
    else if(!g.isSelectionEmpty())
    {
      // A shift click on paper with a selection does nothing; only a click on paper with nothing
      // selected creates a node.
      if(!toggle)
      {
        g.unselectAll();
      }
    }
    else if(nodeCreationAllowed)
    {
      // The node is placed at the grid-snapped click point.
      nodeCreated(g.createNode(getGridX(x), getGridY(y)));
    }
    g.updateViews();
  }

  public void mousePressedRight(double x, double y)
  {
    if(popupMode != null)
    {
      // The popup mode receives only the press event.
      setChild(popupMode, lastPressEvent, null, null);
    }
  }

  /** A double click on a node, an edge or a label opens the label editor. */
  public void mouseClicked(MouseEvent e)
  {
    super.mouseClicked(e);
    if(!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 2)
    {
      return;
    }
    Graph2D g = getGraph2D();
    // Event coordinates are view pixels and are converted to world coordinates before the hit
    // test.
    HitInfo hi = getHitInfo(translateX(e.getX()), translateY(e.getY()));
    YLabel label = null;
    if(hi.getHitNode() != null)
    {
      // A hit node edits its realizer's label; the order tried is node, node label, edge label,
      // then edge.
      label = g.getRealizer(hi.getHitNode()).getLabel();
    }
    else if(hi.getHitNodeLabel() != null)
    {
      label = hi.getHitNodeLabel();
    }
    else if(hi.getHitEdgeLabel() != null)
    {
      label = hi.getHitEdgeLabel();
    }
    else if(hi.getHitEdge() != null && g.getRealizer(hi.getHitEdge()).labelCount() > 0)
    {
      label = g.getRealizer(hi.getHitEdge()).getLabel();
    }
    if(label != null)
    {
      // The editor opens at the label's upper left corner.
      view.openLabelEditor(label, label.getLocation().getX(), label.getLocation().getY());
    }
  }

  /**
   * Shows the resize cursor over a hot spot and sets the tool tip of the node or edge under the
   * mouse, when tips are on.
   */
  public void mouseMoved(double x, double y)
  {
    // With resizing off no hot spot is looked up and the default cursor is shown.
    NodeRealizer r = resizeAllowed ? hotSpotRealizer(x, y) : null;
    view.setViewCursor(r != null ? HotSpotMode.getCursor(r.hotSpotHit(x, y))
                       : Cursor.getDefaultCursor());
    HitInfo hi = getHitInfo(x, y);
    String tip = null;
    if(hi.getHitNode() != null)
    {
      tip = doShowNodeTips() ? getNodeTip(hi.getHitNode()) : null;
    }
    else if(hi.getHitNodeLabel() != null)
    {
      tip = doShowNodeTips() ? getNodeTip(hi.getHitNodeLabel().getNode()) : null;
    }
    else if(hi.getHitEdge() != null)
    {
      tip = doShowEdgeTips() ? getEdgeTip(hi.getHitEdge()) : null;
    }
    else if(hi.getHitEdgeLabel() != null)
    {
      tip = doShowEdgeTips() ? getEdgeTip(hi.getHitEdgeLabel().getEdge()) : null;
    }
    // tip stays null when nothing is hit or the tips for that kind of element are off.
    view.setToolTipText(tip);
  }
}
