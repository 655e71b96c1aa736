// Stand-in for the old XSLT 1 API's processor (no registry serves that API):
// a thin bridge that hands the transformation to the JDK's javax.xml.transform.
package org.apache.xalan.xslt;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import org.xml.sax.SAXException;

public class XSLTProcessor
{
  private final Map<String, Object> params = new LinkedHashMap<String, Object>();

  public void setStylesheetParam(String name, Object value)
  {
    params.put(name, value);
  }

  /** The value is handed over as a string, not as an XPath expression. */
  public String createXString(String value)
  {
    return value;
  }

  public void process(XSLTInputSource xml, XSLTInputSource xsl, XSLTResultTarget out) throws SAXException
  {
    try {
      TransformerFactory factory = TransformerFactory.newInstance();
      factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "file,http");
      Transformer transformer = factory.newTransformer(xsl.source);
      for (Map.Entry<String, Object> p : params.entrySet())
        transformer.setParameter(p.getKey(), p.getValue());
      transformer.transform(xml.source, out.result);
    } catch (TransformerException e) {
      throw new SAXException(e);
    }
  }
}
