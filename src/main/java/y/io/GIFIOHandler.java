/*
 * Exports a graph as a GIF image: write grabs the current view's rendered image, encodes it onto
 * the stream, closes the stream and refreshes views. Reading is unsupported, so read does nothing.
 */
package y.io;

import java.awt.Image;
import java.io.InputStream;
import java.io.OutputStream;

import y.util.D;
import y.view.Graph2D;
import y.view.Graph2DView;

public class GIFIOHandler extends IOHandler {

  public String getFileFormatString(){
    return "GIF Format";
  }

  public String getFileNameExtension(){
    return "gif";
  }

  public boolean canRead(){
    return false;
  }

  public void read(Graph2D graph, InputStream in) {
  }


  public void write(Graph2D graph, OutputStream out){
    try{
      D.bug(this,"GIF write...");
      Graph2DView view = (Graph2DView)graph.getCurrentView();
      view.getComponent();
      Image image = view.getImage();
      GIFEncoder encoder = new GIFEncoder(image, out);
      encoder.encode();
      out.close();
      graph.updateViews();
      D.bug(this,"<<< DONE GIF write...");
    }
    catch(Exception e){
      // Any failure, including a current view that is not a Graph2DView, is passed to D.show and
      // never rethrown.
      D.show(e);
    }
  }

}
