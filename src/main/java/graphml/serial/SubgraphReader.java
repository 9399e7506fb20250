package graphml.serial;

import app.io.graphml.read.ReaderContext;
import app.table.grid.Subgraph;

import org.w3c.dom.Node;

/**
 * Reads the children of a "Columns" element: each "Column" becomes a new column of the holder.
 */
class SubgraphReader implements ElementVisitor
{
	private final TableNodeSerializer serializer;
	private final Subgraph holder;
	private final ReaderContext ctx;

	SubgraphReader( TableNodeSerializer serializer, Subgraph holder, ReaderContext ctx )
	{
		this.serializer = serializer;
		this.holder = holder;
		this.ctx = ctx;
	}

	public boolean visit( Node element )
	{
		if ("Column".equals( element.getLocalName() ))
		{
			serializer.readColumn( holder.addColumn(), element, ctx );
		}
		return true;
	}
}
