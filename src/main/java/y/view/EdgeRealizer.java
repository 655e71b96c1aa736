/*
 * Caches the end points of an edge's drawn path and recomputes them lazily: setters that change
 * geometry call setDirty, and every reader of the intersections, the hit tests, the bounds and
 * painting first calls validatePath, which lets the subclass rebuild path and then walks it to
 * record the source and target intersections and their neighbouring points. Labels are placed
 * relative to the source intersection, so setDirty also marks their offsets dirty. The end node
 * realizers are only reachable once the realizer is bound to an edge of a Graph2D; while unbound
 * the path is never rebuilt. The EdgeLayout methods expose the bends as points and the ports as
 * offsets.
 */
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import y.base.Edge;
import y.geom.YPoint;
import y.layout.EdgeLayout;

/**
 * Holds the geometry and the look of an edge of a Graph2D and paints it:
 * the path between the ports of its end nodes, clipped at their borders,
 * arrows, labels and bends. The subclass computes the path.
 */
public abstract class EdgeRealizer implements EdgeLayout
{
  // largest distance of a point from the path that still hits the edge
  private static final double HIT_DISTANCE = 3;

  /** The bends, in order from source to target. */
  protected BendList bends;

  /** The path drawn for the edge, in world coordinates; calculatePath builds it. */
  protected GeneralPath path;

  /**
   * Set by bindEdge; null while unbound, and validatePath then skips the rebuild.
   */
  private Edge edge;
  /**
   * Each port is bound to this realizer whenever it is installed, here or by the port setters.
   */
  private Port sourcePort, targetPort;
  private Arrow arrow = Arrow.NONE;
  private Arrow sourceArrow = Arrow.NONE;
  private Color lineColor = Color.black;
  private LineType lineType = LineType.LINE_1;
  private byte layer;
  private boolean selected;
  private Vector labels = new Vector();

  // the path must be recomputed
  private boolean dirty = true;

  // end points of the path and their neighbours on it, for the arrows
  private Point2D sourceIntersection = new Point2D.Double();
  private Point2D targetIntersection = new Point2D.Double();
  /**
   * sourceNext is the second point of the path and targetPrev the one before the last; the arrows
   * take their directions from them.
   */
  private Point2D sourceNext = new Point2D.Double();
  private Point2D targetPrev = new Point2D.Double();

  public EdgeRealizer()
  {
    bends = new BendList();
    path = new GeneralPath();
    sourcePort = new Port();
    sourcePort.bindRealizer(this);
    targetPort = new Port();
    targetPort.bindRealizer(this);
  }

  /**
   * Creates an unbound copy of the given realizer: look, ports, bends and labels.
   */
  public EdgeRealizer(EdgeRealizer r)
  {
    // Starts from fresh bends, path, ports and label list; the ports are then replaced by copies
    // of r's and rebound to this realizer.
    this();
    arrow = r.arrow;
    sourceArrow = r.sourceArrow;
    lineColor = r.lineColor;
    lineType = r.lineType;
    layer = r.layer;
    sourcePort = r.sourcePort.createCopy();
    sourcePort.bindRealizer(this);
    targetPort = r.targetPort.createCopy();
    targetPort.bindRealizer(this);
    for(BendCursor bc = r.bends.bends(); bc.ok(); bc.next())
    {
      // Each bend is recreated with this realizer as owner rather than shared with r.
      appendBend(bc.bend().getX(), bc.bend().getY());
    }
    for(int i = 0; i < r.labels.size(); i++)
    {
      // The clones are unbound until addLabel binds them to this realizer.
      addLabel((EdgeLabel)((EdgeLabel)r.labels.elementAt(i)).clone());
    }
  }

  public EdgeRealizer createCopy()
  {
    // Delegates to the subclass, which decides the concrete type of the copy.
    return createCopy(this);
  }

  public abstract EdgeRealizer createCopy(EdgeRealizer r);

  /**
   * Builds path from the ports, the bends and the borders of the end nodes.
   */
  protected abstract void calculatePath();

  /**
   * Creates a bend at (x,y) and inserts it before (pos 0) or after (pos 1) the bend ref.
   */
  public abstract Bend createBend(double x, double y, Bend ref, int pos);

