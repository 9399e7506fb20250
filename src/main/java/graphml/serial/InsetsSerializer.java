package graphml.serial;

import app.geom.Insets;
import app.io.graphml.write.XmlWriter;

import org.w3c.dom.Node;

/**
 * Writes insets as an element with the four sides as attributes, and reads them back.
 */
final class InsetsSerializer
{

	static void write( XmlWriter writer, String elementName, Insets insets )
	{
		writer.startElement( elementName, "http://www.yworks.com/xml/graphml" )
			.attribute( "top", insets.top )
			.attribute( "left", insets.left )
			.attribute( "bottom", insets.bottom )
			.attribute( "right", insets.right )
			.endElement();
	}

	/**
	 * The same reading as the table's insets: a missing side reads as 0.
	 */
	static Insets read( Node node )
	{
		return TableNodeSerializer.readInsets( node );
	}
}
