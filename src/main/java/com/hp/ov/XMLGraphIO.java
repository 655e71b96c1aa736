/*
 * Reads a graph description in XML into an Xedge instance, and writes the graph from Xedge back
 * out, either as a directed_graph document or as an XSL stylesheet that sets node coordinates. To
 * load, call one of the loadXML methods to fill the XDGxml tree, then call setGraphFromXML. It
 * walks the tree with the PushDown, GoToNextElementNode and PopUp cursor calls and hands each
 * style, node, edge, port and label to xedge. Nested nodes are gathered on a stack and turned into
 * groups only after the walk ends. To save, setXMLFromGraph builds a fresh tree through
 * createRoot. When xedge.isLoading() is false, every change is also reported through xedge's on*
 * callbacks.
 */
package com.hp.ov;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import org.w3c.dom.Node;

import y.base.IntHashtable;
import y.view.Graph2DView;

/**
 * Holds one XDGxml cursor tree, plus the maps, style tables and flags that either direction needs.
 * setGraphFromXML fills the load-side fields and setXMLFromGraph fills the save-side fields of the
 * same instance.
 */
public class XMLGraphIO {

	// XML
	boolean saveXML = false;
	/**
	 * Selects the output form together with saveXML. With saveXML alone, a directed_graph document
	 * is written without styles, background or layout. With saveXSL alone, an xsl:stylesheet is
	 * written. With both, a directed_graph document is written that also carries styles and root
	 * attributes. No setter is shown for either flag, so both are fixed by the constructor.
	 */
	boolean saveXSL = false;
	/**
	 * Read only in directed_graph output, where it adds x and y attributes taken from xedge to
	 * each node element.
	 */
	boolean saveNodeCoordinate = false;
	/**
	 * When false, virtual nodes, edges and ports are skipped together with their subtrees. A
	 * container's member list is then written only if at least one member is not virtual.
	 */
	boolean saveVirtuals = false;
	/**
	 * During a load this starts from xedge's current layout and is replaced only when the root has
	 * a layout attribute. During a save it is refreshed from xedge.
	 */
	String graphLayout = "";
	String label = "";
	/**
	 * parseRoot gives this precedence over backgroundColor: when both are non-empty, only the
	 * image is sent to xedge.
	 */
	String backgroundImage = "";
	String backgroundColor = "";
	/**
	 * Cursor-based tree shared by every load and save method. Each PushDown must be matched by a
	 * PopUp before the caller goes on to the next sibling, or later calls read or write at the
	 * wrong depth.
	 */
	XDGxml xml = null;
	Xedge xedge = null;
	Graph2DView graphView = null;
	/**
	 * On save, its int keys are enumerated as node ids and its values are cast to NodeReference to
	 * reach each node's labels.
	 */
	IntHashtable nodeMap = null;
	IntHashtable edgeMap = null;
	/**
	 * Set only by setXMLFromGraph; its keys give the port ids that createPorts writes.
	 */
	IntHashtable portMap = null;
	// Load
	IntHashtable nodeIDs = null;
	IntHashtable edgeIDs = null;
	// Styles
	Hashtable nodeStyles = null;
	/**
	 * Hashtables enumerated by the create*Styles methods on save; each value is cast to the
	 * matching EdgeStyle, PortStyle or LabelStyle type.
	 */
	Hashtable edgeStyles = null;
	Hashtable portStyles = null;
	Hashtable labelStyles = null;
	// groups
	Stack nodeGroupStack = null;

	/**
	 * Creates the empty XDGxml tree that both the load and save paths use.
	 */
	public XMLGraphIO(boolean saveXML, boolean saveXSL) {
		xml = new XDGxml();
		this.saveXML = saveXML;
		this.saveXSL = saveXSL;
		backgroundImage = ""; // no background image
	}

	/**
	 * Fills the tree from a file; the boolean result is XDGxml's own. One of the three load
	 * methods must succeed before setGraphFromXML, because parsing starts from the tree's current
	 * position.
	 */
	public boolean loadXML(String filename, String baseUri) {
		return xml.LoadTree(filename, baseUri);
	}

	public boolean loadXMLFromString(String xmldata, String baseUri) {
		return xml.LoadTreeFromString(xmldata, baseUri);
	}

	public boolean loadXMLFromDOMNode(Node node) {
		return xml.loadTreeFromDOMNode(node);
	}

	/**
	 * Must be set before setXMLFromGraph, because createNode reads it while the tree is being
	 * built.
	 */
	public void setSaveNodeCoordinate(boolean saveNodeCoordinate) {
		this.saveNodeCoordinate = saveNodeCoordinate;
	}

	public void setSaveVirtuals(boolean saveVirtuals) {
		this.saveVirtuals = saveVirtuals;
	}

	/**
	 * Stores the target graph and its id maps, then parses at once, so the tree must already be
	 * loaded when this is called.
	 */
	public void setGraphFromXML(Xedge xedge, IntHashtable nodeMap, IntHashtable nodeIDs, IntHashtable edgeMap, IntHashtable edgeIDs) {
		this.xedge = xedge;
		this.nodeMap = nodeMap;
		this.nodeIDs = nodeIDs;
		this.edgeMap = edgeMap;
		this.edgeIDs = edgeIDs;
		parseGraph();
	}

	/**
	 * Drives the whole load. It switches ObjectReference's default visibility off while objects
	 * are created, parses the first directed_graph element found, builds groups, restores the
	 * previous visibility, and renders once at the end.
	 */
	void parseGraph() {
		// Keeps the caller's default so that it can be put back after the groups are built,
		// whatever the document contained.
		boolean visible = com.hp.ov.ObjectReference.getDefaultVisibility();
		com.hp.ov.ObjectReference.setDefaultVisibility(false);
		// Stack
		nodeGroupStack = new Stack();
		// load
		xml.PushDown();
		// Graph
		xml.GoToNextElementNode();
		// Scans the elements reached one level below the current position for the first one named
		// directed_graph, ignoring case. Elements before it are skipped.
		while ((!xml.EOI())) {
			if (xml.getNodeName().equalsIgnoreCase("directed_graph")) break;
			xml.GoToNextElementNode();
		} // while
		// If the scan reaches the end without a match, nothing is parsed. The cursor still pops
		// back, and groups and render still run, the group stack being empty.
		if (!xml.EOI()) parseRoot();
		// Root back
		xml.PopUp();
		// createGroups
		createGroups();
		// Visibility is restored only after createGroups, so nodes made into groups are still
		// created under the hidden default.
		com.hp.ov.ObjectReference.setDefaultVisibility(visible);
		// groups
		nodeGroupStack = null;
		// Renders once after all objects and groups exist, rather than once per element.
		xedge.render();
	}

	void createGroups() {
		createNodeGroups();
	} // createGroups

	/**
	 * Turns every collected GroupObject into a group node. A parent is pushed before its children
	 * are parsed, so pops run innermost first. For A containing B containing C, the stack holds A
	 * then B. B becomes a group holding C, and then A becomes a group holding B.
	 */
	void createNodeGroups() {
		if (nodeGroupStack != null) { 
			while (!nodeGroupStack.empty()) {
				GroupObject group = (GroupObject)nodeGroupStack.pop();
				// A group whose id list is null or empty is left as a plain node.
				long[] nodeIds = group.groupedIds();
				if (nodeIds != null && nodeIds.length > 0) {
					// Receives the negation of the document's expanded attribute. expanded="true"
					// passes false, and an absent attribute passes true.
					xedge.convertNodeToGroup(group.groupId, !group.expanded);
					for (int i = 0; i < nodeIds.length; i++) {
						xedge.addNodeToGroup(nodeIds[i], group.groupId);
					} // for
				} // if nodes to add to group
			} // while
		} // if group stack 
	} // createNodeGroups

	// -------------------------------------------------------------
	// --------------------- Load Methods --------------------------
	// -------------------------------------------------------------

	void parseRoot() {
		// Starts from xedge's layout so that a document without a layout attribute keeps the
		// current one. The background fields are not reset here, so on a reused instance their
		// earlier values carry over when the attributes are absent.
		graphLayout = xedge.getGraphLayout();
		label = "";
		// attributes
		String key, value;
		while (xml.getNextAttribute()) {
			key = xml.getAttributeName();
			value = xml.getAttributeValue();
			if (key.equalsIgnoreCase("layout")) {
				graphLayout = value;
			} else if (key.equalsIgnoreCase("label")) {
				label = value;
			} else if (key.equalsIgnoreCase("background_color")) {
				backgroundColor = value;
			} else if (key.equalsIgnoreCase("background_image")) {
				backgroundImage = value;
			}
		} // getNextAttribute
		// Only one background is applied. An image wins, and the colour is used only when no image
		// string was read or kept.
		if (backgroundImage.length() > 0) {
			xedge.setBackgroundImage(backgroundImage);
		} else if (backgroundColor.length() > 0) {
			xedge.setBackgroundColor(backgroundColor);
		} // else !background_image
		// get values
		xml.PushDown();
		// styles, node, edge, port
		xml.GoToNextElementNode();
		// Dispatches each child of directed_graph by element name, ignoring case, and skips
		// unknown names. Edges resolve source and target through findNode when they are read, and
		// ports resolve node and edge the same way, so document order is creation order. Top-level
		// objects get a null group.
		while ((!xml.EOI())) {
			key = xml.getNodeName();
			if (key.equalsIgnoreCase("node_style")) {
				parseNodeStyle();
			} else if (key.equalsIgnoreCase("edge_style")) {
				parseEdgeStyle();
			} else if (key.equalsIgnoreCase("port_style")) {
				parsePortStyle();
			} else if (key.equalsIgnoreCase("label_style")) {
				parseLabelStyle();
			} else if (key.equalsIgnoreCase("node")) {
				parseNode(null);
			} else if (key.equalsIgnoreCase("edge")) {
				parseEdge(null);
			} else if (key.equalsIgnoreCase("port")) {
				parsePort(null);
			}
			xml.GoToNextElementNode();
		} // while
		// Back from root
		xml.PopUp();	
	} // parseRoot

