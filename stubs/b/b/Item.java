package b.b;

import java.util.function.BooleanSupplier;

// Stand-in for the outside diagram library's option item: a keyed value in a section, enabled
// unless it depends on a condition that does not hold.
public class Item {
	final String key;
	String section;
	Object value;
	BooleanSupplier condition;

	Item(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public boolean isEnabled() {
		return condition == null || condition.getAsBoolean();
	}

	boolean accepts(Object value) {
		return value != null && value.getClass() == this.value.getClass();
	}
}
