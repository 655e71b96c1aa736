/*
 * Renders a graph into two off-screen images, buffer[0] for what is shown and buffer[1] as a saved
 * background, and copies them to the screen, applying zoom, scrolling, a grid, background painting
 * and extra drawables. The paintMode field chooses the paint path: a full re-render, a layer mode
 * that repaints only the foreground items over a saved background snapshot, a selection-box mode
 * that draws a rubber band over a snapshot, and an inline label editor built on a text area child.
 * World and screen coordinates are linked only through viewPoint (the world point shown at the
 * top-left pixel) and zoom, which every conversion, transform and scroll method shares. worldRect
 * only grows to cover what has been shown and serves as the scroll extent. Mode switches must go
 * through setDrawingMode, setLayerMode or setSelectionBoxMode, because each fills the background
 * image before the matching paint path reads from it.
 */
package y.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.ToolTipManager;

import y.base.EdgeCursor;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;

/**
 * This is a utility class for Graph2DView that contains all the
 * drawing logic.
 */
class Graph2DCanvas extends JComponent
        implements View2DConstants

{
    /**
     * Indices into buffer and graphics, and the layer values given to realizers: the foreground
     * image is also the one shown on screen.
     */
    private final static byte FG = 0x00;
    private final static byte BG = 0x01;

    // paintMode:
    private final static int FG_LAYER_ACTIVE = 0x00;
    /**
     * In this mode paint restores the changed area from the background image and redraws only
     * foreground-layer items on top of it.
     */
    private final static int BOTH_LAYERS_ACTIVE = 0x01;

    /**
     * Two device-compatible images indexed by FG and BG, created or resized lazily by
     * validateLayers to match the component size.
     */
    Image[] buffer;
    /**
     * Drawing contexts for the two images, replaced together with them, so they must not be cached
     * outside this class.
     */
    Graphics2D[] graphics;
    double zoom = 1.0d;
    /**
     * Scratch transform shared by the world and view coordinate setters and the label editor font
     * scaling; its value is overwritten on each use.
     */
    AffineTransform transform = new AffineTransform();
    /**
     * Scroll extent in world coordinates; created lazily by getWorldRect and grown by
     * validateWorldRect to include the visible area.
     */
    Rectangle worldRect;
    /**
     * World coordinates of the pixel at the top-left corner of the canvas; together with zoom it
     * defines every coordinate conversion.
     */
    Point viewPoint = new Point();
    /**
     * True right after setLayerMode(true), when buffer[0] already equals the background snapshot,
     * so the first layered paint can skip restoring it.
     */
    private boolean bgJustActivated = true;
    /**
     * Foreground bounding box in view pixels from the previous layered paint, used to erase where
     * foreground items used to be.
     */
    private Rectangle lastFgBB;
    /**
     * Rubber-band rectangle kept in view pixel coordinates; setSelectionBoxBounds converts into it
     * and getSelectionBoxBounds converts a copy back.
     */
    private Rectangle selectionBox = new Rectangle();
    /**
     * Box drawn by the previous selection-box paint, or null before the first one, so the next
     * paint knows which area to erase.
     */
    private Rectangle oldSelectionBox;
    private Point selectionBoxPivot = new Point();
    /**
     * Selects the paint path in paint; the label editor and unbuffered values also block scrolling
     * and zooming through modeCompatible.
     */
    private int paintMode = FG_LAYER_ACTIVE;
    /**
     * Last mode number passed to setDrawingMode, used to decide how mode 0 leaves the previous
     * mode.
     */
    private int currentMode = 0;
    /**
     * Internal paintMode values, chosen only to differ from the other mode constants.
     */
    private final static int EDIT_LABEL_MODE = 666;
    private final static int UNBUFFERED_MODE = 555;
    private final static int SELECTION_BOX_ACTIVE = 2;
    private Graph2DView view;
    private boolean drawEdgesFirst = false;

    private boolean gridMode;
    private double gridsizeX;
    private double gridsizeY;
    private Color gridColor;
    private int gridType;
    private Stroke gridStroke;
    private boolean gridCursorActive;
    private double gridCursorX;
    private double gridCursorY;
    /**
     * Drawables owned by this canvas, painted after the graph's own drawables.
     */
    private YList drawables;
    /**
     * Layout manager that positions the inline label text area at the location given in
     * openLabelEditor.
     */
    private LayouterForStupidTextEdit layout;
    Rectangle2D lastPaintRect;
    Rectangle2D currentPaintRect;
    /**
     * Set by updateView and fitContent so that the next normal paint re-renders the graph instead
     * of copying the cached image.
     */
    private boolean updateViewCalled;
    /**
     * When true, paint always re-renders the whole graph and repaint/update follow the usual Swing
     * path instead of painting synchronously.
     */
    private boolean secureDrawingMode;
    /**
     * Zoom level below which realizers paint with their sloppy methods and the grid is not drawn.
     */
    private double paintDetailThreshold = 0.3d;
    private BackgroundRenderer backgroundRenderer;
    private String lastTipText;

    /**
     * Sets grid defaults of 25 world units with cross marks, turns off Swing double buffering
     * because the canvas keeps its own images, and registers with the tooltip manager because
     * setToolTipText is overridden and only stores the text.
     */
    Graph2DCanvas(Graph2DView view)
    {
        this.view = view;
        buffer = new BufferedImage[2];
        graphics = new Graphics2D[2];

        setLayout(layout = new LayouterForStupidTextEdit());
        setDoubleBuffered(false);

        drawables = new YList();

        gridsizeY = 25.0d;
        gridsizeX = 25.0d;
        gridColor = Color.gray;
        gridStroke = LineType.LINE_1;
        gridType = View2DConstants.GRID_CROSS;
        gridCursorActive = false;
        gridCursorX = 0.0d;
        gridCursorY = 0.0d;

        backgroundRenderer = new DefaultBackgroundRenderer(this.view);

        secureDrawingMode = false;

        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Adds a <code>Drawable</code> to the canvas.
     * <code>Drawable</code>s will be drawn just after
     * the graph is painted.
     * @see y.view.Drawable
     */
    public void addDrawable(Drawable d)
    {
        drawables.addLast(d);
    }

    /**
     * Moves every selected node and edge into the given layer; a selected bend moves the whole
     * edge it belongs to, since layers are kept per edge.
     */
    private void assignLayerToSelectedItems(byte layer)
    {
        Graph2D graph = getGraph2D();

        NodeCursor nc = graph.selectedNodes();

        while(nc.ok())
        {
            graph.getRealizer(nc.node()).setLayer(layer, true);
            nc.next();
        }

        EdgeCursor ec = graph.selectedEdges();

        while(ec.ok())
        {
            graph.getRealizer(ec.edge()).setLayer(layer);
            ec.next();
        }

        BendCursor bc = graph.selectedBends();

        while(bc.ok())
        {
            graph.getRealizer(bc.bend().getEdge()).setLayer(layer);
            bc.next();
        }
    }

    /**
     * Ends inline label editing, writing the text area content into the label only when flush is
     * true. paintMode is reset first so that the updateView call below does not call back into
     * this method. The text area is expected to be child 0, the only child added by
     * openLabelEditor.
     */
    void closeLabelEditor(boolean flush)
    {
        if(paintMode == EDIT_LABEL_MODE)
        {
            paintMode = FG_LAYER_ACTIVE;

            JTextArea jta = (JTextArea)getComponent(0);
            YLabel lbl = (YLabel)jta.getClientProperty("ylabel");
            ViewMode vm = (ViewMode)jta.getClientProperty("yvl");

            // Removes the view mode pushed by openLabelEditor so that mouse input goes back to the
            // previous mode.
            view.getViewControl().popMode();

            if(flush)
            {
                lbl.setText(jta.getText());
            }

            this.remove(getComponent(0));
            this.validate();
            updateView();

            view.requestFocus();
        }
    }

    /**
     * Grows the rectangle in place by 8 units on each side, e.g. (10,10,100,50) becomes
     * (2,2,116,66), giving drawing outside the bounding box (selection marks, borders) a margin.
     */
    private Rectangle enlargeRect(Rectangle r)
    {
        r.x -= 8;
        r.y -= 8;
        r.width += 16;
        r.height += 16;
        return r;
    }

    /**
     * Centers the content of this view in the visible canvas area.
     */
    public void fitContent()
    {
        // updateViewCalled makes the next normal paint re-render at the new zoom and view point
        // instead of showing the stale image.
        fitRectangle(getGraph2D().getBoundingBox());
        updateViewCalled = true;
    }

    /**
     * Sets the center of the visible part of this view to the center
     * of the specified rectangle and adjusts the zoom level so
     * that this rectangle fits exactly into the view
     *
     * @param r    the rectangle which in the center of the canvas
     */
    public void fitRectangle(Rectangle r)
    {
        // Compares world sizes with pixel sizes, which is the check for whether the rectangle fits
        // at zoom 1.0; otherwise zoomToArea fits it with a 10-unit margin on each side.
        if((r.getWidth() <= getViewWidth()) && (r.getHeight() <= getViewHeight()))
        {
            // the rectangle fits into the view at zoom 1.0: just center it

            double oldZoom = zoom;
            setZoom(1.0d);
            firePropertyChange("Zoom", oldZoom, zoom);
            setCenter(r.getX() + ((r.getWidth()) / 2),
                    r.getY() + ((r.getHeight()) / 2));

            fitWorldRect();
        }
        else
        {
            // the rectangle is too large: zoom out
            zoomToArea(r.getX() - 10,
                    r.getY() - 10,
                    r.getWidth() + 20,
                    r.getHeight() + 20);

            fitWorldRect();
        }
    }

    /**
     * Adjusts the world rectangle that is assigned to this
     * view such that it covers the current visible rectangle
     * of this view.
     */
    public void fitWorldRect()
    {
        // Replaces worldRect with exactly the visible area, so unlike validateWorldRect it can
        // shrink it; worldRect must already exist, as created by getWorldRect.
        worldRect.setRect(viewPoint.x,
                viewPoint.y,
                (int)(getCanvasWidth()/getZoom()),
                (int)(getCanvasHeight()/getZoom()));
    }

    /**
     * Returns the configured <code>BackgroundRenderer</code>.
     * @see BackgroundRenderer
     */
    public BackgroundRenderer getBackgroundRenderer()
    {
        return backgroundRenderer;
    }

    /**
     * Falls back to the view size before this component has been laid out, so zoom and fit
     * computations work before the first display.
     */
    private int getCanvasHeight()
    {
        if(getHeight() > 0)
        {
            return getHeight();
        }

        return getViewHeight();
    }

    private int getCanvasWidth()
    {
        if(getWidth() > 0)
        {
            return getWidth();
        }

        return getViewWidth();
    }

    /**
     * Returns the center of this canvas in world coordinates.
     */
    public Point2D getCenter()
    {
        Point2D.Double center = new Point2D.Double();
        // Uses the enclosing view's size, not the canvas size, so it is the inverse of setCenter;
        // e.g. viewPoint (100,50), view 400x300 and zoom 2 give the center (200,125).
        center.setLocation(viewPoint.x + getViewWidth() / (2 * zoom),
                viewPoint.y + getViewHeight() / (2 * zoom));
        return center;
    }

    /**
     * Returns whether or not the edges of the associated graph are
     * drawn before the nodes of this graph.
     */
    public boolean getDrawEdgesFirst()
    {
        return drawEdgesFirst;
    }

    private Graph2D getGraph2D()
    {
        return view.getGraph2D();
    }

    /**
     * Returns whether or not the grid is turned on or not.
     */
    public boolean getGridMode()
    {
        return gridMode;
    }

    /**
     * Returns the grid resolution in world coordinates.
     */
    public double getGridResolution()
    {
        return gridsizeX;
    }

    /**
     * Returns the grid type.
     */
    public int getGridType()
    {
        return gridType;
    }

    /**
     * Returns the currently visible image.
     */
    public Image getImage()
    {
        return buffer[0];
    }

    public double getPaintDetailThreshold()
    {
        return paintDetailThreshold;
    }

    public Rectangle getSelectionBoxBounds()
    {
        // Converts a copy, because toWorldCoords changes its argument and selectionBox must stay
        // in view pixels.
        return toWorldCoords(new Rectangle(selectionBox));
    }

    public String getToolTipText()
    {
        return lastTipText;
    }

    private int getViewHeight()
    {
        if(view.getHeight() > 0)
        {
            return view.getHeight();
        }

        return view.getPreferredSize().height;
    }

    /**
     * Returns a copy of ViewPoint.
     */
    public Point getViewPoint()
    {
        return new Point(viewPoint);
    }

    private int getViewWidth()
    {
        if(view.getWidth() > 0)
        {
            return view.getWidth();
        }

        return view.getPreferredSize().width;
    }

    /**
     * Gets the rectangle in world coordinates that is visible in
     * the view.
     */
    public Rectangle getVisibleRect()
    {
        // Visible area in world units; pixel sizes are divided by zoom and truncated, e.g. 400x300
        // pixels at zoom 2 give 200x150.
        return  new Rectangle(viewPoint.x,
                viewPoint.y,
                (int)(getCanvasWidth()/getZoom()),
                (int)(getCanvasHeight()/getZoom()));
    }

    /**
     * Returns world coordinate rectangle that defines the
     * world rectangle used for scrollbar setup.
     */
    public Rectangle getWorldRect()
    {
        if(worldRect == null)
        {
            // Lazily starts from the preferred size at origin (0,0); later calls return the same
            // object, which callers may change in place.
            worldRect = new Rectangle(getPreferredSize());
        }

        return worldRect;
    }

    /**
     * Returns the current zoom factor of the canvas.
     * @see #setZoom(double)
     */
    public double getZoom()
    {
        return zoom;
    }

    public void gridCursorActive(boolean active)
    {
        gridCursorActive = active;
    }

    /**
     * Returns false while a selection box, the label editor or unbuffered mode is active, so
     * scroll and zoom requests are ignored then; layer mode is first switched off, because a moved
     * view point would make the background snapshot invalid.
     */
    private boolean modeCompatible()
    {
        if(paintMode == BOTH_LAYERS_ACTIVE)
        {
            setLayerMode(false);
        }
        else if(paintMode != FG_LAYER_ACTIVE)
        {
            return false;
        }

        return true;
    }

    /**
     * Shows an editable text area over the label at world point (x,y); a second call while editing
     * does nothing. The text area keeps the label and its temporary view mode as client
     * properties, from which closeLabelEditor reads them back.
     */
    public void openLabelEditor(final YLabel lbl, double x, double y)
    {
        if(paintMode == EDIT_LABEL_MODE)
        {
            return;
        }

        paintMode = EDIT_LABEL_MODE;

        String label = lbl.getText();

        JTextArea jta = new JTextArea(label);
        jta.setFont(lbl.getFont());
        jta.setEditable(true);

        jta.setBorder(BorderFactory.createLineBorder(Color.red));

        // Scales the font by the zoom factor so that the edited text appears at the same size as
        // the rendered label.
        transform.setTransform(zoom, 0.0d, 0.0d, zoom, 0.0d, 0.0d);
        jta.setFont(jta.getFont().deriveFont(transform));

        jta.selectAll();

        jta.putClientProperty("ylabel", lbl);
        // A mouse release anywhere in the view commits the edit and closes the editor.
        ViewMode vl = new ViewMode(view)
        {
            public void mouseEntered(MouseEvent e)
            {
            }

            public void mouseReleased(MouseEvent e)
            {
                closeLabelEditor(true);
            }
        };

        view.getViewControl().pushMode(vl);
        jta.putClientProperty("yvl", vl);

        Point p = toViewCoords(new Point((int)x, (int)y));
        // Places the text area at the label position in view pixels, 4 pixels higher.
        layout.setTargetLocation(p.x, p.y - 4);

        this.add(jta);

        this.validate();

        jta.requestFocus();
    }

    /**
     * Creates or resizes the images first and draws nothing when the canvas has no area. Then it
     * either re-renders everything (secure mode) or follows the paint path of the current
     * paintMode.
     */
    public synchronized void paint(Graphics gfx)
    {
        Graphics2D g = (Graphics2D)gfx;
        getGraph2D();

        if(!validateLayers(g))
        {
            return;
        }

        if(secureDrawingMode)
        {
            /**
             * special mode to avoid some incorrect visual feedback
             */
            paintOnLayer(FG, false);

            // The rubber band is drawn into buffer[0], on top of the freshly rendered graph, with
            // the image's current color.
            if(paintMode == SELECTION_BOX_ACTIVE)
            {
                graphics[0].drawRect(selectionBox.x,
                        selectionBox.y,
                        selectionBox.width,
                        selectionBox.height);
            }

            g.drawImage(buffer[0], 0, 0, this);

            paintChildren(g);
        }
        else
        {
            switch(paintMode)
            {
                case BOTH_LAYERS_ACTIVE:
                    paintOnBothLayers(g);

                    break;
                case SELECTION_BOX_ACTIVE:
                    paintInSelectionBoxMode(g);

                    break;
                case EDIT_LABEL_MODE:
                    // While the label is edited the graph is not re-rendered; the cached image is
                    // copied and the text area child is painted over it.
                    g.drawImage(buffer[FG], 0, 0, this);
                    g.setClip(0, 0, getWidth(), getHeight());

                    paintChildren(g);

                    break;
                case FG_LAYER_ACTIVE:
                    // Re-renders only after updateView or fitContent asked for it; a plain Swing
                    // repaint, such as after exposure, just copies the cached image.
                    if(updateViewCalled)
                    {
                        paintOnLayer(FG, false);
                        g.drawImage(buffer[0], 0, 0, this);
                    }
                    else
                    {
                        g.drawImage(buffer[0], 0, 0, this);
                    }

                    break;
            }
        }
    }

    /**
     * Paints the background and grid for the pixel region (depthBufX, depthBufY, depthBufWidth,
     * depthBufHeight) in device space, with an identity transform. The color, stroke and transform
     * of g are restored at the end, so callers may have a world transform set.
     */
    private void paintBackground(Graphics2D g, int depthBufX, int depthBufY, int depthBufWidth, int depthBufHeight)
    {
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        AffineTransform oldTransform = g.getTransform();

        setViewCoordsOnGraphics(g);

        backgroundRenderer.paint(g, depthBufX, depthBufY, depthBufWidth, depthBufHeight);

        g.setColor(gridColor);

        if(gridMode && (getZoom() >= paintDetailThreshold))
        {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

            // Converts the pixel region to a world range and extends it to grid positions, one
            // cell before it and two after, so lines cut by the region edge are still drawn. E.g.
            // viewPoint.x 0, zoom 2, width 400 and grid 25 give world 0..200 and grid lines from
            // -25 to 250.
            final double bufMinX = viewPoint.getX() + (depthBufX / zoom);
            final double bufMaxX = bufMinX + (depthBufWidth / zoom);

            final int partXleft = (int)((Math.floor(bufMinX / gridsizeX) - 1) * gridsizeX);
            final int partXright = (int)((Math.floor(bufMaxX / gridsizeX) + 2) * gridsizeX);

            final double bufMinY = viewPoint.getY() + (depthBufY / zoom);
            final double bufMaxY = bufMinY + (depthBufHeight / zoom);

            final int partYtop = (int)((Math.floor(bufMinY / gridsizeY) - 1) * gridsizeY);
            final int partYbottom = (int)((Math.floor(bufMaxY / gridsizeY) + 2) * gridsizeY);

            switch(gridType)
            {
                case View2DConstants.GRID_LINES:

                    for(int i = partXleft; i <= partXright; i += gridsizeX)
                    {
                        g.drawLine(toViewCoordX(i),
                                toViewCoordY(partYtop),
                                toViewCoordX(i),
                                toViewCoordY(partYbottom));
                    }

                    for(int j = partYtop; j <= partYbottom; j += gridsizeY)
                    {
                        g.drawLine(toViewCoordX(partXleft),
                                toViewCoordY(j),
                                toViewCoordX(partXright),
                                toViewCoordY(j));
                    }

                    break;
                case View2DConstants.GRID_POINTS:

                    for(int i = partXleft; i <= partXright; i += gridsizeX)
                    {
                        for(int j = partYtop; j <= partYbottom; j += gridsizeY)
                        {
                            // A 3x3 pixel dot whose top-left corner is on the grid point, so its
                            // size does not depend on the zoom.
                            g.fillOval(toViewCoordX(i), toViewCoordY(j), 3, 3);
                        }
                    }

                    break;
                case View2DConstants.GRID_CROSS:

                    for(int i = partXleft; i <= partXright; i += gridsizeX)
                    {
                        for(int j = partYtop; j <= partYbottom; j += gridsizeY)
                        {
                            // Each cross has arms of 3 world units in each direction, so its size
                            // grows with the zoom.
                            g.drawLine(toViewCoordX(i - 3), toViewCoordY(j), toViewCoordX(i + 3),
                                    toViewCoordY(j));
                            g.drawLine(toViewCoordX(i), toViewCoordY(j - 3), toViewCoordX(i),
                                    toViewCoordY(j + 3));
                        }
                    }

                    break;
                case View2DConstants.GRID_DASHED_LINES:
                    g.setStroke(LineType.DASHED_1);

                    for(int i = partXleft; i <= partXright; i += gridsizeX)
                    {
                        g.drawLine(toViewCoordX(i),
                                toViewCoordY(partYtop),
                                toViewCoordX(i),
                                toViewCoordY(partYbottom));
                    }

                    for(int j = partYtop; j <= partYbottom; j += gridsizeY)
                    {
                        g.drawLine(toViewCoordX(partXleft),
                                toViewCoordY(j),
                                toViewCoordX(partXright),
                                toViewCoordY(j));
                    }

                    break;
            }
        }

        g.setStroke(oldStroke);
        g.setColor(oldColor);
        g.setTransform(oldTransform);
    }

    /**
     * Paints the graph's drawables first and this canvas's own drawables after them, each list in
     * its order, using whatever transform the caller set.
     */
    private void paintDrawables(Graphics2D g)
    {
        YCursor pdc = getGraph2D().drawables();

        while(pdc.ok())
        {
            ((Drawable)pdc.current()).paint(g);
            pdc.next();
        }

        YCursor dc = drawables.cursor();

        while(dc.ok())
        {
            ((Drawable)dc.current()).paint(g);
            dc.next();
        }
    }

    private static Font evalFont = new Font("Dialog", 0, 12);

    private void paintEval(Graphics2D g, int x, int y)
    {
        g.setFont(evalFont);
        g.setColor(Color.black);
        g.drawString("yFiles Evaluation Version", x, y);
    }

    /**
     * Expects a world transform on g, so getClipBounds gives the clip in world units. At or above
     * the detail threshold, nodes outside the clip are skipped while edges and selected bends are
     * always painted, with drawEdgesFirst choosing whether nodes or edges come first. Below it
     * every edge and then every node is painted with the sloppy methods, without clip culling.
     */
    public void paintGraph(Graphics2D g)
    {
        Graph2D graph = getGraph2D();
        NodeCursor nc = graph.nodes();

        if(getZoom() >= paintDetailThreshold)
        {
            Rectangle vr = g.getClipBounds();
            double vrX = vr.getX();
            double vrW = vr.getWidth();
            double vrY = vr.getY();
            double vrH = vr.getHeight();

            if(drawEdgesFirst)
            {
                EdgeCursor ec = graph.edges();

                while(ec.ok())
                {
                    graph.getRealizer(ec.edge()).paint(g);
                    ec.next();
                }

                YCursor bc = graph.selectedBends();

                while(bc.ok())
                {
                    ((Bend)bc.current()).paint(g);
                    bc.next();
                }

                while(nc.ok())
                {
                    NodeRealizer r = graph.getRealizer(nc.node());

                    if(r.intersects(vrX, vrY, vrW, vrH))
                    {
                        r.paint(g);
                    }

                    nc.next();
                }
            }
            else
            {
                while(nc.ok())
                {
                    NodeRealizer r = graph.getRealizer(nc.node());

                    if(r.intersects(vrX, vrY, vrW, vrH))
                    {
                        r.paint(g);
                    }

                    nc.next();
                }

                EdgeCursor ec = graph.edges();

                while(ec.ok())
                {
                    graph.getRealizer(ec.edge()).paint(g);
                    ec.next();
                }

                YCursor bc = graph.selectedBends();

                while(bc.ok())
                {
                    ((Bend)bc.current()).paint(g);
                    bc.next();
                }
            }
        }
        else
        {
            EdgeCursor ec = graph.edges();

            while(ec.ok())
            {
                graph.getRealizer(ec.edge()).paintSloppy(g);
                ec.next();
            }

            nc.toFirst();

            while(nc.ok())
            {
                graph.getRealizer(nc.node()).paintSloppy(g);
                nc.next();
            }
        }
    }

    /**
     * Same painting order and culling as paintGraph, but only for items in the given layer: edges
     * by their own layer, selected bends by the layer of their edge, and nodes through paintLayer,
     * which receives the layer.
     */
    private void paintGraphLayer(Graphics2D g, byte layer)
    {
        Graph2D graph = getGraph2D();
        NodeCursor nc = graph.nodes();
        Rectangle vr = g.getClipBounds();
        double vrX = vr.getX();
        double vrW = vr.getWidth();
        double vrY = vr.getY();
        double vrH = vr.getHeight();

        if(getZoom() >= paintDetailThreshold)
        {
            if(drawEdgesFirst)
            {
                EdgeCursor ec = graph.edges();

                while(ec.ok())
                {
                    EdgeRealizer r = graph.getRealizer(ec.edge());

                    if(r.getLayer() == layer)
                    {
                        r.paint(g);
                    }

                    ec.next();
                }

                BendCursor bc = graph.selectedBends();

                while(bc.ok())
                {
                    if(graph.getRealizer(bc.bend().getEdge()).getLayer() == layer)
                    {
                        bc.bend().paint(g);
                    }

                    bc.next();
                }

                while(nc.ok())
                {
                    NodeRealizer r = graph.getRealizer(nc.node());

                    if(r.intersects(vrX, vrY, vrW, vrH))
                    {
                        r.paintLayer(g, layer);
                    }

                    nc.next();
                }
            }
            else
            {
                while(nc.ok())
                {
                    NodeRealizer r = graph.getRealizer(nc.node());

                    if(r.intersects(vrX, vrY, vrW, vrH))
                    {
                        r.paintLayer(g, layer);
                    }

                    nc.next();
                }

                EdgeCursor ec = graph.edges();

                while(ec.ok())
                {
                    EdgeRealizer r = graph.getRealizer(ec.edge());

                    if(r.getLayer() == layer)
                    {
                        r.paint(g);
                    }

                    ec.next();
                }

                BendCursor bc = graph.selectedBends();

                while(bc.ok())
                {
                    if(graph.getRealizer(bc.bend().getEdge()).getLayer() == layer)
                    {
                        bc.bend().paint(g);
                    }

                    bc.next();
                }
            }
        }
        else
        {
            EdgeCursor ec = graph.edges();

            while(ec.ok())
            {
                EdgeRealizer r = graph.getRealizer(ec.edge());

                if(r.getLayer() == layer)
                {
                    r.paintSloppy(g);
                }

                ec.next();
            }

            while(nc.ok())
            {
                graph.getRealizer(nc.node()).paintLayerSloppy(g, layer);
                nc.next();
            }
        }
    }

    /**
     * Draws four short diagonal ticks between 3 and 6 pixels from the point, forming an X with an
     * open center at grid cursor position (x,y) given in world units.
     */
    private void paintGridCursor(Graphics gfx, double x, double y)
    {
        gfx.setColor(Color.black);
        x = toViewCoordX(x);
        y = toViewCoordY(y);
        gfx.drawLine((int)x - 6,
                (int)y - 6,
                (int)x - 3,
                (int)y - 3);
        gfx.drawLine((int)x + 6,
                (int)y + 6,
                (int)x + 3,
                (int)y + 3);
        gfx.drawLine((int)x - 6,
                (int)y + 6,
                (int)x - 3,
                (int)y + 3);
        gfx.drawLine((int)x + 6,
                (int)y - 6,
                (int)x + 3,
                (int)y - 3);
    }

    /**
     * Erases the previous rubber band by copying its area from the background snapshot taken when
     * the mode was switched on, draws the new one into buffer[0], then copies to the screen only
     * the union of both boxes. The first call has nothing to erase and saves a copy of the box
     * instead.
     */
    private void paintInSelectionBoxMode(Graphics2D g)
    {
        Image x = null;
        Rectangle oldSB = oldSelectionBox;
        Rectangle newSB = selectionBox;
        Rectangle uR;

        if(oldSB != null)
        {
            uR = unionRect(oldSB, newSB);

            /**
             * Restore the area of the previous box from the background buffer;
             * one pixel larger to the right and bottom to cover its border.
             */
            graphics[0].setClip(oldSB.x, oldSB.y, oldSB.width + 1, oldSB.height + 1);
            graphics[0].drawImage(buffer[BG], 0, 0, this);
            graphics[0].setClip(0, 0, getWidth(), getHeight());

            // The old box object is updated in place to the new box for the next call.
            oldSB.setRect(newSB);
        }
        else
        {
            uR = newSB;
            oldSelectionBox = new Rectangle(selectionBox);
        }

        graphics[0].setColor(Color.black);
        graphics[0].drawRect(newSB.x, newSB.y, newSB.width, newSB.height);
        // drawRect covers width+1 by height+1 pixels, so the copied area is one pixel larger to
        // include the right and bottom border.
        g.clipRect(uR.x, uR.y, uR.width + 1, uR.height + 1);
        g.drawImage(buffer[FG], 0, 0, this);
    }

    /**
     * Layered repaint: the union of the previous and current foreground bounding boxes is restored
     * from the background snapshot, the foreground layer is redrawn inside the current box, and
     * only the union is copied to the screen. E.g. an item moving from pixels 100..150 to 120..170
     * refreshes 100..170, erasing the old copy and showing the new one.
     */
    private void paintOnBothLayers(Graphics g)
    {
        Rectangle curFgBB = toViewCoords(enlargeRect(getGraph2D().getBoundingBox(FG)));
        Rectangle uR = unionRect(curFgBB, lastFgBB);

        /* unless the background layer has just been activated,
         * restore the previously painted area from the background buffer.
         */
        if(!bgJustActivated)
        {
            graphics[0].setClip(0, 0, getWidth(), getHeight());
            graphics[0].clipRect(uR.x, uR.y, uR.width, uR.height);
            graphics[0].drawImage(buffer[BG], 0, 0, this);
        }

        graphics[0].setClip(0, 0, getWidth(), getHeight());
        graphics[0].clipRect(curFgBB.x, curFgBB.y, curFgBB.width, curFgBB.height);
        setWorldCoordsOnGraphics(graphics[0]);
        paintGraphLayer(graphics[0], FG);
        paintDrawables(graphics[0]);
        setViewCoordsOnGraphics(graphics[0]);

        g.setClip(uR.x, uR.y, uR.width, uR.height);
        g.drawImage(buffer[FG], 0, 0, this);

        // Stored in view pixels so the next call can erase exactly this area.
        lastFgBB = curFgBB;
        bgJustActivated = false;
    }

    /**
     * Re-renders the whole canvas into the chosen image: clip reset to full size, world transform,
     * background and grid, the graph (all of it or only that layer), drawables, then the identity
     * transform is restored.
     */
    private void paintOnLayer(byte layer, boolean activeLayerOnly)
    {
        getGraph2D();
        Graphics2D g = graphics[layer];

        g.setClip(0, 0, getWidth(), getHeight());
        setWorldCoordsOnGraphics(g);
        paintBackground(g, 0, 0, getWidth(), getHeight());
        if(activeLayerOnly)
        {
            paintGraphLayer(g, layer);
        }
        else
        {
            paintGraph(g);
        }

        paintDrawables(g);
        setViewCoordsOnGraphics(g);
    }

    /**
     * Special printing method.
     */
    public void print(Graphics gfx)
    {
        // Fits the visible world area into the printer clip and keeps its aspect ratio, centering
        // it with a margin on the cut side. E.g. clip 800x400 and a 400x400 world area give scale
        // 1 and a 200-unit left shift, and the clip becomes (x+200, y, 400, 400).
        Graphics2D g = (Graphics2D)gfx;
        final AffineTransform oldTransform = g.getTransform();
        // print on a clip region only
        final Rectangle clipRegion = g.getClipBounds();

        if(clipRegion == null)
        {
            // print whole image
            g.setClip(new Rectangle(0, 0, getWidth(), getHeight()));
            paint(g);

            return;
        }

        // clip bounds available ==> print a part only!
        final double clipWidth = clipRegion.getWidth();
        final double clipHeight = clipRegion.getHeight();
        final double clipX = clipRegion.getX();
        final double clipY = clipRegion.getY();
        final double canvasWorldWidth = getWidth() / getZoom();
        final double canvasWorldHeight = getHeight() / getZoom();
        double shiftX = 0.0d;
        double shiftY = 0.0d;
        double zoom;

        double vpX = viewPoint.x;
        double vpY = viewPoint.y;

        if((clipWidth / clipHeight) > (canvasWorldWidth / canvasWorldHeight))
        {
            // left & right border will be cut
            zoom = (clipHeight / canvasWorldHeight);
            shiftX = Math.abs((clipWidth - canvasWorldWidth * zoom) / 2.0d);
        }
        else
        {
            // top & bottom border will be cut
            zoom = (clipWidth / canvasWorldWidth);
            shiftY = Math.abs((clipHeight - canvasWorldHeight * zoom) / 2.0d);
        }

        // setClip
        clipRegion.x += shiftX;
        clipRegion.y += shiftY;
        clipRegion.width -= shiftX * 2.0d;
        clipRegion.height -= shiftY * 2.0d;

        g.setClip(clipRegion);
        // After these steps a world point (wx,wy) lands at clip origin + shift + (wx - viewPoint)
        // * scale.
        g.translate(clipX + Math.abs(shiftX), clipY + Math.abs(shiftY));
        g.scale(zoom, zoom);
        g.translate(-vpX, -vpY);

        // now paint on the (new) clipRegion
        AffineTransform transform = new AffineTransform(oldTransform);
        final double canvasWidth = getWidth();
        final double canvasHeight = getHeight();

        shiftX = 0.0d;
        shiftY = 0.0d;

        if((clipWidth / clipHeight) > (canvasWidth / canvasHeight))
        {
            // left & right border will be cut
            zoom = (clipHeight / canvasHeight);
            shiftX = (clipWidth - canvasWidth * zoom) / 2.0d;
        }
        else
        {
            // top & bottom border will be cut
            zoom = (clipWidth / canvasWidth);
            shiftY = (clipHeight - canvasHeight * zoom) / 2.0d;
        }

        transform.translate(clipX + Math.abs(shiftX),
                clipY + Math.abs(shiftY));
        transform.scale(zoom, zoom);

        double sx = transform.getScaleX();
        paintBackground(g,
                (int)transform.getTranslateX(),
                (int)transform.getTranslateY(),
                (int)(sx * getWidth()),
                (int)(sx * getHeight()));

        // Graph
        paintGraph(g);

        // Drawables
        paintDrawables(g);

        // Restores the caller's transform; the clip set above stays in place.
        g.setTransform(oldTransform);
    }

    /**
     * Removes the specified <code>Drawable</code>.
     * @see y.view.Drawable
     */
    public void removeDrawable(Drawable d)
    {
        drawables.remove(d);
    }

    /**
     * Outside secure mode the repaint is done at once through updateView instead of being queued
     * with Swing.
     */
    public void repaint()
    {
        if(secureDrawingMode)
        {
            super.repaint();
        }
        else
        {
            updateView();
        }
    }

    /**
     * Reacts only to a real change of bounds: an open label edit is discarded without saving, and
     * the world rectangle is grown to the new visible size.
     */
    public void reshape(int x, int y, int width, int height)
    {
        if(!getBounds().equals(new Rectangle(x, y, width, height)))
        {
            if(paintMode == EDIT_LABEL_MODE)
            {
                closeLabelEditor(false);
            }

            super.reshape(x, y, width, height);
            validateWorldRect();
        }
    }

    /**
     * Sets the <code>BackgroundRenderer</code> that is responsible
     * for painting the background area of this view.
     */
    public void setBackgroundRenderer(BackgroundRenderer r)
    {
        backgroundRenderer = r;
    }

    /**
     * Sets the center of the canvas in world coordinates.
     */
    public void setCenter(double x, double y)
    {
        if(!modeCompatible())
        {
            return;
        }

        // The view point is set so that (x,y) is in the middle, e.g. x 200 with view width 400 and
        // zoom 2 gives viewPoint.x 100; ignored when the paint mode forbids scrolling.
        setViewPoint((int)(x - getViewWidth() / (2 * zoom)),
                (int)(y - getViewHeight() / (2 * zoom)));
        validateWorldRect();
    }

    /**
     * Defines whether or not the edges of the associated graph are
     * drawn before the nodes of this graph.
     */
    public void setDrawEdgesFirst(boolean state)
    {
        drawEdgesFirst = state;
    }

    /**
     * Sets the current drawing mode for the canvas.
     * @see #setLayerMode(boolean)
     * @see #setSelectionBoxMode(boolean)
     */
    public void setDrawingMode(int mode)
    {
        // Modes: 0 leaves the selection box or layer mode, 1 puts all items in the background and
        // only the selected ones in the foreground before switching on layer mode, 2 starts the
        // selection box, 3 switches on layer mode with the current layers, 4 sets unbuffered mode.
        // Other values change nothing but are still stored as currentMode.
        switch(mode)
        {
            case 0:
                if(currentMode == 2)
                {
                    setSelectionBoxMode(false);
                }
                else if(currentMode != 0)
                {
                    setLayerMode(false);
                }

                break;
            case 1:
                getGraph2D().setLayerAll(BG);
                assignLayerToSelectedItems(FG);
                setLayerMode(true);

                break;
            case 2:
                setSelectionBoxMode(true);

                break;
            case 3:
                setLayerMode(true);

                break;
            case 4:
                paintMode = UNBUFFERED_MODE;

                break;
        }

        currentMode = mode;
    }

    /**
     * Sets the current position for the grid cursor in world
     * coordinates.
     */
    public void setGridCursorPosition(double x, double y)
    {
        gridCursorX = x;
        gridCursorY = y;
    }

    /**
     * Turns the grid mode for this canvas on or off.
     */
    public void setGridMode(boolean mode)
    {
        gridMode = mode;
    }

    /**
     * Sets the grid resolution (in world coordinates).
     */
    public void setGridResolution(double value)
    {
        // One value is used for both axes; getGridResolution returns the x size.
        gridsizeY = gridsizeX = value;
    }

    /**
     * Sets the grid type for the canvas.
     */
    public void setGridType(int type)
    {
        gridType = type;
    }

    /**
     * Turns the layer mode on or off.
     * When turned on, the background layer is rendered once into
     * the background bitmap and afterwards only the foreground
     * layer is repainted on top of it.
     */
    public void setLayerMode(boolean active)
    {
        // Renders the background and background-layer items only inside the foreground bounding
        // box plus margin, then copies the whole buffer[0] into buffer[1] as the snapshot
        // paintOnBothLayers restores from. The foreground box becomes lastFgBB so the first
        // layered paint covers it.
        if(paintMode == EDIT_LABEL_MODE)
        {
            closeLabelEditor(false);
        }

        if(!active)
        {
            paintMode = FG_LAYER_ACTIVE;

            return;
        }

        Rectangle R = toViewCoords(enlargeRect(getGraph2D().getBoundingBox(FG)));
        Graphics2D bf = graphics[0];
        bf.setClip(0, 0, getWidth(), getHeight());
        bf.clipRect(R.x, R.y, R.width, R.height);
        paintBackground(bf, R.x, R.y, R.width, R.height);
        setWorldCoordsOnGraphics(bf);
        paintGraphLayer(bf, BG);
        paintDrawables(bf);
        setViewCoordsOnGraphics(bf);

        graphics[0].setClip(0, 0, getWidth(), getHeight());
        graphics[1].setClip(0, 0, getWidth(), getHeight());
        graphics[1].drawImage(buffer[0], 0, 0, this);

        paintMode = BOTH_LAYERS_ACTIVE;
        bgJustActivated = true;
        lastFgBB = R;
    }

    /**
     * This value determines below what zoom factor the
     * canvas switches to sloppy rendering.
     */
    public void setPaintDetailThreshold(final double ratio)
    {
        paintDetailThreshold = ratio;
    }

    /**
     * When turned on, every paint renders the whole graph into the
     * image buffer instead of using the layer mode.
     */
    public void setSecureDrawingMode(boolean secure)
    {
        secureDrawingMode = secure;
    }

    /**
     * Stores the box converted to view pixels; the caller's rectangle is copied and not changed.
     */
    public void setSelectionBoxBounds(Rectangle r)
    {
        selectionBox.setRect(r);
        toViewCoords(selectionBox);
    }

    /**
     * Switching on saves the shown image into the background image so that each rubber-band paint
     * can erase the previous box. Switching off erases the last box, plus one pixel around it,
     * from that snapshot and clears the box state.
     */
    public void setSelectionBoxMode(boolean SBM)
    {
        if(paintMode == EDIT_LABEL_MODE)
        {
            closeLabelEditor(false);
        }

        if(SBM)
        {
            paintMode = SELECTION_BOX_ACTIVE;
            graphics[1].drawImage(buffer[FG], 0, 0, this);
        }
        else
        {
            paintMode = FG_LAYER_ACTIVE;
            graphics[0].setClip(selectionBox.x - 1,
                    selectionBox.y - 1,
                    selectionBox.width + 2,
                    selectionBox.height + 2);
            graphics[0].drawImage(buffer[BG], 0, 0, this);
            selectionBox.setRect(0, 0, 0, 0);
            oldSelectionBox = null;
        }
    }

    public void setToolTipText(String tipText)
    {
        lastTipText = tipText;
    }

    /**
     * Identity transform: drawing coordinates are canvas pixels.
     */
    void setViewCoordsOnGraphics(Graphics2D gfx)
    {
        transform.setToIdentity();
        gfx.setTransform(transform);
    }

    /**
     * Sets the view point of this Canvas; that is, the upper left
     * origin of the section that is displayed inside the clipping
     * area of the containing view component.
     *
     * @param x   the x-coordinate in world coordinates.
     * @param y   the y-coordinate in world coordinates.
      */
    public void setViewPoint(int x, int y)
    {
        // Ignored when the paint mode forbids scrolling; otherwise the world rectangle grows to
        // include the new visible area and a "ViewPoint" change is fired with copies of the old
        // and new points.
        if(!modeCompatible())
        {
            return;
        }

        Point oldValue = getViewPoint();
        viewPoint.x = x;
        viewPoint.y = y;
        validateWorldRect();
        firePropertyChange("ViewPoint", oldValue, getViewPoint());
    }

    /**
     * Maps world to pixels as (w - viewPoint) * zoom, matching toViewCoordX/Y; e.g. viewPoint.x
     * 100 and zoom 2 put world x 150 at pixel 100.
     */
    void setWorldCoordsOnGraphics(Graphics2D gfx)
    {
        transform.setTransform(zoom, 0.0d, 0.0d, zoom, -viewPoint.x * zoom, -viewPoint.y * zoom);
        gfx.setTransform(transform);
    }

    /**
     * Set the new world coordinate rect to be (x,y,width,height).
     */
    public void setWorldRect(int x, int y, int width, int height)
    {
        // The given rectangle is then grown if needed so that it still covers the visible area.
        worldRect = new Rectangle(x, y, width, height);
        validateWorldRect();
    }

    /**
     * Sets a new zoom factor for this canvas.
     *
     * @param zoom the new zoom factor being used.
     */
    public void setZoom(double zoom)
    {
        // Rejects zero, negative and NaN values, since !(zoom > 0) is true for NaN.
        if(!(zoom > 0.0d))
        {
            return;
        }

        if(!modeCompatible())
        {
            return;
        }

        /**
         * Translate ViewPoint:
         */
        setViewPoint(viewPoint.x + (int)(getViewWidth() * (1.0d / this.zoom - 1.0d / zoom) /
                2.0d), viewPoint.y +
                (int)(getViewHeight() * (1.0d / this.zoom - 1.0d / zoom) / 2.0d));

        double oldZoom = this.zoom;
        this.zoom = zoom;

        firePropertyChange("Zoom", oldZoom, this.zoom);
        validateWorldRect();
    }

    /**
     * Transforms a world coordinate to a view coordinate (truncated int value).
     * @param x the double value to transform.
     */
    public int toViewCoordX(double x)
    {
        return (int)((x - viewPoint.x) * zoom);
    }

    /**
     * Transforms a world coordinate to a view coordinate (truncated int value).
     * @param y the double value to transform.
     */
    public int toViewCoordY(double y)
    {
        return (int)((y - viewPoint.y) * zoom);
    }

    Point toViewCoords(Point p)
    {
        p.x = (int)((p.x - viewPoint.x) * zoom);
        p.y = (int)((p.y - viewPoint.y) * zoom);

        return p;
    }

    /**
     * Converts in place and returns the same object; sizes are scaled and positions shifted by
     * viewPoint, each truncated to int.
     */
    Rectangle toViewCoords(Rectangle R)
    {
        R.width *= zoom;
        R.height *= zoom;
        R.x = (int)((R.x - viewPoint.x) * zoom);
        R.y = (int)((R.y - viewPoint.y) * zoom);

        return R;
    }

    /**
     * Inverse of toViewCoords, also in place with truncation, so a round trip may lose up to one
     * unit.
     */
    Rectangle toWorldCoords(Rectangle R)
    {
        R.width /= zoom;
        R.height /= zoom;
        R.x = (int)(R.x / zoom + viewPoint.x);
        R.y = (int)(R.y / zoom + viewPoint.y);

        return R;
    }

    /**
     * Maps the given x coordinate to world coordinates.
     */
    public double translateX(double x)
    {
        return x / zoom + viewPoint.x;
    }

    /**
     * Maps the given x coordinate to world coordinates and calculated
     * grid fit coordinates if <code>useGrid</code> is <code>true</code>.
     */
    public double translateX(double x, boolean useGrid)
    {
        // Snaps to the nearest grid line only when grid mode is on, e.g. grid 25: 37.4 becomes 25
        // and 38 becomes 50.
        x = translateX(x);

        if(useGrid && gridMode)
        {
            x = (int)(Math.floor(x / gridsizeX + 0.5d) * gridsizeX);
        }

        return x;
    }

    /**
     * Maps the given y coordinate to world coordinates.
     */
    public double translateY(double y)
    {
        return y / zoom + viewPoint.y;
    }

    /**
     * Maps the given y coordinate to world coordinates and calculated
     * grid fit coordinates if <code>useGrid</code> is <code>true</code>.
     */
    public double translateY(double y, boolean useGrid)
    {
        y = translateY(y);

        if(useGrid && gridMode)
        {
            y = (int)(Math.floor(y / gridsizeY + 0.5d) * gridsizeY);
        }

        return y;
    }

    /**
     * Smallest rectangle containing both, e.g. (0,0,10,10) and (5,5,10,10) give (0,0,15,15); empty
     * rectangles are not skipped.
     */
    private static Rectangle unionRect(Rectangle A, Rectangle B)
    {
        int x1 = Math.min(A.x, B.x);
        int x2 = Math.max(A.x + A.width, B.x + B.width);
        int y1 = Math.min(A.y, B.y);
        int y2 = Math.max(A.y + A.height, B.y + B.height);

        return (new Rectangle(x1, y1, x2 - x1, y2 - y1));
    }

    /**
     * Outside secure mode the background is not cleared first, since paint covers the canvas from
     * its images.
     */
    public void update(Graphics g)
    {
        if(secureDrawingMode)
        {
            super.update(g);
        }
        else
        {
            paint(g);
        }
    }

    /**
     * Outside secure mode it paints at once through getGraphics. If the component has no graphics
     * yet it returns with updateViewCalled still set, so the next paint re-renders. An open label
     * edit is committed first.
     */
    public void updateView()
    {
        updateViewCalled = true;

        if(paintMode == EDIT_LABEL_MODE)
        {
            closeLabelEditor(true);
        }

        if(secureDrawingMode)
        {
            repaint(0, 0, 0, getWidth(), getHeight());
        }
        else
        {
            Graphics g = getGraphics();

            if(g == null)
            {
                return;
            }

            g.setClip(0, 0, getWidth(), getHeight());

            paint(g);

            g.dispose();

            updateViewCalled = false;
        }
    }

    public void updateWorldRect()
    {
        final Rectangle bb = getGraph2D().getBoundingBox();
        // Grows the world rectangle to include the whole graph as well as the visible area;
        // worldRect must already exist.
        worldRect = unionRect(worldRect, bb);

        validateWorldRect();
    }

    /**
     * Returns false for a zero-sized canvas so paint draws nothing; otherwise each image whose
     * size differs from the component is replaced together with its graphics, which drops its old
     * content.
     */
    private boolean validateLayers(Graphics2D gfx)
    {
        if(getWidth() <= 0 ||
                getHeight() <= 0)
        {
            return false;
        }

        for(int i = 0; i < buffer.length; i++)
        {
            if(buffer[i] == null ||
                    buffer[i].getWidth(this) != getWidth() ||
                    buffer[i].getHeight(this) != getHeight())
            {
                // create a device compatible image
                buffer[i] = gfx.getDeviceConfiguration().createCompatibleImage(getWidth(), getHeight());
                graphics[i] = (Graphics2D)buffer[i].getGraphics();
            }
        }

        return true;
    }

    /**
     * Enlarges the world rectangle so that it contains the
     * currently visible area.
     */
    public void validateWorldRect()
    {
        // Only grows the rectangle to include the visible area, never shrinks it. E.g. worldRect
        // (0,0,500,500) with viewPoint (-100,0) and 400x300 visible gives (-100,0,600,500).
        int vW = (int)(getCanvasWidth()/zoom);
        int vH = (int)(getCanvasHeight()/zoom);
        int vX = viewPoint.x;
        int vY = viewPoint.y;

        Rectangle worldRect = getWorldRect();
        if(worldRect.x > vX)
        {
            worldRect.width += (worldRect.x - vX);
            worldRect.x = vX;
        }

        if((worldRect.x + worldRect.width) < (vX + vW))
        {
            worldRect.width = vX + vW - worldRect.x;
        }

        if(worldRect.y > vY)
        {
            worldRect.height += (worldRect.y - vY);
            worldRect.y = vY;
        }

        if((worldRect.y + worldRect.height) < (vY + vH))
        {
            worldRect.height = vY + vH - worldRect.y;
        }
    }

    /**
     * False while a label is edited, so the text area keeps the keyboard focus.
     */
    boolean wantsFocus()
    {
        return paintMode != EDIT_LABEL_MODE;
    }

    /**
     * Zooms the view to the specified area in world coordinates.
     */
    public void zoomToArea(final double minX,
                           final double minY,
                           final double width,
                           final double height)
    {
        // Fits the side where the area is relatively larger and centers the other one. E.g. view
        // 400x300 at zoom 1 and area (0,0,100,100): 400/300 > 1, so zoom becomes 3 and viewPoint.x
        // is (int)(0 - (133.3 - 100) / 2) = -16.
        final double actWidth = getViewWidth() / getZoom();
        final double actHeight = getViewHeight() / getZoom();

        if(actWidth / actHeight > width / height)
        {
            // fit the height; the area is centered horizontally
            double oldZoom = zoom;
            // The zoom field is set directly, so the center-keeping shift of setZoom is not
            // applied; setViewPoint places the area instead.
            this.zoom = this.zoom * actHeight / height;

            setViewPoint((int)(minX -
                    (getViewWidth() / zoom - width)
                            / 2), (int)minY);

            firePropertyChange("Zoom", oldZoom, this.zoom);
        }
        else
        {
            // fit the width; the area is centered vertically
            double oldZoom = zoom;
            this.zoom = this.zoom * actWidth / width;

            setViewPoint((int)minX,
                    (int)(minY -
                            (getViewHeight() / zoom - height)
                                    / 2));

            firePropertyChange("Zoom", oldZoom, this.zoom);
        }

        validateWorldRect();
    }
}