		// parseNodeStyle
		void parseNodeStyle() {
			// node style attributes
			boolean delete = false;
			// A fresh style whose id and url come only from this element's attributes. Child
			// elements then fill the image, shape and label parts.
			NodeStyle style = new NodeStyle();
			String key, value;
			while (xml.getNextAttribute()) {
				key = xml.getAttributeName();
				value = xml.getAttributeValue();
				if (key.equalsIgnoreCase("id")) {
					style.id = value;
				} else if (key.equalsIgnoreCase("url")) {
					style.url = value;
				} else if (key.equalsIgnoreCase("delete")) {
					delete = com.hp.ov.GraphObjectStyle.StringToBoolean(value);
				}
			} // while
			// A delete request never falls through to parsing. It removes the style only outside
			// loading, with a non-blank id, and only when no node still uses it. Otherwise the
			// request is dropped silently.
			if (delete) {
				// delete old style
				if (!xedge.isLoading() && style.id.trim().length() > 0) {
					if (!xedge.hasNodesWithStyle(style.id)) {
						xedge.deleteNodeStyle(style.id);
						xedge.onStyleDelete("node_style", style.id);
					}
				} // if valid style id
				return; // no style to parse
			} // if delete
			// set Graph2D object styling attributes
			boolean reapply = xedge.getNodeStyle(style.id) != null;
			// reapply was captured before this call, so it is true only when a style with this id
			// was already registered and is being redefined.
			xedge.addNodeStyle(style);
			// Outside loading, an add is reported even when an existing id is replaced. A
			// modification is reported as well further down when reapply is true.
			if (!xedge.isLoading()) xedge.onStyleAdd("node_style", style.id); // register edit for style add
			// get image, shape, label
			xml.PushDown();
			// Reads image, shape and label children in document order; a later element of the same
			// kind overwrites values set by an earlier one.
			xml.GoToNextElementNode();
			while (!xml.EOI()) {
				key = xml.getNodeName();
				if (key.equalsIgnoreCase("image")) {
					parseNodeStyleImage(style);
				} else if (key.equalsIgnoreCase("shape")) {
					parseNodeStyleShape(style);
				} else if (key.equalsIgnoreCase("label")) {
					parseStyleLabel(style);
				} // label
				xml.GoToNextElementNode();
			} // while ObjectStyle
			// Closes the child level. After this, an empty id marks the default style, which gets
			// applyDefaults only after the document's explicit values are already set on it.
			xml.PopUp();
			// for a default style, set the defaults
			if (style.id.length() == 0) style.applyDefaults();
			// re-init/apply default to existing objects if not loading
			if (!xedge.isLoading() && reapply) {
				// Existing nodes pick up the redefined style only outside loading and only when
				// the id existed before this element.
				xedge.reapplyNodeStyle(style.id);
				xedge.onStyleModification("node_style", style.id); // register edit for style update
			} // if !loading
		} // parseNodeStyle

		// parseNodeStyleImage
		void parseNodeStyleImage(NodeStyle style) {
			String key, value;
			// Only src is read; other attributes of the image element are ignored.
			while (xml.getNextAttribute()) {
				key = xml.getAttributeName();
				value = xml.getAttributeValue();
				if (key.equalsIgnoreCase("src")) {
					style.setImageSrc(value);
				}
			} // while
		} // parseNodeStyleImage

		// parseNodeStyleShape
		void parseNodeStyleShape(NodeStyle style) {
			String key, value;
			// Values are handed to the setters as raw strings, so number and colour parsing
			// happens inside NodeStyle.
			while (xml.getNextAttribute()) {
				key = xml.getAttributeName();
				value = xml.getAttributeValue();
				if (key.equalsIgnoreCase("type")) {
					style.setShapeType(value);
				} else if (key.equalsIgnoreCase("width")) {
					style.setShapeWidth(value);
				} else if (key.equalsIgnoreCase("height")) {
					style.setShapeHeight(value);
				} else if (key.equalsIgnoreCase("color")) { // fill
					style.setShapeColor(value);
				} else if (key.equalsIgnoreCase("border_width")) {
					style.setShapeBorderWidth(value);
				} else if (key.equalsIgnoreCase("border_color")) { // border
					style.setShapeBorderColor(value);
				}
			} // while
		} // parseNodeStyleShape

		// parseEdgeStyle
		void parseEdgeStyle() {
			// edge style attributes
			boolean delete = false;
			// Follows the same sequence as parseNodeStyle: delete request, register, read
			// children, defaults, reapply. It uses the edge-style lookups and reads line, arrow
			// and label children.
			EdgeStyle style = new EdgeStyle();
			String key, value;
			while (xml.getNextAttribute()) {
				key = xml.getAttributeName();
				value = xml.getAttributeValue();
				if (key.equalsIgnoreCase("id")) {
					style.id = value;
				} else if (key.equalsIgnoreCase("url")) {
					style.url = value;
				} else if (key.equalsIgnoreCase("delete")) {
					delete = com.hp.ov.GraphObjectStyle.StringToBoolean(value);
				}
			} // while
			if (delete) {
				// delete old style
				if (!xedge.isLoading() && style.id.trim().length() > 0) {
					if (!xedge.hasEdgesWithStyle(style.id)) {
						xedge.deleteEdgeStyle(style.id);
						xedge.onStyleDelete("edge_style", style.id);
					}
				} // if valid style id
				return; // no style to parse
			} // if delete
			// set Graph2D object styling attributes
			boolean reapply = xedge.getEdgeStyle(style.id) != null;
			// reapply was taken before this add, so it marks a redefinition of an already
			// registered edge style.
			xedge.addEdgeStyle(style);
			if (!xedge.isLoading()) xedge.onStyleAdd("edge_style", style.id); // register edit for style add
			// get arrow, line, label
			xml.PushDown();
			xml.GoToNextElementNode();
			// Child order matters only when the same child kind repeats: later line or arrow
			// values overwrite earlier ones.
			while (!xml.EOI()) {
				key = xml.getNodeName();
				if (key.equalsIgnoreCase("line")) {
					parseEdgeStyleLine(style);
				} else if (key.equalsIgnoreCase("arrow")) {
					parseEdgeStyleArrow(style);
				} else if (key.equalsIgnoreCase("label")) {
					parseStyleLabel(style);
				} // label
				xml.GoToNextElementNode();
			} // while ObjectStyle
			xml.PopUp();
			// for a default style, set the defaults
			if (style.id.length() == 0) style.applyDefaults();
			// re-init/apply default to existing objects if not loading
			if (!xedge.isLoading() && reapply) {
				// Redefined edge styles are pushed to existing edges only outside loading.
				xedge.reapplyEdgeStyle(style.id);
				xedge.onStyleModification("edge_style", style.id); // register edit for style update
			}
		} // parseEdgeStyle

		// parseEdgeStyleLine
		void parseEdgeStyleLine(EdgeStyle style) {
			String key, value;
			// Line colour, type and width are passed as raw strings; EdgeStyle does the
			// conversion.
			while (xml.getNextAttribute()) {
				key = xml.getAttributeName();
				value = xml.getAttributeValue();
				if (key.equalsIgnoreCase("color")) {
					style.setLineColor(value);
				} else if (key.equalsIgnoreCase("type")) {
					style.setLineType(value);
				} else if (key.equalsIgnoreCase("width")) {
					style.setLineWidth(value);
				}
			} // while
		} // parseEdgeStyleLine

		// parseEdgeStyleArrow
		void parseEdgeStyleArrow(EdgeStyle style) {
			String key, value;
			while (xml.getNextAttribute()) {
				key = xml.getAttributeName();
				value = xml.getAttributeValue();
				// An attribute given with an empty value counts as enabled: source="" is passed on
				// as "true".
				if (value.length() == 0) value = "true";
				if (key.equalsIgnoreCase("source")) {
					style.setArrowSource(value);
				} else if (key.equalsIgnoreCase("target")) {
					style.setArrowTarget(value);
				}
			} // while
		} // parseEdgeStyleArrow

		// parsePortStyle
		void parsePortStyle() {
			// port style attributes
			PortStyle style = new PortStyle();
			// Port styles read only id and delete from their own attributes; there is no url as
			// node and edge styles have.
			boolean delete = false;
			String key, value;
			while (xml.getNextAttribute()) {
				key = xml.getAttributeName();
				value = xml.getAttributeValue();
				if (key.equalsIgnoreCase("id")) {
					style.id = value;
				} else if (key.equalsIgnoreCase("delete")) {
					delete = com.hp.ov.GraphObjectStyle.StringToBoolean(value);
				}
			} // while
			if (delete) {
				// delete old style
				if (!xedge.isLoading() && style.id.trim().length() > 0) {
					if (!xedge.hasPortsWithStyle(style.id)) {
						xedge.deletePortStyle(style.id);
						xedge.onStyleDelete("port_style", style.id);
					}
				} // if valid style id
				return; // no style to parse
			} // if delete
			// set Graph2D object styling attributes
			boolean reapply = xedge.getPortStyle(style.id) != null;
			// As with the other styles, reapply was computed before registering, so it reflects a
			// pre-existing port style id.
			xedge.addPortStyle(style);
			if (!xedge.isLoading()) xedge.onStyleAdd("port_style", style.id); // register edit for style add
			// get image, label
			xml.PushDown();
			xml.GoToNextElementNode();
			// Only image and label children are recognised for port styles.
			while (!xml.EOI()) {
				key = xml.getNodeName();
				if (key.equalsIgnoreCase("image")) {
					parsePortStyleImage(style);
				} else if (key.equalsIgnoreCase("label")) { // label
					parseStyleLabel(style);
				} //if
				xml.GoToNextElementNode();
			} // while
			xml.PopUp();
			// for a default style, set the defaults
			if (style.id.length() == 0) style.applyDefaults();
			// re-init/apply default to existing objects if not loading
			if (!xedge.isLoading() && reapply) {
				// Existing ports are restyled only outside loading and only for a redefined id.
				xedge.reapplyPortStyle(style.id);
				xedge.onStyleModification("port_style", style.id); // register edit for style update
			}
		} // parsePortStyle

