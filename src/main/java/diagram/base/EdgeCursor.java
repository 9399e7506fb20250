/*
 * Casts each item of an ItemCursor to Edge for the caller.
 */
package diagram.base;

/**
 * Walks over edges.
 */
public class EdgeCursor extends ItemCursor {
	public EdgeCursor(Object[] edges) {
		super(edges);
	}

	public Edge edge() {
		return (Edge) current();
	}
}
