package app.table;

// Stand-in for the outside diagram library's edge label: its label model and the model
// parameter that places it.
public class j0 {
	private b.k.ad model;
	private Object parameter;

	public j0(b.k.ad model, Object parameter) {
		a(model, parameter);
	}

	public b.k.ad b() {
		return model;
	}

	public void a(b.k.ad model, Object parameter) {
		this.model = model;
		this.parameter = parameter;
	}
}