		// parsePortStyleImage
		void parsePortStyleImage(PortStyle style) {
			String key, value;
			// Only src is read from a port style image element.
			while (xml.getNextAttribute()) {
				key = xml.getAttributeName();
				value = xml.getAttributeValue();
				if (key.equalsIgnoreCase("src")) {
					style.setImageSrc(value);
				}
			} // while
		} // parsePortStyleImage

		//parseStyleLabel
		void parseStyleLabel(GraphObjectStyle style) {
			// Handles a label element inside a node, edge or port style. That element is either a
			// reference to a concrete label or a set of label styling attributes, and the first
			// relevant attribute decides which.
			String key, value;
			// Stays true until a recognised styling attribute is seen; unknown attributes leave it
			// set. With font="Arial" followed by id="5", the element is read as styling. With
			// id="5" first, it is read as a label reference, and font is never applied.
			boolean first = true;
			while (xml.getNextAttribute()) {
				key = xml.getAttributeName();
				value = xml.getAttributeValue();
				// a label reference attribute before any style attribute: parse as label
				if (first && (key.equalsIgnoreCase("id") || key.equalsIgnoreCase("base_attribute")
						|| key.equalsIgnoreCase("modifier_attribute1")
						|| key.equalsIgnoreCase("modifier_attribute2"))) {
					// Rewinds the attribute cursor so that parseLabel sees the element's
					// attributes from the start, including the id just consumed.
					xml.resetAttributeIndex();
					// The label is owned by the style itself: its XDG type and its id string serve
					// as owner type and owner id.
					parseLabel(style.getXDGType(), style.id);
					return;
				} // if
				// Marks whether this attribute was a styling one; only those clear the first flag.
				boolean styled = true;
				if (key.equalsIgnoreCase("font")) {
					style.setLabelFontName(value);
				} else if (key.equalsIgnoreCase("bold")) {
					style.setLabelBold(value);
				} else if (key.equalsIgnoreCase("italic")) {
					style.setLabelItalic(value);
				} else if (key.equalsIgnoreCase("size")) {
					style.setLabelSize(value);
				} else if (key.equalsIgnoreCase("anchor")) {
					style.setLabelAnchor(value);
				} else if (key.equalsIgnoreCase("color")) { // font_color
					style.setLabelColor(value);
				} else if (key.equalsIgnoreCase("icon")) {
					style.setLabelIconSrc(value);
				} else {
					styled = false;
				} // if
				// Once any styling attribute has been applied, later id or base_attribute
				// attributes on the same element are ignored.
				if (styled) first = false;
			} // while
		} // parseStyleLabel

		//parseLabelStyle
		void parseLabelStyle() {
			// label style attributes
			LabelStyle style = new LabelStyle();
			// Label styles are flat: every setting is an attribute and no child elements are read.
			boolean delete = false;
			String key, value;
			while (xml.getNextAttribute()) {
				key = xml.getAttributeName();
				value = xml.getAttributeValue();
				if (key.equalsIgnoreCase("id")) {
					style.id = value;
				} else if (key.equalsIgnoreCase("anchor")) {
					style.setAnchor(value);
				} else if (key.equalsIgnoreCase("font")) {
					style.setFontName(value);
				} else if (key.equalsIgnoreCase("size")) {
					style.setSize(value);
				} else if (key.equalsIgnoreCase("bold")) {
					style.setBold(value);
				} else if (key.equalsIgnoreCase("italic")) {
					style.setItalic(value);
				} else if (key.equalsIgnoreCase("color")) {
					style.setColor(value);
				} else if (key.equalsIgnoreCase("icon")) {
					style.setIconSrc(value);
				} else if (key.equalsIgnoreCase("delete")) {
					delete = com.hp.ov.GraphObjectStyle.StringToBoolean(value);
				}
			} // while
			// Deletion needs a non-blank id, a time outside loading and no label still using the
			// style. No onStyleDelete callback is made for label styles.
			if (delete) {
				// delete old style
				if (!xedge.isLoading() && style.id.trim().length() > 0) {
					if (!xedge.hasLabelsWithStyle(style.id)) {
						xedge.deleteLabelStyle(style.id);
					}
				} // if valid style id
				return; // no style to parse
			} // if delete
			// set Graph2D object styling attributes
			if (style.id.length() == 0) style.applyDefaults();
			// Here defaults are applied before registering, unlike the other style kinds. reapply
			// is still captured before the add, so it means the id already existed.
			boolean reapply = xedge.getLabelStyle(style.id) != null;
			// Label style changes are not reported through onStyleAdd or onStyleModification,
			// unlike node, edge and port styles.
			xedge.addLabelStyle(style);
			// re-init/apply default to existing objects if not loading
			if (!xedge.isLoading() && reapply) {
				// Existing labels are restyled only outside loading and only when the id was
				// already registered.
				xedge.reapplyLabelStyle(style.id);
			}
		} // parseLabelStyle

	// parseNode
	void parseNode(GroupObject group) {
		// Attribute values stay empty strings unless present. x and y default to -1.0, and the
		// subgraph URIs stay null so that only attributes actually present are stored on the node.
		String id = "";
		String ref = "";
		String lab = "";
		String sla = "";
		String batt = "";
		String matt1 = "";
		String matt2 = "";
		String data = "";
		double x = -1.0;
		double y = -1.0;
		boolean delete = false;
		// Stays -1 when the node is not added, which suppresses labels, URIs, membership and
		// nested nodes below.
		long id1 = -1;
		boolean expanded = false;
		// grouping / subgraph service
		String subgraph_xml_uri = null;
		String subgraph_xsl_uri = null;
		// attributes
		String key, value;
		while (xml.getNextAttribute()) {
			key = xml.getAttributeName();
			value = xml.getAttributeValue();
			if (key.equalsIgnoreCase("id")) {
				id = value;
			} else if (key.equalsIgnoreCase("reference")) {
				ref = value;
			} else if (key.equalsIgnoreCase("label")) {
				lab = value;
			} else if (key.equalsIgnoreCase("short_label")) {
				sla = value;
			} else if (key.equalsIgnoreCase("base_attribute")) {
				batt = value;
			} else if (key.equalsIgnoreCase("modifier_attribute1")) {
				matt1 = value;
			} else if (key.equalsIgnoreCase("modifier_attribute2")) {
				matt2 = value;
			} else if (key.equalsIgnoreCase("x")) {
				x = com.hp.ov.GraphObjectStyle.StringToDouble(value);
			} else if (key.equalsIgnoreCase("y")) {
				y = com.hp.ov.GraphObjectStyle.StringToDouble(value);
			} else if (key.equalsIgnoreCase("delete")) {
				delete = com.hp.ov.GraphObjectStyle.StringToBoolean(value);
			} else if (key.equalsIgnoreCase("expanded")) {
				expanded = com.hp.ov.GraphObjectStyle.StringToBoolean(value);
			} else if (key.equalsIgnoreCase("subgraph_xml_uri")) { // grouping
				subgraph_xml_uri = value;
			} else if (key.equalsIgnoreCase("subgraph_xsl_uri")) {
				subgraph_xsl_uri = value;
			} // if
		} // while getNextAttribute
		// A delete request is honoured only outside loading. The id string is converted and the
		// node is removed without reading any child element.
		if (delete) {
			if (!xedge.isLoading()) {
				id1 = com.hp.ov.GraphObjectStyle.StringToID(id);
				xedge.deleteNode(id1);
				xedge.onGraphObjectDelete("node", id1);
			} // if !loading
		} else {
			// data
			xml.PushDown();
			// The first text node under the element is the node's data; an element without text
			// keeps data as the empty string.
			xml.GoToNextTextNode();
			if (!xml.EOI()) data = xml.getNodeValue();
			xml.PopUp();
			// add node
			id1 = addNode(id, ref, lab, sla, batt, matt1, matt2, data, x, y);
			// Add Labels
			if (id1 >= 0) {
				// label
				xml.PushDown();
				// Only label children are handled here; nested node elements are picked up
				// separately below.
				xml.GoToNextElementNode();
				while (!xml.EOI()) {
					if (xml.getNodeName().equalsIgnoreCase("label")) {
						// The owner id is the node id rendered back to a string, so labels attach
						// to the id xedge returned rather than to the id attribute as written.
						parseLabel(XDGType.NODE, NodeStyle.IdToString(id1));
					} // if label
					xml.GoToNextElementNode();
				} // while!
				xml.PopUp();
				// group
				if (subgraph_xml_uri != null) xedge.setNodeAttribute(id1, "subgraph_xml_uri", subgraph_xml_uri);
				// The URIs are stored as node attributes, which createNode reads back when saving.
				if (subgraph_xsl_uri != null) xedge.setNodeAttribute(id1, "subgraph_xsl_uri", subgraph_xsl_uri);
				// member of the enclosing group node
				if (group != null) group.add(id1);
				// group node
				if (xml.hasChildElement("node")) {
					GroupObject tmp_group = new GroupObject(id1, expanded);
					nodeGroupStack.push(tmp_group);
					xml.PushDown();
					xml.GoToNextElementNode();
					while (!xml.EOI()) {
						if (xml.getNodeName().equalsIgnoreCase("node")) {
							// Passing the group lets each child add its own id to the group, and a
							// child that has node children starts its own group in turn.
							parseNode(tmp_group);
						} // if node
						xml.GoToNextElementNode();
					} // while!
					xml.PopUp();
				} // if !child
			} // if id
		} // if
	} // parseNode

