package app.table;

import java.util.ArrayList;

// Stand-in for the outside diagram library's node realizer with its labels.
public class jb extends NodeRealizer {
	private final ArrayList<jn> labels = new ArrayList<>();

	public void addLabel(jn label) {
		labels.add(label);
	}

	public int l() {
		return labels.size();
	}

	public jn f(int index) {
		return labels.get(index);
	}
}
