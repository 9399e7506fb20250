/*
 * Keeps each node's centre in two node maps made at construction; setCenter stores both
 * coordinates, and a node that was never set reads as 0, 0.
 */
package diagram.layout;

import diagram.base.Graph;
import diagram.base.Node;
import diagram.base.NodeMap;

/**
 * A graph whose nodes have a centre point.
 */
public class LayoutGraph extends Graph {
	private final NodeMap centerX = createNodeMap();
	private final NodeMap centerY = createNodeMap();

	public void setCenter(Node node, double x, double y) {
		// Stored as boxed Doubles, which the getters unbox.
		centerX.set(node, Double.valueOf(x));
		centerY.set(node, Double.valueOf(y));
	}

	public double getCenterX(Node node) {
		Object x = centerX.get(node);
		return x == null ? 0 : ((Double) x).doubleValue();
	}

	public double getCenterY(Node node) {
		Object y = centerY.get(node);
		return y == null ? 0 : ((Double) y).doubleValue();
	}
}
