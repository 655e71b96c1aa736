package y.layout.circular;

import java.util.Hashtable;

import y.algo.BCC;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.layout.DefaultLayoutGraph;

/** Instances of this class calculate a partition graph of a given graph.
    The partition is calculated with respect to a selection of nodes,
    every subset of nodes which
    are separated by this selection of nodes will be one new virtual node
    of the partition graph.
   */
class PartitionGraph extends DefaultLayoutGraph
{
/** creates a partition with the BCCs of the subgraph and all selected nodes are separated to one new virtual node.
 */
  public static final byte BCC_COMPACT    = 0;
  /** creates a partition with all selected nodes and all BCCs of the subgraph to virtual nodes of the partition.
 */
  public static final byte BCC_ISOLATED   = 1;

  /**
   * Maps each partition edge to the EdgeList of original edges it stands for.
   */
  EdgeMap edgeSetMap;
  Graph graph;

  /**
   * Maps each partition node to the EdgeList of original edges inside its subgraph. It is created
   * lazily by calcSubEdges.
   */
  NodeMap subEdgesMap;

  /**
   * Maps each partition node to the NodeList of original nodes it stands for.
   */
  NodeMap subGraphMap;

  /** creates a graph with the given graph as its original graph.
 */
  public PartitionGraph( final Graph _graph )
  {
	graph = _graph;

	subGraphMap = createNodeMap();
	edgeSetMap = createEdgeMap();
  }

/** creates the sugraph edge sets of the partition.
 */
public void calcSubEdges()
{
  if( subEdgesMap == null )
  {
	subEdgesMap = createNodeMap();
  }
  // Holds, per original node index, the 1-based position of the partition node whose subgraph
  // contains it. 0 means not reached yet, which is why ids start at 1.
  int[] nodeid = new int[ graph.nodeCount() + 1 ];
  int id = 1;
  //iterate through all nodes of the partition graph

  for( NodeCursor nc = nodes(); nc.ok(); nc.next(), id++ )
  {
	  // Every partition node needs a subgraph here, so this runs only after a partition has been
	  // made.
	  NodeList sub = getSubGraph( nc.node() );

	  for( NodeCursor snc = sub.nodes(); snc.ok(); snc.next() )
	  {
		  nodeid[ snc.node().index() ] = id;
	  }
	  //calculate all edges of the subegdes of the partition
	  YList subEdges = new EdgeList();
	  for( NodeCursor snc = sub.nodes(); snc.ok(); snc.next() )
	  {
		  Node n = snc.node();
		  int index = nodeid[ n.index() ];

		  for( EdgeCursor ec = n.outEdges(); ec.ok(); ec.next() )
		  {
			  Edge edge = ec.edge();
			  // An edge is kept only when both ends carry the current id. Edges into another
			  // subgraph belong to partition edges' edge sets instead.
			  if( nodeid[ edge.target().index() ] == index)
			  {
				  subEdges.push( edge );
			  }
		  }
	  }
	  subEdgesMap.set( nc.node(), subEdges );
  }
}

/** returns the original graph edge set for the given edge of the partition.
    @param edge the partition graph edge to check for edgesets.
    @return the original graph edge set for the given edge of the partition.
 */
EdgeList getEdgeSet( final Edge edge )
{
  return (EdgeList)edgeSetMap.get( edge ) ;
}

/** returns the original graph subgraph edge set for the given node of the partition.
    @param node the partition node for which to check the original subgraph edges.
    @return the original graph subgraph edge set for the given node of the partition.
 */
EdgeList getSubEdges( final Node node )
{
  return (EdgeList)subEdgesMap.get( node );
}

/** returns the original graph subgraph for the given node of the partition.
    @param node the partition node for which to check the original subgraph to return.
    @return the original graph subgraph for the given node of the partition.
 */
NodeList getSubGraph( final Node node )
{
  return (NodeList) subGraphMap.get( node );
}

/**
 * Each BCC with more than one edge becomes one partition node, and each selected node joins only
 * the first such BCC reached from the largest one. Selected nodes no BCC claims, and degree-one
 * ends of bridges, get partition nodes of their own.
 */
void makeBCCCompactPartition( final NodeMap selection, final YList BCCs )
{
  Hashtable lock = new Hashtable(); //marks the BCC's already visited
  //create a map with all Nodes which are inbetween two BCC's an hold a reference to one of the incident BCC's
  EdgeMap edgeToBCCMap = graph.createEdgeMap();
  NodeMap nodeToBCCMap = graph.createNodeMap();
  EdgeList cBCC = null;

  int size = -1;
  for( YCursor bcc = BCCs.cursor(); bcc.ok(); bcc.next() )
  {
	EdgeList help = (EdgeList)bcc.current();
	// The strict comparison keeps the first of several equally large BCCs as the start for visit.
	if( help.size() > size )
	{
	  cBCC = help;
	  size = help.size();
	}
	for( EdgeCursor ec = help.edges(); ec.ok(); ec.next() )
	{
	  edgeToBCCMap.set( ec.edge(), help );
	}
  }
  //search the BCC's for every selected node
  visit( cBCC, selection, edgeToBCCMap, lock, nodeToBCCMap );
  for( NodeCursor nc = graph.nodes(); nc.ok(); nc.next() )
  {
	  EdgeList hedges =(EdgeList)nodeToBCCMap.get( nc.node() );
  }
  //assign a virtual edge list to each bcc and a virtual node to each bcc
  Hashtable bccNode = new Hashtable();
  for( YCursor ycb = BCCs.cursor(); ycb.ok(); ycb.next() )
  {
	  EdgeList bcc = (EdgeList) ycb.current();
	  // Single-edge BCCs are bridges and get no partition node; their ends are linked directly.
	  if( bcc.size() > 1 )
	  {
		  bccNode.put( ycb.current(), createNode() );
	  }
  }
  //assign a virtual node to every selection node with no incident bcc
  Hashtable vNodes = new Hashtable();
  for( NodeCursor nc = graph.nodes(); nc.ok(); nc.next() )
  {
	  Node node = nc.node();
	  if( selection.getBool( node ) && nodeToBCCMap.get( node ) == null )
	  {
		  Node tmp = createNode();
		  vNodes.put( node, tmp );
		  NodeList sub = new NodeList();
		  sub.add( node );
		  setSubGraph( tmp, sub );
	  }
  }
  //assign a virtual node to every end node of degree one of a bridge
  Node[] arr = new Node[2];
  for( YCursor ycb = BCCs.cursor(); ycb.ok(); ycb.next() )
  {
	  EdgeList bcc = (EdgeList)ycb.current();
	  if( bcc.size() == 1 )
	  {
		  Edge e = bcc.firstEdge();
		  arr[0] = e.source();
		  arr[1] = e.target();
		  for( byte b = 0; b < 2; b++ )
		  {
			Node node = arr[ b ];
			if( node.degree() == 1 )
			{
				Node tmp = createNode();
				vNodes.put( node, tmp );
				NodeList sub = new NodeList();
				sub.add( node );
				setSubGraph( tmp, sub );
			}
		  }
	  }
  }
  //set the edge list for all original graph edges between to different groups
  for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next() )
  {
    Node current = nc.node();
	EdgeList hedges = (EdgeList)nodeToBCCMap.get( current );
	if( hedges != null )
	{
	  Node node = (Node)bccNode.get( hedges );
	  for( EdgeCursor ec = current.edges(); ec.ok(); ec.next() )
	  {
	    Edge original = ec.edge();
		// Edges of the claiming BCC stay internal. Every other incident edge links this BCC's node
		// to the group on its far side.
		if( edgeToBCCMap.get( original ) != hedges )
		{
		  Node oppo = (Node)bccNode.get( edgeToBCCMap.get( original ) );
		  // Null means the edge is a bridge, so the far side is the group owning the opposite
		  // node: its claimed BCC or its own partition node.
		  if( oppo == null )
		  {
			oppo = original.opposite( current );
			EdgeList help = (EdgeList)nodeToBCCMap.get( oppo );
			oppo = ( help == null ) ? (Node)vNodes.get( oppo ) : (Node)bccNode.get( help );
		  }
		  // There is one partition edge per pair of groups, found in either direction. Later
		  // original edges between the same groups are appended to its edge set.
		  Edge e = node.getEdge( oppo );
		  EdgeList el = (e == null) ? new EdgeList() : getEdgeSet( e );
		  if( e == null )
		  {
			e = createEdge( node, oppo );
		  }
		  if( !el.contains( original ) )
		  {
			el.add( original );
		  }
		  setEdgeSet( e, el );
		}
	  }
	}
    else if( selection.getBool( current ) )
	{
	  Node node = (Node)vNodes.get( current );
	  for( EdgeCursor ec = nc.node().edges(); ec.ok(); ec.next() )
	  {
	    Edge e = ec.edge();
		Node tmp = (Node)vNodes.get( e.opposite( current ) );
		// Only the first original edge per pair is recorded here; parallel ones are not added.
		if( tmp != null && node.getEdge( tmp ) == null )
		{
		  Edge ntmp = createEdge( node, tmp );
		  EdgeList ltmp = new EdgeList();
		  ltmp.add( e );
		  setEdgeSet( ntmp, ltmp );
		}
	  }
	}
  }
  // With two nodes and one edge, both ends are degree-one bridge ends with own partition nodes.
  // The loop above links them only when they are selected, and the getEdge check prevents a second
  // edge then.
  if( graph.nodeCount() == 2 && graph.edgeCount() == 1 )
  {
	Edge edge = graph.edges().edge();
	Node source = (Node)vNodes.get( edge.source() );
	Node target = (Node)vNodes.get( edge.target() );

	if( target != null && source != null && target.getEdge( source ) == null )
	{
	  Edge ne = createEdge( source, target );
	  EdgeList list = new EdgeList();
	  list.add( edge );
	  setEdgeSet( ne, list );
	}
  }

