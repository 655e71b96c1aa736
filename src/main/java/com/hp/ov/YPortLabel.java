package com.hp.ov;

import y.view.EdgeLabel;
import y.view.Port;

/**
 * A <code>YEdgeLabel</code> that has a reference to a specific port.
 */
public class YPortLabel extends YEdgeLabel {

  /**
   * The Port to which this Label refers to. 
   */
  public Port port = null;

  /**
   * Creates a new YPortLabel instance.
   *
   * @param labelText the text of the label
   * @param model the anchor model of the label
   * @see YEdgeLabel#YEdgeLabel( String, byte )
   */
  public YPortLabel(String labelText, byte model) {
    super(labelText, model);
  }

  /**
   * Creates a new YPortLabel instance.
   *
   * @param labelText the text of the label
   */
  public YPortLabel(String labelText) {
    // Constructors without a model argument all pass this same model value.
    this(labelText, EdgeLabel.SIX_POS);
  }

  /**
   * Creates a new YPortLabel instance with empty text.
   */
  public YPortLabel() {
    this("");
  }

  /**
   * Creates a new YPortLabel instance.
   *
   * @param labelText the text of the label
   * @param model the anchor model of the label
   * @param port the Port that the label refers to
   */
  public YPortLabel(String labelText,
                   byte model,
                   Port port) {
    super(labelText, model);
    this.port = port;
  }

  /**
   * Creates a new YPortLabel instance.
   *
   * @param labelText the text of the label
   * @param port the Port that the label refers to
   */
  public YPortLabel(String labelText,
                   Port port) {
    // port is assigned after delegation because the delegated constructor leaves it null.
    this(labelText, EdgeLabel.SIX_POS);
    this.port = port;
  }

  /**
   * Creates a new YPortLabel instance with empty text.
   *
   * @param port the Port that the label refers to
   */
  public YPortLabel(Port port) {
    this("");
    this.port = port;
  }

  /**
   * Specify a reference to a port.
   */
  public void setPort(Port port) {
    this.port = port;
  }

  /**
   * Returns a Reference to the <code>Port</code> class
   * if one has been set.
   */
  public Port getPort() {
    return port;
  }

  /**
   * Return whether or not this YPortLabel has a reference to a Port.
   */
  public boolean hasPort() {
    // port is a public field, so a value set directly on it also counts here.
    return (port != null);
  }
}
