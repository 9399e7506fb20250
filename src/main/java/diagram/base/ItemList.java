/*
 * Keeps items in insertion order; the list is package-visible so the typed lists can copy it into
 * their own cursors, which walk a snapshot.
 */
package diagram.base;

import java.util.ArrayList;

/**
 * An ordered list of items.
 */
public class ItemList {
	final ArrayList items = new ArrayList();

	public void add(Object item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	public ItemCursor cursor() {
		return new ItemCursor(items.toArray());
	}
}
