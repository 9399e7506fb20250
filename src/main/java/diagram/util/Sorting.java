package diagram.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts arrays; items that compare equal keep their order.
 */
public final class Sorting {
	public static void sort(Object[] items, Comparator comparator) {
		Arrays.sort(items, comparator);
	}
}