  //set the subgraph for all partition nodes
  //subgraph is stored in subGraphMap
  //check every original graph node with last position and current postion
  int na = 1, nb = graph.nodeCount();
  // Each original node is stamped with the ordinal na of the last BCC that took it. A node on many
  // edges of one BCC is then added once, without clearing the array. na starts at 1 because the
  // array starts at 0.
  int[] nodearr = new int[ nb ];
  for( YCursor ycb = BCCs.cursor(); ycb.ok(); ycb.next(), na++ )
  {
	EdgeList bcc = (EdgeList)ycb.current();
	Node dummy = (Node)bccNode.get( bcc );
	if( dummy != null )
	{
	  NodeList subgraph = getSubGraph( dummy );
	  if( subgraph == null )
	  {
		subgraph = new NodeList();
		setSubGraph( dummy, subgraph );
	  }
	  for( EdgeCursor ec = bcc.edges(); ec.ok(); ec.next() )
	  {
		Edge ie = ec.edge();
		Node layoutNode = ie.source();
		// Unselected nodes join each BCC they lie in; a selected node joins only the BCC that
		// claimed it in visit.
		if( nodearr[ layoutNode.index() ] != na && ( !selection.getBool( layoutNode ) || nodeToBCCMap.get( layoutNode ) == bcc ) )
		{
		  nodearr[ layoutNode.index() ] = na;
		  subgraph.add( layoutNode );
		}
		layoutNode = ie.target();
		if( nodearr[ layoutNode.index() ] != na && ( !selection.getBool( layoutNode ) || nodeToBCCMap.get( layoutNode ) == bcc ) )
		{
		  nodearr[ layoutNode.index() ] = na;
		  subgraph.add( layoutNode );
		}
	  }
	}
  }

