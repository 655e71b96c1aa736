package y.algo;

import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;

/**
 * Used to compute the connected components of a graph and to establish or reestablish the connectivity of a graph.
 * Components are defined using the concept of an undirected evaluation.
 */
public class GraphComponentTool
{

    /**
     *<code>YList</code>, which stores the components. They are represented as <code>NodeList</code>s.
     */
    public static YList getComponentNodes(Graph g)
    {
        // An empty graph yields an empty list, which isConnected counts as connected.
        final YList list = new YList();
        if(g.nodeCount() > 0){
            // The first component's list exists before the search starts; every lookFurther call
            // opens the next one, and preVisit always appends to the newest list.
            list.addLast(new NodeList());
            new Dfs(){                          //neue Node Liste fuer jede neue Komponente
                public void lookFurther(Node node){
                    list.addLast(new NodeList());
                }
                public void preVisit(Node v, int d){
                    ((NodeList)list.last()).addLast(v);
                }
            }.start(g);
        }
        return list;
    }

    /**
     *<code>true</code>, if the argument graph <i>g</i> is connected. Otherwise, <code>false</code>.
     */
    public static boolean isConnected(Graph g)
    {
        return getComponentNodes(g).size() <= 1;
    }

    /**
     *<code>EdgeList</code>, which stores a minimum edge set that connects the argument graph <i>g</i> when added to <i>g</i>.
     */
    public static EdgeList makeConnected(Graph g)
    {
        EdgeList list = new EdgeList();
        YList nodelists;
        // The first node of each component is chained to the first node of the next, so k
        // components get k-1 new edges, e.g. 3 components, 2 edges. The edges are created in g
        // itself.
        if((nodelists = getComponentNodes(g)).size() > 1){
            Node node = ((NodeList)nodelists.pop()).firstNode();
            while (!nodelists.isEmpty()){
                Node nextroot = ((NodeList)nodelists.pop()).firstNode();
                list.push(g.createEdge(node, nextroot));
                node = nextroot;
            }
            return list;
        }
        return list;
    }

    /**
     *Marks each node in <i>nodemap</i> with the index of its component
     * and returns the number of components.
     */
    public static int markComponentNodes(Graph g, NodeMap nodemap)
    {
        if (!g.isEmpty()) {
            MyMarkDfs mdfs;
				mdfs = new MyMarkDfs(nodemap);
				mdfs.start(g);
            // count starts at 0 and rises with each lookFurther, matching the list layout of
            // getComponentNodes, so the component total is count + 1.
            return mdfs.count + 1;
        }
        else return 0;
    }

    /**
     *Moves the nodes and edges of each graph contained in the
     * <code>YList</code> (<i>nodelists</i>) into <i>masterg</i>.
     */
    public static void mergeGraphs(YList nodelists, Graph masterg)
    {
        for (YCursor yc = nodelists.cursor(); yc.ok(); yc.next()){
            Graph g = (Graph)yc.current();
            // The node set is copied before moving, so the move does not walk the graph it
            // empties.
            g.moveSubGraph(new NodeList(g.nodes()), masterg);
        }
    }

    /**
     *Each of these graphs stores the nodes and edges of one component of
     * the graph <i>masterg</i>.
     */
    public static YList splitGraph(final Graph masterg)
    {
        final YList subgs = new YList();
        for (YCursor yc = getComponentNodes(masterg).cursor(); yc.ok(); yc.next()){
            Graph subg = masterg.createGraph();
            masterg.moveSubGraph((NodeList)yc.current(), subg);
            subgs.addLast(subg);
        }
        return subgs;
    }

    static class MyMarkDfs extends Dfs {
      NodeMap checkmap;
      int count = 0;
      public MyMarkDfs(NodeMap checkmap) {
         this.checkmap = checkmap;
      }
      public void init(){
        count = 0;
      }
      public void lookFurther(Node node){
          count++;
      }
      public void preVisit(Node v, int d){
          checkmap.setInt(v,count);
      }
    }

}
