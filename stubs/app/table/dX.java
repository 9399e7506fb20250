package app.table;

import diagram.base.Edge;
import diagram.base.EdgeCursor;
import diagram.base.Node;
import java.util.ArrayList;

// Stand-in for the outside diagram library's graph with realizers; it is the application's
// graph host.
public class dX extends GraphHost {
	public b.d.h f() {
		return new b.d.h(getNodeArray());
	}

	public b.d.m u() {
		ArrayList<Edge> edges = new ArrayList<>();
		for (EdgeCursor cursor = edges(); cursor.ok(); cursor.next())
			edges.add(cursor.edge());
		return new b.d.m(edges.toArray());
	}

	public jb c_9(Node node) {
		return (jb) getNodeRealizer(node);
	}

	public gm a_11(Edge edge) {
		return (gm) getEdgeRealizer(edge);
	}

	protected NodeRealizer createNodeRealizer() {
		return new jb();
	}

	protected EdgeRealizer createEdgeRealizer() {
		return new gm();
	}
}
