/*
 * Applies a Column element's children to one column: Insets replaces the column's insets, and
 * Columns goes to the serializer's readSubgraph with this column as the holder; any other element
 * is passed over.
 */
package graphml.serial;

import app.io.graphml.read.ReaderContext;
import app.table.grid.Column;

import org.w3c.dom.Node;

/**
 * Reads the children of a "Column" element: its insets and its child columns.
 */
class ColumnReader implements ElementVisitor
{
	private final TableNodeSerializer serializer;
	private final Column column;
	private final ReaderContext ctx;

	ColumnReader( TableNodeSerializer serializer, Column column, ReaderContext ctx )
	{
		this.serializer = serializer;
		this.column = column;
		this.ctx = ctx;
	}

	public boolean visit( Node element )
	{
		final String name = element.getLocalName();
		if ("Insets".equals( name ))
		{
			column.setInsets( TableNodeSerializer.parseInsets( element ) );
		}
		else if ("Columns".equals( name ))
		{
			serializer.readSubgraph( column, element, ctx );
		}
		// Always true, so the visit runs over every child.
		return true;
	}
}