	//	parseEdge(Edge)
	void parseEdge(GroupObject request_dummy) {
		// Mirrors parseNode, with source and target attributes instead of coordinates; nested edge
		// elements are not read.
		String source = "";
		String target = "";
		String id = "";
		String ref = "";
		String lab = "";
		String sla = "";
		String batt = "";
		String matt1 = "";
		String matt2 = "";
		String data = "";
		boolean delete = false;
		// grouping / subgraph service
		String subgraph_xml_uri = null;
		String subgraph_xsl_uri = null;
		// attributes
		long id1 = -1;
		String key, value;
		while (xml.getNextAttribute()) {
			key = xml.getAttributeName();
			value = xml.getAttributeValue();
			if (key.equalsIgnoreCase("source")) {
				source = value;
			} else if (key.equalsIgnoreCase("target")) {
				target = value;
			} else if (key.equalsIgnoreCase("id")) {
				id = value;
			} else if (key.equalsIgnoreCase("reference")) {
				ref = value;
			} else if (key.equalsIgnoreCase("label")) {
				lab = value;
			} else if (key.equalsIgnoreCase("short_label")) {
				sla = value;
			} else if (key.equalsIgnoreCase("base_attribute")) {
				batt = value;
			} else if (key.equalsIgnoreCase("modifier_attribute1")) {
				matt1 = value;
			} else if (key.equalsIgnoreCase("modifier_attribute2")) {
				matt2 = value;
			} else if (key.equalsIgnoreCase("delete")) {
				delete = com.hp.ov.GraphObjectStyle.StringToBoolean(value);
			} else if (key.equalsIgnoreCase("subgraph_xml_uri")) { // grouping
				subgraph_xml_uri = value;
			} else if (key.equalsIgnoreCase("subgraph_xsl_uri")) {
				subgraph_xsl_uri = value;
			}
		} // while getNextAttribute
		// A delete request is honoured only outside loading; the edge is removed by converted id
		// and no child is read.
		if (delete) {
			if (!xedge.isLoading()) {
				id1 = com.hp.ov.GraphObjectStyle.StringToID(id);
				xedge.deleteEdge(id1);
				xedge.onGraphObjectDelete("edge", id1);
			} // if !loading
		} else {
			// data
			xml.PushDown();
			// The first text node under the edge element becomes its data, or the empty string if
			// there is none.
			xml.GoToNextTextNode();
			if (!xml.EOI()) data = xml.getNodeValue();
			xml.PopUp();
			// add Edge
			id1 = addEdge(source, target, id, ref, lab, sla, batt, matt1, matt2, data);
			// Add Labels
			if (id1 >= 0) {
				// label
				xml.PushDown();
				// Reached only when addEdge returned an id of 0 or more; each label child is
				// attached to that id's string form.
				xml.GoToNextElementNode();
				while (!xml.EOI()) {
					if (xml.getNodeName().equalsIgnoreCase("label")) {
						parseLabel(XDGType.EDGE, EdgeStyle.IdToString(id1));
					} // if label
					xml.GoToNextElementNode();
				} // while!
				xml.PopUp();
				// group
				if (subgraph_xml_uri != null) xedge.setEdgeAttribute(id1, "subgraph_xml_uri", subgraph_xml_uri);
				// Subgraph URIs are stored as edge attributes only when the attribute was present.
				if (subgraph_xsl_uri != null) xedge.setEdgeAttribute(id1, "subgraph_xsl_uri", subgraph_xsl_uri);
			} // if id1
		} // if
	} // parseEdge

	//	parsePort(Port)
	void parsePort(GroupObject request_dummy) {
		// Mirrors parseEdge, but names the owning node and edge instead of source and target.
		String node = "";
		String edge = "";
		String id = "";
		String ref = "";
		String lab = "";
		String sla = "";
		String batt = "";
		String matt1 = "";
		String matt2 = "";
		String data = "";
		boolean delete = false;
		// grouping / subgraph service
		String subgraph_xml_uri = null;
		String subgraph_xsl_uri = null;
		// attributes
		long id1 = -1;
		String key, value;
		while (xml.getNextAttribute()) {
			key = xml.getAttributeName();
			value = xml.getAttributeValue();
			if (key.equalsIgnoreCase("node")) {
				node = value;
			} else if (key.equalsIgnoreCase("edge")) {
				edge = value;
			} else if (key.equalsIgnoreCase("id")) {
				id = value;
			} else if (key.equalsIgnoreCase("reference")) {
				ref = value;
			} else if (key.equalsIgnoreCase("label")) {
				lab = value;
			} else if (key.equalsIgnoreCase("short_label")) {
				sla = value;
			} else if (key.equalsIgnoreCase("base_attribute")) {
				batt = value;
			} else if (key.equalsIgnoreCase("modifier_attribute1")) {
				matt1 = value;
			} else if (key.equalsIgnoreCase("modifier_attribute2")) {
				matt2 = value;
			} else if (key.equalsIgnoreCase("delete")) {
				delete = com.hp.ov.GraphObjectStyle.StringToBoolean(value);
			} else if (key.equalsIgnoreCase("subgraph_xml_uri")) { // grouping
				subgraph_xml_uri = value;
			} else if (key.equalsIgnoreCase("subgraph_xsl_uri")) {
				subgraph_xsl_uri = value;
			}
		} // while getNextAttribute
		// A delete request is honoured only outside loading and removes the port by converted id.
		if (delete) {
			if (!xedge.isLoading()) {
				id1 = com.hp.ov.GraphObjectStyle.StringToID(id);
				xedge.deletePort(id1);
				xedge.onGraphObjectDelete("port", id1);
			} // if !loading
		} else {
			// data
			xml.PushDown();
			// The first text node under the port element becomes its data, or the empty string if
			// there is none.
			xml.GoToNextTextNode();
			if (!xml.EOI()) data = xml.getNodeValue();
			xml.PopUp();
			// add Port
			id1 = addPort(node, edge, id, ref, lab, sla, batt, matt1, matt2, data);
			// Add Labels
			if (id1 > 0) {
				// label
				xml.PushDown();
				// Reached only when addPort returned a positive id; a returned id of 0 skips label
				// parsing here, whereas nodes and edges accept 0.
				xml.GoToNextElementNode();
				while (!xml.EOI()) {
					if (xml.getNodeName().equalsIgnoreCase("label")) {
						parseLabel(XDGType.PORT, PortStyle.IdToString(id1));
					} // if label
					xml.GoToNextElementNode();
				} // while!
				xml.PopUp();
				// group
				if (subgraph_xml_uri != null) xedge.setPortAttribute(id1, "subgraph_xml_uri", subgraph_xml_uri);
				// Subgraph URIs are stored as port attributes only when present.
				if (subgraph_xsl_uri != null) xedge.setPortAttribute(id1, "subgraph_xsl_uri", subgraph_xsl_uri);
			} // if id1
		} // if
	} // parsePort

	// parseLabel(Node Edge Port)
	void parseLabel(XDGType type, String ownerId) {
		// Reads one concrete label for the owner given by type and ownerId. The owner may be a
		// node, an edge, a port or a style. Text and short text come from child elements, not
		// attributes.
		String id = "";
		String txt = "";
		String txs = "";
		String batt = "";
		String matt1 = "";
		String matt2 = "";
		boolean delete = false;
		long id1 = -1;
		// attributes
		String key, value;
		while (xml.getNextAttribute()) {
			key = xml.getAttributeName();
			value = xml.getAttributeValue();
			if (key.equalsIgnoreCase("id")) {
				id = value;
			} else if (key.equalsIgnoreCase("base_attribute")) {
				batt = value;
			} else if (key.equalsIgnoreCase("modifier_attribute1")) {
				matt1 = value;
			} else if (key.equalsIgnoreCase("modifier_attribute2")) {
				matt2 = value;
			} else if (key.equalsIgnoreCase("delete")) {
				delete = com.hp.ov.GraphObjectStyle.StringToBoolean(value);
			}
		} // while getNextAttribute
		// A delete request removes the label by id only outside loading. The id is converted with
		// LabelStyle's converter rather than GraphObjectStyle's.
		if (delete) {
			// delete label
			if (!xedge.isLoading()) {
				id1 = com.hp.ov.LabelStyle.StringToID(id);
				xedge.deleteLabel(id1);
			} // if !loading
		} else {
			// label data
			xml.PushDown();
			xml.GoToNextElementNode();
			// Scans text and short_text children. Each keeps the first text node found beneath it,
			// and a repeated child overwrites the earlier value.
			while (!xml.EOI()) {
				key = xml.getNodeName();
				if (key.equalsIgnoreCase("text")) {
					xml.PushDown();
					xml.GoToNextTextNode();
					if (!xml.EOI()) txt = xml.getNodeValue();
					xml.PopUp();
				} else if (key.equalsIgnoreCase("short_text")) {
					xml.PushDown();
					xml.GoToNextTextNode();
					if (!xml.EOI()) txs = xml.getNodeValue();
					xml.PopUp();
				}
				xml.GoToNextElementNode();
			} // while!
			xml.PopUp();
			// add label to owner
			addLabel(type, ownerId, id, txt, txs, batt, matt1, matt2);
		} // if
	} // parseLabel

