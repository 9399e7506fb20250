/*
 * Collects edges in order; edges() walks a copy, so adding during a walk doesn't show in it.
 */
package diagram.base;

/**
 * An ordered list of edges.
 */
public class EdgeList extends ItemList {
	public EdgeList() {
	}

	public EdgeList(EdgeCursor cursor) {
		for (; cursor.ok(); cursor.next())
			add(cursor.edge());
	}

	public EdgeCursor edges() {
		return new EdgeCursor(items.toArray());
	}
}
