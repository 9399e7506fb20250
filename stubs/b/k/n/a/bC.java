package b.k.n.a;

import b.k.n.LineRouter;
import java.util.ArrayList;

// Stand-in for the outside diagram library's orthogonal edge router: routes the edges marked
// under its key s() with axis-parallel segments, horizontal first. Its two settings are kept as
// given.
public class bC extends LineRouter {
	private final Object key = "bC.s";
	private boolean c;
	private byte a;

	public void c(boolean c) {
		this.c = c;
	}

	public void a(byte a) {
		this.a = a;
	}

	public Object s() {
		return key;
	}

	protected Object key() {
		return key;
	}

	protected ArrayList<double[]> path(double sx, double sy, double tx, double ty) {
		ArrayList<double[]> path = super.path(sx, sy, tx, ty);
		path.add(1, new double[] {tx, sy});
		return path;
	}
}
