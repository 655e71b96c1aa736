package y.algo;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.YCursor;
import y.base.YList;

/**
 * This class provides methods for analyzing a tree structure.
 */
public class TreeTool
{
    /**
     * Returns a list of all edges that are oriented away from the root
     * of the given tree. This method
     * first reverses various edges of the given graph.
     * Its complexity is O(n+m), where n and m are the number of nodes
     * and edges of the given graph, respectively.
     *
     * @param  tree   the given graph
     * @return a list of edges that are oriented away from the root.
     */
    public static EdgeList directTree(Graph tree){
        // The root is the first node in node order with in-degree 0, or the first node of the
        // graph if every node has an incoming edge.
        return directTree(tree,getRoot(tree));
    }

    /**
     * Returns the root of the given tree.
     * The root of a tree is the only node without
     * incoming edges.
     * Complexity is: O(n).
     * @return the root of the given tree
     */
    public static Node getRoot(Graph tree){
        // When several nodes have in-degree 0, the one that comes first in node order is returned.
        NodeCursor nc = tree.nodes();
        while(nc.ok()){
            Node n = nc.node();
            if(n.inDegree() == 0){
                return n;
            }
            nc.next();
        }
        // if root wasn't found, we just return the first node of the graph
        return tree.firstNode();
    }

    /**
     * Returns a list of all edges that are oriented away from node
     * <code>root</code>. This method
     * first reverses various edges of the given graph.
     * Its complexity is O(n+m), where n and m are the number of nodes
     * and edges of the given graph, respectively.
     *
     * @param  tree   the given graph
     * @param  root   the node to start from
     * @return a list of edges that are oriented away from node
     *         <code>root</code>.
     */
    public static EdgeList directTree(Graph tree, final Node root){
        // Collects only the tree edges that point toward the root. These are exactly the edges
        // reversed below, so edges already pointing away from the root are not in the returned
        // list.
        final EdgeList treeEdges = new EdgeList();
        Dfs dfs = new Dfs()
            {
                protected void preTraverse(Edge e, Node target, boolean treeEdge){
                    // A tree edge whose source is the node just reached points back toward the
                    // root.
                    if(treeEdge && e.source() == target){
                        treeEdges.push(e);
                    }
                }
            };
        // Undirected mode lets the search follow edges against their direction. Without it, edges
        // pointing toward the root would never be reached. Edges outside the root's component are
        // never visited and stay as they are.
        dfs.setDirectedMode(false);
        dfs.start(tree, root);

        // Reversal waits until the traversal is over, so the adjacency the search walks does not
        // change while it runs.
        for(EdgeCursor ec = treeEdges.edges(); ec.ok(); ec.next()){
            tree.reverseEdge(ec.edge());
        }
        return treeEdges;
    }

    public YList getTreeEdges(Graph graph){
        return getTreeEdges(graph, getTreeNodes(graph));
    }

    /**
     * Each element of trees must be a NodeList, and the lists must not share nodes. The result
     * holds one EdgeList per tree, in the same order, containing the edges whose two endpoints lie
     * in that tree.
     */
    public YList getTreeEdges(Graph graph, YList trees){
        YList list = new YList();
        // Tree numbers start at 1, so 0 marks a node that belongs to no tree. Node indices are
        // only valid while the graph is not modified.
        int[] treeIndex = new int[ graph.nodeCount() ];
        int ti = 1;
        for(YCursor tc = trees.cursor(); tc.ok(); tc.next(), ti++){
            NodeList nl = (NodeList) tc.current();
            YList el = new EdgeList();
            for(NodeCursor nc = nl.nodes(); nc.ok(); nc.next()){
                treeIndex[ nc.node().index() ] = ti;
            }
            for(NodeCursor nc = nl.nodes(); nc.ok(); nc.next()){
                Node tn = nc.node();
                // Only out-edges are scanned, so each edge is pushed at most once.
                for(EdgeCursor ec = tn.outEdges(); ec.ok(); ec.next()){
                    Edge e = ec.edge();
                    if(treeIndex[ e.opposite(tn).index() ] == ti){
                        el.push(e);
                    }
                }
            }
            list.addLast(el);
        }
        return list;
    }

