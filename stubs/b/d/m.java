package b.d;

import diagram.base.Edge;
import diagram.base.EdgeCursor;

// Stand-in for the outside diagram library's edge cursor.
public class m extends EdgeCursor {
	public m(Object[] edges) {
		super(edges);
	}

	public boolean f() {
		return ok();
	}

	public void g() {
		next();
	}

	public Edge b_4() {
		return edge();
	}
}
