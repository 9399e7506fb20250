package b.b;

// Stand-in for the outside diagram library's number option item (double, and here int too),
// limited to a range.
public class c5 extends Item {
	private final double min;
	private final double max;

	c5(String key, Number value, double min, double max) {
		super(key, value);
		this.min = min;
		this.max = max;
	}

	boolean accepts(Object value) {
		return super.accepts(value) && ((Number) value).doubleValue() >= min
				&& ((Number) value).doubleValue() <= max;
	}
}
