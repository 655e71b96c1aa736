package y.io;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Hashtable;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;
import y.util.D;
import y.view.Arrow;
import y.view.BendCursor;
import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.ImageNodeRealizer;
import y.view.LineType;
import y.view.NodeLabel;
import y.view.NodeRealizer;
import y.view.PolyLineEdgeRealizer;
import y.view.Port;
import y.view.ShapeNodeRealizer;

/**
 *	<p>IOHandler that reads and writes Graph2D instances
 *	in the GML file format.
 */
public class GMLIOHandler extends IOHandler
{
	private Graph2D graph;
	private Hashtable nodeTable = new Hashtable();

	/**
	 * Maps labelAnchor names to node label positions. parseNode expects every anchor name it
	 * reads, from labelAnchor or a LabelGraphics anchor, to be a key of this table.
	 */
	private static Hashtable nodeLabelPosTable = new Hashtable (11);

	//for numbering the nodes in the gml file starting with 1
	private static int count = 0;

	//context for absolute/relative URL determination
	private URL contextURL;

	//label anchor name -> node label position
	static {
		nodeLabelPosTable.put("c",new Byte (NodeLabel.CENTER));
		nodeLabelPosTable.put("n",new Byte (NodeLabel.N));
		nodeLabelPosTable.put("nw",new Byte (NodeLabel.NW));
		nodeLabelPosTable.put("ne",new Byte (NodeLabel.NE));
		nodeLabelPosTable.put("e",new Byte (NodeLabel.E));
		nodeLabelPosTable.put("w",new Byte (NodeLabel.W));
		nodeLabelPosTable.put("sw",new Byte (NodeLabel.SW));
		nodeLabelPosTable.put("s",new Byte (NodeLabel.S));
		nodeLabelPosTable.put("se",new Byte (NodeLabel.SE));
	}


	/**
	convert color  to RGB hex code
	example:
	Color.yellow -> #FFFF00
	@param color -- color to convert
	@return String with hex code
	*/

	public static String convertColor(Color color) {
	     //get rgb representation of color  as an integer
	     StringBuffer buffer= new StringBuffer();
	     // getRGB packs alpha into the top byte, and substring(2) drops it for an opaque color:
	     // Color.yellow gives "ffffff00", then "ffff00", which is written as "#FFFF00".
	     buffer.append('#');
	     buffer.append(Integer.toHexString(color.getRGB()).substring(2).toUpperCase());
	     return buffer.toString();
	}


	/**
	 * Creates  the gml representation of the associated graph.
	 */
	public String createGML () {
		GMLStringBuffer gmlBuffer = new GMLStringBuffer();
                gmlBuffer.appendLine("Creator \"Y\"");
		gmlBuffer.appendLine("Version 1.0");
		gmlBuffer.increaseDepth("graph");
		gmlBuffer.appendLine("label\t\"\"");
		gmlBuffer.appendLine("directed\t1");

		count = 0;

		//write nodes
		for (NodeCursor nc = graph.nodes();nc.ok(); nc.next()) {
			count++;
			Node node = nc.node();
			nodeTable.put(node, new Integer(count));
			gmlBuffer.increaseDepth("node");
			writeNode(node, gmlBuffer);
			gmlBuffer.decreaseDepth();
		}

		//write edges
		for (EdgeCursor ec = graph.edges();ec.ok(); ec.next()) {
			// Edges are written after all nodes because parseEdge can resolve source and target
			// only against nodes it has already read.
			Edge edge = ec.edge();
			gmlBuffer.increaseDepth("edge");
			writeEdge(edge, gmlBuffer);
			gmlBuffer.decreaseDepth();
		}

		gmlBuffer.decreaseDepth();		//End of graph

		return gmlBuffer.toString();
	}

	/**
	*	Getter for the name of this file format.
	*	@return a string describing this IOHandler
	*/
	public String getFileFormatString()
	{
		return "GML Format";
	}

	/**
	*	Getter for the string containing this file's extension.
	*	@return the filename extension for this file format
	*/
	public String getFileNameExtension()
	{
		return "gml";
	}

