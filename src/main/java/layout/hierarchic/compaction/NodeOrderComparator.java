package layout.hierarchic.compaction;

import diagram.base.NodeMap;

import java.util.Comparator;

/**
 * Orders nodes by the position stored for each.
 */
class NodeOrderComparator implements Comparator {
	private final NodeMap positions;

	NodeOrderComparator(NodeMap positions) {
		this.positions = positions;
	}

	public int compare(Object first, Object second) {
		return Integer.compare(positions.getInt(first), positions.getInt(second));
	}
}
