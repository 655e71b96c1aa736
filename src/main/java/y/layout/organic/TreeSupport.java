/*
 * Collapses each tree part of the graph into its root before the organic layout and expands it
 * afterwards. preProcess lays out each tree with BalloonLayouter, resizes the tree's first node
 * (its root) to the tree's bounding box, records the root's original size in origSizeMap and hides
 * all other tree nodes. The organic layout then treats each tree as one large node. postProcess,
 * which relies on the lists and map that preProcess fills, unhides the trees, restores root sizes,
 * rotates each tree and moves it to where its enlarged root ended up.
 */
package y.layout.organic;

import java.awt.Rectangle;

import y.algo.GraphHider;
import y.algo.TreeTool;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.layout.tree.BalloonLayouter;
import y.util.D;

class TreeSupport
{

  LayoutGraph graph;
  NodeMap origSizeMap;
  YList treeEdges;
  YList treeNodes;

  /**
   * Gates all output of bug and printGraph; when false they write nothing.
   */
  boolean DEBUG = false;

  TreeSupport (LayoutGraph layout)
  {
    graph = layout;
  }

  void bug (Object obj)
  {
    if (DEBUG)
      D.bug (obj);
  }
  
  void postProcess ()
  {
    YCursor edgec = treeEdges.cursor ();
    while (edgec.ok ())
    {
      EdgeList c = (EdgeList) edgec.current ();
      unhideSubgraph (c.edges ());      
      edgec.next ();
    }
   
    // Nodes outside any tree keep 0 here, and trees are numbered from 1, so comparing entries
    // tells whether a neighbor belongs to the same tree.
    int comps [] = new int [graph.nodeCount ()]; //damit werden die einzelnen zusammenhaengenden teilbauem nummeriert
    int compidx = 1;
    YCursor nodec = treeNodes.cursor ();
    while (nodec.ok ())
    {
      NodeCursor c = ((NodeList) nodec.current ()).nodes ();
      while (c.ok ())
      {
        comps [c.node ().index ()] = compidx;
	c.next ();
      }
      nodec.next ();
      compidx++;
    }

    nodec = treeNodes.cursor ();
    while (nodec.ok ())
    {
      NodeList curlist = (NodeList) nodec.current ();
      Node rnd = curlist.firstNode ();
      // Translate tree so that root Node is at origin
      YPoint center = graph.getCenter (rnd);
      Rectangle origBounds = (Rectangle) origSizeMap.get (rnd) ;
      YDimension curSize = graph.getSize (rnd);
      
      // The enlarged root's upper-left corner now, minus the bounding box corner recorded during
      // the balloon layout; moving every tree node by this delta puts the tree's drawing where the
      // enlarged root was placed.
      double deltaX = center.getX ()-curSize.getWidth ()/2.0-origBounds.getX ();
      double deltaY = center.getY ()-curSize.getHeight ()/2.0-origBounds.getY ();
      
      graph.setSize (rnd,origBounds.getWidth (), origBounds.getHeight ());
      // The root goes to the origin because rotate turns coordinates about the origin, so the root
      // does not move during rotation.
      graph.setCenter (rnd,0.0,0.0);
      int compidx1 = comps [rnd.index ()];
      //calc vector
      double sx = 0;
      double sy = 0;
      bug ("rotate tree @ " +rnd + " center=" + center);
      EdgeCursor ec = rnd.edges ();
      while (ec.ok ())
      {
        Node opp = ec.edge ().opposite (rnd);
        if (comps [opp.index ()] != compidx1)
        {
          // Sums unit vectors pointing from each outside neighbor to the root. Example: root at
          // (100,0), neighbor at (0,100) gives (0.707,-0.707), a rotation by -45 degrees.
          double dx = center.getX ()-graph.getCenterX (opp);
          double dy = center.getY ()-graph.getCenterY (opp);
          double l  = Math.sqrt (dx*dx+dy*dy);
          dx = dx/l;
          dy = dy/l;
	  bug (">root succ " + opp + " dx=" + dx + " dy=" + dy + " center=" + graph.getCenter (opp));  
	  sx += dx;
	  sy += dy;
        }
	ec.next ();
      }
      if (sx != 0.0 && sy !=0.0)
      {
        double l = Math.sqrt (sx*sx+sy*sy);
        double cx = sx / l;
        double cy = sy / l;
        bug ("angleX = " + cx + "  angleY = " + cy);
	rotate (curlist.nodes (),cx,cy);
      } 
      NodeCursor nodes = curlist.nodes ();
      while (nodes.ok ())
      {
        Node node = nodes.node ();
        graph.moveBy(node,deltaX, deltaY);
        nodes.next ();
      }
      nodec.next ();
    }     

    graph.disposeNodeMap (origSizeMap);
    treeEdges = null;
    treeNodes = null;

    printGraph ("final layout");
  }
  
