package b.b;

import java.util.Arrays;

// Stand-in for the outside diagram library's choice option item: one of a list of strings.
public class co extends Item {
	private final String[] choices;

	co(String key, String[] choices, int index) {
		super(key, choices[index]);
		this.choices = choices;
	}

	boolean accepts(Object value) {
		return Arrays.asList(choices).contains(value);
	}
}
