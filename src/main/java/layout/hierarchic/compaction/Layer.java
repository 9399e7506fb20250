package layout.hierarchic.compaction;

import diagram.base.Node;
import diagram.base.NodeList;

/**
 * One layer of a {@link LayerSequence}: its nodes in order.
 */
public class Layer {
	final byte type;
	private final NodeList nodes = new NodeList();

	Layer(byte type) {
		this.type = type;
	}

	public NodeList getNodes() {
		return nodes;
	}

	public void add(Node node) {
		nodes.add(node);
	}
}
