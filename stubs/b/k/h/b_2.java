package b.k.h;

import app.table.dX;
import b.k.bU;
import diagram.base.Edge;
import diagram.base.EdgeCursor;
import diagram.base.EdgeList;
import diagram.base.Node;
import diagram.base.NodeCursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

// Stand-in for the outside diagram library's balloon layouter: in each component it picks a root
// by the root policy, places it and each subtree around its parent at the minimal edge length
// within the preferred child and root wedges, then hands the edges outside the trees to its
// stage. Its labeling and chain settings are kept as given.
public class b_2 {
	private int childWedge = 340;
	private int rootWedge = 360;
	private int minimalEdgeLength = 40;
	private double compactness = 0.5;
	private boolean allowOverlaps;
	private boolean fromSketch;
	private byte interleaved;
	private boolean straightenChains;
	private final bU components = new bU();
	private bT stage = new bT();
	// 0 directed (a node without incoming edges), 1 centre, 2 centre weighted by subtree size.
	public byte rootPolicy;
	public boolean edgeLabeling;
	public boolean nodeLabeling;
	public boolean considerNodeLabels;
	public byte nodeLabelingStyle;
	// Only selected nodes move.
	public boolean selectionOnly;

	public int a_5() {
		return childWedge;
	}

	public int h_3() {
		return rootWedge;
	}

	public int r() {
		return minimalEdgeLength;
	}

	public double d_3() {
		return compactness;
	}

	public boolean u() {
		return allowOverlaps;
	}

	public boolean t() {
		return fromSketch;
	}

	// 1 puts every second child further out.
	public byte x() {
		return interleaved;
	}

	public boolean o_3() {
		return straightenChains;
	}

	public bU j() {
		return components;
	}

	public void c(byte rootPolicy) {
		this.rootPolicy = rootPolicy;
	}

	public void a(int childWedge) {
		this.childWedge = childWedge;
	}

	public void d(int rootWedge) {
		this.rootWedge = rootWedge;
	}

	public void c(int minimalEdgeLength) {
		this.minimalEdgeLength = minimalEdgeLength;
	}

	public void a(double compactness) {
		this.compactness = compactness;
	}

	public void k(boolean allowOverlaps) {
		this.allowOverlaps = allowOverlaps;
	}

	public void l(boolean fromSketch) {
		this.fromSketch = fromSketch;
	}

	public void i(boolean edgeLabeling) {
		this.edgeLabeling = edgeLabeling;
	}

	public void j(boolean straightenChains) {
		this.straightenChains = straightenChains;
	}

	public void d(byte interleaved) {
		this.interleaved = interleaved;
	}

	public void h(boolean nodeLabeling) {
		this.nodeLabeling = nodeLabeling;
	}

	public void m(boolean considerNodeLabels) {
		this.considerNodeLabels = considerNodeLabels;
	}

	public void f(byte nodeLabelingStyle) {
		this.nodeLabelingStyle = nodeLabelingStyle;
	}

	public void a(boolean selectionOnly) {
		this.selectionOnly = selectionOnly;
	}

	public void f(bT stage) {
		this.stage = stage;
	}

	public void doLayout(dX graph) {
		Map<Node, double[]> points = new HashMap<>();
		List<List<Node>> trees = new ArrayList<>();
		HashSet<Edge> treeEdges = new HashSet<>();
		for (NodeCursor cursor = graph.nodes(); cursor.ok(); cursor.next()) {
			if (points.containsKey(cursor.node()))
				continue;
			Map<Node, Edge> parent = new HashMap<>();
			List<Node> order = walk(root(graph, walk(cursor.node(), new HashMap<>())), parent);
			Map<Node, List<Node>> children = new HashMap<>();
			for (Node node : order)
				children.put(node, new ArrayList<>());
			for (Node node : order.subList(1, order.size())) {
				children.get(parent.get(node).opposite(node)).add(node);
				treeEdges.add(parent.get(node));
			}
			points.putAll(subtree(graph, order.get(0), children, rootWedge));
			trees.add(order);
		}
		components.arrange(points, trees);
		for (Map.Entry<Node, double[]> point : points.entrySet())
			if (!selectionOnly || graph.c_9(point.getKey()).isSelected())
				graph.setCenter(point.getKey(), point.getValue()[0], point.getValue()[1]);
		EdgeList others = new EdgeList();
		for (EdgeCursor cursor = graph.edges(); cursor.ok(); cursor.next())
			if (!treeEdges.contains(cursor.edge()))
				others.add(cursor.edge());
		stage.route(graph, others);
	}

