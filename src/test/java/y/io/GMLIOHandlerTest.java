/*
 * Round-trips graphs through GMLIOHandler and checks one reader rule. The first test builds a
 * plain node, an ellipse shape node and an image node, plus edges carrying arrows, a label, a
 * source port and a bend. It writes them to text, reads that into a fresh graph and writes again,
 * expecting identical text and the same realizer properties. The second test reads hand-written
 * GML and checks the node label position.
 */
package y.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.view.Arrow;
import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.ImageNodeRealizer;
import y.view.NodeLabel;
import y.view.Port;
import y.view.ShapeNodeRealizer;

class GMLIOHandlerTest
{
  /**
   * Serializes into memory and decodes with the platform charset, so texts from two graphs can be
   * compared directly.
   */
  private static String write(Graph2D g)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new GMLIOHandler().write(g, out);
    return out.toString();
  }

  @Test
  void writtenGraphReadsBackTheSame(@TempDir File dir) throws Exception
  {
    // A real 24x16 PNG in the temp directory gives the image node an image to size itself from;
    // the width 24 is asserted after reading.
    File png = new File(dir, "n.png");
    ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "png", png);
    Graph2D g = new Graph2D();
    Node a = g.createNode(100, 100, 80, 40, "a");
    ShapeNodeRealizer sr = new ShapeNodeRealizer();
    sr.setShapeType(ShapeNodeRealizer.ELLIPSE);
    sr.setSize(60, 50);
    sr.setCenter(300, 120);
    sr.setLabelText("b");
    Node b = g.createNode(sr);
    ImageNodeRealizer ir = new ImageNodeRealizer();
    ir.setImageURL(png.toURI().toURL());
    ir.setToImageSize();
    ir.setCenter(200, 300);
    ir.setLabelText("c");
    Node c = g.createNode(ir);
    EdgeRealizer ab = g.getRealizer(g.createEdge(a, b));
    ab.setArrow(Arrow.STANDARD);
    ab.addLabel(new EdgeLabel("ab"));
    ab.setSourcePort(new Port(20, 0));
    EdgeRealizer bc = g.getRealizer(g.createEdge(b, c));
    bc.appendBend(300, 300);
    bc.setSourceArrow(Arrow.STANDARD);

    // Writing the read-back graph must give byte-for-byte the same text, so nothing the writer
    // emits is lost on reading.
    String gml = write(g);
    Graph2D h = new Graph2D();
    new GMLIOHandler().read(h, new ByteArrayInputStream(gml.getBytes()));
    assertEquals(gml, write(h));

    // The cursor starts on node a; one next() moves it to b, the ellipse, so the assertions rely
    // on reading keeping creation order.
    NodeCursor nc = h.nodes();
    nc.next();
    ShapeNodeRealizer hb = (ShapeNodeRealizer)h.getRealizer(nc.node());
    assertEquals(ShapeNodeRealizer.ELLIPSE, hb.getShapeType());
    assertEquals(300, hb.getCenterX(), 0);
    assertEquals(50, hb.getHeight(), 0);
    assertEquals("b", hb.getLabelText());
    // The third node is the image node, whose width 24 came from the PNG and must survive the
    // round trip.
    nc.next();
    assertEquals(24, h.getRealizer(nc.node()).getWidth(), 0);
    EdgeCursor ec = h.edges();
    EdgeRealizer hab = h.getRealizer(ec.edge());
    assertSame(Arrow.STANDARD, hab.getArrow());
    assertEquals("ab", hab.getLabelText());
    assertEquals(20, hab.getSourcePort().getOffsetX(), 0);
    // The second edge is b to c, with its single bend at (300, 300) and a standard arrow at the
    // source end.
    ec.next();
    EdgeRealizer hbc = h.getRealizer(ec.edge());
    assertEquals(1, hbc.bendCount());
    assertEquals(300, hbc.getBend(0).getY(), 0);
    assertSame(Arrow.STANDARD, hbc.getSourceArrow());
  }

  @Test
  void readsTheEastLabelAnchor() throws Exception
  {
    // Minimal hand-written input: one node whose labelAnchor "e" must come out as the east label
    // position.
    String gml = "graph [ node [ id 1 label \"a\" labelAnchor \"e\" graphics [ x 10 y 20 w 30 h 30 ] ] ]";
    Graph2D h = new Graph2D();
    new GMLIOHandler().read(h, new ByteArrayInputStream(gml.getBytes()));
    assertEquals(NodeLabel.E, h.getRealizer(h.firstNode()).getLabel().getPosition());
  }
}
