package b.d;

import diagram.base.Node;
import diagram.base.NodeCursor;

// Stand-in for the outside diagram library's node cursor.
public class h extends NodeCursor {
	public h(Object[] nodes) {
		super(nodes);
	}

	public boolean f() {
		return ok();
	}

	public void g() {
		next();
	}

	public Node a_7() {
		return node();
	}
}
