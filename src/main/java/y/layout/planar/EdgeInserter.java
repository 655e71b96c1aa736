package y.layout.planar;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.YCursor;
import y.base.YList;
import y.util.D;

public class EdgeInserter {
	private PlanarInformation planar;
	private Graph graph;
	private EdgeMap edgeDirections;


	public EdgeInserter(PlanarInformation planar, EdgeMap directions) {
		this.planar = planar;
		graph = planar.getGraph();
		this.edgeDirections = directions;
	}

	/**
	 * Does nothing.
	 */
	public void dispose() {
	}

	public EdgeList insertEdge(EdgeList crossing, Edge e) {
		return insertEdge(crossing, null, null, e, null, null);
	}

	public EdgeList insertEdge(EdgeList crossing, Edge orgAnchor, Edge tgtAnchor, Edge e) {
		return insertEdge(crossing, orgAnchor, tgtAnchor, e, null, null);
	}

	public EdgeList insertEdge(EdgeList crossing, Edge orgAnchor, Edge tgtAnchor, Edge e, Edge embedLeft, Edge embedRight) {
		Node source = null;
		Node target = null;
		Face splitFace = null;
		Face otherFace = null;

		source = e.source();
		target = e.target();

		EdgeList splittedEdges = new EdgeList();

		D.bug(this, 0, "INSERTING EDGE " + e);

		// There are three cases. A null list bridges two faces with e itself, a non-empty list
		// routes e through one dummy node per crossed edge, and an empty list splits a single face
		// with e.
		if (crossing == null) {  //e.target() ist in der Außenfläche
			D.bug(this, 0, "no edges to cross, face is external -> calling BRIDGEFACE with " + e);

			//update the set of hidden edges
			graph.unhide(e);

			// e is unhidden first so that it can become part of the embedding.
			planar.bridgeFace(e, orgAnchor, tgtAnchor);
			splittedEdges.add(e);
		} else if (crossing.size() != 0) {
			D.bug(this, 0, "some edges to cross => face is internal -> calling SUBDIVIDE_EDGE with " + e);

			Edge newEdge = null;

			Node temp = null;
			Node startNode = source;
			Edge crossingEdge = null;
			Face oldface = null;

			for (EdgeCursor ec = crossing.edges(); ec.ok(); ec.next()) {
				crossingEdge = ec.edge();
				D.bug(this, 0, "  edge " + crossingEdge + " is crossed by " + e);

				// In an edge pair, the one flagged as inserted is swapped for its partner, so
				// subdivision always acts on the unflagged edge.
				if (planar.isInsertedEdge(crossingEdge)) {
					crossingEdge = planar.getReverse(crossingEdge);
				}

				temp = null;

				//the two faces adjacent to the current edge
				Face crossedFaces = planar.faceOf(crossingEdge);
				oldface = planar.faceOf(planar.getReverse(crossingEdge));

				boolean flag = true;
				// crossedFaces must be the face with an edge ending at startNode, the side the
				// route arrives from. Otherwise the two faces are swapped, which leaves oldface as
				// the face beyond the crossing.
				for (EdgeCursor ef2 = crossedFaces.edges(); ef2.ok(); ef2.next()) {
					if (ef2.edge().target() == startNode) {
						flag = false;
					}
				}
				if (flag) { //gefundene Reihenfolge passt nicht, richtige herstellen
					Face swp = crossedFaces;
					crossedFaces = oldface;
					oldface = swp;
				}

				temp = planar.subdivideEdge(crossingEdge, edgeDirections);

				//creates a new edge between the source node and the new target node
				newEdge = graph.createEdge(startNode, temp);
				// Every segment inherits e's direction value.
				edgeDirections.setInt(newEdge, edgeDirections.getInt(e));

				splittedEdges.add(newEdge);

				//the new edge splits the face containing crossing edge
				//two subfaces are generated
				if (startNode == source) { //first segment of divided edge e
					planar.splitFace(crossedFaces, newEdge, orgAnchor, tgtAnchor, edgeDirections);
				} else {
					planar.splitFace(crossedFaces, newEdge, null, null, edgeDirections);
				}

				//startNode is set to the previous target
				startNode = temp;
			}

			//creating the last segment joining startNode and the target
			temp = target;
			newEdge = graph.createEdge(startNode, temp);
			edgeDirections.setInt(newEdge, edgeDirections.getInt(e));

			splittedEdges.add(newEdge);
			// The oldface of the last crossing holds both the final dummy node and the target.
			planar.splitFace(oldface, newEdge, embedLeft, embedRight, edgeDirections);

			D.bug(this, 0, " ***** calling SPLIT: " + e + " / " + splittedEdges);

			// e itself stays hidden in this case, and the recovery info ties it to its segments.
			// With two crossings, splittedEdges holds three segments in order from source to
			// target.
			planar.updateEdgeRecoveryInfo(e, splittedEdges, PlanarInformation.SPLIT);

		} else {
			D.bug(this, 0, "no edges to cross -> calling SPLITFACE with " + e);

			//update the set of hidden edges
			graph.unhide(e);

			boolean flag = false;
			YList chooseFrom = new YList();
			Node node2 = target;
			Node node3 = source;
			Face splittthisFace = null;

			// Find faces that we can choose from
			if (orgAnchor == null && tgtAnchor == null) {
				node2 = target;
				node3 = source;

				// Only the endpoint with strictly fewer out-edges is scanned; ties go to target.
				// With out-degrees 2 and 5, only the source's faces are checked.
				if (source.outDegree() < target.outDegree()) {

					node2 = source;
					node3 = target;
				}

				for (EdgeCursor ec2 = node2.outEdges(); ec2.ok(); ec2.next()) {
					if (ec2.edge() != e) {
						chooseFrom.add(planar.faceOf(ec2.edge()));
					}
				}

				//finding the face that contains an edge ending at node3
				Face tmpFace;
				// otherFace ends as the last face found that has an edge into node3. If no face
				// has one, it stays null.
				for (YCursor yc2 = chooseFrom.cursor(); yc2.ok(); yc2.next()) {
					EdgeCursor ec3;
					for (tmpFace = (Face) yc2.current(), ec3 = tmpFace.edges(); ec3.ok(); ec3.next()) {
						if (ec3.edge().target() == node3) {
							otherFace = planar.faceOf(ec3.edge());
						}
					}
				}
			} else {

				// orgAnchor takes precedence over tgtAnchor.
				if (orgAnchor != null) {
					otherFace = planar.faceOf(orgAnchor);
				} else {
					otherFace = planar.faceOf(tgtAnchor);
				}

				flag = true;
			}

			splitFace = otherFace;

			planar.splitFace(splitFace, e, orgAnchor, tgtAnchor, edgeDirections);
			splittedEdges.add(e);

		}

		return splittedEdges;
	}

	/**
	 * Gibt die Flächen und die Außenfläche als Debug-Ausgabe aus
	 */
	private void showFaces() {
		D.bug(this, 0, ".... showing faces ...");

		FaceCursor fc;

		for (fc = planar.faces(); fc.ok(); fc.next()) {
			D.bug(this, 0, "FACE: " + fc.face());
		}

		D.bug(this, 0, "\nouter face is: " + planar.getOuterFace());
	}

}
