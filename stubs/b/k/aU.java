package b.k;

import app.table.dX;
import diagram.base.Edge;
import diagram.base.NodeCursor;
import java.util.ArrayList;

// Stand-in for the outside diagram library's edge bundling descriptor: while its settings ask
// for bundling, an edge's route bends towards the mean of the node centres, the further the
// stronger the bundling (0 to 1).
public class aU {
	private X settings;
	private double strength;

	public void a(X settings) {
		this.settings = settings;
	}

	public void b(double strength) {
		this.strength = strength;
	}

	public void bundle(dX graph, Edge edge) {
		if (settings == null || !settings.bundled)
			return;
		double cx = 0;
		double cy = 0;
		for (NodeCursor cursor = graph.nodes(); cursor.ok(); cursor.next()) {
			cx += graph.getCenterX(cursor.node()) / graph.nodeCount();
			cy += graph.getCenterY(cursor.node()) / graph.nodeCount();
		}
		double[] source = {graph.getCenterX(edge.source()), graph.getCenterY(edge.source())};
		double[] target = {graph.getCenterX(edge.target()), graph.getCenterY(edge.target())};
		double mx = (source[0] + target[0]) / 2;
		double my = (source[1] + target[1]) / 2;
		ArrayList<double[]> path = new ArrayList<>();
		path.add(source);
		path.add(new double[] {mx + strength * (cx - mx), my + strength * (cy - my)});
		path.add(target);
		graph.a_11(edge).setPath(path);
	}
}
