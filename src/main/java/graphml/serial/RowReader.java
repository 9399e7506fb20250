/*
 * Handles each child element of a "Row": "Insets" replaces the row's insets, "Rows" has the
 * serializer read a nested group whose holder is this row, and elements of any other name are
 * passed over without error.
 */
package graphml.serial;

import app.io.graphml.read.ReaderContext;
import app.table.grid.Row;

import org.w3c.dom.Node;

/**
 * Reads the children of a "Row" element: its insets and its child rows.
 */
class RowReader implements ElementVisitor
{
	private final TableNodeSerializer serializer;
	private final Row row;
	private final ReaderContext ctx;

	RowReader( TableNodeSerializer serializer, Row row, ReaderContext ctx )
	{
		this.serializer = serializer;
		this.row = row;
		this.ctx = ctx;
	}

	public boolean visit( Node element )
	{
		final String name = element.getLocalName();
		if ("Insets".equals( name ))
		{
			row.setInsets( TableNodeSerializer.parseInsets( element ) );
		}
		else if ("Rows".equals( name ))
		{
			serializer.readNestedGroup( row, element, ctx );
		}
		return true;
	}
}
