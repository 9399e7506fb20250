package diagram.layout.hierarchic;

import diagram.base.DataProvider;
import diagram.base.Graph;
import diagram.base.NodeCursor;
import diagram.base.NodeMap;

import java.util.TreeSet;

/**
 * Maps the layer values that the nodes use to 0..k-1, keeping their order.
 */
public class LayerNormalizer {
	/**
	 * Stores each node's new layer in normalized and returns k, the number of used values.
	 */
	public int normalize(Graph graph, DataProvider layers, NodeMap normalized) {
		TreeSet used = new TreeSet();
		for (NodeCursor cursor = graph.nodes(); cursor.ok(); cursor.next())
			used.add(Integer.valueOf(layers.getInt(cursor.node())));
		for (NodeCursor cursor = graph.nodes(); cursor.ok(); cursor.next())
			normalized.setInt(cursor.node(), used.headSet(Integer.valueOf(layers.getInt(cursor.node()))).size());
		return used.size();
	}
}
