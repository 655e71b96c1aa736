package com.hp.ov;

/**
 * Reference to a label of a graph object, holding its text, the attributes it
 * was built from and its owner.
 */
public class LabelRef {
	/**
	 * Until they are assigned, id and index stay -1 and the owner fields stay null.
	 */
	public long id = -1;
	public String text = "";
	public String short_text = "";
	public String base_attribute = "";
	public String modifier_attribute1 = "";
	public String modifier_attribute2 = "";
	public XDGType ownerType = null;
	public ObjectReference ownerRef = null;
	public GraphObjectStyle ownerStyle = null;
	public int index = -1;
}