	/**
	 * Tries the name as an absolute URL first, then relative to the graph URL captured in read.
	 * Returns null if both fail.
	 */
	URL getURL(String name) {
		URL url = null;
		try {
			url = new URL(name);
		} catch (Exception e1) {
			try {
				url = new URL(contextURL,name);
			} catch (Exception e2) {
			}
		}
		return url;
	}
	/**
	 * parses bends in gml
	 * @param gmlParser tokenizer to read from
	 * @return list of bends (in order )
	 */
	protected YList parseBends(GMLTokenizer gmlParser) {
		YList bendList = new YList();
		String token;
		double x = 0,y = 0;
		// Skips the "[" after "Line". Each point must then read as "[ x <value> y <value> ]", with
		// x before y.
		gmlParser.nextToken();
		// The loop stops at the "]" that closes Line. Other tokens inside Line are skipped.
		for (token = gmlParser.nextToken(); !token.equals("]"); token = gmlParser.nextToken()) {
			if (token.equals("point")) {
				gmlParser.nextToken();
				gmlParser.nextToken(); //x
				x = (new Double(gmlParser.nextToken())).doubleValue();
				gmlParser.nextToken();//y
				y = (new Double(gmlParser.nextToken())).doubleValue();
				gmlParser.nextToken();
				bendList.add(new Point2D.Double(x,y));
			}
		}
		return bendList;
	}

	/**
	 * parses Edge in gml and adds it to the associated graph
	 * @param gmlParser tokenizer to read from
	 */
	protected void parseEdge(GMLTokenizer gmlParser) {
		String target = null, source = null;
		String token = null;
		YList bends = null;
		while (!(token = gmlParser.nextToken()).equals("source"));//Node source
		// Source and target ids stay strings and are matched textually against the ids stored by
		// parseNode, so "1" and "1.0" name different nodes.
		source = gmlParser.nextToken();
		while (!(token = gmlParser.nextToken()).equals("target"));
		target = gmlParser.nextToken(); //Node target
		Node s = (Node)nodeTable.get(source);
		Node t = (Node)nodeTable.get(target);
		EdgeRealizer er = new PolyLineEdgeRealizer();
		Edge e = graph.createEdge(s, t, er);
		// Both arrows start as none. Only an "arrow" key of "last" or "first" switches one on.
		er.setArrow(Arrow.NONE);
		er.setSourceArrow(Arrow.NONE);

		// The explicit delimiters restore whitespace tokenizing after the label branch switched to
		// the quote delimiter. StringTokenizer keeps the last delimiter set for later calls.
		while (!(token = gmlParser.nextToken(" \t\n\r\f")).equals("]")) {
			if (token.equals("label")) {
				// With the quote as delimiter, this call returns the whitespace before the opening
				// quote and the next call returns the quoted text. The closing quote later comes
				// back as a lone token, which the loop ignores.
				gmlParser.nextToken("\"");
				String label = gmlParser.nextToken().trim();
				if (!label.equals(" ") & !label.equals("")) {
				     er.addLabel(new EdgeLabel(label));
				}
			} else if (token.equals("graphics")) {
				// Skips the "[" after graphics.
				gmlParser.nextToken();
				String fill = "#000000";
				String width = "1.0";
				while (!(token = gmlParser.nextToken(" \t\n\r\f")).equals("]")) {
					if (token.equals("Line")) {
						bends = parseBends(gmlParser);
					} else if (token.equals("fill")) {
						fill = gmlParser.nextToken();
					} else if (token.equals("width")) {
						width = gmlParser.nextToken();
					} else if (token.equals("arrow")) {
					    token = removeQuotes(gmlParser.nextToken());
					    if (token.equals("last"))
						er.setArrow(Arrow.STANDARD);
					    if (token.equals("first"))
						er.setSourceArrow(Arrow.STANDARD);
					}
				     else {
					    // Skips the value of any graphics key not handled above.
					    token = gmlParser.nextToken();
					}
				}
				// A fill that Color.decode rejects leaves the line color unchanged.
				try {
				 	er.setLineColor(Color.decode(removeQuotes(fill)));
				} catch (java.lang.NumberFormatException nfe) {}
				// The width is truncated to an int line width, e.g. "2.5" gives 2.
				er.setLineType(LineType.getLineType((int)
					Float.parseFloat(width), LineType.LINE_STYLE));
			} else if (token.equals("LabelGraphics")) { //label graphics attributes are skipped
				// Skips to the first "]", so LabelGraphics must not hold nested lists.
				while (!(token = gmlParser.nextToken()).equals("]")) {}

			} else if (token.equals("edgeAnchor")) {
				double xSource = 0,ySource = 0,xTarget = 0,yTarget = 0; //default
				NodeRealizer nrSource, nrTarget;
				// Keys must come in the order xSource, ySource, xTarget, yTarget. Each may be
				// absent and then counts as 0. The token read after the last present key is the
				// closing "]".
				gmlParser.nextToken();
				token = gmlParser.nextToken();
				if (token.equals("xSource")) {
					xSource = (Double.parseDouble(gmlParser.nextToken()));
					token = gmlParser.nextToken();
				}
				if (token.equals("ySource")) {
					ySource = (Double.parseDouble(gmlParser.nextToken()));
					token = gmlParser.nextToken();
				}
				if (token.equals("xTarget")) {
					xTarget = Double.parseDouble(gmlParser.nextToken());
					token = gmlParser.nextToken();
				}
				if (token.equals("yTarget")) {
					yTarget =  Double.parseDouble(gmlParser.nextToken());
					token = gmlParser.nextToken(); //ending
				}

				nrSource = graph.getRealizer(e.source());
				nrTarget = graph.getRealizer(e.target());
				// Values are relative to half the node size: xSource 1.0 on a node 30 wide gives
				// an offset of 15. A zero pair keeps the default port. writeEdge applies the
				// inverse.
				if ((xSource != 0) || (ySource != 0))
					er.setSourcePort(new Port(xSource * nrSource.getWidth() / 2, ySource * nrSource.getHeight() / 2));

				if ((xTarget != 0) || (yTarget != 0))
					er.setTargetPort(new Port(xTarget * nrTarget.getWidth() / 2, yTarget * nrTarget.getHeight() / 2));
			}
		}

		// An edge without a Line gets no bends.
		if ((bends == null) || (bends.size() == 0)) return;

		//remove end points
		if (bends.size() > 2) {
			// The Line list starts and ends with the node centers written by writeEdge. With more
			// than two points the first and last are dropped, so four points give two bends.
			bends.pop();
			bends.removeCell(bends.lastCell());
			for (YCursor yc = bends.cursor(); yc.ok(); yc.next()) {
				Point2D curPoint = (Point2D)yc.current();
				er.appendBend(curPoint.getX(), curPoint.getY());
			}
		}
	}

