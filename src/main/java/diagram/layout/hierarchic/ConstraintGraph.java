package diagram.layout.hierarchic;

import diagram.base.DataProvider;
import diagram.base.Graph;
import diagram.base.ItemMap;

import java.util.ArrayList;

/**
 * Layering constraints between the objects that stand for a graph's nodes (see
 * {@link ConstraintLayerer}). L is the layer index, growing downwards.
 */
public class ConstraintGraph {
	private static final Object DPKEY = "diagram.layout.hierarchic.ConstraintGraph.DPKEY";

	private final Graph graph;
	// Each entry is {a, b, distance, weight}: L(b) >= L(a) + distance, with weight on L(b) - L(a).
	final ArrayList spans = new ArrayList();
	final ArrayList top = new ArrayList();
	final ArrayList bottom = new ArrayList();

	ConstraintGraph(Graph graph) {
		this.graph = graph;
		ItemMap holder = new ItemMap();
		holder.set(graph, this);
		graph.addDataProvider(DPKEY, holder);
	}

	static ConstraintGraph of(Graph graph) {
		DataProvider holder = graph.getDataProvider(DPKEY);
		return holder != null ? (ConstraintGraph) holder.get(graph) : null;
	}

	private void add(Object a, Object b, int distance, int weight) {
		spans.add(new Object[] { a, b, Integer.valueOf(distance), Integer.valueOf(weight) });
	}

	/**
	 * L(b) >= L(a) + distance.
	 */
	public void placeBefore(Object a, Object b, int distance) {
		add(a, b, distance, 1);
	}

	/**
	 * L(a) >= L(b) + distance.
	 */
	public void placeAfter(Object a, Object b, int distance) {
		add(b, a, distance, 1);
	}

	/**
	 * L(b) >= L(a) + distance, with the given weight on L(b) - L(a).
	 */
	public void placeAfterWeighted(Object a, Object b, int distance, int weight) {
		add(a, b, distance, weight);
	}

	/**
	 * L(a) >= L(b) + distance, with the given weight on L(a) - L(b).
	 */
	public void placeBeforeWeighted(Object a, Object b, int distance, int weight) {
		add(b, a, distance, weight);
	}

	public void placeInSameLayer(Object a, Object b) {
		add(a, b, 0, 0);
		add(b, a, 0, 0);
	}

	/**
	 * L(b) >= L(a) + 1.
	 */
	public void chain(Object a, Object b) {
		add(a, b, 1, 1);
	}

	public void placeAtTop(Object a) {
		top.add(a);
	}

	public void placeAtBottom(Object a) {
		bottom.add(a);
	}

	public void dispose() {
		graph.removeDataProvider(DPKEY);
	}
}
