package diagram.base;

/**
 * Walks over the items that a list or graph held when the cursor was made, so the source may
 * change during the walk.
 */
public class ItemCursor {
	private final Object[] items;
	private int position;

	public ItemCursor(Object[] items) {
		this.items = items;
	}

	public boolean ok() {
		return position < items.length;
	}

	public void next() {
		position++;
	}

	public Object current() {
		return items[position];
	}

	public int size() {
		return items.length;
	}
}
