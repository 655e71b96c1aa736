// Stand-in for the old XSLT 1 API's Xerces liaison (no registry serves that API).
// The JDK's javax.xml.transform works on any DOM, so nothing is needed here but the type.
package org.apache.xalan.xpath.xdom;

/**
 * Has no members, unlike Xalan 1's liaison to the Xerces parser.
 */
public class XercesLiaison
{
  public XercesLiaison()
  {
  }
}
