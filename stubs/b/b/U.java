package b.b;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the outside diagram library's option handler: named option items in sections,
// each with its default, its range or choices, and its value.
public class U {
	private final String name;
	private final Map<String, Item> items = new HashMap<>();
	private String section;

	public U(String name) {
		this.name = name;
	}

	// Starts a section; the items added next belong to it.
	public void a_4(String section) {
		this.section = section;
	}

	public co a(String key, String[] choices, int index) {
		return (co) add(new co(key, choices, index));
	}

	public c5 a(String key, double value, double min, double max) {
		return (c5) add(new c5(key, Double.valueOf(value), min, max));
	}

	public c5 a(String key, int value, int min, int max) {
		return (c5) add(new c5(key, Integer.valueOf(value), min, max));
	}

	public Item a(String key, boolean value) {
		return add(new Item(key, Boolean.valueOf(value)));
	}

	private Item add(Item item) {
		item.section = section;
		items.put(item.key, item);
		return item;
	}

	public Item item(String key) {
		Item item = items.get(key);
		if (item == null)
			throw new IllegalArgumentException(name + " has no option " + key);
		return item;
	}

	// Sets an option's value, which must fit the option's type and its choices or range.
	public void set(String key, Object value) {
		Item item = item(key);
		if (!item.accepts(value))
			throw new IllegalArgumentException(value + " does not fit option " + key);
		item.value = value;
	}

	public String f(String key) {
		return (String) item(key).value;
	}

	public String b_4(String key) {
		return f(key);
	}

	public int i(String key) {
		return ((Integer) item(key).value).intValue();
	}

	public double c(String key) {
		return ((Double) item(key).value).doubleValue();
	}

	public boolean m(String key) {
		return ((Boolean) item(key).value).booleanValue();
	}
}