	/**
	 * parses gml
	 * @param gml String with gml
	 */
	public void parseGML(String gml) {
		GMLTokenizer gmlParser = new GMLTokenizer(gml);
		String token;
		int nodesRead = 0, edgesRead = 0;
		// Tokens other than node and edge are skipped, including the graph header.
		while (gmlParser.hasMoreTokens()) {
			token = gmlParser.nextToken();
			if (token.equals("node")) {
					parseNode(gmlParser);
					nodesRead++;
			} else if (token.equals("edge")) {
				parseEdge(gmlParser);
				edgesRead++;
			}
                }
		D.bug(this,"#nodes: " + nodesRead + "  #edges: " + edgesRead);
	}

	/**
	 * parses node in gml  and adds it to graph
	 * @param gmlParser tokenizer to read from
	 */
	protected void parseNode(GMLTokenizer gmlParser) {
		String token;
		//get node (gml )id
		while (!(token = gmlParser.nextToken()).equals("id")) {}
		String id = gmlParser.nextToken();
		token = gmlParser.nextToken();
		Node node = null;
		String nodeLabel = "";
		String nodeLabelPos = "c";
		if (token.equals("label")) {
			gmlParser.nextToken("\"");
			nodeLabel = gmlParser.nextToken().trim();
			// After the quoted text, the next whitespace token may be the lone closing quote. That
			// quote is skipped to reach the next key.
			token = gmlParser.nextToken(" \t\n\r\f");
			if (token.equals("\"")) 
			    token = gmlParser.nextToken();
		}
		if (token.equals("labelAnchor")) {
			nodeLabelPos = removeQuotes(gmlParser.nextToken());
			token = gmlParser.nextToken();
		}
		// Defaults used when graphics omits a key: center (100,100), rectangle, red fill.
		String x = "100", y = "100", width = null, height = null, type = "rectangle", fill = "#FF0000";
		String image = null;
		if (token.equals("graphics")) { //node graphics attributes
			gmlParser.nextToken();
			//parse Node graphics
			int depth = gmlParser.getDepth();
			// Runs until the "]" matching the graphics "[" drops the depth below the body's depth.
			// This relies on nextToken() without delimiters, which updates the depth. Values of
			// unknown keys are read as keys and ignored.
			while (gmlParser.getDepth() >= depth) {
				token = gmlParser.nextToken();
				if (token.equals("x"))
					x = gmlParser.nextToken();
				else if (token.equals("y"))
					y = gmlParser.nextToken();
				else if (token.equals("w"))
					width = gmlParser.nextToken();
				else if (token.equals("h"))
					height = gmlParser.nextToken();
				else if (token.equals("type"))
					type = gmlParser.nextToken();
				else if (token.equals("fill"))
					fill = gmlParser.nextToken();
				else if (token.equals("image"))
					image = gmlParser.nextToken();
				}
			token = gmlParser.nextToken(); //read the key following graphics
		}
		String labelType = "text", labelColor = "#000000";
			if (token.equals("LabelGraphics")) { //label graphics attributes
			gmlParser.nextToken();
			int depth = gmlParser.getDepth();
			while (gmlParser.getDepth() >= depth) {
				token = gmlParser.nextToken();
				if (token.equals("type"))
					labelType = removeQuotes(gmlParser.nextToken());
				else if (token.equals("fill"))
					labelColor = gmlParser.nextToken();
				else if (token.equals("anchor"))
				    nodeLabelPos = removeQuotes(gmlParser.nextToken());
				}
			gmlParser.nextToken(); //skip the token following the label graphics
		}

		int nodeType = 0;

		//map gml shape names to shape types
		type = removeQuotes(type);
		// This mapping must stay the inverse of the switch in writeNode. ellipse, oval and circle
		// all read as type 2, which writeNode writes back as "ellipse".
		if (type.equals("ellipse")) nodeType = ShapeNodeRealizer.ELLIPSE;
		else if (type.equals("oval")) nodeType = ShapeNodeRealizer.ELLIPSE;
		else if (type.equals("circle")) nodeType = ShapeNodeRealizer.ELLIPSE;
		else if (type.equals("rectangle")) nodeType = ShapeNodeRealizer.RECT;
		else if (type.equals("triangle")) nodeType = ShapeNodeRealizer.TRIANGLE;
		else if (type.equals("parallelogram")) nodeType = ShapeNodeRealizer.PARALLELOGRAM;
		else if (type.equals("hexagon")) nodeType = ShapeNodeRealizer.HEXAGON;
		else if (type.equals("diamond")) nodeType = ShapeNodeRealizer.DIAMOND;
		else if (type.equals("octagon")) nodeType = ShapeNodeRealizer.OCTAGON;
		else if (type.equals("roundrectangle")) nodeType = ShapeNodeRealizer.ROUND_RECT;
		else if (type.equals("rectangle3d")) nodeType = ShapeNodeRealizer.RECT_3D;
		else {
			D.bug(2,"gml: unknown node type: " + type + ". Selecting ellipse.");
			nodeType = ShapeNodeRealizer.ELLIPSE;
		}
		Color fillColor = Color.red, labelColorObj = Color.black;
		// If the fill color fails to decode, the label color is not decoded either and stays
		// black.
		try {
			fillColor = Color.decode(removeQuotes(fill));
			labelColorObj = Color.decode(removeQuotes(labelColor));
		} catch (java.lang.NumberFormatException nfe) {}
		NodeRealizer nr = null;
		//check if it is an Image
		if (image != null) {
			// Any exception while setting up the image node leaves nr null, so a shape node is
			// used instead.
			try {
				ImageNodeRealizer inr = new ImageNodeRealizer();
				image = removeQuotes(image);
				inr.setImageURL(getURL(image));
				inr.setToImageSize();
				nr = inr;
			} catch (Exception e) {
				D.bug("error reading node image " + image);
			}
		}

		if (nr == null)  {
			ShapeNodeRealizer snr = new ShapeNodeRealizer();
			snr.setShapeType((byte) nodeType);
			nr = snr;
		}

		nr.setCenter(Double.parseDouble(x), Double.parseDouble(y));
		// With label type index_label, the label shows the gml id instead of the label text.
		if (!labelType.equals("index_label"))
		     nr.setLabelText(removeQuotes(nodeLabel));
		else
		     nr.setLabelText(id);
		nr.setFillColor(fillColor);
		// The size is set only when both w and h were given. Otherwise the realizer keeps its own
		// size.
		if (width != null && height != null) nr.setSize(Double.parseDouble(width),	Double.parseDouble(height));
		node = graph.createNode(nr);
		NodeLabel l = nr.getLabel();
		byte textPos = ((Byte)nodeLabelPosTable.get(nodeLabelPos)).byteValue();
		byte model = l.getModel();

		//centered labels use model 1, all other positions model 5
		if ( textPos == NodeLabel.CENTER  &&  model !=  NodeLabel.INTERNAL)
			l.setModel(NodeLabel.INTERNAL);
		else if ( textPos != NodeLabel.CENTER  &&  model !=  NodeLabel.EIGHT_POS)
			l.setModel(NodeLabel.EIGHT_POS);
	 	l.setPosition(textPos);
		l.setTextColor(labelColorObj);
		// The id string is the key parseEdge uses to find this node.
		if (node != null)
			nodeTable.put(id, node);
		else
			System.err.println("node is null!");
	}


