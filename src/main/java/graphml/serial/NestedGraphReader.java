package graphml.serial;

import app.io.graphml.read.ReaderContext;
import app.io.graphml.read.XmlReadException;
import app.table.ChildElement;
import app.table.grid.Column;
import app.table.grid.GridRealizer;
import app.table.grid.NestedGridRealizer;
import app.table.grid.Row;
import app.table.grid.TableNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads a "Child" element that names a column or a row of the table node, as
 * {@link NestedGraphWriter} writes it, looking the id up in the context's {@link NodeIdMap}.
 */
class NestedGraphReader
{
	/** The table node whose columns and rows the child elements stand on. */
	private final TableNode table;

	NestedGraphReader( TableNode table )
	{
		this.table = table;
	}

	/**
	 * @return whether the element names a column or a row
	 */
	static boolean isNestedGraph( Node node )
	{
		final NamedNodeMap hash = node.getAttributes();
		return hash.getNamedItem( "column" ) != null || hash.getNamedItem( "row" ) != null;
	}

	/**
	 * @throws XmlReadException if the id names no column (no row) read so far
	 */
	ChildElement create( ReaderContext ctx, Node node ) throws XmlReadException
	{
		final NamedNodeMap hash = node.getAttributes();
		final boolean onColumn = hash.getNamedItem( "column" ) != null;
		final String id = hash.getNamedItem( onColumn ? "column" : "row" ).getNodeValue();
		final Object owner = ((NodeIdMap) ctx.get( NodeIdMap.class )).get( id );
		if (onColumn && owner instanceof Column)
		{
			return new ChildElement( new GridRealizer( (Column) owner ) );
		}
		if (!onColumn && owner instanceof Row)
		{
			return new ChildElement( new NestedGridRealizer( (Row) owner ) );
		}
		throw new XmlReadException( "unknown " + (onColumn ? "column" : "row") + " id: " + id );
	}

	void read( ReaderContext ctx, Node node, ChildElement child )
	{
		BaseNodeSerializer.readFrame( child.getRealizer(), node );
	}
}