	/**
	 * Returns -1 without touching xedge unless at least one of id, ref, lab, sla or data is
	 * non-empty. An element with only coordinates or base and modifier attributes is dropped. When
	 * id is empty, id1 stays -1 and xedge decides the id.
	 */
	long addNode(String id, String ref, String lab, String sla, String batt, String matt1, String matt2, String data, double x, double y) {
		long id1 = -1;
		long id2 = -1;
		if (id.length() != 0 || ref.length() != 0 || lab.length() != 0 || sla.length() != 0 || data.length() != 0) {
			if (id != null && id.length() > 0) {
				id1 = com.hp.ov.GraphObjectStyle.StringToID(id);
			}
			// Outside loading, a node matched by id or reference is updated and reported as a
			// modification; otherwise it is added and reported as an add. While loading, every
			// node is added without callbacks.
			if (!xedge.isLoading()) {
				if (xedge.nodeExists(id1, ref)) {
					id2 = xedge.updateNode(id1, ref, lab, sla, batt, matt1, matt2, data, x, y);
					xedge.onGraphObjectModification("node", id2);
				} else {
					id2 = xedge.addNode(id1, ref, lab, sla, batt, matt1, matt2, data, x, y);
					xedge.onGraphObjectAdd("node", id2);
				} // if
			} else {
				id2 = xedge.addNode(id1, ref, lab, sla, batt, matt1, matt2, data, x, y);
			} // if !loading
		} // if
		// save id
		return id2;
	} // addNode

	/**
	 * Returns -1 only if source or target is null. parseEdge always passes strings, so every
	 * parsed edge goes to xedge, even with empty endpoint names.
	 */
	long addEdge(String source, String target, String id, String ref, String lab, String sla, String batt, String matt1, String matt2, String data) {
		long id1 = -1;
		long id2 = -1;
		long source_id = -1;
		long target_id = -1;
		if (source != null && target != null) {
			// find source and target ids
			source_id = xedge.findNode(source);
			target_id = xedge.findNode(target);
			if (id != null && id.length() > 0) {
				id1 = com.hp.ov.GraphObjectStyle.StringToID(id);
			}
			// Same update-or-add choice as for nodes: existence is tested by id or reference, with
			// callbacks only outside loading.
			if (!xedge.isLoading()) {
				if (xedge.edgeExists(id1, ref)) {
					id2 = xedge.updateEdge(source_id, target_id, id1, ref, lab, sla, batt, matt1, matt2, data);
					xedge.onGraphObjectModification("edge", id2);
				} else {
					id2 = xedge.addEdge(source_id, target_id, id1, ref, lab, sla, batt, matt1, matt2, data);
					xedge.onGraphObjectAdd("edge", id2);
				} // if updateEdge vs. addEdge
			} else {
				id2 = xedge.addEdge(source_id, target_id, id1, ref, lab, sla, batt, matt1, matt2, data);
			} // if !loading
		} // if source & target
		// save id
		return id2;
	} // addEdge

	/**
	 * Resolves the owning node by name and the owning edge by name, then adds or updates the port
	 * like addEdge does. parsePort always passes non-null strings.
	 */
	long addPort(String node, String edge, String id, String ref, String lab, String sla, String batt, String matt1, String matt2, String data) {
		long id1 = -1;
		long id2 = -1;
		long node_id = -1;
		long edge_id = -1;
		if (node != null && edge != null) {
			// find node and edge ids
			node_id = xedge.findNode(node);
			edge_id = xedge.findEdge(edge);
			if (id != null && id.length() > 0) {
				id1 = com.hp.ov.GraphObjectStyle.StringToID(id);
			}
			// Outside loading, an existing port is updated and reported as a modification;
			// otherwise it is added and reported as an add.
			if (!xedge.isLoading()) {
				if (xedge.portExists(id1, ref)) {
					id2 = xedge.updatePort(node_id, edge_id, id1, ref, lab, sla, batt, matt1, matt2, data);
					xedge.onGraphObjectModification("port", id2);
				} else {
					id2 = xedge.addPort(node_id, edge_id, id1, ref, lab, sla, batt, matt1, matt2, data);
					xedge.onGraphObjectAdd("port", id2);
				} // if updatePort vs. addPort
			} else {
				id2 = xedge.addPort(node_id, edge_id, id1, ref, lab, sla, batt, matt1, matt2, data);
			} // if !loading
		} // if node & edge
		// save id
		return id2;
	} // addPort

	/**
	 * nodeId is the owner's id string for any owner kind. Outside loading, updateLabel is always
	 * called without an existence test; while loading, addLabel is used. Neither path fires a
	 * callback here.
	 */
	long addLabel(XDGType type, String nodeId, String id, String txt, String txs, String batt, String matt1, String matt2) {
		long id1 = -1;
		long id2 = -1;
		if (id != null && id.length() > 0) {
			id1 = com.hp.ov.LabelStyle.StringToID(id);
		}
		if (!xedge.isLoading()) {
			id2 = xedge.updateLabel(type, nodeId, id1, txt, txs, batt, matt1, matt2);
		} else {
			id2 = xedge.addLabel(type, nodeId, id1, txt, txs, batt, matt1, matt2);
		} // if !loading
		// save id
		return id2;
	} // addLabel

	/**
	 * Holds the layout from the last parseRoot or createRoot, whichever ran most recently.
	 */
	public String getGraphLayout() {
		return graphLayout;
	} // getGraphLayout

	public String getBackgroundImage() {
		return backgroundImage;
	} // getBackgroundImage

	/**
	 * A value set here is replaced by xedge's background on the next createRoot, and by the
	 * document's attribute on the next parseRoot.
	 */
	public void setBackgroundImage(String image) {
		backgroundImage = image;
	} // setBackgroundImage

	public String getBackgroundColor() {
		return backgroundColor;
	} // getBackgroundColor

	public void setBackgroundColor(String color) {
		backgroundColor = color;
	} // setBackgroundColor

	// -------------------------------------------------------------
	// --------------------- Save Methods --------------------------
	// -------------------------------------------------------------

	boolean saveXML(String filename) {
		// Writes whatever tree setXMLFromGraph built; the result is XDGxml's own success flag.
		return xml.SaveTree(filename);
	}

	String getXMLAsString() {
		return xml.getAsString();
	}

	Node getXMLAsDOM() {
		return xml.getDOM();
	}

	/**
	 * Stores the graph and its style tables, starts an empty tree and builds the whole output at
	 * once. The save flags must already be set.
	 */
	void setXMLFromGraph(Xedge xedge, IntHashtable nodeMap, IntHashtable edgeMap, IntHashtable portMap, Hashtable nodeStyles, Hashtable edgeStyles, Hashtable portStyles, Hashtable labelStyles) {
		this.xedge = xedge;
		this.nodeMap = nodeMap;
		this.edgeMap = edgeMap;
		this.portMap = portMap;
		this.nodeStyles = nodeStyles;
		this.edgeStyles = edgeStyles;
		this.portStyles = portStyles;
		this.labelStyles = labelStyles;
		// Discards any loaded document, so load and save cannot share one tree on the same
		// instance.
		xml.MakeTree();
		createRoot();
	}

