/*
 * Handles one left press, drag and release: the press records the node hit and registers a
 * drawable whose line the drags stretch toward the mouse, and the release removes that drawable,
 * creates an edge if a node lies under the mouse, and always returns to the parent mode.
 */
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import y.base.Edge;
import y.base.Node;

/**
 * A mode that creates an edge by a drag from one node to another. It starts with the press on the
 * source node, shows a line to the mouse while dragging, and on release over a node creates the
 * edge and gives control back to the parent mode.
 */
public class CreateEdgeMode extends ViewMode
{
  private Node source;
  private Line2D.Double line = new Line2D.Double();

  /** The line from the source node to the mouse, painted while dragging. */
  private Drawable lineDrawable = new Drawable()
  {
    public void paint(Graphics2D g)
    {
      g.setColor(Color.black);
      g.draw(line);
    }
  };

  public CreateEdgeMode()
  {
  }

  public void mousePressedLeft(double x, double y)
  {
    // A press over no node leaves source null, so the drag and release steps then do nothing but
    // reactivate the parent.
    source = getHitInfo(x, y).getHitNode();
    if(source != null)
    {
      NodeRealizer r = getGraph2D().getRealizer(source);
      line.setLine(r.getCenterX(), r.getCenterY(), x, y);
      view.addDrawable(lineDrawable);
    }
  }

  public void mouseDraggedLeft(double x, double y)
  {
    if(source != null)
    {
      // Only the end point follows the mouse; the start stays at the source center set on the
      // press.
      line.x2 = x;
      line.y2 = y;
      view.updateView();
    }
  }

  /** A release over no node creates nothing. */
  public void mouseReleasedLeft(double x, double y)
  {
    if(source != null)
    {
      view.removeDrawable(lineDrawable);
      Node target = getHitInfo(x, y).getHitNode();
      if(target != null)
      {
        edgeCreated(getGraph2D().createEdge(source, target));
      }
      source = null;
      getGraph2D().updateViews();
    }
    reactivateParent();
  }

  /** Called after an edge was created; does nothing here. */
  protected void edgeCreated(Edge e)
  {
  }
}
