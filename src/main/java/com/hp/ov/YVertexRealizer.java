package com.hp.ov;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import y.view.NodeLabel;
import y.view.NodeRealizer;
import y.view.ShapeNodeRealizer;
import y.view.Util;
import y.view.YLabel;

/**
 * Drawing Component for Vertices.
 */
public class YVertexRealizer extends ShapeNodeRealizer
{

    /**
     * Built in Shape type for images only.
     */
    public static final byte NONE = (byte) (-1);



    /**
     * A translucent placeholder color for having a transparent image background.
     */
    protected static final Color INVISIBLE = new Color(255, 255, 255, 0);


    /**
     * Image to be displayed with Vertex.
     */
    protected Image image;

    /**
     * Factor to scale shape size so that different shape types look alike in size.
     */
    protected double shapeScaleFactor;

    /**
     * List of labels attached to vertex. Contains a <code>YNodeLabel</code> instance.
     */
    protected ArrayList labels;



    /**
     * Last used index in Labels list using <code>getLabel()</code>
     *
     * @see #getLabel()
     */
    protected int yFilesLastReferencedLabelIndex;



    //
    // Constructors------------------------------------------------------------
    //


    /**
     * Creates a new ShapeNodeRealizer instance.
     */
    public YVertexRealizer ()
    {
	super();
	initializeYVertexRealizer();
    }


    /**
     * Creates a new and duplicate but unbound ShapeNodeRealizer instance.
     */
    public YVertexRealizer(NodeRealizer  shapeNodeRealizer)
    {
	// The superclass constructor runs before labels exists, which is why setSize checks labels for
	// null.
	super(shapeNodeRealizer);
	if (shapeNodeRealizer instanceof YVertexRealizer) {
	    YVertexRealizer  snr = (YVertexRealizer) shapeNodeRealizer;
	    image = snr.image;
	    shapeScaleFactor = snr.shapeScaleFactor;
	    int  nlbls = snr.labelCount();
	    labels = new ArrayList(nlbls);
	    // Index 0 is the label the superclass constructor already set up. Only labels 1 and up are
	    // cloned, so a source with 3 labels yields its own first label plus 2 clones.
	    labels.add(super.getLabel());
	    for (int  i = 1; i < nlbls; ++i)
		addLabel((NodeLabel) snr.getLabel(i).clone());
	    yFilesLastReferencedLabelIndex = 0;
	}
	else
	    initializeYVertexRealizer();
    }


    /**
     * Common constructor initialization.
     */
    protected void initializeYVertexRealizer()
    {
	image = null;
	// With the factor at 1.0, the setShapeType call below runs fully and rescales the size by 1.0
	// over the new factor. For 0.7, a 30x30 node becomes about 42.9x42.9.
	shapeScaleFactor = 1.0;
	setShapeType(ShapeNodeRealizer.ELLIPSE);
	labels = new ArrayList(1);
	yFilesLastReferencedLabelIndex = 0;
	// The first label lives both in the list and in the superclass, so getLabel(0) and
	// super.getLabel() refer to the same label.
	YNodeLabel  nl = new YNodeLabel(getLabelText());
	labels.add(nl);
	setLabel(nl);
    }


    /**
     * Creates a new YVertexRealizer instance as a copy of the given realizer.
     * @return the copy of the given realizer
     */
    public NodeRealizer  createCopy(NodeRealizer  nodeRealizer)
    {
	return new YVertexRealizer(nodeRealizer);
    }



    //
    // General methods---------------------------------------------------------
    //


    /**
     * Returns the shape instance or null if shape type is NONE.
     * @return shape
     */
    public Shape getShape()
    {
	return shape;
    }


    /**
     * Set the Built-in Shape type.
     *
     * @param shapeType one of the built-in shape types
     * @see #getShapeType()
     */
    public void setShapeType(byte shapeType)
    {
	// Only the field default is 0.0, since getShapeScaleFactor never returns it. After
	// initialization this early return is never taken.
	if (shapeScaleFactor == 0.0)
	    return;  // Not yet initialized (called during super-class construction)

	super.setShapeType(shapeType);
	// With no shape, location, painting and hit-testing use this class's own bounding-box code.
	if (shapeType == NONE)
	    shape = null;

	// Provide an adjustment factor aimed at making each type shape the same visually
	double  oldShapeScaleFactor = shapeScaleFactor;
	if (oldShapeScaleFactor == 0.0)
	    oldShapeScaleFactor = 1.0;
	shapeScaleFactor =  getShapeScaleFactor(shapeType);

	// Scaling by old over new keeps width times factor constant. Going from 0.9 to 0.7 turns width
	// 90 into about 115.7, and 115.7 times 0.7 is about 81, the same as 90 times 0.9.
	if (shapeScaleFactor != oldShapeScaleFactor)
	    setSize(width * oldShapeScaleFactor / shapeScaleFactor,
		    height * oldShapeScaleFactor / shapeScaleFactor);
    }