	// create root
	void createRoot() {
		// The root is a directed_graph element in document mode. Otherwise it is a stylesheet
		// holding a template for "/" that applies templates, and a template for directed_graph
		// that copies the element. The cursor is left inside that copy.
		if (saveXML) {
			xml.setNodeName("directed_graph");
		} else {
			xml.setNodeName("xsl:stylesheet");
			xml.setNextAttribute("xmlns:xsl", "http://www.w3.org/1999/XSL/Transform");
			xml.setNextAttribute("version", "1.0");
			// apply template
			xml.PushDown();
			xml.setNodeName("xsl:template");
			xml.setNextAttribute("match", "/");
			xml.PushDown();
			xml.setNodeName("xsl:apply-templates");
			xml.PopUp();
			// copy apply template
			xml.setNodeName("xsl:template");
			xml.setNextAttribute("match", "directed_graph");
			xml.PushDown();
			xml.setNodeName("xsl:copy");
			xml.PushDown();
		} // if
		// set attributes
		backgroundImage = xedge.getBackgroundImage();
		// Root settings are written as plain attributes when both flags are set. In XSL-only mode
		// each becomes an xsl:attribute carrying the value, followed by apply-templates over the
		// existing attributes. In document-only mode they are omitted.
		if (backgroundImage.length() != 0) {
			if (saveXML && saveXSL) {
				xml.setNextAttribute("background_image", backgroundImage);
			} else if (saveXSL) {
				xml.setNodeName("xsl:attribute");
				xml.setNextAttribute("name", "background_image");
				xml.setNodeValue(backgroundImage);
				// apply default
				xml.setNodeName("xsl:apply-templates");
				xml.setNextAttribute("select", "@*");
			}
		} // if
		backgroundColor = xedge.getBackgroundColor();
		if (backgroundColor.length() != 0) {
			if (saveXML && saveXSL) {
				xml.setNextAttribute("background_color", backgroundColor);
			} else if (saveXSL) {
				xml.setNodeName("xsl:attribute");
				xml.setNextAttribute("name", "background_color");
				xml.setNodeValue(backgroundColor);
				// apply default
				xml.setNodeName("xsl:apply-templates");
				xml.setNextAttribute("select", "@*");
			}
		} // if
		// The layout is refreshed from xedge and written under the same three-way rule as the
		// background values.
		graphLayout = xedge.getGraphLayout();
		if (graphLayout.length() != 0) {
			if (saveXML && saveXSL) {
				xml.setNextAttribute("layout", graphLayout);
			} else if (saveXSL) {
				xml.setNodeName("xsl:attribute");
				xml.setNextAttribute("name", "layout");
				xml.setNodeValue(graphLayout);
				// apply default
				xml.setNodeName("xsl:apply-templates");
				xml.setNextAttribute("select", "@*");
			}
		} // if
		// These fixed attributes are added only to a directed_graph root.
		if (saveXML) {
			xml.setNextAttribute("creator", "Xedge");
			xml.setNextAttribute("version", "1.2.9.1");
			xml.setNextAttribute("directed", "true");
		} // if
		// Descends into the root's child level for document output. In XSL-only mode the cursor is
		// already inside the directed_graph copy, so it stays put.
		if (saveXML || !saveXSL) xml.PushDown();
		// Styles
		if (saveXSL) createNodeStyles();
		// Styles are emitted whenever saveXSL is set, so they appear inside a directed_graph
		// document when both flags are on.
		if (saveXSL) createEdgeStyles();
		if (saveXSL) createPortStyles();
		if (saveXSL) createLabelStyles();
		// Create
		createNodes();
		// Edges and ports are written only in document mode. XSL mode instead adds copy templates
		// for edge and port elements, and a catch-all template, so that those elements pass
		// through unchanged.
		if (saveXML) {
			createEdges();
			createPorts();
		} else if (saveXSL) {
			// apply template edge
			xml.setNodeName("xsl:template");
			// The edge template copies the element, applies templates to its attributes and then
			// to its children, so edges keep all their content.
			xml.setNextAttribute("match", "edge");
			xml.PushDown();
			// copy apply edge
			xml.setNodeName("xsl:copy");
			xml.PushDown();
			xml.setNodeName("xsl:apply-templates");
			xml.setNextAttribute("select", "@*");
			// apply default edge
			xml.setNodeName("xsl:apply-templates");
			xml.PopUp();
			xml.PopUp();
			// apply template port
			xml.setNodeName("xsl:template");
			// The port template is built the same way as the edge template: a copy, then its
			// attributes, then its children.
			xml.setNextAttribute("match", "port");
			xml.PushDown();
			// copy apply port
			xml.setNodeName("xsl:copy");
			xml.PushDown();
			xml.setNodeName("xsl:apply-templates");
			xml.setNextAttribute("select", "@*");
			// apply default port
			xml.setNodeName("xsl:apply-templates");
			xml.PopUp();
			xml.PopUp();
			// apply template
			xml.setNodeName("xsl:template");
			// Copies every attribute, text node and element, so anything no other template matches
			// passes through as is.
			xml.setNextAttribute("match", "@* | node()");
			xml.PushDown();
			// apply template
			xml.setNodeName("xsl:copy");
			xml.PushDown();
			// apply default
			xml.setNodeName("xsl:apply-templates");
			xml.setNextAttribute("select", "@* | node()");
			// Two PopUps close the copy and the catch-all template, returning to the stylesheet's
			// child level. The final PopUp after this climbs back to the root.
			xml.PopUp();
			xml.PopUp();
		} // if
		// Back from template
		xml.PopUp();
	} // createRoot

	/**
	 * Writes one node_style element per registered style, in the Hashtable's enumeration order. A
	 * style with an empty id gets no id attribute, which parseNodeStyle reads back as the default
	 * style.
	 */
	void createNodeStyles() {
		// enumerate style
		NodeStyle style;
		Enumeration nodeStyleEnum = nodeStyles.elements();
		while (nodeStyleEnum.hasMoreElements()) {
			xml.setNodeName("node_style");
			style = (NodeStyle)nodeStyleEnum.nextElement();
			if (style.id.length() != 0) xml.setNextAttribute("id", style.id);
			xml.PushDown();
			createNodeStyleImage(style);
			createNodeStyleShape(style);
			// Label references owned by the style are written before its styling label. Both are
			// label elements, and parseStyleLabel tells them apart by whether a reference
			// attribute or a styling attribute comes first.
			createLabels(style.labels);
			createNodeStyleLabel(style);
			xml.PopUp();
		} // while nodeStyleEnum
	} // createNodeStyles

	/**
	 * The image element is written only when the style has an image, and its src comes straight
	 * from image_src.
	 */
	void createNodeStyleImage(NodeStyle style) {
		if (style.hasImage()) {
			xml.setNodeName("image");
			xml.setNextAttribute("src", style.image_src);
		} // if
	} // createNodeStyleImage

	/**
	 * Each shape attribute is written only when set, using the names parseNodeStyleShape reads.
	 */
	void createNodeStyleShape(NodeStyle style) {
		if (style.hasShape()) {
			xml.setNodeName("shape");
			if (style.hasShapeType()) xml.setNextAttribute("type", style.getShapeType());
			if (style.hasShapeWidth()) xml.setNextAttribute("width", style.getShapeWidth());
			if (style.hasShapeHeight()) xml.setNextAttribute("height", style.getShapeHeight());
			if (style.hasShapeColor()) xml.setNextAttribute("color", style.getShapeColor()); // fill
			if (style.hasShapeBorderWidth()) xml.setNextAttribute("border_width", style.getShapeBorderWidth());
			if (style.hasShapeBorderColor()) xml.setNextAttribute("border_color", style.getShapeBorderColor()); // border
		} // if
	} // createNodeStyleShape

	/**
	 * Attribute names match those that parseStyleLabel treats as styling, so the element is read
	 * back as styling rather than as a label reference.
	 */
	void createNodeStyleLabel(NodeStyle style) {
		if (style.hasLabel()) {
			xml.setNodeName("label");
			if (style.hasLabelFontName()) xml.setNextAttribute("font", style.getLabelFontName());
			if (style.hasLabelBold()) xml.setNextAttribute("bold", style.getLabelBold());
			if (style.hasLabelItalic()) xml.setNextAttribute("italic", style.getLabelItalic());
			if (style.hasLabelSize()) xml.setNextAttribute("size", style.getLabelSize());
			if (style.hasLabelAnchor()) xml.setNextAttribute("anchor", style.getLabelAnchor());
			if (style.hasLabelColor()) xml.setNextAttribute("color", style.getLabelColor());
			if (style.hasLabelIcon()) xml.setNextAttribute("icon", style.getLabelIconSrc());
		} // if
	} // createNodeStyleLabel

	/**
	 * Edge styles follow the same layout as node styles, with line and arrow children in place of
	 * image and shape.
	 */
	void createEdgeStyles() {
		// enumerate style
		EdgeStyle style;
		Enumeration edgeStyleEnum = edgeStyles.elements();
		while (edgeStyleEnum.hasMoreElements()) {
			xml.setNodeName("edge_style");
			style = (EdgeStyle)edgeStyleEnum.nextElement();
			if (style.id.length() != 0) xml.setNextAttribute("id", style.id);
			xml.PushDown();
			createEdgeStyleLine(style);
			createEdgeStyleArrow(style);
			createLabels(style.labels);
			createEdgeStyleLabel(style);
			xml.PopUp();
		} // while edgeStyleEnum
	} // createEdgeStyles

	void createEdgeStyleLine(EdgeStyle style) {
		if (style.hasLine()) {
			xml.setNodeName("line");
			if (style.hasLineColor()) xml.setNextAttribute("color", style.getLineColor());
			if (style.hasLineType()) xml.setNextAttribute("type", style.getLineType());
			if (style.hasLineWidth()) xml.setNextAttribute("width", style.getLineWidth());
		} // if
	} // createEdgeStyleLine

	/**
	 * The arrow element appears only when at least one end is set, and each end is written only if
	 * set.
	 */
	void createEdgeStyleArrow(EdgeStyle style) {
		if (style.hasArrowSource() || style.hasArrowTarget()) {
			xml.setNodeName("arrow");
			if (style.hasArrowSource()) xml.setNextAttribute("source", style.getArrowSource());
			if (style.hasArrowTarget()) xml.setNextAttribute("target", style.getArrowTarget());
		} // if
	} // createEdgeStyleArrow

	void createEdgeStyleLabel(EdgeStyle style) {
		if (style.hasLabel()) {
			xml.setNodeName("label");
			if (style.hasLabelFontName()) xml.setNextAttribute("font", style.getLabelFontName());
			if (style.hasLabelBold()) xml.setNextAttribute("bold", style.getLabelBold());
			if (style.hasLabelItalic()) xml.setNextAttribute("italic", style.getLabelItalic());
			if (style.hasLabelSize()) xml.setNextAttribute("size", style.getLabelSize());
			if (style.hasLabelAnchor()) xml.setNextAttribute("anchor", style.getLabelAnchor());
			if (style.hasLabelColor()) xml.setNextAttribute("color", style.getLabelColor());
			if (style.hasLabelIcon()) xml.setNextAttribute("icon", style.getLabelIconSrc());
		} // if
	} // createEdgeStyleLabel

	/**
	 * Port styles carry an image, their label references and a styling label, but no shape.
	 */
	void createPortStyles() {
		// enumerate style
		PortStyle style;
		Enumeration portStyleEnum = portStyles.elements();
		while (portStyleEnum.hasMoreElements()) {
			xml.setNodeName("port_style");
			style = (PortStyle)portStyleEnum.nextElement();
			if (style.id.length() != 0) xml.setNextAttribute("id", style.id);
			xml.PushDown();
			createPortStyleImage(style);
			createLabels(style.labels);
			createPortStyleLabel(style);
			xml.PopUp();
		} // while portStyleEnum
	} // createPortStyles

	void createPortStyleImage(PortStyle style) {
		if (style.hasImage()) {
			xml.setNodeName("image");
			xml.setNextAttribute("src", style.image_src);
		} // if
	} // createPortStyleImage

