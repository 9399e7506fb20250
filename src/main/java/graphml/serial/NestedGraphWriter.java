package graphml.serial;

import app.io.graphml.write.WriterContext;
import app.io.graphml.write.XmlWriter;
import app.table.ChildElement;
import app.table.grid.GridRealizer;
import app.table.grid.NestedGridRealizer;
import app.view.Realizer;

/**
 * Writes a child element that stands on a column (a {@link GridRealizer}) or on a row (a
 * {@link NestedGridRealizer}) as a "Child" element naming the column or row by the id the
 * context's {@link IdGenerator} gives it.
 */
class NestedGraphWriter
{
	private final boolean onColumn;

	NestedGraphWriter( boolean onColumn )
	{
		this.onColumn = onColumn;
	}

	void write( ChildElement child, XmlWriter writer, WriterContext ctx )
	{
		final Realizer realizer = child.getRealizer();
		final Object owner = onColumn ?
			(Object) ((GridRealizer) realizer).getColumn() : ((NestedGridRealizer) realizer).getRow();
		writer.startElement( "Child", "http://www.yworks.com/xml/graphml" )
			.attribute( onColumn ? "column" : "row", ((IdGenerator) ctx.get( IdGenerator.class )).id( owner ) );
		BaseNodeSerializer.writeFrame( realizer, writer );
		writer.endElement();
	}
}
