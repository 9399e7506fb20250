package b.k;

// Stand-in for the outside diagram library's edge bundling settings of the edges.
public class X {
	boolean bundled;

	public void b(boolean bundled) {
		this.bundled = bundled;
	}
}
