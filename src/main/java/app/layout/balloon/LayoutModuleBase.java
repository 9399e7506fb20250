package app.layout.balloon;

import app.table.dX;

/**
 * Base of the layout modules: keeps the module's name, its option handler and the graph it is
 * started on, and runs a layouter on that graph.
 */
public abstract class LayoutModuleBase
{
	private final String moduleName;
	private boolean enabled;
	private b.b.U optionHandler;
	private dX graph;

	public LayoutModuleBase(String moduleName)
	{
		this.moduleName = moduleName;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getModuleName()
	{
		return moduleName;
	}

	// Made on first use through the subclass's createDefaultOptions.
	public b.b.U getOptionHandler()
	{
		if (optionHandler == null)
		{
			optionHandler = createDefaultOptions();
		}
		return optionHandler;
	}

	public dX getGraph()
	{
		return graph;
	}

	// Runs the module on the graph with the current options.
	public void start(dX graph)
	{
		this.graph = graph;
		applyLayout();
	}

	protected void launchLayouter(b.k.h.b_2 layouter)
	{
		layouter.doLayout(graph);
	}

	protected abstract b.b.U createDefaultOptions();

	protected abstract void applyLayout();
}
