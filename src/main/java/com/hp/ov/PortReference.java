/*
 * Port record that ties an ObjectReference to one node and one edge. The constructor taking a
 * plain ObjectReference leaves both links null, while the PortReference copy constructor and copy
 * keep them.
 */
package com.hp.ov;

public class PortReference extends ObjectReference
{
	public NodeReference node;
	public EdgeReference edge;

	public PortReference()
	{
		super();
		node = null;
		edge = null;
	}

	public PortReference(long id, String label, String reference,
			String short_label, String base_attribute,
                        String modifier_attribute1, String modifier_attribute2, String data,
                        NodeReference node, EdgeReference edge)
	{
		super(id, label, reference, short_label, base_attribute, modifier_attribute1, modifier_attribute2, data);
		this.node = node;
		this.edge = edge;
	}
        
        public PortReference(PortReference p)
        {
            super(p);
	    node = p.node;
	    edge = p.edge;
        }
        
        public PortReference(ObjectReference ogd)
        {
            super(ogd);
	    node = null;
	    edge = null;
        }
	
        public String getType() { return "port"; }
        
        /**
         * Returns a new port that shares every field with this one, including the labels list.
         */
        public PortReference copy()
        {
            PortReference dst = new PortReference();
            super.copy(dst);
	    dst.node = node;
	    dst.edge = edge;
            return dst;
        }
}
