/*
 * Routes mouse input on a yFiles graph view to the Xedge window as callbacks that carry an object
 * type, a numeric ID and world coordinates. Clicks and moves first store the coordinates, then
 * setObjectTypeAndID sorts the last hit into node, edge, port or graph before the matching Xedge
 * handler is called. Moves also set the view tooltip from Xedge.getTip for a hit label or port.
 * Nodes created in this mode, and edges created by the inner create-edge mode, are registered with
 * Xedge through addNode and addEdge.
 */
package com.hp.ov;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import y.base.Edge;
import y.base.Node;
import y.view.CreateEdgeMode;
import y.view.EdgeLabel;
import y.view.EditMode;
import y.view.Graph2D;
import y.view.HitInfo;
import y.view.Port;

class XDGEditMode
    extends EditMode
{
  /**
   * World coordinates of the latest click or move, passed to every Xedge callback.
   */
  double x, y;
  Xedge xedge;
  /**
   * Set by setObjectTypeAndID before each callback, so these always describe the object under the
   * latest event.
   */
  String objectType;
  long objectID;
  /**
   * Port tooltips are off until showPortTips(true) is called.
   */
  boolean showPortTips = false;

  public XDGEditMode(Xedge graphWindow)
  {
    xedge = graphWindow;
    // This replaces the yWorks CreateEdgeMode with a local class called
    // OVCreateEdgeMode.
    setCreateEdgeMode(new OVCreateEdgeMode());
  }


  public void mouseClicked(MouseEvent e)
  {
    // translateX and translateY turn view pixels into graph coordinates, so Xedge receives the
    // same coordinate space that mouseMoved gets.
    x = translateX(e.getX());
    y = translateY(e.getY());
    setObjectTypeAndID();

    if (SwingUtilities.isLeftMouseButton(e))
    {
      // Only a count of exactly 1 is a single click, so a triple click also goes to the
      // double-click handler; middle-button clicks reach no handler.
      if (e.getClickCount() == 1)
      {
        xedge.onMouseLeftClick(objectType, objectID, x, y);
      }
      else
      {
        xedge.onMouseLeftDoubleClick(objectType, objectID, x, y);
      }
    }
    else if (SwingUtilities.isRightMouseButton(e) == true)
    {
      if (e.getClickCount() == 1)
      {
        xedge.onMouseRightClick(objectType, objectID, x, y);
      }
      else
      {
        xedge.onMouseRightDoubleClick(objectType, objectID, x, y);
      }
    }
  }

  public void mouseMoved(double x, double y)
  {
    super.mouseMoved(x, y);

    String tip = "";

    // Tooltips are checked in the order node label, edge label, port; when nothing is hit, the
    // previous tooltip text is left in place.
    HitInfo hitInfo = getHitInfo(x, y);

    if (hitInfo.getHitNodeLabel() != null)
    {
      if (doShowNodeTips())
      {
        tip = getNodeTip(hitInfo.getHitNodeLabel().getNode());
        view.setToolTipText(tip);
      }
    }
    else if (hitInfo.getHitEdgeLabel() != null)
    {
      EdgeLabel edgeLabel = hitInfo.getHitEdgeLabel();

      // Edge labels of type YPortLabel stand for ports, so they get port tips and follow the
      // port-tip switch, not the edge-tip switch.
      if (edgeLabel instanceof com.hp.ov.YPortLabel)
      {
        if (doShowPortTips())
        {
          tip = getPortTip(((YPortLabel) edgeLabel).getPort());
          view.setToolTipText(tip);
        }
      }
      else
      {
        if (doShowEdgeTips())
        {
          tip = getEdgeTip(edgeLabel.getEdge());
          view.setToolTipText(tip);
        }
      }
    }

    else if (hitInfo.getHitPort() != null)
    {
      if ((hitInfo.getHitPort() instanceof com.hp.ov.XDGPort) && doShowPortTips())
      {
        tip = getPortTip(hitInfo.getHitPort());
        view.setToolTipText(tip);
      }
    }

    // The fields are updated only after the tooltip work, just before Xedge is told of the move.
    this.x = x;
    this.y = y;
    setObjectTypeAndID();
    xedge.onMouseOver(objectType, objectID, x, y);
  }

  /**
   * Checks the last hit in a fixed priority: node, node label, edge, bend, edge label, then
   * XDGPort; anything else, including other Port types, falls back to the graph with ID 0.
   */
  void setObjectTypeAndID()
  {
    HitInfo hitInfo = getLastHitInfo();

    if (hitInfo.getHitNode() != null)
    {
      objectType = XDGStrings.NODE;
      objectID = xedge.getID(hitInfo.getHitNode());
    }
    else if (hitInfo.getHitNodeLabel() != null)
    {
      objectType = XDGStrings.NODE;
      objectID = xedge.getID(hitInfo.getHitNodeLabel().getNode());
    }
    else if (hitInfo.getHitEdge() != null)
    {
      objectType = XDGStrings.EDGE;
      objectID = xedge.getID(hitInfo.getHitEdge());
    }
    else if (hitInfo.getHitBend() != null)
    {
      objectType = XDGStrings.EDGE;
      objectID = xedge.getID(hitInfo.getHitBend().getEdge());
    }
    else if (hitInfo.getHitEdgeLabel() != null)
    {
      EdgeLabel edgeLabel = hitInfo.getHitEdgeLabel();

      if (edgeLabel instanceof com.hp.ov.YPortLabel)
      {
        objectType = XDGStrings.PORT;
        objectID = xedge.getID(((YPortLabel) edgeLabel).getPort());
      }
      else
      {
        objectType = XDGStrings.EDGE;
        objectID = xedge.getID(edgeLabel.getEdge());
      }
    }
    else if (hitInfo.getHitPort() != null
        && (hitInfo.getHitPort() instanceof com.hp.ov.XDGPort))
    {
      objectType = XDGStrings.PORT;
      objectID = xedge.getID(hitInfo.getHitPort());
    }
    else
    {
      objectType = XDGStrings.GRAPH;
      objectID = 0L;
    }
  }

  /**
   * The node is registered at its centre; for example, a node with corner (10, 20), width 40 and
   * height 30 is passed as (30, 35).
   */
  protected void nodeCreated(Node node)
  {
    Graph2D graph = getGraph2D();
    xedge.addNode(node, graph.getCenterX(node), graph.getCenterY(node));
  }

  /**
   * Installed by the constructor in place of the stock create-edge mode, so every edge drawn by
   * the user is reported to Xedge.
   */
  class OVCreateEdgeMode
      extends CreateEdgeMode
  {
    /**
     * Registers a newly created edge with the Xedge.
     * @param newEdge the newly created edge.
     */
    protected void edgeCreated(Edge newEdge)
    {
      xedge.addEdge(newEdge);
    }
  }

  /**
   * Returns the tip text for a node.
   * @param node the graph's node that caused the event.
   */
  protected String getNodeTip(Node node)
  {
    return xedge.getTip(node);
  }

  /**
   * Returns the tip text for an edge.
   * @param edge the graph's edge that caused the event.
   */
  protected String getEdgeTip(Edge edge)
  {
    return xedge.getTip(edge);
  }

  public boolean doShowPortTips()
  {
    return showPortTips;
  }

  public void showPortTips(boolean showTips)
  {
    showPortTips = showTips;
  }

  /**
   * Returns an empty string, never null, when the port is null or is not an XDGPort.
   */
  protected String getPortTip(Port p)
  {
    String tip = "";

    if (p != null)
    {
      if (p instanceof XDGPort)
      {
        tip = xedge.getTip(p);
      }
    }

    return tip;
  }
}


/* end of file */