    /**
     * Returns a list of node lists which represents a node
     * disjoint partition of smallest (sub-)trees of the given graph.
     * A tree is represented in the sense that only the source
     * or target node is included, depending on whether a
     * presumable forest of the graph is oriented toward the trees'
     * root nodes or away from them.
     * @see TreeTool#getTreeEdges(Graph)
     */
    public YList getTreeNodes(Graph graph){

        // Counts, per node, the out-edges whose target has not yet been peeled off as part of a
        // tree below it. A value of 0 means everything below the node is tree-shaped.
        int[] isTreeNode = new int[ graph.nodeCount() ];
        YList list = new YList();
        NodeList nl = new NodeList();

        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
            Node n = nc.node();
            isTreeNode[ n.index() ] = n.outDegree();
            // The peeling starts at sinks that have exactly one parent.
            if(n.outDegree() == 0 && n.inDegree() == 1){
                nl.addLast(n);
            }
        }
        // Each peeled node lowers its parent's counter. The parent is peeled in turn once all its
        // children are done, provided it has at most one parent itself.
        while( ! nl.isEmpty()){
            Node m = nl.popNode();
            if(m.inDegree() > 0){
                // A queued node has in-degree 0 or 1, so its first in-edge is its only one.
                Node n = m.firstInEdge().source();
                isTreeNode[ n.index() ]--;
                if(n.inDegree() <= 1 && isTreeNode[ n.index() ] == 0){
                    nl.addLast(n);
                }
            }
        }