	/**
	*	Returns a new String replacing the sequence "\"\"" with
	*	the sequence "\" \"".
	*/
	private String preprocess(String str)
	{
		int n;
		StringBuffer sb = new StringBuffer(20000);

		do {
			// Example: label "" becomes label " ". StringTokenizer with the quote as delimiter
			// skips consecutive quotes, so an empty quoted string would yield no token and shift
			// the parse by one.
			n = str.indexOf("\"\"");
			if(n<0) break;
			// Each pass copies up to and including the first quote, adds a space and continues
			// after it, so longer runs of quotes are split as well.
			sb.append(str.substring(0,n+1));
			sb.append(" ");
			str = str.substring(n+1);
		} while(n>=0);
		sb.append(str);
		return sb.toString();
	}

	/**
	*	Reads the GML file from the InputStream
	*	<CODE>is</CODE> and converts it into an
	*	internal graph structure. After reading,
	*	the associated <CODE>Graph2D</CODE>
	*	instance will be filled with the graph
	*	structure from the file. It will clear
	*	the graph before it starts reading.
	*
	*	@param graph the <CODE>Graph2D</CODE>
	*		instance that is to be filled with the
	*		contents read from <CODE>is</CODE>
	*	@param is the <CODE>InputStream</CODE>
	*		representing the GML file that is to
	*		be read
	*/
	public void read(Graph2D graph, InputStream is) {
		// The graph URL is captured before parsing so that relative image paths resolve against
		// it.
		contextURL = graph.getURL();
		this.graph = graph;
		// The graph is cleared even if reading then fails.
		graph.clear();

		//read file from inputstream into a string
		StringBuffer sb = new StringBuffer();
		int in;
		try {
			// The whole stream is read into memory using the platform default charset. An
			// IOException is reported, and parsing continues with what was read so far.
			BufferedReader bufIn = new BufferedReader(new InputStreamReader(is));
			while ((in = bufIn.read()) != -1) {
				sb.append((char)in);
			}
		} catch (IOException ioe) {D.show(ioe);}

		//handle ""
		String gmlString = preprocess(sb.toString());
		//parse gml
		parseGML(gmlString);
	}

