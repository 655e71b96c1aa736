package y.layout.organic;

import java.awt.Point;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YList;
import y.geom.YPoint;
import y.layout.AbstractLayouter;
import y.layout.LayoutAlgorithm;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.NodeLayout;
import y.util.D;
import y.util.Timer;
import y.util.YRandom;

/**
 * This Layout algorithm is an organic graph layout algorithm.
 * Different parameters can be adjusted to obtain different graph
 * layouts.
 * The default settings are known to produce useful layouts and thus should be
 * preferred.
 */

public class OrganicLayouter extends AbstractLayouter {

	/**
	 * The RANDOM initial placement places all the nodes randomly.
   * @see #setInitialPlacement
	 */
	public final static byte RANDOM = 0;
	/**
	 * The ZERO initial placement puts all nodes in the origin of the
   * Cartesian coordinate system.
   * @see #setInitialPlacement
	 */
	public final static byte ZERO = 1;
	/**
	 * The AS_IS initial placement keeps coordinates of nodes,
	 * which are already set.
   * @see #setInitialPlacement
	 */
	public final static byte AS_IS = 2;

	/**
	 * The initial placement of nodes specifies where the nodes
	 * should be placed before the layout algorithm starts the calculation.
	 * This value should be an appropriate constant.
   * @see #setInitialPlacement
	 */
  byte initialPlacement = ZERO;
	/**
	 * Layout the whole graph.
	 * @see #setSphereOfAction
	 */
	public final static byte ALL = 0;
	/**
	 * Layout a few more nodes than the selected ones.
	 * @see #setSphereOfAction
	 */
	public final static byte MAINLY_SELECTION = 1;
	/**
	 * Layout only the selected nodes.
	 * @see #setSphereOfAction
	 */
	public final static byte ONLY_SELECTION = 2;

	/**
	 * The sphere of action specifies which part of the graph will be
	 * layouted. This value should be an appropriate constant.
	 */
	byte sphereOfAction = ALL;
	/**
	 * Initial temperature of a node. This value specifies the
	 * maximum node shift length in one iteration which is equal to
	 * <code>{@link #preferredEdgeLength}&nbsp;*&nbsp;START_TEMPERATURE</code>.
	 */
	final static double START_TEMPERATURE = 2;
	/**
	 * Maximal temperature of a node. This value specifies the maximum
	 * possible shift length of a node in one iteration.
	 * It is equal to
	 * <code>{@link #preferredEdgeLength}&nbsp;*&nbsp;MAX_TEMPERATURE</code>.
	 */
	final static double MAX_TEMPERATURE = 1.5;
	/**
	 * Factor for the final node temperature.
	 */
	final static double FINAL_TEMPERATURE = 0.02;
	/**
	 * If two nodes are placed on the same position, then they will
	 * be slightly shifted so the forces that are now orthogonal to each
	 * other will become parallel. This shift length is equal to
	 * <code>{@link #preferredEdgeLength}&nbsp;*&nbsp;SHAKE_FACTOR</code>.
	 */
	final static double SHAKE_FACTOR = 0.3;
	/**
	 * This value is used to diminish the node rotation.
	 * The change of a node's rotation in one iteration is scaled by this factor.
	 * @see #moveNode(OrganicLayouter.NodeInfo, java.awt.Point)
	 */
	final static double ROTATION_FACTOR = 0.9;
	/**
	 * This value is used to calculate node temperature. The
	 * temperature increases (decreases) according to the change
	 * in impulse direction.
	 */
	final static double OSCILLATION_FACTOR = 0.4;

	/**
	 * Caps the main loop at MAX_ITERATION * nodeCount² single-node moves; 100 nodes give 30000
	 * moves, about 300 per node.
	 */
	final static int MAX_ITERATION = 3;
	/**
	 * Upper bound for dist2 / mass in the spring term, 1048576, reached when endpoints are 1024
	 * units apart at mass 1.
	 */
	final static int MAX_ATTRACTION = 1 << 20;

