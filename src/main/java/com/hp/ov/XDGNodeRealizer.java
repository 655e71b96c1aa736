package com.hp.ov;

import java.awt.Graphics2D;

import y.view.NodeRealizer;

/**
 * This class extends the functionality of YVertexRealizer.
 * <br>
 * It implements a paintSloppy method and an accessor
 * pair for highlighting a node.
 */
public class  XDGNodeRealizer
    extends YVertexRealizer
{
  /**
   * Read only by paintSloppy in this class.
   */
  protected boolean highlight = false;

  public XDGNodeRealizer()
  {
    super();
  }

  /**
   * Builds from another realizer through the superclass constructor.
   */
  public XDGNodeRealizer(NodeRealizer r)
  {
    super(r);
  }

  public void setHighlight(boolean mouseOver)
  {
    highlight = mouseOver;
  }

  public boolean getHighlight()
  {
    return highlight;
  }

  /**
   * Draw a shape in simplified form.
   * @param g the graphics device.
   */
  public void paintSloppy(Graphics2D g)
  {
    // let the superclass do all the heavy lifting
    super.paintSloppy(g);

    // a highlighted node also gets its labels drawn
    if (highlight == true)
    {
      // Labels are drawn only for highlighted nodes in sloppy mode.
      paintLabels(g);
    }
  }
}

/* end of file */
