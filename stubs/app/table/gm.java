package app.table;

import java.util.ArrayList;

// Stand-in for the outside diagram library's edge realizer with its labels and its route.
public class gm extends EdgeRealizer {
	private final ArrayList<j0> labels = new ArrayList<>();
	private ArrayList<double[]> path = new ArrayList<>();

	public void addLabel(j0 label) {
		labels.add(label);
	}

	public int F() {
		return labels.size();
	}

	public j0 c(int index) {
		return labels.get(index);
	}

	// The route's points, each {x, y}, from the source to the target.
	public ArrayList<double[]> getPath() {
		return path;
	}

	public void setPath(ArrayList<double[]> path) {
		this.path = path;
	}
}