	/**
	 * This value specifies how far nodes will be shifted apart from each other.
	 * It is the ideal distance between two adjacent nodes. The edge lengths has
	 * the same value.
   * The default value is <code>80</code>.
   * @see #setPreferredEdgeLength
	 */
	int preferredEdgeLength = 80;
	/**
	 * <code>preferredEdgeLength</code> is here squared.
	 */
	int preferredEdgeLengthSquare;
	/**
	 * Sum of heat² over all nodes. moveNode swaps a node's old square for its new one, and the
	 * main loop runs while this stays above zero.
	 */
	double graphTemperature;
	/**
	 * Sum, not mean, of all node coordinates. calcImpulse divides by nodeCount, and moveNode adds
	 * every shift so the sum stays current.
	 */
	Point graphCenter;
	int maxTemperature;
	boolean obeyNodeSize = true;

	//holds the actual graph
	LayoutGraph graph;

	//helper arrays for managing the graph
	NodeInfo[] nodeInfo;
	int nodeCount;

	//the node infos in shuffled order
	NodeInfo[] randomOrder;

	YRandom random;
	long maxDuration = 30000;
	boolean animateLayoutProcess = false;
	double gravityFactor = 0.1;

	private Timer timer;

	//caches the quadratic length of each edge.
	int[] eLengthSqr;
	private boolean activateTreeBeautifier = false;
	private boolean activateDeterministicMode = false;

	/**
	 * Creates an instance of the <code>OrganicLayouter</code>.
	 */
	public OrganicLayouter() {
	}

	/**
	 * Calculates the spring embedder's new impulse dependent on the local forces in the
	 * vicinity.
	 * @param curNodeInfo the <code>NodeInfo</code> which relates to the node which is actually being manipulated.
	 * @param impulse a <code>Point</code> in which the calculated new impulse is saved.
	 */
	protected void calcImpulse (NodeInfo curNodeInfo, Point impulse) {

		int distance;

		// Assure that no two nodes are placed at the same position
		// because this position would result in infinite repulsion
		int rand = (int)(SHAKE_FACTOR * preferredEdgeLength);
		// Jitter comes first because repulsion skips pairs with dist2 == 0, so nodes on one spot,
		// as under ZERO placement, could otherwise stay together. With length 80 the bound is 24.
		// Gravity then pulls toward the mean position graphCenter / nodeCount, scaled by mass.
		impulse.setLocation(random.nextInt(-rand, rand),
			random.nextInt(-rand, rand));

		// Gravitation force to middle of previously calculated graph center.
		impulse.translate((int)(((graphCenter.x / nodeCount) - curNodeInfo.x) * curNodeInfo.mass * gravityFactor),
			(int)(((graphCenter.y / nodeCount) - curNodeInfo.y) * curNodeInfo.mass * gravityFactor));

		// Calculate global repulsion
		for (int i = 0; i < nodeCount; i++) {
			// The loop also visits curNodeInfo itself; its dist2 of 0 is skipped like any
			// coincident node.
			NodeInfo node = nodeInfo[i];

			int diffX = curNodeInfo.x - node.x;
			int diffY = curNodeInfo.y - node.y;
			int dist2 = diffX * diffX + diffY * diffY;

			if (dist2 != 0) {
				// Repulsion has magnitude L² / distance, with integer truncation. With L = 80 and
				// a node 40 units off on x, this adds 40 * 6400 / 1600 = 160.
				impulse.translate((diffX * preferredEdgeLengthSquare) / dist2,
					(diffY * preferredEdgeLengthSquare) / dist2);
			}
		}

		// Calculate spring forces
		EdgeCursor adjacentEdges = curNodeInfo.owner.edges();

		while (adjacentEdges.ok()) {
			Edge adjacentEdge = adjacentEdges.edge();
			// Cached per edge index in doLayoutCore; it exceeds preferredEdgeLengthSquare when
			// node sizes enlarge the edge.
			int eLength2 = eLengthSqr[adjacentEdge.index()];
			Node opposite = adjacentEdge.opposite(curNodeInfo.owner);
			NodeInfo nodeInfo2 = nodeInfo[opposite.index()];

			int diffX = curNodeInfo.x - nodeInfo2.x;
			int diffY = curNodeInfo.y - nodeInfo2.y;
			// Spring pull grows with distance³ / (mass * eLength2). At mass 1 and eLength2 = 6400,
			// a neighbor 80 units away gives -80, which cancels the repulsion of 80 from that
			// node, so the forces balance at the preferred length.
			int dist2 = diffX * diffX + diffY * diffY;

			//limit the kernel attraction to MAX_ATTRACTION
			//normalize by mass
			distance = Math.min(dist2 / curNodeInfo.mass, MAX_ATTRACTION);

			// (dx / len) * ((len * len) / lenPref2) / mass
			impulse.translate((-diffX * distance) / eLength2,
				(-diffY * distance) / eLength2);

			adjacentEdges.next();
		}

	}

