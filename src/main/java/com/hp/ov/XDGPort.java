package com.hp.ov;

import javax.swing.Icon;

import y.view.Port;

/** This is a X.dg version of the concrete port implementation.
 */

public class XDGPort extends YPort
{
  /**
   * Only ports of this type get IDs and tips from XDGEditMode.
   */
  public XDGPort()
  {
    super();
  }

  public XDGPort(Icon icon)
  {
      super(icon);
  }

  public XDGPort(Port port)
  {
      super(port);
  }
}

/* end of file */
