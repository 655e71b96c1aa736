package y.algo;

import y.base.DataProvider;
import y.base.DataProviderAdapter;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YList;

/**
 *Implementation of the <code>IntNodePQ</code> interface. Implementation is based on a list of buckets, one bucket for each key.
 * @see y.algo.IntNodePQ
 */
public class ListIntNodePQ implements IntNodePQ{

    /**
     * h holds the node's bucket cell in lists, hb its cell inside that bucket; both are null for
     * nodes not in the queue, which contains relies on.
     */
    NodeMap h;				 //h.get(Node v) liefert die Zelle des Buckets von v in lists
	NodeMap hb;				 //hb.get(Node v) liefert Stellplatz v im N-list
    Graph g;
    /**
     * Buckets are in ascending key order with no gaps, each key one above the previous;
     * decrementKey and incrementKey rely on this to find key-1 and key+1 as neighbours.
     */
    YList lists;        	//liste von NListen ; die i-te Stelle entspricht Stellplatz i
    int elements;

    public ListIntNodePQ(Graph graph){
	  	this(graph, new DegreeProvider(), 0, getMaxDegree(graph));
    }

	public ListIntNodePQ(Graph graph,DataProvider prio,int min,int max){
		this(graph, prio, min, max, new DegreeProvider());
	}
	/**
	 *@param graph the nodes of which are contained in the priority queue.
	 * @param prio data provider which states the priority of each node.
	 * @param min minimal key value which may occur.
	 * @param max maximal key value which may occur.
	 *						<code>prio.getInt()</code> must be between <code>min</code> and <code>max</code>
	 *@param eligibility data provider which states for each node if it is contained in this priority queue or not.
	 */
	public ListIntNodePQ(Graph graph, DataProvider prio, int min, int max, DataProvider eligibility){
		g = graph;
    	NodeList lista[];
    	// One bucket per key from min to max, e.g. min 0 and max 4 give five; a priority outside
    	// that range throws ArrayIndexOutOfBoundsException.
    	lista = new NodeList[max-min+1];
    	for(int i=min;i<=max;i++)
			lista[i-min] = new BucketNodeList(i);
	 	hb = graph.createNodeMap();
	  	h = graph.createNodeMap();
	  	elements = 0;
    	for(NodeCursor nc=graph.nodes(); nc.ok(); nc.next()){
			Node node = nc.node();
      		if(eligibility.getBool(node)){
				ListCell cell = lista[prio.getInt(node)-min].addFirst(node);
				hb.set(node, cell);
				elements++;
			}
    	}

    	// Bucket positions exist only once lists is filled, so h is set in this second pass.
    	lists = new YList();
    	for(int i=0; i<lista.length; i++){
      		NodeList list = lista[i];
      		ListCell pos = lists.addLast(list);
      		for(NodeCursor nc=list.nodes(); nc.ok(); nc.next())		//Bloecke einbauen
				h.set(nc.node(), pos);
    	}
    }

  	public void clear(){
  		for(ListCell c = lists.firstCell(); c != null; c = c.succ()){
  			for(NodeCursor nc = ((NodeList)c.getInfo()).nodes(); nc.ok(); nc.next()){
  				h.set(nc.node(), null);
  				hb.set(nc.node(), null);
  			}
  		}
  		lists.clear();
  		elements = 0;
  	}

  	public boolean contains(Node node){
  		return h.get(node) != null;
  	}

  	public void decreaseKey(Node node, int newkey){
	  	ListCell cellb = (ListCell)hb.get(node);
	  	int key = ((BucketNodeList)((ListCell)h.get(node)).getInfo()).getKey();
			// Moves one bucket per step, e.g. key 7 to 3 takes four steps; a newkey not below the
			// current key leaves the node in place.
			while(newkey < key){
	    	decrementKey(node);
	    	key--;
		}
  	}

  	//intern
  	public void decrementKey(Node node){
	  	ListCell cellb = (ListCell)hb.get(node);
    	ListCell pos = (ListCell)h.get(node);
    	BucketNodeList list = (BucketNodeList)pos.getInfo();
    	ListCell temp = null;
    	YList bucket;
    	if((temp = pos.pred()) != null){            	                   	 //previous bucket exists
      		bucket = (NodeList)temp.getInfo();
      		h.set(node,pos.pred());
      	}else{
			// Only the first bucket has no predecessor, so a new bucket one key lower is
			// prepended.
			bucket = new BucketNodeList(list.getKey() - 1);          //insert a new one
			temp = lists.addFirst(bucket);
			h.set(node,temp);
    	}
	    list.removeCell(cellb);
	    cellb = bucket.addFirst(node);
		hb.set(node,cellb);
  	}

