// Stand-in for the old XSLT 1 API's result target (no registry serves that API):
// the result is built into the given DOM node.
package org.apache.xalan.xslt;

import javax.xml.transform.dom.DOMResult;

/**
 * Only a DOM node target exists here, whereas Xalan 1 also writes to files, streams and writers.
 */
public class XSLTResultTarget
{
  final DOMResult result;

  public XSLTResultTarget(org.w3c.dom.Node node)
  {
    result = new DOMResult(node);
  }
}
