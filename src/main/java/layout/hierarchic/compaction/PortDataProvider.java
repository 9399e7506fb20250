package layout.hierarchic.compaction;

import diagram.base.DataProvider;

/**
 * Stands in for the graph's grouping data while the stage builds its constraints, answering what
 * that data answers.
 */
class PortDataProvider implements DataProvider {
	private final DataProvider grouping;

	PortDataProvider(DataProvider grouping) {
		this.grouping = grouping;
	}

	public Object get(Object dataHolder) {
		return grouping.get(dataHolder);
	}

	public int getInt(Object dataHolder) {
		return grouping.getInt(dataHolder);
	}

	public boolean getBool(Object dataHolder) {
		return grouping.getBool(dataHolder);
	}
}
