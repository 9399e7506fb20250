package b.k.n;

import app.table.dX;
import diagram.base.DataProvider;
import diagram.base.Edge;
import diagram.base.EdgeCursor;
import java.util.ArrayList;

// Stand-in for the outside diagram library's straight-line edge router, the default router of
// the stage for edges outside the balloon tree and the base of the other routers' stand-ins: it
// routes the edges marked under its key.
public class LineRouter {
	public static final Object KEY = "LineRouter.KEY";

	protected Object key() {
		return KEY;
	}

	protected ArrayList<double[]> path(double sx, double sy, double tx, double ty) {
		ArrayList<double[]> path = new ArrayList<>();
		path.add(new double[] {sx, sy});
		path.add(new double[] {tx, ty});
		return path;
	}

	public void route(dX graph) {
		DataProvider marked = graph.getDataProvider(key());
		if (marked == null)
			return;
		for (EdgeCursor cursor = graph.edges(); cursor.ok(); cursor.next()) {
			Edge edge = cursor.edge();
			if (marked.getBool(edge))
				graph.a_11(edge).setPath(path(graph.getCenterX(edge.source()), graph.getCenterY(edge.source()),
						graph.getCenterX(edge.target()), graph.getCenterY(edge.target())));
		}
	}
}