    /**
     * Get current image associated with this shape.
     *
     * @return Image (possibly null)
     * @see #setImage( Image )
     */
    public Image getImage()
    {
	return image;
    }


    /**
     * Asociate an image with this shape or null.
     *
     * @param img the Image to draw as part of this shape.
     * @see #getImage()
     */
    public void setImage(Image img)
    {
	image = img;
    }


    /**
     * This factor allows each shape to be scaled by a factor that
     * (roughly at least) makes up for the difference in visual size
     * between the shape types.
     * @return Factor to adize shapes such that they visually size the same.
     */
    public double  getShapeScaleFactor()
    {
	return  getShapeScaleFactor(getShapeType());
    }


    /**
     * This factor allows each shape to be scaled by a factor that
     * (roughly at least) makes up for the difference in visual size
     * between the shape types.
     * @param shapeType <code>YVertexRealizer</code> shape type.
     * @return Factor to adize shapes such that they visually size the same.
     */
    public double  getShapeScaleFactor(byte shapeType)
    {
	// Types not listed below keep the factor 1.0.
	double  shapeDelta = 1.0;
	switch(shapeType) {
	case ShapeNodeRealizer.RECT:
	    shapeDelta = 0.9;
	    break;
	case ShapeNodeRealizer.HEXAGON:
	    shapeDelta = 0.8;
	    break;
	case ShapeNodeRealizer.ELLIPSE:
	case ShapeNodeRealizer.OCTAGON:
	case 9:
	case 10:
	    shapeDelta = 0.7;
	    break;
	case ShapeNodeRealizer.DIAMOND:
	    shapeDelta = 0.6;
	    break;
	}
	return  shapeDelta;
    }


    /**
     * Set this realizer's width and height and mark the offsets of
     * the attached labels other than the first as dirty.
     * @param newwidth New width to size node.
     * @param newheight New height to size node.
     */
    public void  setSize(double  newwidth, double  newheight)
    {
	super.setSize(newwidth, newheight);
	// labels is null while the superclass constructor runs. Label 0 is skipped because only labels
	// 1 and up get their offsets marked dirty.
	if (labels != null)
	    for (int  i = 1; i < labels.size(); ++i)
		getLabel(i).setOffsetDirty();
    }


    /**
     * Set realized node's center to <code>x</code> and <code>y</code>.
     *
     * @param x new x-position for node
     * @param y new y-position for node
     * @see #setLocation( double, double )
     */
    public void setCenter(double x, double y)
    {
	// Without a shape, the corner is updated directly and edges are marked dirty, bypassing the
	// superclass.
	if (shape != null)
	    super.setCenter(x, y);
	else {
	    this.x = x - (width / 2);
	    y_2 = y - (height / 2);
	    setEdgesDirty();
	}
    }

    /**
     * Set realized node's position to <code>x</code> and <code>y</code>.
     *
     * @param x new x-position for node
     * @param y new y-position for node
     * @see #moveBy( double, double )
     */
    public void setLocation(double  x, double  y)
    {
	if (shape != null)
	    super.setLocation(x, y);
	else {
	    this.x = x;
	    y_2 = y;
	    setEdgesDirty();
	}
    }

    /**
     * Move this node by <code>dx</code> in the x-dir and <code>dy</code> in the y-dir.
     *
     * @param dx offset from current x-position
     * @param dy offset from current y-position
     * @see #setLocation( double, double )
     */
    public void moveBy(double  dx, double  dy)
    {
	if (shape != null)
	    super.moveBy(dx, dy);
	else {
	    x += dx;
	    y_2 += dy;
	    setEdgesDirty();
	}
    }


    //
    // NodeRealizer inherited methods--- (overridden)//
    //