	/**
	 * Same as the other styling labels, except that anchor is not written for port styles.
	 */
	void createPortStyleLabel(PortStyle style) {
		if (style.hasLabel()) {
			xml.setNodeName("label");
			if (style.hasLabelFontName()) xml.setNextAttribute("font", style.getLabelFontName());
			if (style.hasLabelBold()) xml.setNextAttribute("bold", style.getLabelBold());
			if (style.hasLabelItalic()) xml.setNextAttribute("italic", style.getLabelItalic());
			if (style.hasLabelSize()) xml.setNextAttribute("size", style.getLabelSize());
			if (style.hasLabelColor()) xml.setNextAttribute("color", style.getLabelColor());
			if (style.hasLabelIcon()) xml.setNextAttribute("icon", style.getLabelIconSrc());
		} // if
	} // createPortStyleLabel

	/**
	 * Label styles are single elements whose settings are all attributes, so no PushDown is needed
	 * per style.
	 */
	void createLabelStyles() {
		// enumerate style
		LabelStyle style;
		Enumeration labelStyleEnum = labelStyles.elements();
		while (labelStyleEnum.hasMoreElements()) {
			style = (LabelStyle)labelStyleEnum.nextElement();
			xml.setNodeName("label_style");
			if (style.id.length() != 0) xml.setNextAttribute("id", style.id);
			if (style.hasFontName()) xml.setNextAttribute("font", style.getFontName());
			if (style.hasBold()) xml.setNextAttribute("bold", style.getBold());
			if (style.hasItalic()) xml.setNextAttribute("italic", style.getItalic());
			if (style.hasSize()) xml.setNextAttribute("size", style.getSize());
			if (style.hasAnchor()) xml.setNextAttribute("anchor", style.getAnchor());
			if (style.hasColor()) xml.setNextAttribute("color", style.getColor());
			if (style.hasIcon()) xml.setNextAttribute("icon", style.getIconSrc());
		} // while labelStyleEnum
	} // createLabelStyles

	/**
	 * In XSL-only mode this first closes the directed_graph copy with apply-templates, then opens
	 * a template matching node elements. The per-node xsl:if tests land inside its copy.
	 */
	void createNodes() {
		if (saveXSL && !saveXML) {
			// close root copy
			xml.setNodeName("xsl:apply-templates");
			xml.PopUp();
			xml.PopUp();
			// apply template node
			xml.setNodeName("xsl:template");
			xml.setNextAttribute("match", "node");
			xml.PushDown();
			// copy apply node
			xml.setNodeName("xsl:copy");
			xml.PushDown();
		} // if
		// loop nodes
		ArrayList ids = new ArrayList();
		// Only top-level nodes start a write here. Contained nodes are reached through their
		// container in createNode, and the shared ids list keeps any node from being written
		// twice.
		IntHashtable.IntEnumeration nodeEnum = nodeMap.intKeys();
		while (nodeEnum.hasMoreElements()) {
			long id = nodeEnum.nextInt();
			if (!xedge.isContainedNode(id)) createNode(id, ids);
		} // while nodeEnum
		// Finishes the node template: apply-templates over the attributes, then over the children,
		// then two PopUps return to the stylesheet's child level.
		if (saveXSL && !saveXML) {
			// apply default node
			xml.setNodeName("xsl:apply-templates");
			xml.setNextAttribute("select", "@*");
			xml.setNodeName("xsl:apply-templates");
			// close copy node
			xml.PopUp();
			xml.PopUp();
		} // if
	} // createNodes

	void createEdges() {
		// loop edges
		ArrayList ids = new ArrayList();
		IntHashtable.IntEnumeration edgeEnum = edgeMap.intKeys();
		while (edgeEnum.hasMoreElements()) {
			long id = edgeEnum.nextInt();
			// Contained edges are skipped at the top level because createEdge writes them nested
			// under their container.
			if (!xedge.isContainedEdge(id)) {
				if (!xedge.isContainedEdge(id)) createEdge(id, ids);
			} // if
		} // while edgeEnum
	} // createEdges

	void createPorts() {
		// loop ports
		ArrayList ids = new ArrayList();
		IntHashtable.IntEnumeration portEnum = portMap.intKeys();
		while (portEnum.hasMoreElements()) {
			long id = portEnum.nextInt();
			// As with edges, only ports not contained in another port start a write here.
			if (!xedge.isContainedPort(id)) {
				if (!xedge.isContainedPort(id)) createPort(id, ids);
			} // if
		} // while portEnum
	} // createPorts

	/**
	 * Skips ids already written and, unless saveVirtuals is set, virtual nodes. A non-null
	 * contained list marks the node as a container whose members are written after it.
	 */
	void createNode(long nodeId, ArrayList ids) {
		if (ids != null && ids.contains(NodeStyle.IdToString(nodeId))) return;
		if (xedge.isVirtualNode(nodeId) && !saveVirtuals) return;
		// properties
		IntHashtable nodeList = xedge.getContainedNodes(nodeId);
		String value = "";
		// node -id
		if (saveXML) {
			// Only document mode records the id in ids, so in XSL mode the duplicate guard above
			// never matches.
			xml.setNodeName("node");
			value = NodeStyle.IdToString(nodeId);
			if (value.length() != 0) xml.setNextAttribute("id", value);
			ids.add(value);
		} // if
		// node -x y
		if (saveXML && saveNodeCoordinate) {
			value = xedge.getNodeAttribute(nodeId, "x");
			if (value.length() != 0) xml.setNextAttribute("x", value);
			value = xedge.getNodeAttribute(nodeId, "y");
			if (value.length() != 0) xml.setNextAttribute("y", value);
		} // if saveNodeCoordinate
		// node -expanded
		if (saveXML) {
			if (nodeList != null) {
				// expanded is written as the negation of visibility. A visible container writes
				// "false", which parseNode turns into expanded false and convertNodeToGroup(true)
				// on reload.
				value = com.hp.ov.GraphObjectStyle.BooleanToString(!xedge.isVisibleNode(nodeId));
				if (value.length() != 0) xml.setNextAttribute("expanded", value);
			} // if nodeList
			// node -subgraph_xml_uri
			value = xedge.getNodeAttribute(nodeId, "subgraph_xml_uri");
			if (value.length() != 0) xml.setNextAttribute("subgraph_xml_uri", value);
			// node -subgraph_xsl_uri
			value = xedge.getNodeAttribute(nodeId, "subgraph_xsl_uri");
			if (value.length() != 0) xml.setNextAttribute("subgraph_xsl_uri", value);
			// node -reference
			value = xedge.getNodeAttribute(nodeId, "reference");
			if (value.length() != 0) xml.setNextAttribute("reference", value);
			value = xedge.getNodeAttribute(nodeId, "reference");
			if (value.length() != 0) xml.setNextAttribute("reference", value);
			// node -label
			value = xedge.getNodeAttribute(nodeId, "label");
			if (value.length() != 0) xml.setNextAttribute("label", value);
			// node -short_label
			value = xedge.getNodeAttribute(nodeId, "short_label");
			if (value.length() != 0) xml.setNextAttribute("short_label", value);
			// node -base_attribute
			value = xedge.getNodeAttribute(nodeId, "base_attribute");
			if (value.length() != 0) xml.setNextAttribute("base_attribute", value);
			// node -modifier_attribute1
			value = xedge.getNodeAttribute(nodeId, "modifier_attribute1");
			if (value.length() != 0) xml.setNextAttribute("modifier_attribute1", value);
			// node -modifier_attribute2
			value = xedge.getNodeAttribute(nodeId, "modifier_attribute2");
			if (value.length() != 0) xml.setNextAttribute("modifier_attribute2", value);
			// node -data
			value = xedge.getNodeAttribute(nodeId, "data");
			// Data goes in as the element's text, which parseNode reads back as the first text
			// node.
			if (value.length() != 0) xml.setNodeValue(value);
			// labels
			NodeReference nodeRef = (NodeReference)nodeMap.get((int)nodeId);
			// The long id is narrowed to int to look up the IntHashtable. When a reference is
			// found, its labels are written as children.
			if (nodeRef != null) {
				xml.PushDown();
				createLabels(nodeRef.labels);
				xml.PopUp();
			} // if
		} else {
			// xsl:if -
			xml.setNodeName("xsl:if");
			// In XSL mode each node becomes an xsl:if whose test matches an id attribute equal to
			// this node's id string S, written as @id[.='S']. It holds xsl:attribute elements for
			// x and y taken from xedge.
			value = "@id[."; value += "='"; value += NodeStyle.IdToString(nodeId); value += "']";
			xml.setNextAttribute("test", value);
			xml.PushDown();
			xml.setNodeName("xsl:attribute");
			xml.setNextAttribute("name", "x");
			xml.setNodeValue(xedge.getNodeAttribute(nodeId, "x"));
			xml.setNodeName("xsl:attribute");
			xml.setNextAttribute("name", "y");
			xml.setNodeValue(xedge.getNodeAttribute(nodeId, "y"));
			xml.PopUp();
		} // if
		// virtual nodes
		if (nodeList !=  null) {
			// Decides whether to write the members. With saveVirtuals set, it always does.
			// Otherwise it scans until one non-virtual member is found. If every member is
			// virtual, nothing is written, since each would be skipped anyway.
			IntHashtable.IntEnumeration e = nodeList.intKeys();
			boolean saveList = saveVirtuals;
			while (!saveList && e.hasMoreElements()) {
				saveList = !xedge.isVirtualNode(e.nextInt());
			} // while e
			if (saveList) {
				// In document mode members are nested inside the container's element, which
				// parseNode reads back as group membership. In XSL mode their xsl:if elements
				// follow at the same level.
				if (saveXML) xml.PushDown();
				e = nodeList.intKeys();
				while (e.hasMoreElements()) createNode(e.nextInt(), ids);
				if (saveXML) xml.PopUp();
			} // if g
		} // if
	} // createNode

