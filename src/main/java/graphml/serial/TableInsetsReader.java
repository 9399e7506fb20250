package graphml.serial;

import app.geom.Insets;
import app.io.graphml.read.ReaderContext;
import app.table.grid.TableNode;

import org.w3c.dom.Node;

/**
 * Reads the children of a "Table" element: the default column and row insets into slots 0 and 1
 * of the array, the grid insets, and the top level columns and rows.
 */
class TableInsetsReader implements ElementVisitor
{
	private final TableNodeSerializer serializer;
	private final Insets[] insets;
	private final TableNode table;
	private final ReaderContext ctx;

	TableInsetsReader( TableNodeSerializer serializer, Insets[] insets, TableNode table, ReaderContext ctx )
	{
		this.serializer = serializer;
		this.insets = insets;
		this.table = table;
		this.ctx = ctx;
	}

	public boolean visit( Node element )
	{
		final String name = element.getLocalName();
		if ("DefaultColumnInsets".equals( name ))
		{
			insets[0] = TableNodeSerializer.parseInsets( element );
		}
		else if ("DefaultRowInsets".equals( name ))
		{
			insets[1] = TableNodeSerializer.parseInsets( element );
		}
		else if ("Insets".equals( name ))
		{
			table.getTableGrid().setInsets( TableNodeSerializer.parseInsets( element ) );
		}
		else if ("Columns".equals( name ))
		{
			serializer.readSubgraph( table.getTableGrid(), element, ctx );
		}
		else if ("Rows".equals( name ))
		{
			serializer.readNestedGroup( table.getTableGrid(), element, ctx );
		}
		return true;
	}
}
