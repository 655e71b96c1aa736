package com.hp.ov;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This is the component class for displaying an
 * animated Xedge banner. It illustrates how Node/Edge
 * objects can be added to the Xedge graph.
 */

public class XedgeBanner extends JPanel
{
    protected Xedge xedge;

    public XedgeBanner()
    {
        // Set the size of the JPanel
        setPreferredSize(new Dimension(800,400));

        // Set the layout of the panel
        setLayout(new BorderLayout());

        // Create the Xedge object
        xedge = new Xedge();
        // Added with no constraint, the graph goes into the BorderLayout center and fills the
        // panel.
        add(xedge);

        // Fix the size of the graph area.
        xedge.setGraphSize(new Dimension(800,400));
    }

    /**
     * Sleeps t milliseconds; an interruption is ignored.
     */
    public void delay(int t)
    {
        try{Thread.sleep(t);}catch(Exception e){}
    }

    /**
     * Runs on the calling thread and blocks for several seconds. Ids 0 and 1 are reused after the
     * first pair of nodes is deleted.
     */
    public void animate()
    {
        // Load the banner graph to start with...
        xedge.loadXML("banner/XedgeBanner.xml","");

        // Add two nodes at the left and right of the window.
        // They will be moved toward the center.
        int x0 = 50;
        int x1 = 650;
        xedge.addNode(0,"","","","xml","","","",x0,170);
        xedge.addNode(1,"","","","dg","","","",x1,170);
        delay(1000);

        // Draw the inward motion of the xml and dg nodes
        // toward the center.
        for(int i=1;i<17;i++)
        {
            // The step is divided first, so the rounding error grows with i. Node 0 moves
            // (400-50)/16 = 21 per step and ends at 386. Node 1 moves by -15 per step and ends at
            // 410.
            Integer node0_x = new Integer(x0+((400-x0)/16)*i);
            Integer node1_x = new Integer(x1+((400-x1)/16)*i);
            xedge.setNodeAttribute(0,"x",node0_x.toString());
            xedge.setNodeAttribute(1,"x",node1_x.toString());
            delay(100);
        }

        // Remove these nodes.
        xedge.deleteNode(0);
        xedge.deleteNode(1);

        // Add another set of nodes in the center of the graph.
        // There will be two pairs of nodes: blue-cyan and red-magenta,
        // each pair joined by an edge.
        int x2 = 400;
        int y2 = 170;
        int x3 = 400;
        int y3 = 170;
        int x4 = 400;
        int y4 = 170;
        int x5 = 400;
        int y5 = 170;
        xedge.addNode(1,"","","","blue","","","",x2,y2);
        xedge.addNode(2,"","","","red","","","",x3,y3);
        xedge.addNode(3,"","","","magenta","","","",x4,y4);
        xedge.addNode(4,"","","","cyan","","","",x5,y5);
        xedge.addEdge(4,1,-1,"","","","thick","","","");
        xedge.addEdge(3,2,-1,"","","","thick","","","");
        delay(1000);

        // Move these nodes obliquely toward the corners of the graph.
        int x2bb = 220;
        int y2bb = 70;
        int x3bb = 70;
        int y3bb = 100;
        int x4bb = 200;
        int y4bb = 250;
        int x5bb = 70;
        int y5bb = 240;
        for(int i=1; i<17; i++)
        {
            // Drawing stays frozen while all eight coordinates change and is released before the
            // pause.
            xedge.setFreezeDrawing(true);

            // Example: node 1 moves (220-400)/16 = -11 per step in x, ending at 224, and
            // (70-170)/16 = -6 in y, ending at 74.
            Integer node1_x = new Integer(x2+((x2bb-x2)/16)*i);
            Integer node2_x = new Integer(x3+((x3bb-x3)/16)*i);
            Integer node3_x = new Integer(x3+((x4bb-x4)/16)*i);
            Integer node4_x = new Integer(x4+((x5bb-x5)/16)*i);

            Integer node1_y = new Integer(y2+((y2bb-y2)/16)*i);
            Integer node2_y = new Integer(y3+((y3bb-y3)/16)*i);
            Integer node3_y = new Integer(y4+((y4bb-y4)/16)*i);
            Integer node4_y = new Integer(y5+((y5bb-y5)/16)*i);

            xedge.setNodeAttribute(1,"x",node1_x.toString());
            xedge.setNodeAttribute(1,"y",node1_y.toString());
            xedge.setNodeAttribute(2,"x",node2_x.toString());
            xedge.setNodeAttribute(2,"y",node2_y.toString());
            xedge.setNodeAttribute(3,"x",node3_x.toString());
            xedge.setNodeAttribute(3,"y",node3_y.toString());
            xedge.setNodeAttribute(4,"x",node4_x.toString());
            xedge.setNodeAttribute(4,"y",node4_y.toString());

            xedge.setFreezeDrawing(false);
            delay(100);
        }
        delay(1000);

        // Draw some additional edges.
        xedge.addEdge(4,3,-1,"","","","dash","","","");
        xedge.addEdge(3,3);

        // Add a row of nodes in the center and spread them out horizontally.
        int x1b = 400;
        int x2b = 400;
        int x3b = 400;
        int x4b = 400;
        int x5b = 400;
        // All five nodes start at x=400 and spread out. With truncated steps, node 9 ends at
        // 400+18*16 = 688 rather than 700.
        xedge.addNode(5,"","","","dash","","","",x1b,170);
        xedge.addNode(6,"","","","e1","","","",x2b,170);
        xedge.addNode(7,"","","","d","","","",x3b,170);
        xedge.addNode(8,"","","","g","","","",x4b,170);
        xedge.addNode(9,"","","","e2","","","",x5b,170);

        int x1bb = 220;
        int x2bb0 = 330;
        int x3bb0 = 460;
        int x4bb0 = 580;
        int x5bb0 = 700;
        for(int i=1; i<17; i++)
        {
            xedge.setFreezeDrawing(true);
            Integer node1_x = new Integer(x1b+((x1bb-x1b)/16)*i);
            Integer node2_x = new Integer(x2b+((x2bb0-x2b)/16)*i);
            Integer node3_x = new Integer(x3b+((x3bb0-x3b)/16)*i);
            Integer node4_x = new Integer(x4b+((x4bb0-x4b)/16)*i);
            Integer node5_x = new Integer(x5b+((x5bb0-x5b)/16)*i);
            xedge.setNodeAttribute(5,"x",node1_x.toString());
            xedge.setNodeAttribute(6,"x",node2_x.toString());
            xedge.setNodeAttribute(7,"x",node3_x.toString());
            xedge.setNodeAttribute(8,"x",node4_x.toString());
            xedge.setNodeAttribute(9,"x",node5_x.toString());
            xedge.setFreezeDrawing(false);
            delay(100);
        }

        // Finally, add one more node with the name 'phrase'
        xedge.addNode(10,"","","","phrase","","","",400,300);
    }

    public void displayBanner()
    {
        // Create a JFrame upon which to draw the JPanel contents.
        JFrame frame = new JFrame("Xedge");

        // Set the frame contents to be this JPanel object.
        frame.setContentPane(this);

        // Size the frame to its contents.
        frame.pack();

        // Display the frame.
        frame.setVisible(true);

        // Run the animation sequence.
        animate();
    }
}