  /**
   * Inserts a bend at (x,y) on the segment there, if any.
   */
  public abstract Bend insertBend(double x, double y);

  /**
   * Inserts an existing bend before (pos 0) or after (pos 1) the bend ref.
   */
  public abstract void reInsertBend(Bend bend, Bend ref, int pos);

  public abstract Bend removeBend(Bend b);

  public void bindEdge(Edge e)
  {
    edge = e;
    // The path depends on the end nodes, so binding to a new edge forces a rebuild.
    setDirty();
  }

  public Edge getEdge()
  {
    return edge;
  }

  public NodeRealizer getSourceRealizer()
  {
    // Needs a bound edge whose graph is a Graph2D; the cast fails otherwise.
    return ((Graph2D)edge.getGraph()).getRealizer(edge.source());
  }

  public NodeRealizer getTargetRealizer()
  {
    return ((Graph2D)edge.getGraph()).getRealizer(edge.target());
  }

  public Port getSourcePort()
  {
    return sourcePort;
  }

  public void setSourcePort(Port p)
  {
    sourcePort = p;
    p.bindRealizer(this);
    setDirty();
  }

  public Port getTargetPort()
  {
    return targetPort;
  }

  public void setTargetPort(Port p)
  {
    targetPort = p;
    p.bindRealizer(this);
    setDirty();
  }

  /**
   * Returns the point where the path leaves the source node.
   */
  public Point2D getSourceIntersection()
  {
    // Validates first so the point is current; the returned object is the realizer's own field,
    // updated in place by later rebuilds.
    validatePath();
    return sourceIntersection;
  }

  /**
   * Returns the point where the path enters the target node.
   */
  public Point2D getTargetIntersection()
  {
    validatePath();
    return targetIntersection;
  }

  /**
   * Recomputes the path if it is dirty, and records its end points.
   * Without a path the end points are the ports.
   */
  private void validatePath()
  {
    // While unbound the previous end points remain; on a new realizer they are the origin.
    if(!dirty || edge == null || edge.getGraph() == null)
    {
      return;
    }
    calculatePath();
    dirty = false;
    int n = 0;
    float[] c = new float[6];
    double px = 0, py = 0;
    // Curves are flattened with flatness 1.0, so every point visited is a line end point; close
    // segments carry no point and are skipped.
    for(PathIterator pi = path.getPathIterator(null, 1.0); !pi.isDone(); pi.next())
    {
      int type = pi.currentSegment(c);
      if(type == PathIterator.SEG_CLOSE)
      {
        continue;
      }
      if(n == 0)
      {
        sourceIntersection.setLocation(c[0], c[1]);
      }
      else if(n == 1)
      {
        sourceNext.setLocation(c[0], c[1]);
      }
      // targetPrev always trails by one point. For points A, B, C: A becomes the source
      // intersection and B sourceNext, and after the loop targetPrev is B and the target
      // intersection is C.
      targetPrev.setLocation(px, py);
      px = c[0];
      py = c[1];
      n++;
    }
    // With fewer than two points there is no segment, so the end points fall back to the port
    // locations on the end nodes, and each neighbour is the opposite end so the arrows point along
    // the straight line between them.
    if(n < 2)
    {
      NodeRealizer s = getSourceRealizer();
      NodeRealizer t = getTargetRealizer();
      sourceIntersection.setLocation(sourcePort.getX(s), sourcePort.getY(s));
      targetIntersection.setLocation(targetPort.getX(t), targetPort.getY(t));
      sourceNext.setLocation(targetIntersection);
      targetPrev.setLocation(sourceIntersection);
    }
    else
    {
      targetIntersection.setLocation(px, py);
    }
  }

  /**
   * Marks the path and the label positions for recomputation.
   */
  public void setDirty()
  {
    // Label offsets are relative to the source intersection, which a rebuild may move.
    dirty = true;
    for(int i = 0; i < labels.size(); i++)
    {
      ((EdgeLabel)labels.elementAt(i)).setOffsetDirty();
    }
  }

  public Arrow getArrow()
  {
    return arrow;
  }

  /**
   * Sets the arrow at the target end.
   */
  public void setArrow(Arrow a)
  {
    arrow = a;
  }

  public Arrow getSourceArrow()
  {
    return sourceArrow;
  }

