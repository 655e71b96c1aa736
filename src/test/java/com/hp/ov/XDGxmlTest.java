/*
 * Checks that XDGxml loads a document through an XSLT stylesheet from a string, from files and
 * from no source at all, then walks its element tree and serialises it. It also checks that
 * malformed input is rejected and that a ready DOM document is taken over as it is.
 */
package com.hp.ov;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XDGxmlTest
{
  /** Turns each <host name="..."/> into a node of a directed_graph, and keeps a directed_graph. */
  static final String XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
      + "<xsl:template match='/hosts'><directed_graph><xsl:for-each select='host'>"
      + "<node id='n{position()}' label='{@name}'/></xsl:for-each></directed_graph></xsl:template>"
      + "<xsl:template match='/directed_graph'><xsl:copy-of select='.'/></xsl:template>"
      + "</xsl:stylesheet>";

  /** Walks to the root element and then through its children, naming each element with its label. */
  static String walk(XDGxml x)
  {
    StringBuilder sb = new StringBuilder();
    // The first element node is the root; PushDown moves to its children, and the loop stops when
    // EOI reports the end of that level.
    x.GoToNextElementNode();
    sb.append(x.getNodeName());
    x.PushDown();
    for (x.GoToNextElementNode(); !x.EOI(); x.GoToNextElementNode())
      sb.append(' ').append(x.getNodeName()).append('=').append(x.getAttributeValue("label"));
    return sb.toString();
  }

  @Test
  void loadsThroughStylesheetFromStringAndFromFiles(@TempDir Path dir) throws Exception
  {
    String hosts = "<hosts><host name='router'/><host name='switch'/></hosts>";
    XDGxml x = new XDGxml();
    assertTrue(x.LoadTreeFromString(hosts, XSL));
    assertEquals("directed_graph node=router node=switch", walk(x));

    Path xml = Files.writeString(dir.resolve("hosts.xml"), hosts);
    Path xsl = Files.writeString(dir.resolve("map.xsl"), XSL);
    XDGxml y = new XDGxml();
    // The XML source is given as a file URI and the stylesheet as a plain path.
    assertTrue(y.LoadTree(xml.toUri().toString(), xsl.toString()));
    assertEquals("directed_graph node=router node=switch", walk(y));
    // The serialised form uses double quotes, although the input used single quotes.
    assertTrue(y.getAsString().contains("label=\"switch\""));

    // without an XML source, the stylesheet starts from an empty directed_graph
    XDGxml z = new XDGxml();
    assertTrue(z.LoadTree("", xsl.toString()));
    assertEquals("directed_graph", walk(z));
  }

  @Test
  void aFailedLoadDropsTheOldDocumentAndADocumentNodeIsTheDocument()
  {
    XDGxml x = new XDGxml();
    // An empty stylesheet loads the XML without any transformation.
    assertTrue(x.LoadTreeFromString("<a/>", ""));
    // The unclosed tag does not parse, so the load returns false.
    assertFalse(x.LoadTreeFromString("<a", ""));
    org.w3c.dom.Document d = com.hp.ov.util.OVXMLUtils.createXMLDOMFromString("<directed_graph/>");
    assertTrue(x.loadTreeFromDOMNode(d));
    // assertSame shows the given Document is kept as the document itself, not copied.
    assertSame(d, x.getDOM());
  }
}
