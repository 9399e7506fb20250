package b.k;

import diagram.base.Node;
import java.util.List;
import java.util.Map;

// Stand-in for the outside diagram library's component layouter that the balloon layouter holds:
// it puts the graph's separate components side by side. Its style is kept as given.
public class bU {
	private static final double GAP = 40;
	private byte style;

	public void a(byte style) {
		this.style = style;
	}

	// Moves each component right of the one before it.
	public void arrange(Map<Node, double[]> points, List<List<Node>> components) {
		double right = 0;
		for (int i = 0; i < components.size(); i++) {
			double min = Double.MAX_VALUE;
			double max = -Double.MAX_VALUE;
			for (Node node : components.get(i)) {
				min = Math.min(min, points.get(node)[0]);
				max = Math.max(max, points.get(node)[0]);
			}
			double shift = i == 0 ? 0 : right + GAP - min;
			for (Node node : components.get(i))
				points.get(node)[0] += shift;
			right = max + shift;
		}
	}
}
