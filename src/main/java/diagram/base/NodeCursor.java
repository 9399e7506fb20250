/*
 * Casts each item of an ItemCursor to Node for the caller.
 */
package diagram.base;

/**
 * Walks over nodes.
 */
public class NodeCursor extends ItemCursor {
	public NodeCursor(Object[] nodes) {
		super(nodes);
	}

	public Node node() {
		return (Node) current();
	}
}
