package b.k.h;

import app.table.dX;
import b.k.aU;
import b.k.n.LineRouter;
import diagram.base.EdgeCursor;
import diagram.base.EdgeList;
import diagram.base.EdgeMap;
import java.util.ArrayList;

// Stand-in for the outside diagram library's stage for the edges outside the balloon tree: it
// marks them under its key, hands them to its router, then bundles them if its bundling asks.
public class bT {
	private final LineRouter straight = new LineRouter();
	private final aU bundling = new aU();
	private LineRouter router = straight;
	private Object key = LineRouter.KEY;

	// The default, straight-line router.
	public LineRouter b() {
		return straight;
	}

	public void b(LineRouter router) {
		this.router = router;
	}

	// The key the edges are marked under; it must be the router's.
	public void a(Object key) {
		this.key = key;
	}

	public aU e() {
		return bundling;
	}

	void route(dX graph, EdgeList edges) {
		EdgeMap marked = graph.createEdgeMap();
		for (EdgeCursor cursor = edges.edges(); cursor.ok(); cursor.next()) {
			marked.setBool(cursor.edge(), true);
			graph.a_11(cursor.edge()).setPath(new ArrayList<>());
		}
		graph.addDataProvider(key, marked);
		router.route(graph);
		graph.removeDataProvider(key);
		for (EdgeCursor cursor = edges.edges(); cursor.ok(); cursor.next())
			bundling.bundle(graph, cursor.edge());
	}
}