    /**
     * Paints this instance inside its bounding rectangle.
     */
    public void paintNode(Graphics2D gfx)
    {
	// Later steps draw on top: selection box, hot spots, shape, image, then labels.
	paintBackgroundSelectionIndicator(gfx);
	if (isSelected())
	    paintHotSpots(gfx);

	paintShape(gfx);
	paintImage(gfx);
	paintLabels(gfx);
    }


    /**
     * Paints this instance inside its bounding rectangle (not high quality).
     */
    public void  paintSloppy(Graphics2D  gfx)
    {
	// The low-quality path skips hot spots, the image and labels.
	paintBackgroundSelectionIndicator(gfx);
	paintShape(gfx);
    }


    /**
     * Paint a Gray box around a currently selected node.
     * @param gfx Graphics context.
     */
    protected void  paintBackgroundSelectionIndicator(Graphics2D  gfx)
    {
	if (isSelected()) {
	    // The box reaches 6 pixels beyond each side. A 40-wide node gets a 53-wide box starting at
	    // x - 6.
	    gfx.setColor(new Color(128, 128, 128, 128));
	    gfx.fillRect(((int)x) - 6, ((int)y_2) - 6,
			 ((int)width) + 13, ((int)height) + 13);
	}
    }


    /**
     * Paint node using smooth polygon.
     * @param gfx Graphics context.
     */
    protected void  paintShape(Graphics2D  gfx)
    {
	if (shape != null) {
	    if (isSelected())
		gfx.setColor(this.getFillColor().darker());
	    else
		gfx.setColor(this.getFillColor());

	    // Fully transparent fill or line colors are skipped entirely.
	    if (getFillColor().getAlpha() > 0)
		gfx.fill(shape);

	    if (getLineColor().getAlpha() > 0) {
		gfx.setStroke(this.getLineType());
		gfx.setColor(this.getLineColor());
		if (getShapeType() == ShapeNodeRealizer.ELLIPSE) {
		    // Only this shape type has its outline drawn between Util.alias and Util.unalias.
		    Util.alias(gfx);
		    gfx.draw(shape);
		    Util.unalias(gfx);
		}
		else
		    gfx.draw(shape);
	    }
	}
    }


    /**
     * If an image has been attached to this node realizer, paint it.
     * @param gfx Graphics context.
     */
    protected void paintImage(Graphics2D gfx)
    {
	if (image != null) {
	    // Scale image because of shapeScaleFactor, centering image inside original shape.
	    int  newwidth = (int)(width * shapeScaleFactor);
	    int  newheight = (int)(height * shapeScaleFactor);
	    int  newx = (int)(x + width / 2) - (newwidth / 2);
	    int  newy = (int)(y_2 + height / 2) - (newheight / 2);
	    gfx.drawImage(image, newx, newy, newwidth, newheight, null);
	}
    }

    /**
     * Paints the visible labels of this instance.
     */
    protected void paintLabels(Graphics2D gfx)
    {
	for (int labelNo = 0; labelNo < labels.size(); labelNo++) {
	    NodeLabel  nl = getLabel(labelNo);
	    // A visible label is painted only when it has text or an icon.
	    if (nl.isVisible() && (!nl.getText().equals("") || null != nl.getIcon()))
		nl.paint(gfx, this);
	}
    }


    /**
     * Returns true if this node realizer contains the specified coordinates.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     * @return true if this node realizer contains the specified coordinates
     *  or <code>false</code> otherwise
     */
    public boolean contains(double x, double y)
    {
	boolean ret = false;

	// Without a shape, hit-testing uses the bounding box with its edges inclusive.
	if (shape != null)
	    ret = ret | (super.contains(x, y));
	else
	    ret = ret | ((x >= this.x) && (x <= this.x + width) &&
                         (y >= this.y_2) && (y <= this.y_2 + height));

	return ret;
    }


    //
    // Methods dealing with labels---------------------------------------------
    //


    /**
     * Associate and bind a Label to this YVertexRealizer.
     *
     * @param label the NodeLabel instance to bind
     * @see #removeLabel( NodeLabel )
     * @see #removeLabel( int )
     * @see #setLabel( NodeLabel )
     * @see #setLabel( int, NodeLabel )
     */
    public void addLabel(NodeLabel label)
    {
	// The label is bound to this realizer before it is listed.
	label.bindRealizer(this);
	labels.add(label);
    }


    /**
     * Unassociate a Label from this YVertexRealizer.
     *
     * @param label the NodeLabel instance to remove
     * @see #addLabel( NodeLabel )
     * @see #removeLabel( int )
     * @see #setLabel( NodeLabel )
     * @see #setLabel( int, NodeLabel )
     */
    public void removeLabel(NodeLabel label)
    {
	labels.remove(label);
    }


