package b.k.n;

// Stand-in for the outside diagram library's organic edge router: routes the edges marked under
// its key f, here with straight segments.
public class a6 extends LineRouter {
	public static final Object f = "a6.f";

	protected Object key() {
		return f;
	}
}