	/**
	 * Removes quotes around a string when existant.
	 * A trailing "]]" is removed first.
	 * @param str string to parse
	 * @return string without quotes
	 */
	public static String removeQuotes(String str) {
		if (str == null) return null;
		// A value glued to closing brackets first loses them and then its quotes, e.g. "ellipse"]]
		// gives ellipse. A lone quote is returned unchanged.
		if (str.endsWith("]]")) str = str.substring(0,str.length()-2);
		if ((str.length()>1)&(str.startsWith("\"")&str.endsWith("\"")))
			return str.substring(1,str.length()-1);
		else
			return str;
	}

	/**
	*	Writes the contents of the associated Graph2D instance
	*	in the GML file format to the OutputStream
	*	<CODE>os</CODE>.
	*
	*	@param graph the Graph2D instance that is to be
	*		written  to <CODE>os</CODE>
	*	@param os the OutputStream instance that is used
	*		to write the file
	*/
	public void write(Graph2D graph, OutputStream os) {
		this.graph = graph;
		D.bug(this,"saving in gml format....");
		String gml = createGML();
		try {
			// getBytes uses the platform default charset, as read does. Write errors are only
			// logged, and os is not closed here.
			byte[] gmlBytes = gml.getBytes();
			os.write(gmlBytes, 0, gmlBytes.length);
			D.bug(this,"done.");
		} catch (IOException ioe)  {D.bug("ERROR while writing gml format to stream"); D.trace(ioe);}
	}