  //dispose the maps
  graph.disposeEdgeMap( edgeToBCCMap );
  graph.disposeNodeMap( nodeToBCCMap );
}

/**
 * Every selected node and every BCC get a partition node of their own; a BCC's subgraph holds only
 * unselected nodes.
 */
void makeBCCIsolatedPartition( final NodeMap selectionMap, final YList BCCs )
{
  Hashtable vNodesTable = new Hashtable();

  for( NodeCursor nc = graph.nodes(); nc.ok(); nc.next() )
  {
	Node node = nc.node();
	if( selectionMap.getBool( node ) )
	{
	  Node tmp = createNode();
	  YList ntmp = new NodeList();
	  ntmp.add( node );
	  subGraphMap.set( tmp, ntmp );
	  vNodesTable.put( node, tmp );
	}
  }
  for( YCursor ycb = BCCs.cursor(); ycb.ok(); ycb.next() )
  {
	vNodesTable.put( (EdgeList)ycb.current(), createNode() );
  }
  for( EdgeCursor ec = graph.edges(); ec.ok(); ec.next() )
  {
	Edge edge = ec.edge();
	// Each original edge between two selected nodes gets its own partition edge; parallel ones are
	// not merged.
	if( selectionMap.getBool( edge.source() ) && selectionMap.getBool( edge.target() ) )
	{
	  //link the selective nodes of the graph
	  Edge new_edge = createEdge( (Node)vNodesTable.get( edge.source() ), (Node)vNodesTable.get( edge.target() ) );
	  YList ntmp = new EdgeList();
	  ntmp.add( edge );
	  edgeSetMap.set( new_edge, ntmp );
	}
  }

  for( YCursor ycb = BCCs.cursor(); ycb.ok(); ycb.next() )
  {
	EdgeList current = (EdgeList) ycb.current();
	for( EdgeCursor ec = current.edges(); ec.ok(); ec.next() )
	{
	  Edge edge = ec.edge();
	  Node help = null;
	  if( selectionMap.getBool( edge.source() ) && !selectionMap.getBool( edge.target() ) )
	  {
		help = edge.source();
	  }
	  else if( selectionMap.getBool( edge.target() ) && !selectionMap.getBool( edge.source() ) )
	  {
		help = edge.target();
	  }
	  // An edge with exactly one selected end links that node to the BCC's node. All such edges
	  // for one pair collect on a single partition edge.
	  if( help != null )
	  {
		//this is an edge to connect a selection node with one of his incident bcc's
		help = (Node)vNodesTable.get( help );
		Node node2 = (Node)vNodesTable.get( current );
		Edge e = help.getEdgeTo( node2 );
		YList yl =( e != null ) ? (YList)edgeSetMap.get( e ) : new EdgeList();
		if( e == null )
		{
		  e = createEdge( help, node2 );
		}
		yl.add( edge );
		edgeSetMap.set( e, yl );
	  }
	}
  }
  // This array is shared across all BCCs, so an unselected node lying in several BCCs is listed
  // only under the first.
  boolean[] list = new boolean[ graph.nodeCount() ];
  for( YCursor ycb = BCCs.cursor(); ycb.ok(); ycb.next() )
  {
	YList ylist = new NodeList();
	EdgeList els = (EdgeList)ycb.current();
	for( EdgeCursor ec = els.edges(); ec.ok(); ec.next() )
	{
	  Edge edge = ec.edge();
	  if( !selectionMap.getBool( edge.source() ) && !list[ edge.source().index() ] )
	  {
		ylist.add( edge.source() );
		list[ edge.source().index() ] = true;
	  }
	  if( !selectionMap.getBool( edge.target() ) && !list[ edge.target().index() ] )
	  {
		ylist.add( edge.target() );
		list[ edge.target().index() ] = true;
	  }
	}
	Node vNode = (Node)vNodesTable.get( els );
	// A BCC left with no nodes, such as a bridge between two selected nodes, loses its partition
	// node.
	if( ylist.size() == 0 )
	{
	  removeNode( vNode );
	}
	else
	{
	  subGraphMap.set( vNode, ylist );
	}
  }
}