  void preProcess ()
  {
    origSizeMap = graph.createNodeMap ();
    TreeTool tt = new TreeTool ();
    GraphHider gh = new GraphHider (graph);

    treeNodes = tt.getTreeNodes (graph);
    treeEdges = tt.getTreeEdges (graph, treeNodes);
    // Layout Tree with smaller nodes
    BalloonLayouter balloon = new BalloonLayouter ();
    if (treeNodes.size () == 1 && ((NodeList) treeNodes.first ()).size () == graph.nodeCount ())    {
      balloon.setPreferredRootWedge (360);
    } else {
      balloon.setPreferredRootWedge (360);   
    }

    gh.hideAll ();

    YCursor treeNodesC = treeNodes.cursor ();
    YCursor expc = treeEdges.cursor ();
    while (expc.ok ())//Iteration durch die Einzelbaeume des Graphen
    {
      EdgeList c = (EdgeList) expc.current ();
      unhideSubgraph (c.edges ());
      balloon.doLayoutCore(graph);

      Node root = ((NodeList) treeNodesC.current ()).firstNode ();
      YDimension oldSize = graph.getSize (root);

      Rectangle rect = graph.getBoundingBox ();

      graph.setSize (root,rect.getWidth (), rect.getHeight ());
      // The rectangle keeps the bounding box's position but takes the root's old size; postProcess
      // reads both.
      rect.setSize ((int) oldSize.getWidth (), (int) oldSize.getHeight ());  
      origSizeMap.set (root,rect); 
      graph.clear ();

      expc.next ();     
      treeNodesC.next ();
    }

    gh.unhideAll ();

    YCursor treec = treeNodes.cursor ();
    //Hide all tree nodes except the roots
    while (treec.ok ())
    {
      NodeCursor nc =  ((NodeList) treec.current ()).nodes ();	
    	    
      // The first node of each list is the root and stays visible; only the rest are hidden.
      if (nc.ok ()) //should always be ok()
      {
        nc.node ();
        nc.next ();
        while (nc.ok ())
        {
          graph.hide (nc.node ());
          nc.next ();
        }
      }
      treec.next ();
    }

    printGraph ("core without trees");
  }

  void printGraph (String msg)
  {
    bug (msg);
    NodeCursor nc = graph.nodes ();
    while (nc.ok ())
    {
      Node nd = nc.node ();
      bug ("" + nd + " size:" +  graph.getSize (nd) + " center:" + graph.getCenter (nd));
      nc.next ();
    }
  }
 

  void rotate (NodeCursor nc,double angleX,double angleY)
  {
    nc.toFirst ();
    while (nc.ok ())
    {

      Node node = nc.node ();
  
      double x = graph.getCenterX (node);
      double y = graph.getCenterY (node);
      // Rotates about the origin by the angle whose cosine is angleX and whose sine is angleY;
      // both must form a unit vector or the tree is also scaled.
      graph.setCenter (nc.node (),x * angleX - y * angleY, x * angleY + y * angleX);
      nc.next ();
    }
  }

  void unhideSubgraph (EdgeCursor c)
  {
    // Resets the cursor so the same edge cursor can be walked again.
    c.toFirst();
    while (c.ok ())
    {
      Edge e = c.edge ();
      // The contains checks skip elements that are already visible, since edges of one tree share
      // end nodes.
      if (!graph.contains (e.source ()))
	graph.unhide (e.source ());
      if (!graph.contains (e.target ()))
	graph.unhide (e.target ());
      if (!graph.contains (e)) 
	graph.unhide (e);
      c.next ();
    }
  }
}
