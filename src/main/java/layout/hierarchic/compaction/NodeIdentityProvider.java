package layout.hierarchic.compaction;

import diagram.base.DataProvider;

/**
 * Answers for each node the object that stands for it in the layering constraints: the node
 * itself, so constraints made with it and those made with the node directly name the same thing.
 */
class NodeIdentityProvider implements DataProvider {
	public Object get(Object dataHolder) {
		return dataHolder;
	}

	public int getInt(Object dataHolder) {
		throw new UnsupportedOperationException();
	}

	public boolean getBool(Object dataHolder) {
		throw new UnsupportedOperationException();
	}
}
