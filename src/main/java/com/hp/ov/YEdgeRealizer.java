package com.hp.ov;

import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.PolyLineEdgeRealizer;

/**
 * Some new methods to ease interfacing Xedge with yFiles.
 */
public class YEdgeRealizer extends PolyLineEdgeRealizer
{
  /**
   * <p>Constructs an edge realizer where <code>PolyLineEdgeRealizer</code>
   * is the implementation class.</p>
   */
  public YEdgeRealizer()
  {
    super();
  }

  /**
   * <p>Constructs an edge realizer where <code>PolyLineEdgeRealizer</code>
   * is the implementation class, based on the given realizer.</p>
   * @param yegdestyle the realizer whose settings are taken over
   */
  public YEdgeRealizer(EdgeRealizer yegdestyle)
  {
  	super(yegdestyle);
  }

  public EdgeLabel getLabel() {
    // Adds an empty YEdgeLabel on first use, so callers always get a label, even on an edge that
    // had none.
    if (labelCount() == 0) {
      addLabel(new YEdgeLabel());
    }
    return getLabel(0);
  }

  public int setLabel(final int index, final EdgeLabel label) {
    // The index argument is not used. Removing the label first keeps it from being added twice; it
    // moves to the end and its new index is returned.
    removeLabel(label);
    addLabel(label);
    return labelCount()-1;
  }
}
