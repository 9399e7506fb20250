package layout.hierarchic.compaction;

import diagram.base.EdgeMap;

import java.util.Comparator;

/**
 * Orders the incoming edges of a node by the slot stored for each.
 */
class InEdgeOrderComparator implements Comparator {
	private final EdgeMap positions;

	InEdgeOrderComparator(EdgeMap positions) {
		this.positions = positions;
	}

	public int compare(Object first, Object second) {
		return Integer.compare(positions.getInt(first), positions.getInt(second));
	}
}
