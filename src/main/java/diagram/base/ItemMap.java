/*
 * Keys values by the holder's equals and hashCode in one map; the typed getters turn a missing
 * entry into 0 or false, and each setter replaces any earlier value for that holder.
 */
package diagram.base;

import java.util.HashMap;

/**
 * Stores a value for each data holder. A holder without a value gives null, 0 or false.
 */
public class ItemMap implements DataProvider {
	private final HashMap values = new HashMap();

	public Object get(Object dataHolder) {
		return values.get(dataHolder);
	}

	public int getInt(Object dataHolder) {
		Object value = values.get(dataHolder);
		return value == null ? 0 : ((Integer) value).intValue();
	}

	public boolean getBool(Object dataHolder) {
		Object value = values.get(dataHolder);
		return value != null && ((Boolean) value).booleanValue();
	}

	public void set(Object dataHolder, Object value) {
		values.put(dataHolder, value);
	}

	public void setInt(Object dataHolder, int value) {
		values.put(dataHolder, Integer.valueOf(value));
	}

	public void setBool(Object dataHolder, boolean value) {
		values.put(dataHolder, Boolean.valueOf(value));
	}

	/**
	 * Called by Graph's dispose methods; the map stays usable afterwards.
	 */
	void clear() {
		values.clear();
	}
}
