package app.table;

// Stand-in for the outside diagram library's node label: its label model and the model
// parameter that places it.
public class jn {
	private b.k.G model;
	private Object parameter;

	public jn(b.k.G model, Object parameter) {
		a(model, parameter);
	}

	public b.k.G a_4() {
		return model;
	}

	public void a(b.k.G model, Object parameter) {
		this.model = model;
		this.parameter = parameter;
	}
}