	/**
	* edge must be in graph2d
	* @param edge YEdge to write
	* @param gmlBuffer stringbuffer
	*/
	public void writeEdge(Edge edge, GMLStringBuffer gmlBuffer) {
		EdgeRealizer er = graph.getRealizer(edge);
		NodeRealizer snr = graph.getRealizer(edge.source());
		NodeRealizer tnr = graph.getRealizer(edge.target());

		// Writes node indices, the same values writeNode uses as ids.
		gmlBuffer.appendLine("source" + "\t" + edge.source().index() );
		gmlBuffer.appendLine("target" + "\t" + edge.target().index() );
		if (er.labelCount() > 0) { //if there is a label write it
		    // Only the first label is written.
		    EdgeLabel edgeLabel = er.getLabel(0);
		    gmlBuffer.appendLine("label" + "\t" + '"' + edgeLabel.getText() + '"');
		}

		//graphics attributes
		gmlBuffer.increaseDepth("graphics");
		// The line width is written as an int, so fractional widths are truncated.
		gmlBuffer.appendLine("width" + "\t" + (int)er.getLineType().getLineWidth());
		gmlBuffer.appendLine("type" + "\t" + '"' + "line"  + '"');
		gmlBuffer.appendLine("fill" + "\t" + '"' + convertColor(er.getLineColor()) + '"');
		if (er.getArrow() != Arrow.NONE)
		    gmlBuffer.appendLine("arrow\t\"last\"");
		if (er.getSourceArrow() != Arrow.NONE) {
		    gmlBuffer.appendLine("arrow\t\"first\"");
		}
		// The node centers are written as the first and last points so that parseEdge can drop
		// them. An edge without bends gets no Line.
		if (er.bendCount() > 0) {
			gmlBuffer.increaseDepth("Line");
			//source as first point
			gmlBuffer.increaseDepth("point");
			gmlBuffer.appendLine("x" + "\t" + (float)snr.getCenterX());
			gmlBuffer.appendLine("y" + "\t" + (float)snr.getCenterY());
			gmlBuffer.decreaseDepth();
			//write bends
			for (BendCursor bc = er.bends(); bc.ok(); bc.next()) {
			    gmlBuffer.increaseDepth("point");
			    gmlBuffer.appendLine("x" + "\t" + (float)bc.bend().getX());
			    gmlBuffer.appendLine("y" + "\t" + (float)bc.bend().getY());
			    gmlBuffer.decreaseDepth();
			}
			//write target
			gmlBuffer.increaseDepth("point");
			gmlBuffer.appendLine("x" + "\t" + (float)tnr.getCenterX());
			gmlBuffer.appendLine("y" + "\t" + (float)tnr.getCenterY());
			gmlBuffer.decreaseDepth();
			gmlBuffer.decreaseDepth();
		}

		gmlBuffer.decreaseDepth();	//end graphics

		Port tport = er.getTargetPort();
		boolean targetAnchor = (tport.getOffsetX() != 0) || (tport.getOffsetY() != 0);
		Port sport = er.getSourcePort();
		// Anchors are written only for an off-center port, as twice the offset divided by the node
		// size: an offset of 15 on a node 30 wide gives 1.0.
		if (targetAnchor | ((sport.getOffsetX() != 0) || (sport.getOffsetY() != 0))) {
			gmlBuffer.increaseDepth("edgeAnchor");
			if (sport.getOffsetX() != 0)
		       		gmlBuffer.appendLine("xSource" + "\t" + (float) (2 * sport.getOffsetX() / snr.getWidth()));
			if (sport.getOffsetY() != 0)
				gmlBuffer.appendLine("ySource" + "\t" + (float) (2 * sport.getOffsetY() / snr.getHeight()));
			tport = er.getTargetPort();
				if (tport.getOffsetX() != 0)
					gmlBuffer.appendLine("xTarget" + "\t" + (float) (2 * tport.getOffsetX() / tnr.getWidth()));
				if (tport.getOffsetY() != 0)
					gmlBuffer.appendLine("yTarget" + "\t" +	(float) (2 * tport.getOffsetY() / tnr.getHeight()));
		       gmlBuffer.decreaseDepth();
		}
	}


