/*
 * Checks small rules of the applet package against a map loaded from samples/network.xml or built
 * from an inline XML string: URL macro expansion over the selected nodes, splitting of
 * semicolon-separated references, counting nodes by status modifier, and bean introspection of the
 * applet classes. Each test builds its own Xedge, so selection and loaded state never carry over
 * from one test to the next.
 */
package com.hp.ov.nvapplet;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.ov.Xedge;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The rules the applet's jobs rest on: macro expansion of menu and double-click URLs, the fields
 * of a reference, the status counts, the menu settings parser's command-line start, and the bean
 * infos (A15).
 */
class NVAppletRulesTest
{
  /**
   * Loads the sample map by absolute path and fails the test at once if loadXML reports failure,
   * so later assertions never run against an empty map.
   */
  static Xedge map()
  {
    Xedge x = new Xedge();
    assertTrue(x.loadXML(new File("samples/network.xml").getAbsolutePath(), ""));
    return x;
  }

  @Test
  void macrosExpandFromTheSelectedNodesIgnoringCase()
  {
    Xedge x = map();
    // Selecting node 1 and then node 3 gives ${ids} and ${labels} lists in that order, while
    // ${name} and ${id} come from node 1 alone. Macro names match in any case, and an unknown
    // macro such as ${foo} expands to an empty string.
    x.selectNode(1);
    x.selectNode(3);
    assertEquals("d?ids=1,3&l=core-rtr,sw-floor2&n=core-rtr.example.net&x=&id=1",
        DynamicMenuItem.expandURL("d?ids=${ids}&l=${LABELS}&n=${Name}&x=${foo}&id=${id}", x, 0));
    assertEquals("plain", DynamicMenuItem.expandURL("plain", x, 0));
  }

  @Test
  void referenceFieldsMayBeEmptyOrMissing()
  {
    // References are split on semicolons, with the label in the second field and the name in the
    // third. A field that is empty or past the end comes back as an empty string rather than an
    // exception.
    assertEquals("printer", NVPopupMenuHandler.getLabelFromRef(";printer;printer.example.net"));
    assertEquals("n", NVPopupMenuHandler.getNameFromRef("u;;n;10;20"));
    assertEquals("", NVPopupMenuHandler.getLabelFromRef("u;;n"));
    assertEquals("", NVPopupMenuHandler.getNameFromRef("u"));
  }

  @Test
  void countsMatchStatusIgnoringCaseAndLeaveOthersOut()
  {
    Xedge x = new Xedge();
    assertTrue(x.loadXMLFromString("<directed_graph><node id='n1' modifier_attribute1='status_Critical'/>"
        + "<node id='n2' modifier_attribute1='STATUS_normal'/><node id='n3' modifier_attribute1='foo'/>"
        + "<node id='n4'/></directed_graph>", ""));
    // Status prefixes match in any case, so n1 and n2 each add one to slots 1 and 5. The total of
    // 2 in slot 0 shows that n3's unknown value and n4's missing attribute are left out entirely.
    assertArrayEquals(new long[] {2, 1, 0, 0, 0, 1, 0, 0}, NVApplet.getTotalNodes(x));
  }

  @Test
  void menuSettingsParserMainRuns()
  {
    // Only checks that main returns without throwing when it is given no arguments.
    MenuSettingsParser.main(new String[0]);
  }

  @Test
  void beanInfosHideLayoutAndAddTheSuperclassInfo() throws Exception
  {
    // The assertions need Layout to be present but marked hidden, with contentPane still listed
    // among the properties.
    BeanInfo nv = Introspector.getBeanInfo(NVApplet.class);
    assertEquals(NVApplet.class, nv.getBeanDescriptor().getBeanClass());
    boolean hiddenLayout = false, contentPane = false;
    for (PropertyDescriptor p : nv.getPropertyDescriptors())
    {
      hiddenLayout |= p.getName().equals("Layout") && p.isHidden();
      contentPane |= p.getName().equals("contentPane");
    }
    assertTrue(hiddenLayout && contentPane);

    BeanInfo ov = Introspector.getBeanInfo(com.hp.ov.console.client.OVGUIApplet.class);
    assertEquals(com.hp.ov.console.client.OVGUIApplet.class, ov.getBeanDescriptor().getBeanClass());
    assertTrue(ov.getPropertyDescriptors().length > 0);
  }
}
