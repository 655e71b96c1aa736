/*
 * Base of node realizers: keeps a node's bounds as upper left corner and size, its colors, line
 * type, layer, selection flag and a label bound back to it. It answers hit tests, bounds unions,
 * border crossings and port candidates on that rectangle. Moves and resizes mark the edge
 * realizers at the bound node dirty so their paths follow. Painting goes through paint, paintLayer
 * or the sloppy variants to the subclass's paintNode, which uses paintHotSpots and paintText. A
 * realizer stays unbound until bindNode gives it a node inside a Graph2D.
 */
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import y.base.EdgeCursor;
import y.base.Node;
import y.base.YList;
import y.geom.YPoint;
import y.layout.NodeLayout;

/**
 * Holds the geometry and the look of a node of a Graph2D and paints it.
 * x and y_2 are the upper left corner of the node's bounds.
 */
public abstract class NodeRealizer implements NodeLayout
{
  // hot spot codes returned by hotSpotHit
  private static final byte HOTSPOT_NONE = 8;

  // half the side of a hot spot handle
  private static final double HOTSPOT_RADIUS = 3;

  /**
   * A new realizer starts 30 by 30 with its corner at the origin.
   */
  protected double x, y_2, width = 30, height = 30;

  private Color fillColor = new Color(204, 204, 255);
  private Color lineColor = Color.black;
  private LineType lineType = LineType.LINE_1;
  private NodeLabel label;
  private boolean selected;
  /**
   * Compared by paintLayer, paintLayerSloppy and calcUnionRect(Rectangle2D, byte); starts at 0.
   */
  private byte layer;
  private Node node;

  public NodeRealizer()
  {
    // Each realizer owns a label from the start, and setLabel and the copy constructor also bind
    // one, so the label methods below assume it is there.
    label = new NodeLabel();
    label.bindRealizer(this);
  }

  /**
   * Creates an unbound copy of the given realizer: geometry, colors, line type,
   * layer and a clone of its label.
   */
  public NodeRealizer(NodeRealizer r)
  {
    // Fields are copied directly: subclasses override the setters and are not yet
    // initialised here.
    x = r.x;
    y_2 = r.y_2;
    width = r.width;
    height = r.height;
    fillColor = r.fillColor;
    lineColor = r.lineColor;
    lineType = r.lineType;
    layer = r.layer;
    // The label is cloned, not shared, so edits to the copy's label leave the source alone; node
    // and selection are not copied, leaving the copy unbound and unselected.
    label = (NodeLabel)r.label.clone();
    label.bindRealizer(this);
  }

  public NodeRealizer createCopy()
  {
    // Passes itself to the subclass's createCopy(NodeRealizer), so the subclass decides the
    // runtime type of the copy.
    return createCopy(this);
  }

  public abstract NodeRealizer createCopy(NodeRealizer r);

  public void bindNode(Node n)
  {
    node = n;
  }

  public Node getNode()
  {
    return node;
  }

  public double getX()
  {
    return x;
  }

  public double getY()
  {
    return y_2;
  }

  public double getWidth()
  {
    return width;
  }

  public double getHeight()
  {
    return height;
  }

  public double getCenterX()
  {
    return x + width/2;
  }

  public double getCenterY()
  {
    return y_2 + height/2;
  }

  /**
   * Sets the upper left corner. The other geometry setters go through this method
   * and setSize.
   */
  public void setLocation(double x, double y)
  {
    this.x = x;
    y_2 = y;
    // A move keeps the size, so only the edges are marked here; setSize also marks the label
    // offset.
    setEdgesDirty();
  }

  public void setCenter(double x, double y)
  {
    // Example: a 30 by 30 node centered at (100, 50) gets its corner at (85, 35).
    setLocation(x - width/2, y - height/2);
  }

  public void moveBy(double dx, double dy)
  {
    setLocation(x + dx, y_2 + dy);
  }

  /**
   * Sets width and height; the center stays.
   */
  public void setSize(double w, double h)
  {
    // The corner moves by half the size change so the center stays; growing the width from 30 to
    // 50 moves x by -10.
    x += (width - w)/2;
    y_2 += (height - h)/2;
    width = w;
    height = h;
    // The label offset is marked for recomputation, since the size it is placed against has
    // changed.
    label.setOffsetDirty();
    setEdgesDirty();
  }