	 /**
	 * node must be in graph2d
	 * @param node YNode to write
	 * @param gmlBuffer stringbuffer
	 */
	public void writeNode(Node node, GMLStringBuffer gmlBuffer) {
		NodeRealizer nr = graph.getRealizer(node);
		//Node attributes
		gmlBuffer.appendLine("id" + "\t" + node.index());
		// An empty label is written as " ", so the quoted value is never empty. Reading trims it
		// back to "".
		String nodeLabel = nr.getLabelText();
		if (nodeLabel.equals("")) nodeLabel = " ";
		gmlBuffer.appendLine("label" + "\t" + '"' + nodeLabel + '"');
		//Node graphics attributes
		gmlBuffer.increaseDepth("graphics");
		// Coordinates are cast to float, so a round trip keeps only float precision.
		gmlBuffer.appendLine("x" + "\t" + (float)nr.getCenterX());
		gmlBuffer.appendLine("y" + "\t" + (float)nr.getCenterY());
		gmlBuffer.appendLine("w" + "\t" +(float)nr.getWidth());
		gmlBuffer.appendLine("h" + "\t" + (float)nr.getHeight());
		String shape = "oval"; //default
		//get shapetype
		if (nr instanceof ShapeNodeRealizer) {
			// Must stay the inverse of the type mapping in parseNode.
			switch ( ( ( ShapeNodeRealizer) nr).getShapeType()) {
				case ShapeNodeRealizer.RECT: shape = "rectangle"; break;
				case ShapeNodeRealizer.ROUND_RECT: shape = "roundrectangle"; break;
				case ShapeNodeRealizer.ELLIPSE:shape = "ellipse"; break;
				case ShapeNodeRealizer.PARALLELOGRAM:shape = "parallelogram"; break;
				case ShapeNodeRealizer.HEXAGON:shape = "hexagon"; break;
				case ShapeNodeRealizer.TRIANGLE:shape = "triangle"; break;
				case ShapeNodeRealizer.RECT_3D:shape = "rectangle3d"; break;
				case ShapeNodeRealizer.OCTAGON:shape = "octagon"; break;
				case ShapeNodeRealizer.DIAMOND:shape = "diamond"; break;
				default:
				    System.err.println("gml: shape node type unknown. selecting rectangle..");
				    shape = "rectangle";
				    break;
			}
			gmlBuffer.appendLine("type" + "\t" + '"' + shape + '"');
		} else if (nr instanceof ImageNodeRealizer) {
			 ImageNodeRealizer inr = (ImageNodeRealizer) nr;
			 if (inr.getImageURL() != null)
			gmlBuffer.appendLine("image\t" + '"' + inr.getImageURL().toString() + '"');
		}
		// parseNode ignores width and outline and reads the size from w and h. Label anchor and
		// label color are not written, so they read back as centered and black.
		gmlBuffer.appendLine("width" + "\t" + "1.00000");
		//fillcolor
		gmlBuffer.appendLine("fill" + "\t" + '"' + convertColor(nr.getFillColor()) + '"');
		gmlBuffer.appendLine("outline" + "\t" + '"' + "#000000" + '"');
		gmlBuffer.decreaseDepth();  //end graphics
	}
}
