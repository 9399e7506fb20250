/*
 * Owns the node and edge lists in creation order and keeps each node's index equal to its place in
 * the node list, renumbering after a removal or a sort. createEdge and removeEdge keep each edge
 * in its endpoints' lists and in the graph's list together. Data providers sit in a map by key,
 * and adding under a key already in use replaces the old provider.
 */
package diagram.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * A directed graph whose nodes keep their order and index, with data providers registered by
 * key.
 */
public class Graph {
	private final ArrayList nodes = new ArrayList();
	private final ArrayList edges = new ArrayList();
	private final HashMap dataProviders = new HashMap();

	public Node createNode() {
		Node node = new Node(this);
		// The index is the list size before the add, so the first node gets 0.
		node.index = nodes.size();
		nodes.add(node);
		return node;
	}

	public Edge createEdge(Node source, Node target) {
		Edge edge = new Edge(source, target);
		source.outEdges.add(edge);
		target.inEdges.add(edge);
		edges.add(edge);
		return edge;
	}

	public void removeEdge(Edge edge) {
		edge.source().outEdges.remove(edge);
		edge.target().inEdges.remove(edge);
		edges.remove(edge);
	}

	/**
	 * Removes the node with its edges; the nodes after it move up one index.
	 */
	public void removeNode(Node node) {
		// The cursor walks a copy, so removing edges inside the loop does not disturb it; a
		// self-loop shows up twice, and its second removal finds nothing to remove.
		for (EdgeCursor cursor = node.edges(); cursor.ok(); cursor.next())
			removeEdge(cursor.edge());
		nodes.remove(node);
		// Example: removing n1 from n0, n1, n2 leaves the old n2 at index 1.
		reindex();
	}

	public int nodeCount() {
		return nodes.size();
	}

	public int edgeCount() {
		return edges.size();
	}

	public NodeCursor nodes() {
		return new NodeCursor(nodes.toArray());
	}

	public EdgeCursor edges() {
		return new EdgeCursor(edges.toArray());
	}

	public Node[] getNodeArray() {
		return (Node[]) nodes.toArray(new Node[nodes.size()]);
	}

	public void sortNodes(Comparator comparator) {
		Collections.sort(nodes, comparator);
		reindex();
	}

	private void reindex() {
		for (int i = 0; i < nodes.size(); i++)
			((Node) nodes.get(i)).index = i;
	}

	/**
	 * The map is not tied to this graph; disposing it only clears its values.
	 */
	public NodeMap createNodeMap() {
		return new NodeMap();
	}

	public EdgeMap createEdgeMap() {
		return new EdgeMap();
	}

	public void disposeNodeMap(NodeMap map) {
		map.clear();
	}

	public void disposeEdgeMap(EdgeMap map) {
		map.clear();
	}

	public void addDataProvider(Object key, DataProvider provider) {
		dataProviders.put(key, provider);
	}

	public DataProvider getDataProvider(Object key) {
		return (DataProvider) dataProviders.get(key);
	}

	public void removeDataProvider(Object key) {
		dataProviders.remove(key);
	}
}
