/*
 * Defines the contract of a graph file format: two strings that describe the format and a pair of
 * stream operations that move a Graph2D's contents in or out, with reading assumed possible.
 */
package y.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import y.view.Graph2D;

/**
 * Base class of the readers and writers of a graph file format.
 */
public abstract class IOHandler
{
  /**
   * Returns a description of the file format.
   */
  public abstract String getFileFormatString();

  /**
   * Returns the usual extension of file names of the format.
   */
  public abstract String getFileNameExtension();

  /**
   * Returns whether this handler can read the format; true unless overridden.
   */
  public boolean canRead()
  {
    // A handler for a format that can only be written overrides this to return false.
    return true;
  }

  /**
   * Fills the graph with the contents of the stream.
   */
  public abstract void read(Graph2D graph, InputStream in) throws IOException;

  /**
   * Writes the graph to the stream.
   */
  public abstract void write(Graph2D graph, OutputStream out) throws IOException;
}
