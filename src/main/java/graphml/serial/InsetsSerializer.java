package graphml.serial;

import app.geom.Insets;
import app.io.graphml.write.XmlWriter;

import org.w3c.dom.Node;

/**
 * Writes insets as an element with the four sides as attributes, and reads them back, the same
 * way as the table's insets.
 */
final class InsetsSerializer
{

	static void write( XmlWriter writer, String elementName, Insets insets )
	{
		TableNodeSerializer.writeInsets( insets, elementName, writer );
	}

	/**
	 * The same reading as the table's insets: a missing side reads as 0.
	 */
	static Insets read( Node node )
	{
		return TableNodeSerializer.parseInsets( node );
	}
}