  public void setWidth(double w)
  {
    setSize(w, height);
  }

  public void setHeight(double h)
  {
    setSize(width, h);
  }

  /**
   * Marks the realizers of the edges at this node, so their paths are recomputed.
   */
  protected void setEdgesDirty()
  {
    // An unbound realizer, or one whose node has no graph, has no edges to mark.
    if(node == null || node.getGraph() == null)
    {
      return;
    }
    // The cast requires the node's graph to be a Graph2D.
    Graph2D graph = (Graph2D)node.getGraph();
    for(EdgeCursor ec = node.edges(); ec.ok(); ec.next())
    {
      EdgeRealizer er = graph.getRealizer(ec.edge());
      // Edges without a realizer are skipped.
      if(er != null)
      {
        er.setDirty();
      }
    }
  }

  public Color getFillColor()
  {
    return fillColor;
  }

  public void setFillColor(Color c)
  {
    fillColor = c;
  }

  public Color getLineColor()
  {
    return lineColor;
  }

  public void setLineColor(Color c)
  {
    lineColor = c;
  }

  public LineType getLineType()
  {
    return lineType;
  }

  public void setLineType(LineType t)
  {
    lineType = t;
  }

  public NodeLabel getLabel()
  {
    return label;
  }

  /**
   * Sets the label and binds it to this realizer.
   */
  public void setLabel(NodeLabel l)
  {
    label = l;
    l.bindRealizer(this);
    l.setOffsetDirty();
  }

  public String getLabelText()
  {
    return label.getText();
  }

  public void setLabelText(String text)
  {
    label.setText(text);
  }

  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public byte getLayer()
  {
    return layer;
  }

  public void setLayer(byte layer)
  {
    this.layer = layer;
  }

  /**
   * Sets the layer; with withEdges the edges at this node get the same layer.
   */
  public void setLayer(byte layer, boolean withEdges)
  {
    setLayer(layer);
    if(withEdges && node != null && node.getGraph() != null)
    {
      Graph2D graph = (Graph2D)node.getGraph();
      for(EdgeCursor ec = node.edges(); ec.ok(); ec.next())
      {
        graph.getRealizer(ec.edge()).setLayer(layer);
      }
    }
  }

  /**
   * Returns whether the point lies in the bounds of the node, borders included.
   */
  public boolean contains(double x, double y)
  {
    // The bounds are closed: a point with x equal to this.x + width, on the right border, counts
    // as inside.
    return x >= this.x && x <= this.x + width && y >= y_2 && y <= y_2 + height;
  }

  /**
   * Returns whether the point lies on the visible label.
   */
  public boolean labelContains(double x, double y)
  {
    if(!label.isVisible())
    {
      return false;
    }
    // The label's absolute position is derived from the node's corner.
    double lx = label.getAbsX(this.x);
    double ly = label.getAbsY(y_2);
    return x >= lx && x <= lx + label.getWidth() && y >= ly && y <= ly + label.getHeight();
  }

  /**
   * Returns whether the drawing of the node, label included, may reach into the
   * given rectangle.
   */
  public boolean intersects(double x, double y, double w, double h)
  {
    // The negative size makes calcUnionRect treat r as empty and start from the node's bounds.
    Rectangle2D r = new Rectangle2D.Double(0, 0, -1, -1);
    calcUnionRect(r);
    // room for the selection marks and hot spots drawn around the node
    return r.intersects(x - 8, y - 8, w + 16, h + 16);
  }

  /**
   * Returns whether the bounds of the node lie inside the given box.
   */
  public boolean isInBox(double x, double y, double w, double h)
  {
    // The whole bounds must lie in the box, though borders may touch; the label is not checked.
    return this.x >= x && this.x + width <= x + w && y_2 >= y && y_2 + height <= y + h;
  }