	/**
	 * Calculates the preferred length of an edge.
	 * The original value (preferredEdgeLength) will be enlarged if
	 * <code>obeyNodeSize</code> or <code>activateTreeBeautifier</code> are active.
	 * @param edge the given <code>Edge</code>.
	 * @return the preferred edge length.
	 */
	private int calcPreferredEdgeLength (Edge edge) {

		int modifier = 0;

		// Each endpoint adds a quarter of its width plus height; two 30x30 nodes add 15 + 15, so
		// 80 becomes 110.
		if (getObeyNodeSize() || getActivateTreeBeautifier()) {
			NodeLayout sourceLayout = graph.getLayout(edge.source());
			NodeLayout targetLayout = graph.getLayout(edge.target());
			modifier = (int)((sourceLayout.getHeight() + sourceLayout.getWidth()) / 4.0
				+ (targetLayout.getHeight() + targetLayout.getWidth()) / 4.0);
		}

		return preferredEdgeLength + modifier;
	}

	/**
	 * Returns true if this layouter can handle the <code>LayoutGraph</code>
	 * passed. This method always returns true.
	 * @param gr the <code>LayoutGraph</code> to be checked.
	 * @return true.
	 */
	public boolean canLayoutCore(LayoutGraph gr) {
		return true;
	}

	/**
	 * Chooses a smart initial placement dependend on the
	 * sphereOfAction and the selection of the nodes.
	 */
	void chooseSmartInitialPlacement () {

		// Seeded with every selected node that has a selected neighbor; selected nodes without one
		// are never moved here.
		YList activeNodeQueue = new YList();

		// null means not yet queued, setNode means queued, ignoredNode means already placed. A
		// node is queued at most once.
		NodeMap setNodes = graph.createNodeMap();
		Object setNode = new Object();
		Object ignoredNode = new Object();
		// Must be registered for any sphere other than ALL, since getBool on a null provider
		// throws NullPointerException.
		DataProvider sel = graph.getDataProvider(LayoutAlgorithm.SELECTED_NODES);

		for (NodeCursor ncs = graph.nodes(); ncs.ok(); ncs.next()) {
			Node nds = ncs.node();
			if (sel.getBool(nds)) {
				for (NodeCursor ncr = nds.neighbors(); ncr.ok(); ncr.next()) {
					Node ndr = ncr.node();
					if (sel.getBool(ndr)) {
						if (setNodes.get(ndr) == null) {
							setNodes.set(ndr, setNode);
							activeNodeQueue.addLast(ndr);
						}
					}
				}
			}
		}

		while (!activeNodeQueue.isEmpty()) {

			Node curNode = (Node)activeNodeQueue.pop();
			int xSum = 0;
			int ySum = 0;
			int sum = 0;
			for (NodeCursor nc = curNode.neighbors(); nc.ok(); nc.next()) {

				Node node = nc.node();
				if ((setNodes.get(node) == null)
					&& (sel.getBool(node))) {
					setNodes.set(node, setNode);
					activeNodeQueue.addLast(node);
				}

				// Neighbors that are selected or already placed count at their current
				// coordinates, so placements earlier in this pass carry over.
				if (sel.getBool(node)
					|| setNodes.get(node) == ignoredNode) {

					xSum += nodeInfo[node.index()].x;
					ySum += nodeInfo[node.index()].y;
					sum++;

			}
		}

			if (sum > 0) {
				nodeInfo[curNode.index()].x = xSum / sum;
				nodeInfo[curNode.index()].y = ySum / sum;
			}

			setNodes.set(curNode, ignoredNode);

		}
	}

	/**
	 * Frees used resources. The nodeInfo and randomOrder arrays are set to null.
	 */
	public void dispose() {
		nodeInfo = null;
		randomOrder = null;
	}

	/**
	 * Builds up a new integer coordinate pair with [x,y] / num.
	 * @param p an integer coordinate pair.
	 * @param num the divisor.
	 * @return a new integer coordinate pair.
	 */
	final static Point div (Point p, int num) {
		return new Point(p.x / num, p.y / num);
	}

