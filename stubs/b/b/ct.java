package b.b;

import java.util.function.BooleanSupplier;

// Stand-in for the outside diagram library's item dependency factory: makes an item enabled only
// while another item of the handler holds a given value.
public class ct {
	private final U options;

	public ct(U options) {
		this.options = options;
	}

	// A condition that holds while the choice item has the given value.
	public BooleanSupplier a(co item, String value) {
		return () -> value.equals(options.f(item.key));
	}

	public void a(BooleanSupplier condition, Item item) {
		item.condition = condition;
	}
}
