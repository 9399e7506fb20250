/*
 * Links a source and a target node fixed at creation; the next-edge walks look this edge up in its
 * endpoint's list, so they follow the order that Graph.createEdge and the node's sort calls leave
 * there.
 */
package diagram.base;

import java.util.ArrayList;

/**
 * A directed edge of a {@link Graph}.
 */
public class Edge {
	private final Node source;
	private final Node target;

	Edge(Node source, Node target) {
		this.source = source;
		this.target = target;
	}

	public Node source() {
		return source;
	}

	public Node target() {
		return target;
	}

	/**
	 * Any node other than the source, even one not on this edge, gives the source.
	 */
	public Node opposite(Node node) {
		return node == source ? target : source;
	}

	public Edge nextInEdge() {
		return following(target.inEdges);
	}

	public Edge nextOutEdge() {
		return following(source.outEdges);
	}

	private Edge following(ArrayList edges) {
		// indexOf compares by equals, which Edge leaves as identity; for the last edge the
		// position equals the size, hence null.
		int position = edges.indexOf(this) + 1;
		return position < edges.size() ? (Edge) edges.get(position) : null;
	}
}
