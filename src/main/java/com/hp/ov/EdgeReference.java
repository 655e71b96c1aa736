package com.hp.ov;

/**
   Defines an edge in the graph.  It is used to identify the
   source, target and ports of an edge.
 */
public class EdgeReference extends ObjectReference {
   /** 
      Reference to the source node
    */
   public NodeReference sourceNode;
   /**
      Reference to the target node
      */
   public NodeReference targetNode;

   /**
       Reference to the source port
   */
   public PortReference sourcePort;
   /**
      Reference to the target port
   */
   public PortReference targetPort;

   /**
      Constructs an un-initialized EdgeReference
    */
   public EdgeReference() {
      super();
      sourceNode = null;
      targetNode = null;
      sourcePort = null;
      targetPort = null;
   }

   /**
       Constructs a EdgeReference populated
       with the given fields.
   */
   public EdgeReference(long id,
			String name,
			String label,
			String description,
			String url,
			String comment,
			String tag,
			String style,
			NodeReference sourceNode,
			NodeReference targetNode) {
      super(id, name, label, description, url, comment, tag, style);
      this.sourceNode = sourceNode;
      this.targetNode = targetNode;
      // Ports start null here. Only the constructor taking ports sets them.
      sourcePort = null;
      targetPort = null;
   }

   /**
       Constructor that populates the edge reference with the given fields.
   */
   public EdgeReference(long id,
			String name,
			String label,
			String description,
			String url,
			String comment,
			String tag,
			String style,
			NodeReference sourceNode,
			NodeReference targetNode,
			PortReference sourcePort,
			PortReference targetPort) {
      super(id, name, label, description, url, comment, tag, style);
      this.sourceNode = sourceNode;
      this.targetNode = targetNode;
      this.sourcePort = sourcePort;
      this.targetPort = targetPort;
   }

   /**
       Constructs an EdgeReference object that is a copy of the given edge.
    */
   public EdgeReference(EdgeReference edge) {
      // The node and port objects are shared with the given edge, not duplicated. A change made to
      // a node through one edge is seen through the other.
      super(edge);
      sourceNode = edge.sourceNode;
      targetNode = edge.targetNode;
      sourcePort = edge.sourcePort;
      targetPort = edge.targetPort;
   }

   /**
       Constructs an EdgeReference object that is a copy of the given object.
    */
   public EdgeReference(ObjectReference object) {
      // Only the ObjectReference fields are taken. The ends and ports start null even when the
      // given object is an EdgeReference.
      super(object);
      sourceNode = null;
      targetNode = null;
      sourcePort = null;
      targetPort = null;
   }

   /**
       Returns the type of this object

       @see ObjectReference#getType
    */
   public String getType() {
      return("edge");
   }

   /**
       Returns a copy of the edge reference, including the
       source and target nodes and ports.
    */
   public EdgeReference copy() {
      // The inherited fields are filled by copy(copy). The ends and ports are then assigned by
      // reference, so the copy shares the same node and port objects.
      EdgeReference copy = new EdgeReference();
      copy(copy);
      copy.sourceNode = sourceNode;
      copy.targetNode = targetNode;
      copy.sourcePort = sourcePort;
      copy.targetPort = targetPort;
      return copy;
   }
}