/** makes a partition of the graph.
    @param partitionType type of partition to create.
 */
public void makePartition( final byte partitionType )
{
  //compute BCCs for determining partition
  BCC bcc = new BCC();

  NodeMap selection = graph.createNodeMap();
  // selection starts empty here and is passed to getBCCs; both partition builders read it
  // afterwards.
  YList bccs = bcc.getBCCs( graph, selection );
  // Any other partitionType builds nothing.
  switch( partitionType )
  {
	case BCC_COMPACT:
	  makeBCCCompactPartition( selection, bccs );
	  break;
	case BCC_ISOLATED:
	  makeBCCIsolatedPartition( selection, bccs );
	  break;
  }
  //dispose the selection map
  graph.disposeNodeMap( selection );
}

/** sets the edge list for the corresponding edge.
    @param edge the partition graph edge to assign a content list.
    @param edgeList the content list of the partition graph edge.
 */
void setEdgeSet( final Edge edge, final EdgeList edgeList )
{
  edgeSetMap.set( edge, edgeList );
}

/** sets the subgraph for the given node.
    @param node the partition node for which to assign a subgraph.
    @param subGraph the subgraph of the partition node.
 */
void setSubGraph( final Node node, final NodeList subGraph )
{
  subGraphMap.set( node, subGraph );
}

/**
 * Walks BCCs depth-first, stepping through each selected node to all BCCs around it. The first BCC
 * with more than one edge to reach a selected node claims it in nodeToBCCMap; bridges never claim.
 * lock stops a BCC being entered twice, since paths through different selected nodes can lead back
 * to it.
 */
void visit( final EdgeList bcc, final NodeMap selection, final EdgeMap edgeToBCCMap, final Hashtable lock, final NodeMap nodeToBCCMap )
{
  if( lock.containsKey( bcc ) )
  {
	return;
  }
  lock.put( bcc, Boolean.TRUE );
  Node[] nc = new Node[ 2 ];
  for( EdgeCursor ec = bcc.edges(); ec.ok(); ec.next() )
  {
	Edge e = ec.edge();
    nc[ 0 ] = e.source();
	nc[ 1 ] = e.target();
	for( int i = 0; i < 2; i++ )
	{
	  Node current = nc[ i ];
	  if( selection.getBool( current ) && nodeToBCCMap.get( current ) == null )
	  {
		//store the first link if there are more than one
		if( bcc.size() > 1 )
		{
		  nodeToBCCMap.set( current, bcc );
		}
		for( EdgeCursor ece = current.edges(); ece.ok(); ece.next() )
		{
		  visit( (EdgeList)edgeToBCCMap.get( ece.edge() ), selection, edgeToBCCMap, lock, nodeToBCCMap );
		}
	  }
	}
  }
}
}
