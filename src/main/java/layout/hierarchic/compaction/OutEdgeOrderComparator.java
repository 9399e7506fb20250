package layout.hierarchic.compaction;

import diagram.base.EdgeMap;

import java.util.Comparator;

/**
 * Orders the outgoing edges of a node by the slot stored for each.
 */
class OutEdgeOrderComparator implements Comparator {
	private final EdgeMap positions;

	OutEdgeOrderComparator(EdgeMap positions) {
		this.positions = positions;
	}

	public int compare(Object first, Object second) {
		return Integer.compare(positions.getInt(first), positions.getInt(second));
	}
}
