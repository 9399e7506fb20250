package graphml.serial;

import app.io.graphml.read.ReaderContext;
import app.table.grid.NestedGroup;

import org.w3c.dom.Node;

/**
 * Reads the children of a "Rows" element: each "Row" becomes a new row of the holder.
 */
class NestedGroupReader implements ElementVisitor
{
	private final TableNodeSerializer serializer;
	private final NestedGroup holder;
	private final ReaderContext ctx;

	NestedGroupReader( TableNodeSerializer serializer, NestedGroup holder, ReaderContext ctx )
	{
		this.serializer = serializer;
		this.holder = holder;
		this.ctx = ctx;
	}

	public boolean visit( Node element )
	{
		if ("Row".equals( element.getLocalName() ))
		{
			serializer.readRow( holder.addRow(), element, ctx );
		}
		return true;
	}
}
