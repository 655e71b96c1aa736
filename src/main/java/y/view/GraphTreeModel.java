/*
 * Presents a graph to Swing as a two-level tree: one fixed root object whose children are the
 * graph's nodes, each a leaf. Listeners are kept in a list, and postEvent tells every one of them
 * that the whole structure changed below the root. Nothing in this class watches the graph, so
 * callers must call postEvent after the graph changes.
 */
package y.view;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;

	public class GraphTreeModel implements TreeModel
	{
		private Graph graph;
		/**
		 * A fresh String object, so the identity checks against root match only this object and
		 * never an equal string.
		 */
		private Object root = new String("ROOT");
		private YList treeModelListeners;

		public GraphTreeModel(Graph graph)
		{
			this.graph = graph;
			treeModelListeners = new YList();
		}

		public void addTreeModelListener(TreeModelListener listener)
		{
			treeModelListeners.addLast(listener);
		}

		public Object getChild(Object parent, int index)
		{
			if(parent == root)
			{
				int n = 0;
				NodeCursor cursor = graph.nodes();

				// The cursor advances once per step from the first node, so index 2 advances twice
				// and the cost grows with the index.
				while(n < index)
				{
					cursor.next();
					n++;
				}

				return cursor.node();
			}

			return null;
		}

		public int getChildCount(Object parent)
		{
			if(parent == root)
			{
				return graph.nodeCount();
			}

			return 0;
		}

		public int getIndexOfChild(Object parent, Object child)
		{
			if(parent == root)
			{
				// The returned position is the node's own index, so it agrees with getChild only
				// while node indices follow the nodes() order.
				return (((Node) child).index());
			}

			return 0;
		}

		public Object getRoot()
		{
			return root;
		}

		public boolean isLeaf(Object node)
		{
			// Only the root has children; every node is a leaf.
			if(node != root)
			{
				return true;
			}

			return false;
		}

		public void postEvent()
		{
			YCursor cursor = treeModelListeners.cursor();

			while(cursor.ok())
			{
				((TreeModelListener) cursor.current()).treeStructureChanged(
					new TreeModelEvent(root, new TreePath(root))
				);
				cursor.next();
			}
		}

		public void removeTreeModelListener(TreeModelListener listener)
		{
			treeModelListeners.remove(listener);
		}

		public void valueForPathChanged(TreePath path, Object newValue)
		{
		}
	}
