// Stand-in for the old XSLT 1 API's input source (no registry serves that API):
// wraps a system id, a SAX InputSource or a DOM node as a javax.xml.transform Source.
package org.apache.xalan.xslt;

import java.io.File;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import org.xml.sax.InputSource;

/**
 * Unlike Xalan 1's, this class does not extend the SAX InputSource and has no byte stream or
 * reader constructors.
 */
public class XSLTInputSource
{
  final Source source;

  public XSLTInputSource(String systemId)
  {
    // a path without a scheme is a file
    if (systemId != null && systemId.indexOf(':') < 2)
      systemId = new File(systemId).toURI().toString();
    source = new StreamSource(systemId);
  }

  public XSLTInputSource(InputSource in)
  {
    source = new SAXSource(in);
  }

  public XSLTInputSource(org.w3c.dom.Node node)
  {
    source = new DOMSource(node);
  }
}