	/**
	 * Performes the algorithm itself.
	 * @param gr the <code>LayoutGraph</code> to be layouted.
	 */
	public void doLayoutCore(LayoutGraph gr) {
		graph = gr;

    // preProcess hides every tree node except each tree's root, so nodeCount and all arrays below
    // cover only the remaining core. postProcess puts the trees back after the coordinates are
    // written.
    TreeSupport ts = new TreeSupport (gr);
    if (getActivateTreeBeautifier()) {
      ts.preProcess ();
    }

    int time = 0;
		if (gr == null) {
			return;
		}

		timer = new Timer();
		nodeCount = graph.nodeCount();

		if (nodeCount == 0) {
			return;
		}

		// Recomputed on every run because setPreferredEdgeLength may have changed the length.
		preferredEdgeLengthSquare = square(preferredEdgeLength);

		nodeInfo = new NodeInfo[nodeCount];
		randomOrder = new NodeInfo[nodeCount];
		graphTemperature = 0;
		graphCenter = new Point(0, 0);
		maxTemperature = (int)(MAX_TEMPERATURE * preferredEdgeLength);

// A fixed seed makes repeated runs on the same graph and settings give the same layout.
if (getActivateDeterministicMode())
		random = new YRandom (666);
else
		random = new YRandom ();

		int moveEverything = (int)(START_TEMPERATURE * preferredEdgeLength);
		int keep = moveEverything;
		DataProvider sel = graph.getDataProvider(LayoutAlgorithm.SELECTED_NODES);

		switch (getSphereOfAction()) {
			case MAINLY_SELECTION:
				// consider all nodes in the graph,
				// but only the selected ones should be movable.
				LayoutTool.resetPaths(graph);
				// Unselected nodes start with heat (int) ln(160) = 5 at the default length, so
				// they shift only a little.
				keep = (int)Math.log(moveEverything);
				break;
			case ONLY_SELECTION:
				// consider only the selected nodes in the graph and
				// reset only the paths of edges between selected nodes.
				for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
					Edge e = ec.edge();
					if (sel.getBool(e.source())
						&& sel.getBool(e.target())) {
						LayoutTool.resetPath(graph, e);
					}
				}
				// Heat 0 makes moveNode shift a node by zero and skip its heat update, so
				// unselected nodes stay put while still repelling the others.
				keep = 0;
				break;
			case ALL:
				LayoutTool.resetPaths(graph);
				break;
			default:
				break;
		}

		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node nd = nc.node();
			NodeInfo info = null;
			if ((getSphereOfAction() == ALL)
				|| sel.getBool(nd)) {
				info = new NodeInfo(nd, moveEverything);
			} else {
				info = new NodeInfo(nd, keep);
			}
			// Ten hot nodes at length 80 start the sum at 10 * 160² = 256000.
			graphTemperature += square(info.heat);
			graphCenter.translate(info.x, info.y);
			// Both arrays are indexed by node.index(), which must lie in 0..nodeCount-1.
			randomOrder[nd.index()] = info;
			nodeInfo[nd.index()] = info;
		}

		//cache all the preferred quadratic edge lengths.
		int edgeCount = 0;
		eLengthSqr = new int[graph.edgeCount()];
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			int preferredELengthLocal = calcPreferredEdgeLength(e);
			eLengthSqr[e.index()] = square(preferredELengthLocal);
			edgeCount++;
		}

		// Runs after the NodeInfo loop because it overwrites their x and y; the graphCenter sum
		// from that loop keeps the earlier positions.
		if (getSphereOfAction() != ALL) {
			chooseSmartInitialPlacement();
		}

		Point impulse = new Point();
		int maxTime = MAX_ITERATION * square(nodeCount);
		// Every heat update floors at 2, so this sum reaches 0 only when all nodes start at heat
		// 0, as in ONLY_SELECTION with nothing selected. Otherwise the loop ends by maxTime or the
		// duration check.
		double minGraphTemperature = 0;

		//while the temperature is good and the maximum time not reached:
		for (int i = 0; graphTemperature > minGraphTemperature && i < maxTime;
			++i) {
			NodeInfo curNodeInfo = nextNodeInfo(i);

			//GRAPH SIZE AND USED TIME.
			//here we display the graph temperature and the current iteration.
			if (i % nodeInfo.length == 0) {
				D.bug(this, new StringBuffer("graph temperature: ").append(graphTemperature)
					.append("  iteration: ").append(i).toString());
				//check if the current layout takes too long time already;
				//the current node is still moved, then the loop ends.
				if (timer.getElapsedTime() > maxDuration) {
					D.bug(this, "ALERT: layout TIME elapsed");
					i = maxTime;
				}
			}

			calcImpulse(curNodeInfo, impulse);
			moveNode(curNodeInfo, impulse);

		}

		// Must precede postProcess, which reads the core roots' centers from the graph.
		writeCoordsBackToGraph();

    if (getActivateTreeBeautifier()) {
      ts.postProcess ();
    }
	}

	/**
	 * If the activateDeterministicMode is <code>true</code>, the same seed
	 * number will be used to initialize the random number generator
	 * with each call. The default value is <code>false</code>.
	 * @return if the random number generator can initialized with a seed.
	 * @see y.util.YRandom#YRandom(long)
	 */
	public boolean getActivateDeterministicMode() {
		return activateDeterministicMode;
	}

	/**
	* If the activateTreeBeautifier is <code>true</code>, the tree parts of
	* the graph are laid out separately.
	* The default value is <code>false</code>.
	* @return if the activate tree beautifier option is activated.
	*/
	public boolean getActivateTreeBeautifier() {
		return activateTreeBeautifier;
	}

	/**
	 * Returns the gravity factor. This factor determines the attraction force
	 * drawing the nodes to the current graph center.
	 * It is constant over time. If the gravity is set high,
	 * the nodes will be centered more strongly around the
	 * center of the graph.
	 * If the gravity is set low, nodes can go to less dense places elsewhere in the graph.
   * The standard settings for the parameter is a value of <code>0.1</code>.
	 * @return the gravity factor
   * @see #setGravityFactor
	 */
	public double getGravityFactor() {
		return gravityFactor;
	}

	/**
	 * Returns the value specifying the node placement before the layout process starts.
   * Such initial placement can be <code>RANDOM</code>, <code>ZERO</code> or <code>AS_IS</code>.
   * Original locations of nodes are used for the latter placement.
   * All nodes start at the same center with <code>ZERO</code> placement.
   * The default placement is <code>ZERO</code>.
	 * @return the initial placement of nodes.
   * @see #setInitialPlacement
	 */
	public byte getInitialPlacement() {
		return initialPlacement;
	}

	/**
	 * Gets upper limit for layouting time (ms). The layouter aborts
	 * after the specified time.
	 * @return the maximum layout duration.
   * @see #setMaximumDuration
	 */
	public long getMaximumDuration() {
		return maxDuration;
	}

	/**
	 * Returns whether the distance between two nodes will be
	 * influenced by their node size (on or off). If on the bigger the size of
	 * nodes the bigger the distance between them.
	 * @return whether the distance between two nodes will be influenced by node size.
   * @see #setObeyNodeSize
	 */
	public boolean getObeyNodeSize() {
		return obeyNodeSize;
	}

	/**
	 * Returns the preferred edge length, the length this algorithm tries assign nodes in order to give edges.
	 * @return the preferred edge length.
   * @see #setPreferredEdgeLength
	 */
	public int getPreferredEdgeLength() {
		return preferredEdgeLength;
	}

	/**
	 * Getter for property SphereOfAction.
	 * @return Value of property SphereOfAction.
   * @see #setSphereOfAction
	 */
	public byte getSphereOfAction() {
		return sphereOfAction;
	}

	/**
	 * Adds the impulse to the current node position and calculates a new temperature.
	 * @param curNodeInfo a <code>NodeInfo</code> used for the current node.
	 * @param impulse a <code>Point</code> holding the current impulse.
	 */
	protected void moveNode (NodeInfo curNodeInfo, Point impulse) {
		int temperature;
		double oscillation;
		int length;
		int rotation1;
		int rotation2;
		int newTemperature;

		//if the impulse is not zero
		if (impulse.x != 0 || impulse.y != 0) {
			// Scales the impulse down so no component exceeds about 24576, or 32767 when left
			// unscaled, which keeps x² + y² below Integer.MAX_VALUE in the sqrt below. For
			// example, (100000, 0) gives a length of 6 and becomes (16666, 0).
			length = Math.max(Math.abs(impulse.x), Math.abs(impulse.y)) >> 14;

			if (length > 1) {
				impulse.x /= length;
				impulse.y /= length;
			}

			//heat influences current shift
			temperature = curNodeInfo.heat;

			// impulse / length*temperature = shift,
			// with length := sqrt(impulse . impulse);
			length = (int)Math.sqrt(impulse.x * impulse.x + impulse.y * impulse.y);

			// The shift is about temperature long in the impulse's direction: impulse (300, 400)
			// at heat 160 gives (96, 128).
			impulse.x = impulse.x * temperature / length;
			impulse.y = impulse.y * temperature / length;

			curNodeInfo.x += impulse.x;
			curNodeInfo.y += impulse.y;

			graphCenter.x += impulse.x;
			graphCenter.y += impulse.y;

			// The stored impulse is this node's previous shift. rotation1 is 0 on its first move,
			// after a zero impulse or at heat 0, and then heat is left unchanged.
			rotation1 = temperature
				* (int)Math.sqrt(
					(curNodeInfo.impulseX * curNodeInfo.impulseX)
						+ (curNodeInfo.impulseY * curNodeInfo.impulseY));

			if (rotation1 != 0) {
				graphTemperature -= temperature * temperature;

				// calculate next temperature
				oscillation = temperature * OSCILLATION_FACTOR
					* (impulse.x * curNodeInfo.impulseX + impulse.y * curNodeInfo.impulseY);

				// Since a shift is about temperature long, this is roughly temperature * (1 + 0.4
				// * cos θ) between the last two shifts. A straight run raises heat by up to 40
				// percent and a reversal lowers it by as much, capped at maxTemperature.
				newTemperature =
					Math.min(
						(int)(temperature + oscillation / rotation1),
						maxTemperature);

				// Accumulates about 0.9 * temperature * sin θ per move, truncated to int, so a
				// node that keeps turning one way builds up |direction|.
				curNodeInfo.direction += ROTATION_FACTOR
					* (impulse.x * curNodeInfo.impulseY - impulse.y * curNodeInfo.impulseX) / rotation1;

				rotation2 = Math.abs(curNodeInfo.direction);
				// Heat drops by the fraction |direction| / nodeCount and never falls below 2. Heat
				// 100, direction 5 and 50 nodes give 90; |direction| >= nodeCount always gives 2.
				newTemperature = Math.max(newTemperature - newTemperature * rotation2 / nodeInfo.length, 2);

				graphTemperature += newTemperature * newTemperature;

				curNodeInfo.heat = newTemperature;

			}
		}
		// Stored even for a zero impulse, which zeroes rotation1 on this node's next move.
		curNodeInfo.impulseX = impulse.x;
		curNodeInfo.impulseY = impulse.y;
	}

	/**
	 * Simply returns the next node in a random order.
	 * @param counter a counter used for control over how many times all the nodes have already been taken in a
	 *        random order.
	 * @return the next <code>NodeInfo</code> .
	 */
	NodeInfo nextNodeInfo(int counter) {
		// Over each round of nodeCount calls, last runs from nodeCount-1 down to 0 and the pick is
		// swapped behind it, so every node is returned once per round in random order.
		int last = nodeInfo.length - counter % nodeInfo.length - 1;
		int index = random.nextInt(last + 1);
		NodeInfo temp = randomOrder[index];
		randomOrder[index] = randomOrder[last];
		randomOrder[last] = temp;
		return temp;
	}

	/**
	 * Marks whether the same seed number will be used to initialize the random number generator
	 * with each call.
	 * @param activateDeterministicMode the activate deterministic mode option.
	 * @see y.util.YRandom#YRandom(long)
   * @see #getActivateDeterministicMode
	 */
	public void setActivateDeterministicMode(boolean activateDeterministicMode) {
		this.activateDeterministicMode = activateDeterministicMode;
	}

	/**
	 * @param activateTreeBeautifier the activate tree beautifier option.
   * @see #getActivateTreeBeautifier
	 */
	public void setActivateTreeBeautifier(boolean activateTreeBeautifier) {
		this.activateTreeBeautifier = activateTreeBeautifier;
	}

	/**
	 * Setter for property gravityFactor.
	 * @param f New value of property gravityFactor.
   * @see #getGravityFactor
	 */
	public void setGravityFactor(double f) {
		gravityFactor = f;
	}

	/**
	 * Setter for property initialPlacement.
	 * @param ip New value of property initialPlacement.
   * @see #getInitialPlacement
	 */
	public void setInitialPlacement(byte ip) {
		initialPlacement = ip;
	}

	/**
	 * Sets the given value as the maximal layout duration (ms). After this period
	 * of time the algorithm gives up.
	 * @param max the maximum layout duration ms.
   * @see #getMaximumDuration
	 */
	public void setMaximumDuration(long max) {
		this.maxDuration = max;
	}

	/**
	 * If the obeyNodeSize is <code>true</code>, the node size will be taken into account
	 * when calculating the edge lengths.
	 * The default value is <code>true</code>.
	 * @param obeyNodeSize the obey node size option.
   * @see #getObeyNodeSize
	 */
	public void setObeyNodeSize(boolean obeyNodeSize) {
		this.obeyNodeSize = obeyNodeSize;
	}

	/**
	 * Sets the preferred edge length this algorithm will assign nodes in order to give them an appropriate distance.
	 * @param length the preferred edge length.
   * @see #getPreferredEdgeLength
	 */
	public void setPreferredEdgeLength(int length) {
		preferredEdgeLength = length;
	}

	/**
	 * Selected Nodes are nodes that are marked as such by the
	 * {@link LayoutAlgorithm#SELECTED_NODES} data provider.
	 * This is interpreted respectively by accepting either all or
	 * only selected nodes as the subset of the graph to perform layouting on.
	 * Any value other than <code>ALL</code> switches the initial placement to <code>AS_IS</code>.
	 * @param sphereOfAction The sphere of action to set.
   * @see #getSphereOfAction
	 */
	public void setSphereOfAction(byte sphereOfAction) {
		this.sphereOfAction = sphereOfAction;
		// A later setInitialPlacement call can override this AS_IS.
		if (this.sphereOfAction != ALL) {
			setInitialPlacement(AS_IS);
		}
	}

	/**
	 * Calculates the quadratic value of a real number.
	 * @param real the real number which to square.
	 * @return the squared number.
	 */
	final static double square (double real) {
		return real * real;
	}

	/**
	 * Calculates the quadratic value of an integer number.
	 * @param ints the integer which to square.
	 * @return the squared integer number.
	 */
	final static int square (int ints) {
		// Overflows int for values above 46340.
		return ints * ints;
	}

	/**
	 * Writes the coordinates of all processed nodes back to the layout graph.
	 */
	void writeCoordsBackToGraph () {
		for (int i = 0; i < nodeInfo.length; i++) {
			// Coordinates are ints, so AS_IS positions come back truncated even for nodes that did
			// not move.
			graph.setCenter(nodeInfo[i].owner, new YPoint(nodeInfo[i].x, nodeInfo[i].y));
		}
	}

	/**
	 * Holds the structural information of each node needed
   * by the used algorithm.
   */
	class NodeInfo {

		public Node owner;
		public int impulseX;
		public int impulseY;
		public int direction;
		public int heat;
		public int mass;
		public int x;
		public int y;
		public int radius;

		NodeInfo (Node nd, int startTemperature) {
			owner = nd;
			heat = startTemperature;
			// One extra unit of mass per three edges, so degree 7 gives 3. Mass strengthens
			// gravity and weakens springs in calcImpulse.
			mass = 1 + nd.degree() / 3;

			//ellipse-like
			radius = (int)Math.sqrt(square(graph.getSize(owner).getWidth() / 2.0)
				+ square(graph.getSize(owner).getHeight()));

			// Place nodes according to placement strategy
			switch (getInitialPlacement()) {
				case RANDOM :
					// Requires nodeCount and random to be set first; 10 nodes at length 80 spread
					// over [0, 240).
					int len = getPreferredEdgeLength() * (int)Math.sqrt(nodeCount);
					x = random.nextInt(len);
					y = random.nextInt(len);
					break;
				case ZERO :
					x = y = 0;
					break;
				// AS_IS and any unknown value take the node's current center, truncated to int.
				default :
					x = (int)graph.getCenter(nd).getX();
					y = (int)graph.getCenter(nd).getY();
			}
		}
		public String toString () {
			return (new StringBuffer()).append(owner).append("\n").append("heat: ").append(heat).append(" mass: ").
				append(mass).append(" node location: ").append(new Point(x, y)).append(" old impulse: ").
				append(new Point(impulseX, impulseY)).toString();
		}
	}

}
