/*
 * Builds an eight-node Graph2D whose labels start out overlapping. The greedy and simulated
 * annealing modules must each leave zero overlaps. The scope options must limit which labels move.
 * Candidate boxes must appear as drawables only while the option asks for them. boxes, positions
 * and overlaps all list edge labels first and node labels after, in cursor order.
 */
package y.module;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;
import y.geom.YRectangle;
import y.view.EdgeLabel;
import y.view.Graph2D;
import y.view.NodeLabel;
import y.view.NodeRealizer;

/** G3: the greedy and simulated annealing labeling modules. */
class LabelingModulesTest
{
  /** Eight nodes on a grid with corner node labels and six-position edge labels, some on nodes. */
  static Graph2D graph()
  {
    Graph2D g = new Graph2D();
    Node[] n = new Node[8];
    for(int i = 0; i < n.length; i++)
    {
      // Nodes sit 80 apart on a 4x2 grid, each 30x20, labelled with their index.
      n[i] = g.createNode(20 + 80 * (i % 4), 20 + 80 * (i / 4), 30, 20, "" + i);
      g.getRealizer(n[i]).getLabel().setModel(NodeLabel.CORNERS);
    }
    int[][] es = {{0, 1}, {0, 2}, {1, 3}, {1, 4}, {2, 5}, {5, 6}, {6, 7}, {7, 2}, {3, 4}};
    for(int i = 0; i < es.length; i++)
    {
      Edge e = g.createEdge(n[es[i][0]], n[es[i][1]]);
      g.setLabelText(e, "e" + i);
      g.getRealizer(e).getLabel().setModel(EdgeLabel.SIX_POS);
    }
    return g;
  }

  /**
   * Edge label boxes come first and node label boxes second, the same order positions uses.
   */
  static YList boxes(Graph2D g)
  {
    YList l = new YList();
    for(EdgeCursor ec = g.edges(); ec.ok(); ec.next())
    {
      l.add(g.getRealizer(ec.edge()).getLabel().getBox());
    }
    for(NodeCursor nc = g.nodes(); nc.ok(); nc.next())
    {
      l.add(g.getRealizer(nc.node()).getLabel().getBox());
    }
    return l;
  }

  /**
   * Converts to Rectangle2D so its intersects methods can be used.
   */
  static Rectangle2D rect(YRectangle r)
  {
    return new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  /** Counts the labels overlapping a node and the pairs of overlapping labels. */
  static int overlaps(Graph2D g)
  {
    // Every overlapping pair is counted twice, once from each side, and a label touching any node
    // counts once per node; 0 means no label meets a node or another label.
    int k = 0;
    YList boxes = boxes(g);
    for(YCursor c = boxes.cursor(); c.ok(); c.next())
    {
      Rectangle2D b = rect((YRectangle)c.current());
      for(NodeCursor nc = g.nodes(); nc.ok(); nc.next())
      {
        NodeRealizer r = g.getRealizer(nc.node());
        if(b.intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight())) k++;
      }
      for(YCursor d = boxes.cursor(); d.ok(); d.next())
      {
        // The identity check skips the box itself.
        if(d.current() != c.current() && b.intersects(rect((YRectangle)d.current()))) k++;
      }
    }
    return k;
  }

  /**
   * Positions are written one after another, each followed by a space, edge labels before node
   * labels.
   */
  static String positions(Graph2D g)
  {
    StringBuffer sb = new StringBuffer();
    for(EdgeCursor ec = g.edges(); ec.ok(); ec.next())
    {
      sb.append(g.getRealizer(ec.edge()).getLabel().getPosition()).append(' ');
    }
    for(NodeCursor nc = g.nodes(); nc.ok(); nc.next())
    {
      sb.append(g.getRealizer(nc.node()).getLabel().getPosition()).append(' ');
    }
    return sb.toString();
  }

  @Test
  void eachLabelingModuleMovesTheLabelsOffNodesAndEachOther()
  {
    YModule[] modules = {new GreedyLabelingModule(), new SimulatedAnnealingLabelingModule()};
    for(int i = 0; i < modules.length; i++)
    {
      Graph2D g = graph();
      // Overlaps must exist beforehand, so a 0 afterwards is the module's doing.
      assertTrue(overlaps(g) > 0);
      modules[i].start(g);
      assertEquals(0, overlaps(g), modules[i].getModuleName());
      // The module must leave no data provider under "INPUT" on the graph.
      assertNull(g.getDataProvider("INPUT"));
    }
  }

  @Test
  void scopeOptionsChooseTheLabelsThatMove()
  {
    Graph2D g = graph();
    String before = positions(g);
    GreedyLabelingModule m = new GreedyLabelingModule();
    // With edge labels switched off and only selected features considered, an empty selection must
    // move nothing.
    m.getOptionHandler().set("Place edge labels", Boolean.FALSE);
    m.getOptionHandler().set("Consider only selected features", Boolean.TRUE);
    m.start(g);
    assertEquals(before, positions(g), "nothing selected");
    Edge e = g.firstEdge();
    g.setSelected(e, true);
    g.setSelected(g.firstNode(), true);
    m.start(g);
    String after = positions(g);
    // The last nodeCount entries are the node labels at 4 characters each with the space, so for 8
    // nodes the first node label starts 32 characters from the end.
    int firstNode = before.length() - 4 * g.nodeCount();
    assertEquals(before.substring(0, firstNode), after.substring(0, firstNode), "edge labels stay");
    // The selected first node's label must move; the selected edge's label stays because edge
    // labels are off.
    assertNotEquals(before.substring(firstNode, firstNode + 4), after.substring(firstNode, firstNode + 4));
    assertEquals(before.substring(firstNode + 4), after.substring(firstNode + 4), "unselected node labels stay");
  }

  @Test
  void candidateRectanglesAreShownOnlyWhileAsked()
  {
    Graph2D g = graph();
    GreedyLabelingModule m = new GreedyLabelingModule();
    m.getOptionHandler().set("Show candidate rectangles", Boolean.TRUE);
    // One CandidateBox drawable is expected per candidate, 6 * 9 + 4 * 8 = 86 here.
    m.start(g);
    int boxes = 0;
    for(YCursor c = g.drawables(); c.ok(); c.next())
    {
      assertTrue(c.current() instanceof LabelingModule.CandidateBox);
      boxes++;
    }
    // six candidates an edge label, four (the corners) a node label
    assertEquals(6 * g.edgeCount() + 4 * g.nodeCount(), boxes);
    m.getOptionHandler().set("Show candidate rectangles", Boolean.FALSE);
    m.start(g);
    // Switching the option off and running again removes every drawable.
    assertFalse(g.drawables().ok());
  }
}
