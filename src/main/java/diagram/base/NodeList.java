/*
 * Collects nodes in order; nodes() walks a copy, so adding during a walk doesn't show in it.
 */
package diagram.base;

/**
 * An ordered list of nodes.
 */
public class NodeList extends ItemList {
	public NodeList() {
	}

	public NodeList(NodeCursor cursor) {
		for (; cursor.ok(); cursor.next())
			add(cursor.node());
	}

	public NodeCursor nodes() {
		return new NodeCursor(items.toArray());
	}
}
