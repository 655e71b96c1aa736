package y.layout.orthogonal.compaction;

import java.util.Iterator;

import y.base.Node;
import y.base.YList;

/**
 * This class represents a segment of a orthogonal layout.
 * It can be a vertical or a horizontal segment.
 * Normaly we put more than one node on the segment.
 */
public class Segment {
  /** Vertical, orthogonal space */
	public static final short VERTICAL = 0;
  /** Horizontal, orthogonal space */
	public static final short HORIZONTAL = 1;

  //The min dist node of this segment
	private Node minDistNode;
  //The max dist node of this segment
	private Node maxDistNode;
  //The dep node of this segment
	private Node depNode;

  //The index of this segment
	private int index;

  //The segment type 
	private short type;
  //Flag indicates if the segment is marked
	private boolean mark;
  //The adjacent segment at which this segment starts
	private Segment alpha;
  //The adjacent segment at which this segment ends
	private Segment omega;
	
	private YList nodes;

  //The location of this segment
	private int location;
  //The layout spacing of this segment
	private int spacing;

	/**
	 * The source becomes the min dist node and the target the max dist node. The spacing starts at
	 * 1, and the location stays 0 until setLocation is called.
	 */
	public Segment(Node sourcenode, Node tragetnode, int index, short type) {
		super();
		this.spacing = 1;
  
		this.minDistNode = sourcenode;
		this.maxDistNode = tragetnode;
		this.index = index;
		this.type = type;
		this.nodes = new YList();
		this.mark = false;
	}

	public void addNode(Node node) {

		this.nodes.add(node);
	}

	/**
	 * Null until setAdjSegments is called.
	 */
	public Segment getAlpha() {
		return this.alpha;
	}

	public Node getDepNode() {
    return this.depNode;
	}


	public int getLocation() {
		return this.location;
	}

	public Node getMaxDistNode() {
		return this.maxDistNode;
	}

	public Node getMinDistNode() {
		return this.minDistNode;
	}

	public YList getNodes() {
		return this.nodes;
	}

	public Segment getOmega() {
		return this.omega;
	}

	public int getSpacing() {
		return spacing;
	}

	public short getType() {

		return this.type;
	}

	public int index() {

		return this.index;
	}

	public boolean isHorizontal() {

		return this.type == HORIZONTAL;
	}
	
	public boolean isMarked(){
		return mark;
	}
	public boolean isVertical() {

		return this.type == VERTICAL;
	}

	public void mark() {

		this.mark = true;
	}

	/**
	 * The sweepline in OneDimensionalCompaction reads both ends of the segment, so this must be
	 * called before compaction.
	 */
	public void setAdjSegments(Segment same_alpha, Segment same_omega) {

		this.alpha = same_alpha;
		this.omega = same_omega;
	}
	public void setDepNode(Node targetNode) {

		this.depNode = targetNode;
	}
	
	public void setLocation(int location) {
		this.location = location;
	}

	public void setSpacing(int spacing) {

		this.spacing = spacing;
	}
	/**
	 * Joins the node names with "-". The result is an empty string when the segment has no nodes.
	 */
	public String toString(){
		String ret = new String();
		
		boolean first = true;
		for (Iterator i = this.nodes.iterator(); i.hasNext();){
			if (!first) ret += "-";
			ret += i.next().toString();
			first = false;
		}
		return ret;
	}

	public void unmark() {
		this.mark = false;
	}
	
	
}
