/*
 * Checks that an OptionHandler built section by section reads its values back, and that it
 * survives a round trip through a stream. The first test fills one handler, queries it, writes it
 * to a byte buffer and compares the re-read handler with the original by its string form and by
 * single values. The second test builds bounded doubles, calls getEditor and then commitValues,
 * and expects both values unchanged.
 */
package y.option;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/** G1: values read back, XML written and read back into an equal handler. */
class OptionHandlerTest
{
  @Test
  void valuesAndXmlRoundTrip()
  {
    OptionHandler oh = new OptionHandler("Grid");
    oh.useSection("Basic");
    // Rows is added in both sections, and the getInt(section, name) overload tells them apart: 5
    // in Basic and 7 in Advanced.
    oh.addInt("Rows", 5, 1, 300);
    oh.addEnum("Model", new String[]{"Random", "Deterministic", "Buba"}, 2);
    oh.addBool("Flag", true);
    oh.useSection("Advanced");
    oh.addInt("Rows", 7);
    oh.addDouble("Scale", 1.5);
    // The title holds spaces and an equals sign, which the XML round trip must keep unchanged.
    oh.addString("Title", "a b = c");
    oh.addComment("Two\nlines");
    oh.addFile("File", "x.gml");
    // set replaces the 1.5 given to addDouble, so every later read expects 2.25.
    oh.set("Scale", new Double(2.25));

    assertEquals(5, oh.getInt("Basic", "Rows"));
    assertEquals(7, oh.getInt("Advanced", "Rows"));
    assertEquals(2, oh.getEnum("Model"));
    // Enum index 2 reads as "Buba" through get and as 2 through getEnum.
    assertEquals("Buba", oh.get("Model"));
    assertTrue(oh.getBool("Flag"));
    assertEquals(2.25, oh.getDouble("Scale"));
    assertEquals("a b = c", oh.getString("Title"));

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    oh.write(out);
    OptionHandler back = new OptionHandler(new ByteArrayInputStream(out.toByteArray()));
    assertEquals(oh.toString(), back.toString());
    assertEquals("Grid", back.getName());
    assertEquals(2, back.sectionCount());
    assertEquals(2, back.getEnum("Model"));
    assertEquals("a b = c", back.getString("Title"));
    assertEquals(2.25, back.getDouble("Scale"));
  }

  @Test
  void aBoundedDoubleKeepsAValueThatLiesOnAStep()
  {
    OptionHandler oh = new OptionHandler("N");
    oh.addDouble("Factor", 0.57, 0.1, 0.9, 2);
    // 0.29 is also the upper bound of Top, an edge case for keeping a value through the editor.
    oh.addDouble("Top", 0.29, 0, 0.29, 2);
    oh.getEditor();
    oh.commitValues();
    assertEquals(0.57, oh.getDouble("Factor"), 1e-9);
    assertEquals(0.29, oh.getDouble("Top"), 1e-9);
  }
}
