/*
 * Orders nodes by layer index, rescanning the sequence's layers on every comparison; a node in no
 * layer gets a null entry and fails with a NullPointerException.
 */
package layout.hierarchic.compaction;

import diagram.base.Node;

import java.util.Comparator;

/**
 * Orders layered nodes by their layer index.
 */
class LayerIndexComparator implements Comparator {
	private final LayerIndexMap layerIndexMap;

	LayerIndexComparator(LayerIndexMap layerIndexMap) {
		this.layerIndexMap = layerIndexMap;
	}

	public int compare(Object first, Object second) {
		return Integer.compare(layerIndexMap.getEntry((Node) first).layerIndex(),
				layerIndexMap.getEntry((Node) second).layerIndex());
	}
}