        // Nodes with in-degree 1 and counter 0 are picked up through their parent, so only tree
        // roots start a list here.
        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
            Node n = nc.node();
            int v = isTreeNode[ n.index() ];
            // A node with no parent or with several parents, whose whole outward part is
            // tree-shaped, roots a tree of all its descendants.
            if(v == 0 && n.inDegree() != 1 && n.outDegree() > 0){
                NodeList newList = new NodeList();
                newList.addLast(n);
                collectSubtree(n, newList);
                list.addLast(newList);
            } else if(v > 0 && v < n.outDegree()){
                NodeList newList = new NodeList();
                newList.addLast(n);
                for(NodeCursor c = n.successors(); c.ok(); c.next()){
                    Node t = c.node();
                    if(isTreeNode[ t.index() ] == 0 && t.inDegree() == 1){
                        newList.addLast(t);
                        collectSubtree(t, newList);
                    }
                }
                list.addLast(newList);
            }
        }
        return list;

    }

    /**
     * Returns a list of node lists which represents a node
     * disjoint partition of smallest (sub-)trees of the given graph.
     * @see TreeTool#directTree(Graph)
     */
    public YList getUndirectedTreeNodes(Graph graph){
        // isTreeNode[i] gathers the nodes peeled off into node i. cache[i] holds the edges of node
        // i that are not yet consumed.
        NodeList[] isTreeNode = new NodeList[ graph.nodeCount() ];
        EdgeList[] cache = new EdgeList[ graph.nodeCount() ];
        YList list = new YList();
        NodeList nl = new NodeList();

        // Create initial Node and Edge lists. The edge list
        // for each node is used as counter to determine if there
        // is 1 or 0 edges left
        for(int x = 0; x < graph.nodeCount(); x++){
            isTreeNode[ x ] = new NodeList();
        }

        // Put single node and nodes with one edge into a initial nodelist
        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
            int index = nc.node().index();
            isTreeNode[ index ] = new NodeList();

            cache[ index ] = new EdgeList();
            EdgeCursor ec = nc.node().edges();
            for(; ec.ok(); ec.next()){
                cache[ index ].add(ec.edge());
            }
            // Nodes with exactly one edge are leaves. Isolated nodes are never queued, and their
            // list stays empty, so they appear in no result.
            if(cache[ index ].size() == 1){
                nl.addLast(nc.node());
            }
        }

        // Kill all nodes lists by remove 1 edge
        // if only one edge is left, add to list
        while( ! nl.isEmpty()){
            Node m = nl.popNode();
            // The last node of a fully peeled tree can be queued with its only edge already
            // consumed by the other side. It is skipped here.
            if(cache[ m.index() ].size() == 0)
                continue;
            Edge e = cache[ m.index() ].edges().edge();
            Node n = e.opposite(m);

            // m, together with everything already hung on m, moves into n's list. The edge is
            // removed only from n's cache.
            isTreeNode[ n.index() ].splice(isTreeNode[ m.index() ]);
            isTreeNode[ n.index() ].addLast(m);
            cache[ n.index() ].remove(e);
            if(cache[ n.index() ].size() == 1){
                nl.addLast(n);
            }
        }

        // Now the last connected noded are alone without edges left
        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
            int index = nc.node().index();
            if(isTreeNode[ index ].size() > 0){
                isTreeNode[ index ].addFirst(nc.node());
                list.add(isTreeNode[ index ]);
            }
        }

        return list;

    }

    /**
     * Checks whether the given <code>graph</code> is a forest.
     * For directed graphs, the rule is: At least one node (a root of a tree)
     * must have in-degree 0, all other nodes must have in-degree 1.
     * Complexity: O(n).
     * @param graph the graph to be tested
     * @return true if the graph is a forest, otherwise false
     */
    public static boolean isForest(final Graph graph){
        // An empty graph counts as a forest.
        boolean foundRoot = false;
        // for all nodes in the graph
        if(graph.isEmpty()){
            return true;
        }
        // Only in-degrees are inspected. Each node needs in-degree 0 or 1, and at least one node
        // must have in-degree 0.
        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
            Node n = nc.node();
            if(n.inDegree() == 0){
                foundRoot = true;
            } else if(n.inDegree() != 1){
                // we have found a node which has more than one edge connecting it
                // to its father
                return false;
            }
        }
        return foundRoot;
    }

    /**
     * Checks whether the given <code>graph</code> is an N-ary tree.
     * For directed graphs, the rule is: Exactly one node (the root of the tree)
     * must have in-degree 0, all other nodes must have in-degree 1
     * and all nodes must have out-degree <= N
     * @return <code>true</code> if <code>graph</code> is an N-ary tree,
     *         <code>false</code>  otherwise.
     * @param graph the graph to be tested
     * @param N the N-arity of the tree to be tested
     */
    public static boolean isNaryTree(final Graph graph, final int N){
        // first we determine if the graph is a normal tree (which is -- of course --
        // regardless of the value of N)
        if(isTree(graph)){
            // now it can only be an N-ary tree if all nodes have at most N outgoing edges
            for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
                // An empty graph gives true for any N. A negative N makes every non-empty tree
                // fail.
                final Node n = nc.node();
                if(n.outDegree() > N){
                    return false;
                }
            }
            // all nodes have N or less successors and since the graph is a tree
            // we return true
            return true;
        }
        // graph is not a tree, and since N won't have effect for the outcome
        // we return false
        return false;
    }

    /**
     * Checks whether the given <code>graph</code> is a tree.
     * For directed graphs, the rule is: Exactly one node
     * (the root of the tree)
     * must have in-degree 0, all other nodes must have in-degree 1.
     * Complexity: O(n).
     * @param graph the graph to be tested
     * @return <code>true</code> is <code>graph</code> is a tree, <code>false</code>
     *         otherwise.
     */
    public static boolean isTree(final Graph graph){
        // Same test as isForest, except that a second in-degree-0 node fails.
        boolean foundRoot = false;
        // for all nodes in the graph
        if(graph.isEmpty()){
            return true;
        }
        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
            Node n = nc.node();
            if(n.inDegree() == 0){
                // we have already found a root node?
                if(foundRoot){
                    // yes, than this is a graph with more then one root
                    // and
                    // therefore no tree
                    return false;
                } else{
                    // we have found the root node
                    foundRoot = true;
                }
            } else if(n.inDegree() != 1){
                // we have found a node which has more than one edge connecting it
                // to its father
                return false;
            }
        }
        return foundRoot;
    }

    /**
     * Appends every successor of n, recursively. The recursion depth equals the height of the
     * subtree below n.
     */
    private void collectSubtree(Node n, YList list){
        for(NodeCursor nc = n.successors(); nc.ok(); nc.next()){
            Node m = nc.node();
            list.addLast(m);
            collectSubtree(m, list);
        }
    }
}