  public void setSourceArrow(Arrow a)
  {
    sourceArrow = a;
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

  public byte getLayer()
  {
    return layer;
  }

  public void setLayer(byte layer)
  {
    this.layer = layer;
  }

  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public int labelCount()
  {
    return labels.size();
  }

  public EdgeLabel getLabel(int i)
  {
    return (EdgeLabel)labels.elementAt(i);
  }

  /**
   * Returns the first label, or null if there is none.
   */
  public EdgeLabel getLabel()
  {
    return labels.size() > 0 ? getLabel(0) : null;
  }

  /**
   * Adds the label and binds it to this realizer.
   */
  public void addLabel(EdgeLabel l)
  {
    labels.addElement(l);
    l.bindRealizer(this);
  }

  public void removeLabel(EdgeLabel l)
  {
    labels.removeElement(l);
  }

  /**
   * Returns the text of the first label, or "" if there is none.
   */
  public String getLabelText()
  {
    return labels.size() > 0 ? getLabel(0).getText() : "";
  }

  /**
   * Sets the text of the first label; adds a label if there is none.
   */
  public void setLabelText(String text)
  {
    // Only the first label changes; any further labels keep their text.
    if(labels.size() > 0)
    {
      getLabel(0).setText(text);
    }
    else
    {
      // The one-argument constructor makes a centered label.
      addLabel(new EdgeLabel(text));
    }
  }

  /**
   * Returns whether the point lies on the given label, if that label is visible.
   */
  public boolean labelContains(double x, double y, EdgeLabel l)
  {
    if(!l.isVisible())
    {
      return false;
    }
    // Label positions are kept relative to the source intersection, so they are made absolute
    // first.
    Point2D s = getSourceIntersection();
    double lx = l.getAbsX(s.getX());
    double ly = l.getAbsY(s.getY());
    return x >= lx && x <= lx + l.getWidth() && y >= ly && y <= ly + l.getHeight();
  }

  public int bendCount()
  {
    return bends.size();
  }

  public BendCursor bends()
  {
    return bends.bends();
  }

  /**
   * Returns the bend at index i, or null if there is none.
   */
  public Bend getBend(int i)
  {
    return (Bend)bends.elementAt(i);
  }

  /**
   * Adds a bend at (x,y) after the last bend.
   */
  public Bend appendBend(double x, double y)
  {
    // The bend gets this realizer as owner, and setDirty makes the next reader rebuild the path.
    Bend b = new Bend(this, x, y);
    bends.addLast(b);
    setDirty();
    return b;
  }

  /**
   * Called when a bend has moved.
   */
  public void bendChanged(Bend b)
  {
    setDirty();
  }

  /**
   * Returns the index of the segment of the polyline through the end points and the
   * bends that lies at (x,y): 1 for the segment from the source to the first bend,
   * bendCount()+1 for the one that ends at the target, 0 for none.
   */
  public int containsSeg(double x, double y)
  {
    // Tests the polyline through the intersections and the bend positions, not the drawn path.
    Point2D s = getSourceIntersection();
    Point2D t = getTargetIntersection();
    double lx = s.getX(), ly = s.getY();
    // Example with two bends: segment 1 runs from the source to the first bend, 2 between the
    // bends and 3 from the second bend to the target; the first segment within reach wins.
    int seg = 1;
    for(BendCursor bc = bends(); bc.ok(); bc.next(), seg++)
    {
      Bend b = bc.bend();
      // Squared distances are compared, so the limit is 3*3 = 9 and no square root is taken.
      if(Line2D.ptSegDistSq(lx, ly, b.getX(), b.getY(), x, y) <= HIT_DISTANCE*HIT_DISTANCE)
      {
        return seg;
      }
      lx = b.getX();
      ly = b.getY();
    }
    if(Line2D.ptSegDistSq(lx, ly, t.getX(), t.getY(), x, y) <= HIT_DISTANCE*HIT_DISTANCE)
    {
      return seg;
    }
    return 0;
  }

  /**
   * Returns whether the point lies on the drawn path.
   */
  public boolean contains(double x, double y)
  {
    validatePath();
    float[] c = new float[6];
    // lx, ly hold the previous point; a move-to updates them without a test and a close segment
    // changes nothing, so the closing edge of a subpath is never tested.
    double lx = 0, ly = 0;
    for(PathIterator pi = path.getPathIterator(null, 1.0); !pi.isDone(); pi.next())
    {
      int type = pi.currentSegment(c);
      if(type == PathIterator.SEG_LINETO
         && Line2D.ptSegDistSq(lx, ly, c[0], c[1], x, y) <= HIT_DISTANCE*HIT_DISTANCE)
      {
        return true;
      }
      if(type != PathIterator.SEG_CLOSE)
      {
        lx = c[0];
        ly = c[1];
      }
    }
    return false;
  }

  /**
   * Returns whether a segment of the drawn path meets the rectangle.
   */
  public boolean intersects(Rectangle r)
  {
    validatePath();
    float[] c = new float[6];
    double lx = 0, ly = 0;
    for(PathIterator pi = path.getPathIterator(null, 1.0); !pi.isDone(); pi.next())
    {
      int type = pi.currentSegment(c);
      // Same walk as contains, but each line segment is tested against r instead of against a
      // distance.
      if(type == PathIterator.SEG_LINETO && r.intersectsLine(lx, ly, c[0], c[1]))
      {
        return true;
      }
      if(type != PathIterator.SEG_CLOSE)
      {
        lx = c[0];
        ly = c[1];
      }
    }
    return false;
  }

  /**
   * Adds the bounds of the path, the ports and the labels to r. A rectangle with a
   * negative width or height counts as empty.
   */
  public void calcUnionRect(Rectangle2D r)
  {
    validatePath();
    Rectangle2D b = path.getBounds2D();
    // An empty path gives no usable bounds, so the box spans the two end points instead.
    if(path.getCurrentPoint() == null)
    {
      b = new Rectangle2D.Double(sourceIntersection.getX(), sourceIntersection.getY(), 0, 0);
      b.add(targetIntersection);
    }
    for(int i = 0; i < labels.size(); i++)
    {
      EdgeLabel l = getLabel(i);
      if(l.isVisible())
      {
        b.add(new Rectangle2D.Double(l.getAbsX(sourceIntersection.getX()),
          l.getAbsY(sourceIntersection.getY()), l.getWidth(), l.getHeight()));
      }
    }
    // A negative size marks r as empty; add would pull in its meaningless corner, so r is
    // overwritten instead, e.g. (0,0,-1,-1) becomes exactly b.
    if(r.getWidth() < 0 || r.getHeight() < 0)
    {
      r.setRect(b);
    }
    else
    {
      r.add(b);
    }
  }

  /**
   * Paints the path, the arrows, the labels and the ports; a selected edge also
   * shows its bends.
   */
  public void paint(Graphics2D g)
  {
    validatePath();
    g.setColor(lineColor);
    g.setStroke(lineType);
    g.draw(path);
    // Arrows need a direction taken from the path, so none are drawn for an empty path.
    if(path.getCurrentPoint() != null)
    {
      // Arrows use a thin solid stroke, not the edge's own line type.
      g.setStroke(LineType.LINE_1);
      // Passes the last segment's vector as the direction: target (100,0) with targetPrev (40,0)
      // gives (60,0), pointing right.
      arrow.paint(g, targetIntersection.getX(), targetIntersection.getY(),
        targetIntersection.getX() - targetPrev.getX(), targetIntersection.getY() - targetPrev.getY());
      sourceArrow.paint(g, sourceIntersection.getX(), sourceIntersection.getY(),
        sourceIntersection.getX() - sourceNext.getX(), sourceIntersection.getY() - sourceNext.getY());
    }
    paintLabels(g);
    sourcePort.paint(g, getSourceRealizer());
    targetPort.paint(g, getTargetRealizer());
    if(selected)
    {
      g.setColor(lineColor);
      for(BendCursor bc = bends(); bc.ok(); bc.next())
      {
        Bend b = bc.bend();
        // A 4 by 4 square centered on the bend.
        g.fill(new Rectangle2D.Double(b.getX() - 2, b.getY() - 2, 4, 4));
      }
    }
  }

  private void paintLabels(Graphics2D g)
  {
    for(int i = 0; i < labels.size(); i++)
    {
      EdgeLabel l = getLabel(i);
      if(!l.isVisible())
      {
        continue;
      }
      // The size is measured with the font context of the actual graphics, and only after the
      // content changed.
      if(l.contentDirty)
      {
        l.newSize(g.getFontRenderContext());
        l.contentDirty = false;
      }
      if(l.offsetDirty)
      {
        l.setOffsets();
      }
      // paintLabels runs only from paint, after validatePath, so the source intersection field is
      // current here.
      l.paint(g, sourceIntersection.getX(), sourceIntersection.getY());
    }
  }

  /**
   * Paints the path only, with a thin line.
   */
  public void paintSloppy(Graphics2D g)
  {
    validatePath();
    g.setColor(lineColor);
    g.setStroke(LineType.LINE_1);
    g.draw(path);
  }

  /**
   * Restores look, ports, bends and labels written by write.
   */
  public void read(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // Only version 0 is known; any other version byte reads nothing more and leaves this realizer
    // unchanged.
    switch(in.readByte())
    {
      case 0:
        lineColor = new Color(in.readInt(), true);
        lineType = LineType.getLineType(in.readByte(), in.readByte());
        // Arrows are stored only as present or absent, so any arrow other than NONE comes back as
        // STANDARD.
        arrow = in.readBoolean() ? Arrow.STANDARD : Arrow.NONE;
        sourceArrow = in.readBoolean() ? Arrow.STANDARD : Arrow.NONE;
        sourcePort.read(in);
        targetPort.read(in);
        // Old bends and labels are dropped first, so reading replaces rather than adds.
        bends.clear();
        for(int n = in.readInt(); n > 0; n--)
        {
          appendBend(in.readDouble(), in.readDouble());
        }
        labels.clear();
        for(int n = in.readInt(); n > 0; n--)
        {
          EdgeLabel l = new EdgeLabel();
          l.read(in);
          addLabel(l);
        }
        // Marks the path and all labels dirty once everything, ports included, has been read.
        setDirty();
        break;
    }
  }

  /**
   * Writes look, ports, bends and labels.
   */
  public void write(ObjectOutputStream out) throws IOException
  {
    // The field order below must match read exactly.
    out.writeByte(0);
    out.writeInt(lineColor.getRGB());
    // The line width is stored as a whole number in a single byte.
    out.writeByte((int)lineType.getLineWidth());
    out.writeByte(lineType.getLineStyle());
    out.writeBoolean(arrow != Arrow.NONE);
    out.writeBoolean(sourceArrow != Arrow.NONE);
    sourcePort.write(out);
    targetPort.write(out);
    out.writeInt(bendCount());
    for(BendCursor bc = bends(); bc.ok(); bc.next())
    {
      out.writeDouble(bc.bend().getX());
      out.writeDouble(bc.bend().getY());
    }
    out.writeInt(labels.size());
    for(int i = 0; i < labels.size(); i++)
    {
      getLabel(i).write(out);
    }
  }

  // EdgeLayout: the points are the bends, the source and target points the port offsets

  public void addPoint(double x, double y)
  {
    appendBend(x, y);
  }

  public int pointCount()
  {
    return bendCount();
  }

  public YPoint getPoint(int i)
  {
    Bend b = getBend(i);
    return new YPoint(b.getX(), b.getY());
  }

  public void setPoint(int i, double x, double y)
  {
    getBend(i).setLocation(x, y);
  }

  public void clearPoints()
  {
    // The bend list is cleared directly, so setDirty is needed for the path to drop the old bends.
    bends.clear();
    setDirty();
  }

  /**
   * Returns the offset of the source port from the center of the source node.
   */
  public YPoint getSourcePoint()
  {
    return new YPoint(sourcePort.getOffsetX(), sourcePort.getOffsetY());
  }

  public void setSourcePoint(YPoint p)
  {
    sourcePort.setOffsets(p.getX(), p.getY());
  }

  /**
   * Returns the offset of the target port from the center of the target node.
   */
  public YPoint getTargetPoint()
  {
    return new YPoint(targetPort.getOffsetX(), targetPort.getOffsetY());
  }

  public void setTargetPoint(YPoint p)
  {
    targetPort.setOffsets(p.getX(), p.getY());
  }
}