    /**
     * Unassociate a Label from this YVertexRealizer.
     *
     * @param labelNo Label to remove is identified by this number.
     * @return NodeLabel removed from list.
     * @see #addLabel( NodeLabel )
     * @see #removeLabel( NodeLabel )
     * @see #setLabel( NodeLabel )
     * @see #setLabel( int, NodeLabel )
     */
    public NodeLabel removeLabel(int labelNo)
    {
	return (NodeLabel) labels.remove(labelNo);
    }


    /**
     * Returns the number of associated labels.
     *
     * @return the number of associated labels
     * @see #getLabel()
     * @see #getLabel( int )
     * @see #getLabelText( int )
     * @see #getLabelText()
     */
    public int labelCount()
    {
	return labels.size();
    }


    /**
     * Returns the label last found by <code>labelContains( double, double )</code>,
     * or the first label, and resets the reference to the first label.
     *
     * @see #getLabel( int )
     * @see #labelCount()
     * @see #getLabelText( int )
     * @see #getLabelText()
     */
    public NodeLabel getLabel()
    {
	// labelContains(x, y) stores the index of the label it hit. This call returns that label once
	// and then resets the index, so the next call without a new hit returns label 0.
	NodeLabel nl = (NodeLabel) labels.get(yFilesLastReferencedLabelIndex);
	yFilesLastReferencedLabelIndex = 0;
	return nl;
    }


    /**
     * Returns the label associated with a given index.
     *
     * @param index index of the Label to retrieve
     * @see #getLabel()
     * @see #labelCount()
     * @see #getLabelText( int )
     * @see #getLabelText()
     */
    public NodeLabel getLabel(int index)
    {
	return (NodeLabel) labels.get(index);
    }


    /**
     * Sets the label at the last referenced index (the first label by default)
     * and resets the reference to the first label.
     *
     * @param label NodeLabel to associate with this Vertex.
     * @see #setLabel( int, NodeLabel )
     * @see #getLabel( int )
     * @see #getLabelText()
     */
    public void setLabel(NodeLabel label)
    {
	// Label 0 goes through the superclass with background forced on. The list then stores what the
	// superclass holds, so the two stay in sync. Other indices are only stored and bound.
	if (yFilesLastReferencedLabelIndex == 0) {
	    label.setBackground(true);
	    super.setLabel(label);
	    labels.set(0, super.getLabel());
	}
	else {
	    labels.set(yFilesLastReferencedLabelIndex, label);
	    label.bindRealizer(this);
	}
	yFilesLastReferencedLabelIndex = 0;
    }


    /**
     * Sets the label associated with a given index.  Note if <code>labelNo</code>
     * is zero, then this will be leveraged to the super-class.
     *
     * @param labelNo index of the Label to set
     * @param label NodeLabel to associate with this Vertex.
     * @see #setLabel( NodeLabel )
     * @see #getLabel( int )
     * @see #getLabelText()
     */
    public void setLabel(int labelNo, NodeLabel label)
    {
	// Same split as setLabel(NodeLabel), but the index is explicit and the stored last-hit index
	// is left unchanged.
	if (0 == labelNo) {
	    label.setBackground(true);
	    super.setLabel(label);
	    labels.set(0, super.getLabel());
	}
	else {
	    labels.set(labelNo, label);
	    label.bindRealizer(this);
	}
    }


    /**
     * Set label text for indexed label attached to this vertex.
     *
     * @param labelNo the index of the label to assign text to.
     * @param text the new text to assign.
     * @see #getLabelText( int )
     */
    public void  setLabelText(int  labelNo, String  text)
    {
	YLabel  yl = (NodeLabel) labels.get(labelNo);
	yl.setText(text);
	// The label is resized after a text change so later hit tests and bounds use the new text
	// size.
	yl.newSize();
    }


    /**
     * Returns the text of the label with indexed labelNo.
     *
     * @param labelNo the index of the label to return text for.
     * @return the text of the label
     * @see #getLabel()
     * @see #labelCount()
     * @see #getLabelText()
     * @see #setLabelText( int, String )
     */
    public String getLabelText(int labelNo)
    {
	return ((NodeLabel) labels.get(labelNo)).getText();
    }