	// The nodes of start's component breadth first, edge directions ignored; parent gets the tree
	// edge each node was reached by.
	private static List<Node> walk(Node start, Map<Node, Edge> parent) {
		List<Node> order = new ArrayList<>();
		order.add(start);
		parent.put(start, null);
		for (int i = 0; i < order.size(); i++)
			for (EdgeCursor cursor = order.get(i).edges(); cursor.ok(); cursor.next()) {
				Node next = cursor.edge().opposite(order.get(i));
				if (!parent.containsKey(next)) {
					parent.put(next, cursor.edge());
					order.add(next);
				}
			}
		return order;
	}

	// The first node of the component with the lowest score: for the directed policy 0 without
	// incoming edges, for the centre its greatest depth, for the weighted centre its largest
	// child subtree.
	private Node root(dX graph, List<Node> component) {
		Node best = null;
		int bestScore = Integer.MAX_VALUE;
		for (Node node : component) {
			int score = node.inDegree() == 0 ? 0 : 1;
			if (rootPolicy != 0) {
				Map<Node, Edge> parent = new HashMap<>();
				List<Node> order = walk(node, parent);
				int[] depth = new int[graph.nodeCount()];
				int[] size = new int[graph.nodeCount()];
				score = 0;
				for (int i = order.size() - 1; i > 0; i--) {
					Node child = order.get(i);
					Node up = parent.get(child).opposite(child);
					size[child.index()]++;
					size[up.index()] += size[child.index()];
					if (rootPolicy == 2 && up == node)
						score = Math.max(score, size[child.index()]);
				}
				for (int i = 1; i < order.size() && rootPolicy == 1; i++) {
					Node child = order.get(i);
					depth[child.index()] = depth[parent.get(child).opposite(child).index()] + 1;
					score = Math.max(score, depth[child.index()]);
				}
			}
			if (score < bestScore) {
				best = node;
				bestScore = score;
			}
		}
		return best;
	}

	// The points of node's subtree with node at the origin and its children spread over the wedge
	// around the x axis, each subtree as far out as the minimal edge length, or further so the
	// subtrees keep apart by a gap that shrinks with the compactness.
	private Map<Node, double[]> subtree(dX graph, Node node, Map<Node, List<Node>> children, int wedge) {
		Map<Node, double[]> points = new HashMap<>();
		points.put(node, new double[2]);
		List<Node> kids = children.get(node);
		if (fromSketch)
			kids.sort((p, q) -> Double.compare(angle(graph, node, p), angle(graph, node, q)));
		List<Map<Node, double[]>> parts = new ArrayList<>();
		double[] radius = new double[kids.size()];
		double step = Math.toRadians(wedge) / kids.size();
		double gap = minimalEdgeLength * (1 - compactness);
		double length = minimalEdgeLength;
		for (int i = 0; i < kids.size(); i++) {
			parts.add(subtree(graph, kids.get(i), children, childWedge));
			for (double[] p : parts.get(i).values())
				radius[i] = Math.max(radius[i], Math.hypot(p[0], p[1]));
			if (!allowOverlaps)
				length = Math.max(length, radius[i] + gap);
			if (!allowOverlaps && i > 0)
				length = Math.max(length, (radius[i - 1] + radius[i] + gap) / (2 * Math.sin(step / 2)));
		}
		for (int i = 0; i < kids.size(); i++) {
			double angle = step * (i + 0.5) - Math.toRadians(wedge) / 2;
			double distance = length + (interleaved == 1 && i % 2 == 1 ? minimalEdgeLength / 2.0 : 0);
			double cos = Math.cos(angle);
			double sin = Math.sin(angle);
			for (Map.Entry<Node, double[]> e : parts.get(i).entrySet()) {
				double[] p = e.getValue();
				points.put(e.getKey(), new double[] {(distance + p[0]) * cos - p[1] * sin + 0.0,
						(distance + p[0]) * sin + p[1] * cos + 0.0});
			}
		}
		return points;
	}

	private static double angle(dX graph, Node from, Node to) {
		return Math.atan2(graph.getCenterY(to) - graph.getCenterY(from), graph.getCenterX(to) - graph.getCenterX(from));
	}
}
