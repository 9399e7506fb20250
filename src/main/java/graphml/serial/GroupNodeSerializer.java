/*
 * Writes and reads the group-specific part of a node in GraphML, on top of what BaseNodeSerializer
 * handles. Writing appends a State element holding the auto-resize flag, the closed flag and the
 * closed size, then Insets and BorderInsets elements written by InsetsSerializer. Reading walks
 * the node's direct children in the same namespace and applies whichever of those three elements
 * it finds, in any order.
 */
package graphml.serial;

import app.io.graphml.read.ReaderContext;
import app.io.graphml.read.XmlReadException;
import app.io.graphml.write.WriterContext;
import app.io.graphml.write.XmlWriteException;
import app.io.graphml.write.XmlWriter;
import app.table.BitKey;
import app.table.GraphElement;
import app.table.group.GroupNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GroupNodeSerializer extends BaseNodeSerializer 
{

	/**
	 * Returns the type name this serializer reports; TableNodeSerializer overrides it with its own
	 * name.
	 */
	public String getTypeName()
	{
		return "GenericGroupNode";
	}

	/**
	 * @return the {@link GroupNode} class
	 */
	public Class getNodeClass()
	{
		return GroupNode.class;
	}

	public void writeNode( GraphElement element, XmlWriter writer, WriterContext context ) 
		throws XmlWriteException 
	{
		// The base output comes first, so State, Insets and BorderInsets follow it within the same
		// node.
		super.writeNode( element, writer, context );

		final GroupNode node = (GroupNode) element;

		// write the state
		writer
			.startElement( "State", "http://www.yworks.com/xml/graphml" )
				.attribute( "autoResize", node.isAutoResize() )
				.attribute( "closed", node.isClosed() )
				// An open node writes its closed height and width too, so that reading keeps them.
				.attribute( "closedHeight", node.getClosedHeight() )
				.attribute( "closedWidth", node.getClosedWidth() );
		// State is closed before the insets are written, so Insets and BorderInsets become
		// siblings of State rather than its children.
		writer.endElement(); 
		
		// write the insets
		InsetsSerializer.write( writer, "Insets", node.getInsets() );

		// write the border insets
		InsetsSerializer.write( writer, "BorderInsets", node.getBorderInsets() );
	}

	public void readNode( GraphElement element, Node node, ReaderContext ctx )
		throws XmlReadException
	{
		super.readNode( element, node, ctx );

		GroupNode groupNode = (GroupNode) element;
		// Only direct children are examined; text nodes and elements in other namespaces are
		// skipped.
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); ++i)
		{
			final Node child = list.item( i );

			if (child.getNodeType() == Node.ELEMENT_NODE && 
				"http://www.yworks.com/xml/graphml".equals( child.getNamespaceURI() ))
			{
				final String localName = child.getLocalName();


				if ("State".equals( localName ))
				{
					final NamedNodeMap attributes = child.getAttributes();
					Node value = attributes.getNamedItem( "autoResize" );
					// A missing attribute leaves the node's current value untouched.
					// Boolean.valueOf yields false for anything but "true" in any letter case, and
					// a malformed number makes Double.parseDouble throw NumberFormatException.
					if (value != null)
					{
						groupNode.setAutoResize( Boolean.valueOf( value.getNodeValue() ).booleanValue() );
					}
					value = attributes.getNamedItem( "closedHeight" );
					if (value != null)
					{
						groupNode.setClosedHeight( Double.parseDouble( value.getNodeValue() ) );
					}
					value = attributes.getNamedItem( "closedWidth" );
					if (value != null)
					{
						groupNode.setClosedWidth( Double.parseDouble( value.getNodeValue() ) );
					}
					// closed is applied after closedHeight and closedWidth, so setClosed runs with
					// the closed size from the file already set.
					value = attributes.getNamedItem( "closed" );
					if (value != null)
					{
						groupNode.setClosed( Boolean.valueOf( value.getNodeValue() ).booleanValue() );
					}
				}

				if ("Insets".equals( localName ))
				{
					groupNode.setInsets( InsetsSerializer.read( child ) );
				}

				if ("BorderInsets".equals( localName ))
				{
					groupNode.setBorderInsets( InsetsSerializer.read( child ) );
				}
			}
		}		
	}

	private static final long decodeKey = BitKey.of(4644708857502877039L, -956997370536476081L, null).update(110253955459256L);
}
