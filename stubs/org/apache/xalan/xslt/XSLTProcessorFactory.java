// Stand-in for the old XSLT 1 API's processor factory (no registry serves that API):
// hands out processors that bridge onto the JDK's javax.xml.transform.
package org.apache.xalan.xslt;

import org.apache.xalan.xpath.xdom.XercesLiaison;
import org.xml.sax.SAXException;

public class XSLTProcessorFactory
{
  public static XSLTProcessor getProcessor() throws SAXException
  {
    return new XSLTProcessor();
  }

  /**
   * The liaison is ignored, unlike Xalan 1, which parses through it.
   */
  public static XSLTProcessor getProcessor(XercesLiaison liaison) throws SAXException
  {
    return new XSLTProcessor();
  }
}