    /**
     * Set offsets in all labels, absolute positioning.
     * @see #labelContains( double, double )
     */
    void setLabelOffsets()
    {
	for (int j = labelCount() - 1; j >= 0; --j) {
	    NodeLabel  l = getLabel(j);
	    l.setOffsets(this);
	}
    }


    /**
     * Returns true when the point with given coordinates is inside this
     * realizers drawing of the Label. This method is used by the
     * EditMode to test are label at location <code>x, y</code>.
     * This method is leveraged to labelContains( x, y, l ) to step through labels.
     *
     * @param x the x coordinate of the point
     * @param y the y coordinate of the point
     * @return true if the point with given coordinates is inside this
     *              realizers drawing of the Label, false otherwise.
     * @see #labelContains( double, double, NodeLabel )
     */
    public boolean labelContains(double x, double y)
    {
	// The first label in list order that contains the point wins. Its index is used by the next
	// getLabel() or setLabel(NodeLabel).
	for (int i = 0; i < labelCount(); i++)
	    if (labelContains(x, y, (NodeLabel) labels.get(i))) {
		yFilesLastReferencedLabelIndex = i;
		return true;
	    }

	return false;
    }


    /**
     * Returns true when the point with given coordinates is inside this
     * realizers drawing of the Label. This method is used by the
     * EditMode to test are label at location <code>x, y</code>.
     *
     * @param x the x coordinate of the point
     * @param y the y coordinate of the point
     * @return true if the point with given coordinates is inside this
     *              realizers drawing of the Label, false otherwise.
     */
    public boolean labelContains(double x, double y, NodeLabel  nodeLabel)
    {
	// Edges count as inside. Label positions are resolved relative to the node's corner.
	if ((x >= nodeLabel.getAbsX(this.x)) &&
	    (x <= nodeLabel.getAbsX(this.x) + nodeLabel.getWidth()) &&
	    (y >= nodeLabel.getAbsY(y_2)) &&
	    (y <= nodeLabel.getAbsY(y_2) + nodeLabel.getHeight()))
	    return true;
	else
	    return false;
    }


    /**
     * @return true when the given Rectangle intersects with this
     *  realizers drawing of the Label, false otherwise. This method
     *  is used by the EditMode to determine if a newly positioned
     *  label intersects this Vertex.
     */
    public boolean intersectsLabel(Rectangle2D.Double rect, NodeLabel nodeLabel)
    {
	double labelX = nodeLabel.getAbsX(x);
	double labelY = nodeLabel.getAbsY(y_2);
	double labelWidth = nodeLabel.getWidth();
	double labelHeight = nodeLabel.getHeight();

	return ((rect.x + rect.width >= labelX) &&
		(rect.x <= labelX + labelWidth) &&
		(rect.y + rect.height >= labelY) &&
		(rect.y <= labelY + labelHeight));
    }


    /**
     * This method calculates the <code>Rectangle2D</code> that around the
     * realizer of a Vertex with all attached labels. It takes the rectangle bounds argument and
     * enlarges it.
     *
     * @param rect the <code>Rectangle2D</code> to consider for enlargement
     */
    public void calcUnionRect(Rectangle2D rect)
    {
	double  minx = 0.0;
	double  maxx = 0.0;
	double  miny = 0.0;
	double  maxy = 0.0;
	// A rectangle with non-positive width counts as empty and is replaced by the node bounds,
	// ignoring its position and height.
	if (rect.getWidth() <= 0.0) {
	    minx = x;
	    maxx = x + width;
	    miny = y_2;
	    maxy = y_2 + height;
	} else {
	    minx = Math.min(x, rect.getX());
	    maxx = Math.max(x + width, rect.getX() + rect.getWidth());
	    miny = Math.min(y_2, rect.getY());
	    maxy = Math.max(y_2 + height, rect.getY() + rect.getHeight());
	}

	// update the bounding rectangle to incorporate all labels attached to this Vertex
	int nLabels = labelCount();
	// Every label widens the bounds, whether visible or not.
	for (int i = 0; i < nLabels; ++i) {
	    NodeLabel  nl = getLabel(i);
	    minx = Math.min(nl.getAbsX(x), minx);
	    maxx = Math.max(nl.getAbsX(x) + nl.getWidth(), maxx);
	    miny = Math.min(nl.getAbsY(y_2), miny);
	    maxy = Math.max(nl.getAbsY(y_2) + nl.getHeight(), maxy);
	}

	rect.setFrame(minx, miny, maxx - minx, maxy - miny);
    }

}
