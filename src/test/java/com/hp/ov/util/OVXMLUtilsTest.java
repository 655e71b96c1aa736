/*
 * Checks the XML helpers by round trips. Strings and files are parsed into DOM documents,
 * transformed by an XSLT stylesheet given either as a parsed element or as a file path, then
 * written back to text or a file and parsed again. Failure cases expect null for an unreadable
 * stylesheet or malformed input, and false for a save into a missing directory.
 */
package com.hp.ov.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class OVXMLUtilsTest
{
  @Test
  void appliesStylesheetWithParameterAndSerializes()
  {
    Document xml = OVXMLUtils.createXMLDOMFromString("<hosts><host name='router'/></hosts>");
    Document xsl = OVXMLUtils.createXMLDOMFromString(
        "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:param name='status'/>"
        + "<xsl:template match='/hosts'><directed_graph><xsl:for-each select='host'>"
        + "<node label='{@name}' modifier_attribute1='{$status}'/></xsl:for-each></directed_graph></xsl:template>"
        + "</xsl:stylesheet>");
    Hashtable params = new Hashtable();
    // The stylesheet declares the status parameter with no default, so this entry is the only
    // source for the {$status} value template that fills modifier_attribute1.
    params.put("status", "status_Major");

    Document out = OVXMLUtils.applyStyleSheet(xml.getDocumentElement(), xsl.getDocumentElement(), params);

    StringBuffer sb = new StringBuffer();
    OVXMLUtils.saveXMLElementToStringBuffer(out.getDocumentElement(), sb);
    // trim() makes the comparison ignore any whitespace written around the serialized element.
    assertEquals("<directed_graph><node label=\"router\" modifier_attribute1=\"status_Major\"/></directed_graph>",
        sb.toString().trim());
  }

  @Test
  void unreadableStylesheetGivesNull()
  {
    Document xml = OVXMLUtils.createXMLDOMFromString("<a/>");
    // No readable file exists at this path, and the test expects null instead of an exception.
    assertNull(OVXMLUtils.applyStyleSheet(xml.getDocumentElement(), "/nonexistent/missing.xsl"));
  }

  @Test
  void transformsTheSampleInventoryIntoTheMapAndSavesIt(@TempDir File dir) throws Exception
  {
    Document inventory = OVXMLUtils.createXMLDOMFromFile("samples/inventory.xml");
    Document map = OVXMLUtils.applyStyleSheet(inventory.getDocumentElement(), "samples/network.xsl");
    // The eight nodes come from the sample inventory run through network.xsl, so changing either
    // sample file changes this count.
    assertEquals(8, map.getElementsByTagName("node").getLength());

    File file = new File(dir, "map.xml");
    assertTrue(OVXMLUtils.saveXMLDOMToFile(map, file.toURI().toURL()));
    // The directory "missing" is never created, so saving must report false instead of creating
    // it.
    assertFalse(OVXMLUtils.saveXMLDOMToFile(map, new File(dir, "missing/map.xml").toURI().toURL()));
    Document saved = OVXMLUtils.createXMLDOMFromFile(file.getPath());
    assertEquals(8, saved.getElementsByTagName("node").getLength());
    assertTrue(new OVXMLUtils().createXMLStringFromElement(saved.getDocumentElement(), false, true)
        .startsWith("<directed_graph "));
  }

  @Test
  void objectAndMessageTextParseBackWithMarkupInValues()
  {
    Hashtable attrs = new Hashtable();
    // The value holds a quote, an ampersand and angle brackets, so reading it back intact shows
    // that OVObject.toString escapes markup in attribute values.
    attrs.put("title", "a \"b\" & <c>");
    Document d = OVXMLUtils.createXMLDOMFromString(new OVObject("Obj", attrs).toString());
    assertEquals("a \"b\" & <c>", d.getDocumentElement().getAttribute("title"));
    Document m = OVXMLUtils.createXMLDOMFromString(new OVMessage("a&b", "s", "notify", "x").toString());
    assertEquals("a&b", m.getDocumentElement().getAttribute("topic"));
  }

  @Test
  void malformedXmlGivesNull()
  {
    // Text with no markup at all must give null rather than throw.
    assertNull(OVXMLUtils.createXMLDOMFromString("OVSession-id-without-markup"));
  }
}
