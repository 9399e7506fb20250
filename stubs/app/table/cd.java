package app.table;

// Stand-in for one of the outside diagram library's node label models that the balloon layout
// can place labels with; its parameter is the label's distance from the node.
public class cd implements b.k.G {
	// The default parameter: right at the node.
	public Object a_4() {
		return Double.valueOf(0);
	}
}
