package app.table;

// Stand-in for one of the outside diagram library's edge label models that the balloon layout
// can place labels with; its parameter is the label's place along the edge, 0 to 1.
public class H implements b.k.ad {
	// The default parameter: the middle of the edge.
	public Object a_4() {
		return Double.valueOf(0.5);
	}
}
