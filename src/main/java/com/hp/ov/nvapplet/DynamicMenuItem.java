/*
 * Builds popup menu entries that open a URL template in a new browser window after filling its
 * ${...} macros from the current graph selection. A click runs processURL, which hands the stored
 * template, the applet's graph object and the item type to expandURL. expandURL reads the selected
 * nodes when the type is NODE_MENUITEM and the selected edges otherwise. It then replaces each
 * macro with selection IDs, labels or names through the add helpers. Single-value macros use only
 * the first selection, and plural ones join all selections with commas.
 */
package com.hp.ov.nvapplet;

import com.hp.ov.Xedge;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JMenuItem;

public class DynamicMenuItem
	extends JMenuItem
	implements ActionListener
{
    public DynamicMenuItem(final NVApplet nvapplet, final String label, final String origURL, final int type)
    {
        super(label);
        
        this.origURL  = origURL;
        this.nvapplet = nvapplet;
        this.type     = type;
        
        // The item listens to itself, so each click reaches actionPerformed on this instance.
        addActionListener(this);
        
        this.nvapplet.dbg("Added DynamicMenuItem \"" + label + "\": " + origURL);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        String url = processURL();

        this.nvapplet.dbg("DMI processed URL: " + url);

        // If the expanded text is not a valid URL, the stack trace is printed and the status panel
        // is not refreshed.
        try
        {
            this.nvapplet.getAppletContext().showDocument(new URL(url), "_blank");
            
            nvapplet.refreshStatusPanel();
        }
        catch (MalformedURLException ex)
        {
            ex.printStackTrace();
        }
    }
    
    // Substitute any variables in the URL as needed.
    private static String addLabel(final String convertedURL, final long[] sel,
                                   final int type, final Xedge xedge)
    {
        // Precondition: at least one item is selected, since sel[0] is read below; extra
        // selections are only logged.
        if (sel.length != 1)
            NVApplet.staticDbg("addLabel() selections.length: " + sel.length + ", ignoring extras");

        // Any type other than NODE_MENUITEM, including PORT_MENUITEM, reads the edge attribute.
        final String attrib = (type == NODE_MENUITEM) ?
                xedge.getNodeAttribute(sel[0], "reference") :
                xedge.getEdgeAttribute(sel[0], "reference");

        return convertedURL + NVPopupMenuHandler.getLabelFromRef(attrib);
    }
    
    private static String addLabels(String convertedURL, final long[] sel,
        final int type, final Xedge xedge)
    {
        for (int i = 0 ; i < sel.length ; i++)
        {
            final String attrib = (type == NODE_MENUITEM) ?
                xedge.getNodeAttribute(sel[i], "reference") :
                xedge.getEdgeAttribute(sel[i], "reference");

            convertedURL += NVPopupMenuHandler.getLabelFromRef(attrib);

            // The comma goes only between entries, never after the last one.
            if (i != sel.length - 1)
                convertedURL += ",";
        }
        
        return convertedURL;
    }
    
    private static String addName(final String convertedURL, final long[] sel,
                                  final int type, final Xedge xedge)
    {
        if (sel.length != 1)
            NVApplet.staticDbg("addName() selections.length: " + sel.length + ", ignoring extras");

        final String attrib = (type == NODE_MENUITEM) ?
                xedge.getNodeAttribute(sel[0], "reference") :
                xedge.getEdgeAttribute(sel[0], "reference");
        
        return convertedURL + NVPopupMenuHandler.getNameFromRef(attrib);
    }
    
    private static String addNames(String convertedURL, final long[] sel,
                                   final int type, final Xedge xedge)
    {
        for (int i = 0 ; i < sel.length ; i++)
        {
            final String attrib = (type == NODE_MENUITEM) ?
                xedge.getNodeAttribute(sel[i], "reference") :
                xedge.getEdgeAttribute(sel[i], "reference");

            convertedURL += NVPopupMenuHandler.getNameFromRef(attrib);

            if (i != sel.length - 1)
                convertedURL += ",";
        }
        
        return convertedURL;
    }
    
    private static String addID(String convertedURL, final long[] sel)
    {
        if (sel.length != 1)
            NVApplet.staticDbg("addID() selections.length: " + sel.length + ", ignoring extras");

        return convertedURL + sel[0];
    }
    
    private static String addIDs(String convertedURL, final long[] sel)
    {
        for (int i = 0 ; i < sel.length ; i++)
        {
            convertedURL += sel[i];

            // For selections {3, 5} this appends "3,5"; an empty selection appends nothing.
            if (i != sel.length - 1)
                convertedURL += ",";
        }
        
        return convertedURL;
    }
    
    /**
     * @return the menu item type.
     */
    public int getType()
    {
        return type;
    }

    public static String expandURL(final String origURL, final Xedge xedge, final int type)
    {
        String convertedURL = "";
        
        // Iterate through the various tokens
        final long sel[] = (type == NODE_MENUITEM) ? xedge.getSelectedNodes() : xedge.getSelectedEdges();

        int i = 0;

        // Each pass copies the literal text from i up to the next ${ and then expands the macro,
        // with i left just past the last consumed closing brace.
        for (int j = origURL.indexOf("${")

           ;j != -1;j = origURL.indexOf("${", i))
        {
            convertedURL += origURL.substring(i, j);
            // Every ${ must have a matching } after it, because i becomes the substring end on the
            // next line.
            i = origURL.indexOf("}", j);

            final String macro = origURL.substring(j + 2, i);
            
            // Macro names match case-insensitively; an unrecognised macro is dropped from the
            // output, since its text has already been skipped.
            if (macro.equalsIgnoreCase("id"))
                convertedURL = DynamicMenuItem.addID(convertedURL, sel);
            else
            if (macro.equalsIgnoreCase("ids"))
                convertedURL = DynamicMenuItem.addIDs(convertedURL, sel);
            else
            if (macro.equalsIgnoreCase("label"))
                convertedURL = DynamicMenuItem.addLabel(convertedURL, sel, type, xedge);
            else
            if (macro.equalsIgnoreCase("labels"))
                convertedURL = DynamicMenuItem.addLabels(convertedURL, sel, type, xedge);
            else
            if (macro.equalsIgnoreCase("name"))
                convertedURL = DynamicMenuItem.addName(convertedURL, sel, type, xedge);
            else
            if (macro.equalsIgnoreCase("names"))
                convertedURL = DynamicMenuItem.addNames(convertedURL, sel, type, xedge);
            
            // Steps past the closing brace. Example: "a?x=${id}&y" with selection {7} copies
            // "a?x=", finds the brace at 8, expands to "a?x=7", sets i to 9 and finally appends
            // "&y", giving "a?x=7&y".
            i++;
        }
        
        // Appends whatever follows the last macro, or the whole template when it has none.
        convertedURL += origURL.substring(i);

        NVApplet.staticDbg("expandURL() converted " + origURL + " to " + convertedURL);
        
        return convertedURL;
    }
    
    private String processURL()
    {
        // Expansion happens at click time, so the URL reflects the selection at that moment rather
        // than when the item was built.
        return DynamicMenuItem.expandURL(origURL, nvapplet.getXedge(), type);
    }

    /**
     * @param type The menu item type to set.
     */
    public void setType(int type)
    {
        this.type = type;
    }

    private NVApplet nvapplet = null;

    private String origURL = null;

    private int type;

    public static final int NODE_MENUITEM = 0;
    public static final int EDGE_MENUITEM = 1;
    public static final int PORT_MENUITEM = 2;
}
