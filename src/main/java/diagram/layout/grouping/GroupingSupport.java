package diagram.layout.grouping;

import diagram.base.DataProvider;
import diagram.base.Graph;
import diagram.base.Node;
import diagram.base.NodeCursor;
import diagram.base.NodeList;

import java.util.HashMap;

/**
 * The group hierarchy of a graph as its grouping data gave it when this was made. A group node
 * is a node that is the parent of another node.
 */
public class GroupingSupport {
	private final DataProvider parents;
	// Maps each parent, and null for the top level, to its children in graph order.
	private final HashMap children = new HashMap();

	public GroupingSupport(Graph graph) {
		parents = graph.getDataProvider(GroupingKeys.PORT_DPKEY);
		for (NodeCursor cursor = graph.nodes(); cursor.ok(); cursor.next()) {
			Node parent = getParent(cursor.node());
			NodeList list = (NodeList) children.get(parent);
			if (list == null) {
				list = new NodeList();
				children.put(parent, list);
			}
			list.add(cursor.node());
		}
	}

	/**
	 * Tells whether the graph has no grouping data.
	 */
	public static boolean isUnsupported(Graph graph) {
		return graph.getDataProvider(GroupingKeys.PORT_DPKEY) == null;
	}

	public Node getParent(Node node) {
		return parents == null ? null : (Node) parents.get(node);
	}

	public boolean isGroupNode(Node node) {
		return node != null && children.containsKey(node);
	}

	/**
	 * The children of the given group node, or the top-level nodes for null.
	 */
	public NodeList getChildren(Node group) {
		NodeList list = (NodeList) children.get(group);
		return list != null ? new NodeList(list.nodes()) : new NodeList();
	}

	/**
	 * All nodes below the given group node (all nodes for null), each before its own children.
	 */
	public NodeList getDescendants(Node group) {
		NodeList descendants = new NodeList();
		for (NodeCursor cursor = getChildren(group).nodes(); cursor.ok(); cursor.next()) {
			descendants.add(cursor.node());
			for (NodeCursor below = getDescendants(cursor.node()).nodes(); below.ok(); below.next())
				descendants.add(below.node());
		}
		return descendants;
	}

	public void dispose() {
		children.clear();
	}
}
