/*
 * Swing status strip that shows a localized caption and a colored numeric count for each of eight
 * categories. The constructor looks up the captions, and initialize lays out caption, count and
 * spacer labels in a flow layout. setCounts later rewrites the count texts from a long array.
 * print draws the same captions and counts as one bold text line instead of painting the child
 * labels.
 */
package com.hp.ov.nvapplet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusPanel extends JPanel
{

    private void handleException(Throwable exception)
    {
        NVApplet.staticDbg("handleException(): " + exception);
        exception.printStackTrace(System.out);
    }

    public StatusPanel()
    {
        // The captions must exist before initialize runs, because its loop length comes from this
        // array; the color and count arrays are already filled by their field initializers at this
        // point.
        fixedLabels = (new String[] {
            MsgHandler.getString(NVApplet.getMyResourceBundle(), 38, "Total: "), MsgHandler.getString(NVApplet.getMyResourceBundle(), 39, "Critical: "), MsgHandler.getString(NVApplet.getMyResourceBundle(), 40, "Major: "), MsgHandler.getString(NVApplet.getMyResourceBundle(), 41, "Minor: "), MsgHandler.getString(NVApplet.getMyResourceBundle(), 42, "Warning: "), MsgHandler.getString(NVApplet.getMyResourceBundle(), 43, "Normal: "), 
            MsgHandler.getString(NVApplet.getMyResourceBundle(), 44, "Unmanaged: "), MsgHandler.getString(NVApplet.getMyResourceBundle(), 45, "Unknown: ")
        });
        initialize();
    }

    private void initialize()
    {
        try
        {
            setName("StatusPanel");
            java.awt.FlowLayout flowLayout = new FlowLayout();
            setLayout(flowLayout);
            setAlignmentY(0.5F);
            setPreferredSize(new Dimension(500, 20));
            setAlignmentX(0.5F);
            setSize(624, 20);
            setMinimumSize(new Dimension(500, 20));
            // fixedLabels, fixedColors and countLabels are matched by index, so all three must
            // keep the same length, eight here.
            for(int i = 0; i < fixedLabels.length; i++)
            {
                javax.swing.JLabel label = new JLabel(fixedLabels[i]);
                add(label, label.getName());
                countLabels[i] = new JLabel("0");
                countLabels[i].setForeground(fixedColors[i]);
                add(countLabels[i]);
                // Spacers go only between pairs, so seven spacers separate the eight pairs.
                if(i != fixedLabels.length - 1)
                    add(new JLabel("     "), "     ");
            }
        }
        catch(java.lang.Throwable exception)
        {
            // A failure here is logged, and the panel keeps whatever labels were added before it.
            handleException(exception);
        }
    }

    public void print(java.awt.Graphics graphics)
    {
        String s = "";
        for(int i = 0; i < fixedLabels.length; i++)
        {
            s = s + fixedLabels[i];
            s = s + countLabels[i].getText();
            s = s + "     ";
        }

        graphics.setFont(new Font("Dialog", 1, 14));
        graphics.drawString(s, 0, 10);
    }

    public void setCounts(long values[])
    {
        if(values.length != countLabels.length)
            NVApplet.printErrorMessage("SetCounts in StatusPanel received incorrect number of values, got " + values.length + ", expect " + countLabels.length);
        // A length mismatch is only reported; a shorter array still updates the leading counts and
        // leaves the others unchanged.
        for(int i = 0; i < values.length; i++)
            countLabels[i].setText("" + values[i]);

    }

    private final String fixedLabels[];
    private final Color fixedColors[] = {
        Color.black, Color.red, new Color(255, 128, 0), Color.yellow, Color.cyan, Color.green, new Color(255, 255, 204), new Color(0, 128, 255)
    };
    private JLabel countLabels[] = new JLabel[8];
}
