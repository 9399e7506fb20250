package layout.hierarchic.compaction;

import diagram.base.Node;
import diagram.base.NodeCursor;

/**
 * Tells the layer each node has in a layer sequence as the sequence is now.
 */
public class LayerIndexMap {
	private final LayerSequence sequence;

	public LayerIndexMap(LayerSequence sequence) {
		this.sequence = sequence;
	}

	/**
	 * The node's layer, or null for a node outside the layers.
	 */
	public LayerIndexEntry getEntry(Node node) {
		for (int index = 0; index < sequence.layerCount(); index++)
			for (NodeCursor cursor = sequence.getLayer(index).getNodes().nodes(); cursor.ok(); cursor.next())
				if (cursor.node() == node)
					return new LayerIndexEntry(index);
		return null;
	}
}
