/*
 * Knows its graph and the index the graph gives it, and holds the in- and out-edge lists that
 * Graph fills and empties. Cursors walk copies of those lists, while the sort methods reorder them
 * in place, which changes firstInEdge, firstOutEdge and the Edge next-edge walks.
 */
package diagram.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A node of a {@link Graph}, with its incoming and outgoing edges in order.
 */
public class Node {
	private final Graph graph;
	/**
	 * Written by Graph on creation and after each removal or sort.
	 */
	int index;
	final ArrayList inEdges = new ArrayList();
	final ArrayList outEdges = new ArrayList();

	Node(Graph graph) {
		this.graph = graph;
	}

	public Graph getGraph() {
		return graph;
	}

	public int index() {
		return index;
	}

	public int inDegree() {
		return inEdges.size();
	}

	public int outDegree() {
		return outEdges.size();
	}

	public Edge firstInEdge() {
		return inEdges.isEmpty() ? null : (Edge) inEdges.get(0);
	}

	public Edge firstOutEdge() {
		return outEdges.isEmpty() ? null : (Edge) outEdges.get(0);
	}

	public EdgeCursor inEdges() {
		return new EdgeCursor(inEdges.toArray());
	}

	public EdgeCursor outEdges() {
		return new EdgeCursor(outEdges.toArray());
	}

	/**
	 * The incoming edges, then the outgoing ones.
	 */
	public EdgeCursor edges() {
		// A self-loop is in both lists, so it comes twice.
		ArrayList all = new ArrayList(inEdges);
		all.addAll(outEdges);
		return new EdgeCursor(all.toArray());
	}

	public void sortInEdges(Comparator comparator) {
		Collections.sort(inEdges, comparator);
	}

	public void sortOutEdges(Comparator comparator) {
		Collections.sort(outEdges, comparator);
	}

	public String toString() {
		// Uses the current index, so the text changes once the graph renumbers its nodes.
		return "n" + index;
	}
}
