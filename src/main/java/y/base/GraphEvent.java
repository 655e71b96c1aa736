/*
 * Describes a change to a graph as a byte type code plus the affected object. Each static factory
 * wraps a Node or Edge with the matching code and builds a new event per call. The pre and post
 * markers instead come from two shared instances whose data is null.
 */
package y.base;

public class GraphEvent {

  private Object data;
  private byte type;

  /**
   * Codes 0 to 6 name the kind of change carried with a node or edge; getType returns the stored
   * code.
   */
  public static final byte NODE_CREATION = 0;
  public static final byte EDGE_CREATION = 1;
  public static final byte NODE_REMOVAL = 2;
  public static final byte EDGE_REMOVAL = 3;
  public static final byte NODE_REINSERTION = 4;
  public static final byte EDGE_REINSERTION = 5;
  public static final byte EDGE_REVERSAL = 6;

  public static final byte PRE_EVENT = 7;
  public static final byte POST_EVENT = 8;

/**
 * flyweight instances for pre/post events
 */
  private final static GraphEvent preEventInstance = new GraphEvent(PRE_EVENT, null);
  /**
   * Because preEvent and postEvent hand out these same objects on every call, such events can be
   * recognised by identity as well as by type.
   */
  private final static GraphEvent postEventInstance = new GraphEvent(POST_EVENT, null);
  
  /**
   * The type is not checked against the constants above, so any byte is accepted.
   */
  public GraphEvent(byte type, Object data) {
    this.type = type;
    this.data = data;
  }

  public static GraphEvent edgeCreation(Edge e) {
    return new GraphEvent(EDGE_CREATION, e);
  }

  public static GraphEvent edgeReInsertion(Edge e) {
    return new GraphEvent(EDGE_REINSERTION, e);
  }


  public static GraphEvent edgeRemoval(Edge e) {
    return new GraphEvent(EDGE_REMOVAL, e);
  }

  public static GraphEvent edgeReversal(Edge e) {

    return new GraphEvent(EDGE_REVERSAL, e);
  }

  /**
   * Returns a user defined data object.
   */
  public Object getData() {
    // This is the Node or Edge passed to a factory, or null for the shared pre and post events.
    return data;
  }

  /**
   * Returns this events type.
   */
  public byte getType() {
    return type;
  }


  public static GraphEvent nodeCreation(Node v) {

    return new GraphEvent(NODE_CREATION, v);
  }

  public static GraphEvent nodeReInsertion(Node v) {
    return new GraphEvent(NODE_REINSERTION, v);
  }

  public static GraphEvent nodeRemoval(Node v) {
    return new GraphEvent(NODE_REMOVAL, v);
  }

  public static GraphEvent postEvent() {
    return postEventInstance;
  }

  public static GraphEvent preEvent() {
    return preEventInstance;
  }


}
