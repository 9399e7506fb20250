package layout.hierarchic.compaction;

import diagram.base.ItemMap;

import java.util.Comparator;

/**
 * Orders nodes or edges by the position stored for each.
 */
class PositionComparator implements Comparator {
	private final ItemMap positions;

	PositionComparator(ItemMap positions) {
		this.positions = positions;
	}

	public int compare(Object first, Object second) {
		return Integer.compare(positions.getInt(first), positions.getInt(second));
	}
}