  	public void delete(Node node){
	  	ListCell bucketcell = (ListCell)hb.get(node);
    	ListCell pos = (ListCell)h.get(node);
    	hb.set(node,null);
    	h.set(node,null);
    	((NodeList)pos.getInfo()).removeCell(bucketcell);
    	elements--;
  	}

  	public void dispose(){
	  	g.disposeNodeMap(h);
	  	g.disposeNodeMap(hb);
  	}

  	public Node extractMin(){
    	return popMinNode();
  	}

	static int getMaxDegree(Graph graph){
		// Starts at 1, so the default range always has at least buckets 0 and 1, even for a graph
		// without edges.
		int maxDegree = 1;
		NodeCursor nc = graph.nodes();
		while(nc.ok()) {
			maxDegree = Math.max(maxDegree,nc.node().degree());
			nc.next();
		}
    	return maxDegree;
	}

  	public Node getMin(){
    	// Removals leave empty buckets behind, and they are dropped here lazily; removing from the
    	// front keeps the keys consecutive.
    	while(((NodeList)lists.first()).isEmpty())
    		lists.pop();
    		return ((NodeList)lists.first()).firstNode();
  	}

  	public void increaseKey(Node node, int newkey){
  		ListCell cellb = (ListCell)hb.get(node);
    	int key = ((BucketNodeList)((ListCell)h.get(node)).getInfo()).getKey();
    	while(newkey > key){
      	incrementKey(node);
      	key++;
    	}
  	}

  	//intern
  	public void incrementKey(Node node){
	  	ListCell cellb = (ListCell)hb.get(node);
    	ListCell pos = (ListCell)h.get(node);
    	BucketNodeList list = (BucketNodeList)pos.getInfo();
    	ListCell temp = null;
    	YList bucket;
    	if((temp = pos.succ()) != null){            	                   	 //list is at least 1 higher
      		bucket = (NodeList)temp.getInfo();
      		h.set(node,pos.succ());
    	}else{
      		bucket = new BucketNodeList(list.getKey() + 1);          //insert a new one
      		temp = lists.addLast(bucket);
			h.set(node,temp);
    	}
    	list.removeCell(cellb);
    	cellb = bucket.addFirst(node);
		hb.set(node,cellb);
  	}

	public void insert(Node node, int key){
		elements++;
	   	if (lists.isEmpty()){                                    //The only list is the first list
	 		BucketNodeList bucket = new BucketNodeList(key);
	 		ListCell pos = lists.addFirst(bucket);
	 		link(pos, bucket.add(node), node);
		}else{
	 		BucketNodeList temp = (BucketNodeList)lists.first();
		 	// A key outside the current range adds every missing key one at a time, e.g. buckets 2
		 	// to 4 and key 0 add 1 and then 0; inside the range the matching bucket is searched.
		 	if (temp.getKey() > key){
		   		while (temp.getKey() > key){
		     		temp = new BucketNodeList(temp.getKey() - 1);  //create a new list
		     		lists.addFirst(temp);
		 		}
		   		link(lists.firstCell(), temp.add(node), node);
	 		}else{
				temp = (BucketNodeList)lists.last();
	    		if(temp.getKey() < key){
	      			while (temp.getKey() < key){
		     			temp = new BucketNodeList(temp.getKey() + 1);  //create a new list
		     			lists.addLast(temp);
					}
		    		link(lists.lastCell(), temp.add(node), node);
				}else{
	     			ListCell cell = lists.firstCell();
	     			while(cell != null){
	       				temp = (BucketNodeList)cell.getInfo();
	       				if(temp.getKey() == key) break;
	       				cell = cell.succ();
	     			}
	     			link(cell, temp.add(node), node);
	    		}
	 		}
		}
  	}

  	public boolean isEmpty(){
    	return elements == 0;
  	}

	private void link(ListCell pos, ListCell bucketpos, Node node){
		h.set(node,pos);
		hb.set(node,bucketpos);
	}

	public Node popMaxNode(){
    	while(((NodeList)lists.last()).isEmpty())
      		lists.popLast();
    	elements--;
    	Node temp = ((NodeList)lists.last()).popNode();
    	h.set(temp,null);
    	hb.set(temp,null);
    	return temp;
  	}

	public Node popMinNode(){
    	while(((NodeList)lists.first()).isEmpty())
    		lists.pop();
    	elements--;
    	Node temp = ((NodeList)lists.first()).popNode();
    	h.set(temp,null);
    	hb.set(temp,null);
    	return temp;
  	}

  	public int size(){
    	return elements;
  	}

	//helper classes
    static class DegreeProvider extends DataProviderAdapter{
      public boolean getBool(Object node){ return true; }
      public int getInt(Object node){ return ((Node)node).degree(); }
    }

    static class BucketNodeList extends NodeList{
  	    int bucketKey;

  	    BucketNodeList(int key){
  		    bucketKey = key;
  		}

  		int getKey(){
  		    return bucketKey;
  		}

  	}

}
