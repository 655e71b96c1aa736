package y.layout.planar;

import y.base.EdgeList;

/**
 *  Kanten können einzeln oder als Listen Richtungsbedingungen übergeben werden, die hier verarbeitet werden
 */
public class EdgeDirectionConstraint {
	public static final int NO_DIRECTION = 0;
	public static final int INCREASING = 1;
	public static final int DECREASING = 2;
	private EdgeList edges; //die Kanten, die dieselbe Richtungsbedingung haben
	private int direction;
	private boolean strict;

	/**
	 * Creates a new instance of EdgeDirectionConstraint
	 */
	public EdgeDirectionConstraint(EdgeList edges, int dir) {
		// Constraints are strict unless the caller says otherwise.
		this(edges, dir, true);
	}

	public EdgeDirectionConstraint(EdgeList edges, int dir, boolean strict) {
		this.edges = edges;
		this.direction = dir;
		this.strict = strict;
	}

	/**
	 * INCREASING and DECREASING swap, while NO_DIRECTION and any other value become NO_DIRECTION.
	 * The edge list is shared rather than copied, and strictness is kept.
	 */
	public EdgeDirectionConstraint createReverse() {
		int aux = NO_DIRECTION;
		switch (direction) {
			case INCREASING: aux = DECREASING; break;
			case DECREASING: aux = INCREASING; break;
		}
		return new EdgeDirectionConstraint(edges, aux, isStrict());
	}

	public int getDirection() {return direction;}

	public EdgeList getEdges() {return edges;}

	/**
	 * Uses the same mapping as createReverse without building a new constraint.
	 */
	public int getReverseDirection() {
		int aux = NO_DIRECTION;
		switch (direction) {
			case INCREASING: aux = DECREASING; break;
			case DECREASING: aux = INCREASING; break;
		}
		return aux;
	}

	public boolean isStrict() {return strict;}

}