	/**
	 * Writes one edge element and, for containers, its nested members. It is called only in
	 * document mode, so the id is always recorded in ids.
	 */
	void createEdge(long edgeId, ArrayList ids) {
		if (ids != null && ids.contains(EdgeStyle.IdToString(edgeId))) return;
		if (xedge.isVirtualEdge(edgeId) && !saveVirtuals) return;
		// properties
		IntHashtable edgeList = xedge.getContainedEdges(edgeId);
		String value = "";
		xml.setNodeName("edge");
		// edge -id
		value = EdgeStyle.IdToString(edgeId);
		if (value.length() != 0) xml.setNextAttribute("id", value);
		ids.add(value);
		// edge -expanded
		if (edgeList != null) {
			// As for nodes, expanded is the negation of the edge's visibility and appears only on
			// containers.
			value = com.hp.ov.GraphObjectStyle.BooleanToString(!xedge.isVisibleEdge(edgeId));
			if (value.length() != 0) xml.setNextAttribute("expanded", value);
		} // if edgeList
		// edge -source target
		value = xedge.getEdgeAttribute(edgeId, "source");
		// Endpoints are written as the strings xedge stores; parseEdge resolves them again with
		// findNode on reload.
		if (value.length() != 0) xml.setNextAttribute("source", value);
		value = xedge.getEdgeAttribute(edgeId, "target");
		if (value.length() != 0) xml.setNextAttribute("target", value);
		// edge -subgraph_xml_uri
		value = xedge.getEdgeAttribute(edgeId, "subgraph_xml_uri");
		if (value.length() != 0) xml.setNextAttribute("subgraph_xml_uri", value);
		// edge -subgraph_xsl_uri
		value = xedge.getEdgeAttribute(edgeId, "subgraph_xsl_uri");
		if (value.length() != 0) xml.setNextAttribute("subgraph_xsl_uri", value);
		// edge -reference
		value = xedge.getEdgeAttribute(edgeId, "reference");
		if (value.length() != 0) xml.setNextAttribute("reference", value);
		// edge -label
		value = xedge.getEdgeAttribute(edgeId, "label");
		if (value.length() != 0) xml.setNextAttribute("label", value);
		// edge -short_label
		value = xedge.getEdgeAttribute(edgeId, "short_label");
		if (value.length() != 0) xml.setNextAttribute("short_label", value);
		// edge -source_label
		value = xedge.getEdgeAttribute(edgeId, "source_label");
		if (value.length() != 0) xml.setNextAttribute("source_label", value);
		// edge -target_label
		value = xedge.getEdgeAttribute(edgeId, "target_label");
		if (value.length() != 0) xml.setNextAttribute("target_label", value);
		// edge -base_attribute
		value = xedge.getEdgeAttribute(edgeId, "base_attribute");
		if (value.length() != 0) xml.setNextAttribute("base_attribute", value);
		// edge -modifier_attribute1
		value = xedge.getEdgeAttribute(edgeId, "modifier_attribute1");
		if (value.length() != 0) xml.setNextAttribute("modifier_attribute1", value);
		// edge -modifier_attribute2
		value = xedge.getEdgeAttribute(edgeId, "modifier_attribute2");
		if (value.length() != 0) xml.setNextAttribute("modifier_attribute2", value);
		// edge -data
		value = xedge.getEdgeAttribute(edgeId, "data");
		if (value.length() != 0) xml.setNodeValue(value);
		// labels
		EdgeReference edgeRef = (EdgeReference)edgeMap.get((int)edgeId);
		// The id is narrowed to int for the edgeMap lookup; the edge's labels are nested inside
		// its element.
		if (edgeRef != null) {
			xml.PushDown();
			createLabels(edgeRef.labels);
			xml.PopUp();
		} // if
		// virtual Edges
		if (edgeList !=  null) {
			// Members are written, nested one level down, only if saveVirtuals is set or at least
			// one member is not virtual.
			IntHashtable.IntEnumeration e = edgeList.intKeys();
			boolean saveList = saveVirtuals;
			while (!saveList && e.hasMoreElements()) {
				saveList = !xedge.isVirtualEdge(e.nextInt());
			} // while e
			if (saveList) {
				xml.PushDown();
				e = edgeList.intKeys();
				while (e.hasMoreElements()) createEdge(e.nextInt(), ids);
				xml.PopUp();
			} // if g
		} // if
	} // createEdge

	/**
	 * Writes one port element under the same rules as createEdge. The owning node and edge names
	 * are stored as attributes for parsePort to resolve.
	 */
	void createPort(long portId, ArrayList ids) {
		if (ids != null && ids.contains(PortStyle.IdToString(portId))) return;
		if (xedge.isVirtualPort(portId) && !saveVirtuals) return;
		// properties
		IntHashtable portList = xedge.getContainedPorts(portId);
		String value = "";
		xml.setNodeName("port");
		// port -id
		value = PortStyle.IdToString(portId);
		if (value.length() != 0) xml.setNextAttribute("id", value);
		ids.add(value);
		// port -expanded
		if (portList != null) {
			// expanded is the negation of the port's visibility and appears only when the port
			// contains others.
			value = com.hp.ov.GraphObjectStyle.BooleanToString(!xedge.isVisiblePort(portId));
			if (value.length() != 0) xml.setNextAttribute("expanded", value);
		} // if portList
		// port -node edge
		value = xedge.getPortAttribute(portId, "node");
		if (value.length() != 0) xml.setNextAttribute("node", value);
		value = xedge.getPortAttribute(portId, "edge");
		if (value.length() != 0) xml.setNextAttribute("edge", value);
		// port -subgraph_xml_uri
		value = xedge.getPortAttribute(portId, "subgraph_xml_uri");
		if (value.length() != 0) xml.setNextAttribute("subgraph_xml_uri", value);
		// port -subgraph_xsl_uri
		value = xedge.getPortAttribute(portId, "subgraph_xsl_uri");
		if (value.length() != 0) xml.setNextAttribute("subgraph_xsl_uri", value);
		// port -reference
		value = xedge.getPortAttribute(portId, "reference");
		if (value.length() != 0) xml.setNextAttribute("reference", value);
		// port -label
		value = xedge.getPortAttribute(portId, "label");
		if (value.length() != 0) xml.setNextAttribute("label", value);
		// port -short_label
		value = xedge.getPortAttribute(portId, "short_label");
		if (value.length() != 0) xml.setNextAttribute("short_label", value);
		// port -base_attribute
		value = xedge.getPortAttribute(portId, "base_attribute");
		if (value.length() != 0) xml.setNextAttribute("base_attribute", value);
		// port -modifier_attribute1
		value = xedge.getPortAttribute(portId, "modifier_attribute1");
		if (value.length() != 0) xml.setNextAttribute("modifier_attribute1", value);
		// port -modifier_attribute2
		value = xedge.getPortAttribute(portId, "modifier_attribute2");
		if (value.length() != 0) xml.setNextAttribute("modifier_attribute2", value);
		// port -data
		value = xedge.getPortAttribute(portId, "data");
		if (value.length() != 0) xml.setNodeValue(value);
		// labels
		PortReference portRef = (PortReference)portMap.get((int)portId);
		// The id is narrowed to int for the portMap lookup; the port's labels are nested inside
		// its element.
		if (portRef != null) {
			xml.PushDown();
			createLabels(portRef.labels);
			xml.PopUp();
		} // if
		// virtual ports
		if (portList !=  null) {
			// Contained ports are written, nested one level down, only if saveVirtuals is set or
			// at least one of them is not virtual.
			IntHashtable.IntEnumeration e = portList.intKeys();
			boolean saveList = saveVirtuals;
			while (!saveList && e.hasMoreElements()) {
				saveList = !xedge.isVirtualPort(e.nextInt());
			} // while e
			if (saveList) {
				xml.PushDown();
				e = portList.intKeys();
				while (e.hasMoreElements()) createPort(e.nextInt(), ids);
				xml.PopUp();
			} // if g
		} // if
	} // createPort

	/**
	 * Writes one label element per LabelRef, in list order. Empty id and attribute values are left
	 * out, and text and short_text become child elements whose text parseLabel reads back.
	 */
	void createLabels(ArrayList labels) {
		String value;
		for (int i = 0; i < labels.size(); i++) {
			LabelRef labelRef = (LabelRef)labels.get(i);
			xml.setNodeName("label");
			// label -id
			value = com.hp.ov.LabelStyle.IdToString(labelRef.id);
			if (value.length() != 0) xml.setNextAttribute("id", value);
			// label -base_attribute
			value = labelRef.base_attribute;
			if (value.length() != 0) xml.setNextAttribute("base_attribute", value);
			// label -modifier_attribute1
			value = labelRef.modifier_attribute1;
			if (value.length() != 0) xml.setNextAttribute("modifier_attribute1", value);
			// label -modifier_attribute2
			value = labelRef.modifier_attribute2;
			if (value.length() != 0) xml.setNextAttribute("modifier_attribute2", value);
			// label data
			xml.PushDown();
			// text
			value = labelRef.text;
			// Each text child is written only when non-empty, so a label with neither text has no
			// children at all.
			if (value.length() != 0) {
				xml.setNodeName("text");
				xml.setNodeValue(value);
			} // if
			// short_text
			value = labelRef.short_text;
			if (value.length() != 0) {
				xml.setNodeName("short_text");
				xml.setNodeValue(value);
			} // if
			// Closes the label's child level so that the next label is written as a sibling, not
			// inside this one.
			xml.PopUp();
		} // for labels
	} // createLabels

} // class XMLGraphIO