  /**
   * Finds the point where the segment from (x1,y1), inside the node, to (x2,y2),
   * outside the node, crosses the border of the node, and stores it in result.
   * A start point on the border is the crossing itself. Returns false if (x1,y1)
   * is outside or (x2,y2) inside the node.
   */
  public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D result)
  {
    // An outer point inside the node has no crossing to find.
    if(contains(x2, y2))
    {
      return false;
    }
    if(!contains(x1, y1))
    {
      // shapes leave out their bottom and right borders, where layouters put ports
      if(!contains(x1 + (getCenterX() - x1)*1.0E-6, y1 + (getCenterY() - y1)*1.0E-6))
      {
        return false;
      }
      // A start point that passes only after the nudge is returned unchanged. For example,
      // (30.00001, 15) on a node spanning 0 to 30 with center x 15 is nudged to about 29.999995
      // and passes.
      result.setLocation(x1, y1);
      return true;
    }
    // Bisection: ix, iy stays inside and ox, oy outside until their squared distance is at most
    // 1.0E-6. The outer point is returned, so it lies just past the closed border; from (15, 15)
    // to (45, 15) on a node spanning 0 to 30 the result ends a little above x 30.
    double ix = x1, iy = y1, ox = x2, oy = y2;
    while((ox - ix)*(ox - ix) + (oy - iy)*(oy - iy) > 1.0E-6)
    {
      double mx = (ix + ox)/2;
      double my = (iy + oy)/2;
      if(contains(mx, my))
      {
        ix = mx;
        iy = my;
      }
      else
      {
        ox = mx;
        oy = my;
      }
    }
    result.setLocation(ox, oy);
    return true;
  }

  /**
   * Adds the bounds of the node and its label to r. A rectangle with a negative
   * width or height counts as empty.
   */
  public void calcUnionRect(Rectangle2D r)
  {
    // Rectangle2D.add would keep the origin of the (0, 0, -1, -1) start rectangle that intersects
    // passes in, so the first call replaces it instead.
    if(r.getWidth() < 0 || r.getHeight() < 0)
    {
      r.setRect(x, y_2, width, height);
    }
    else
    {
      r.add(new Rectangle2D.Double(x, y_2, width, height));
    }
    // A label with neither text nor icon adds nothing, the same test paintText uses.
    if(label.isVisible() && (label.getText().length() > 0 || label.getIcon() != null))
    {
      r.add(new Rectangle2D.Double(label.getAbsX(x), label.getAbsY(y_2), label.getWidth(), label.getHeight()));
    }
  }

  /**
   * Adds the bounds to r if this realizer lies in the given layer.
   */
  public void calcUnionRect(Rectangle2D r, byte layer)
  {
    if(getLayer() == layer)
    {
      calcUnionRect(r);
    }
  }

  /**
   * Returns the hot spot at the point: 0 north-west, 1 north, 2 north-east,
   * 3 south-west, 4 south, 5 south-east, 6 west, 7 east, or 8 for none.
   */
  public byte hotSpotHit(double px, double py)
  {
    // Codes follow the array order of getHotSpotXs and getHotSpotYs, and the first handle within
    // HOTSPOT_RADIUS on both axes wins. On a node 4 wide, the north-west, north and north-east
    // handles all cover x 2, and code 0 is returned.
    double[] hx = getHotSpotXs();
    double[] hy = getHotSpotYs();
    for(byte i = 0; i < 8; i++)
    {
      if(Math.abs(px - hx[i]) <= HOTSPOT_RADIUS && Math.abs(py - hy[i]) <= HOTSPOT_RADIUS)
      {
        return i;
      }
    }
    return HOTSPOT_NONE;
  }

  private double[] getHotSpotXs()
  {
    double cx = x + width/2, r = x + width;
    return new double[] {x, cx, r, x, cx, r, x, r};
  }

  private double[] getHotSpotYs()
  {
    double cy = y_2 + height/2, b = y_2 + height;
    return new double[] {y_2, y_2, y_2, b, b, b, cy, cy};
  }

  /**
   * Paints the eight resize handles.
   */
  public void paintHotSpots(Graphics2D g)
  {
    double[] hx = getHotSpotXs();
    double[] hy = getHotSpotYs();
    for(int i = 0; i < 8; i++)
    {
      // Each handle is a square of side 6 centered on its point, the same area hotSpotHit tests.
      Rectangle2D r = new Rectangle2D.Double(hx[i] - HOTSPOT_RADIUS, hy[i] - HOTSPOT_RADIUS,
        2*HOTSPOT_RADIUS, 2*HOTSPOT_RADIUS);
      g.setColor(Color.black);
      g.fill(r);
    }
  }

  /**
   * Returns the points a port may snap to: the center of the node and the points
   * where the horizontal and vertical lines through the center at multiples of grid
   * meet the border, pulled one unit inside.
   */
  public YList getPortCandidates(double grid)
  {
    // Start with the center, then step d = 0, grid, 2 grid and so on while d is below half the
    // size; grid must be positive for the loops to end. Example: width 30 with grid 10 gives d = 0
    // and 10, so lines at cx, cx + 10 and cx - 10, which yields six top and bottom candidates.
    YList list = new YList();
    double cx = getCenterX(), cy = getCenterY();
    list.add(new YPoint(cx, cy));
    Point2D p = new Point2D.Double();
    // lines at cx+k*grid, cy+k*grid, cut at the node's bounds
    for(double d = 0; d < width/2; d += grid)
    {
      // Each segment runs from a point on the center line to one unit past the border, so
      // findIntersection always has an outside end.
      addBorderCandidate(list, p, cx + d, cy, cx + d, y_2 - 1);
      addBorderCandidate(list, p, cx + d, cy, cx + d, y_2 + height + 1);
      if(d > 0)
      {
        addBorderCandidate(list, p, cx - d, cy, cx - d, y_2 - 1);
        addBorderCandidate(list, p, cx - d, cy, cx - d, y_2 + height + 1);
      }
    }
    for(double d = 0; d < height/2; d += grid)
    {
      addBorderCandidate(list, p, cx, cy + d, x - 1, cy + d);
      addBorderCandidate(list, p, cx, cy + d, x + width + 1, cy + d);
      if(d > 0)
      {
        addBorderCandidate(list, p, cx, cy - d, x - 1, cy - d);
        addBorderCandidate(list, p, cx, cy - d, x + width + 1, cy - d);
      }
    }
    return list;
  }

  private void addBorderCandidate(YList list, Point2D p, double x1, double y1, double x2, double y2)
  {
    if(findIntersection(x1, y1, x2, y2, p))
    {
      // The crossing is moved one unit back toward the inner start point, and crossings within one
      // unit of it are dropped; on a node 30 high at y_2 = 0, the top crossing near 0 becomes
      // about 1.
      double dx = x1 - p.getX(), dy = y1 - p.getY();
      double len = Math.sqrt(dx*dx + dy*dy);
      if(len > 1)
      {
        list.add(new YPoint(p.getX() + dx/len, p.getY() + dy/len));
      }
    }
  }

  /**
   * Paints the node with its label.
   */
  public void paint(Graphics2D g)
  {
    // Neither paint nor paintLayer draws hot spots or the label itself; paintNode decides, as the
    // one in ImageNodeRealizer does.
    paintNode(g);
  }

  /**
   * Paints the bounds filled with the fill color, without label.
   */
  public void paintSloppy(Graphics2D g)
  {
    // Only the fill is drawn; line color, line type, hot spots and label are skipped.
    g.setColor(fillColor);
    g.fill(new Rectangle2D.Double(x, y_2, width, height));
  }

  /**
   * Paints the node if it lies in the given layer.
   */
  public void paintLayer(Graphics2D g, byte layer)
  {
    if(getLayer() == layer)
    {
      paint(g);
    }
  }

  public void paintLayerSloppy(Graphics2D g, byte layer)
  {
    if(getLayer() == layer)
    {
      paintSloppy(g);
    }
  }

  /**
   * Paints the node, its hot spots when selected, and its label.
   */
  protected abstract void paintNode(Graphics2D g);

  /**
   * Paints the label, if it is visible and has text or an icon.
   */
  protected void paintText(Graphics2D g)
  {
    // The same test calcUnionRect uses, so a label that adds no bounds is never painted.
    if(label.isVisible() && (label.getText().length() > 0 || label.getIcon() != null))
    {
      label.paint(g, this);
    }
  }
}
