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
    oh.addInt("Rows", 5, 1, 300);
    oh.addEnum("Model", new String[]{"Random", "Deterministic", "Buba"}, 2);
    oh.addBool("Flag", true);
    oh.useSection("Advanced");
    oh.addInt("Rows", 7);
    oh.addDouble("Scale", 1.5);
    oh.addString("Title", "a b = c");
    oh.addComment("Two\nlines");
    oh.addFile("File", "x.gml");
    oh.set("Scale", new Double(2.25));

    assertEquals(5, oh.getInt("Basic", "Rows"));
    assertEquals(7, oh.getInt("Advanced", "Rows"));
    assertEquals(2, oh.getEnum("Model"));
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
}
