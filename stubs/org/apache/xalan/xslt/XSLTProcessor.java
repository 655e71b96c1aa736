// Stand-in for the old XSLT 1 API's processor (no registry serves that API):
// a thin bridge that hands the transformation to the JDK's javax.xml.transform.
package org.apache.xalan.xslt;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XSLTProcessor
{
  private final Map<String, Object> params = new LinkedHashMap<String, Object>();

  /**
   * A String value is passed on as a plain string, whereas Xalan 1's String overload evaluates it
   * as an XPath expression.
   */
  public void setStylesheetParam(String name, Object value)
  {
    params.put(name, value);
  }

  /** The value is handed over as a string, not as an XPath expression. */
  public String createXString(String value)
  {
    // Returns the String itself, where Xalan 1 returns an XString object.
    return value;
  }

  /** The JDK compiles a stylesheet from a whole document only, so an element is copied into one. */
  private static Source stylesheet(Source xsl) throws SAXException
  {
    if (!(xsl instanceof DOMSource) || ((DOMSource) xsl).getNode() instanceof Document)
      return xsl;
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      doc.appendChild(doc.importNode(((DOMSource) xsl).getNode(), true));
      return new DOMSource(doc);
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
  }

  public void process(XSLTInputSource xml, XSLTInputSource xsl, XSLTResultTarget out) throws SAXException
  {
    try {
      TransformerFactory factory = TransformerFactory.newInstance();
      factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "file,http");
      Transformer transformer = factory.newTransformer(stylesheet(xsl.source));
      for (Map.Entry<String, Object> p : params.entrySet())
        transformer.setParameter(p.getKey(), p.getValue());
      transformer.transform(xml.source, out.result);
    } catch (TransformerException e) {
      throw new SAXException(e);
    }
  }
}
