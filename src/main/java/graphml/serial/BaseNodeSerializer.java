/*
 * Writes a node's frame as x, y, width and height attributes, and each attached child element as a
 * Child element carrying its own frame, then reads the same shape back. A subclass supplies the
 * type name and the node class: the name serves as both label and element name, and the class
 * decides which nodes are written and what createNode builds. Reading fills the node's realizer
 * first, then attaches one new child for each Child element in document order.
 */
package graphml.serial;

import app.io.graphml.read.NodeCreateException;
import app.io.graphml.read.ReaderContext;
import app.io.graphml.read.XmlReadException;
import app.io.graphml.write.WriterContext;
import app.io.graphml.write.XmlWriteException;
import app.io.graphml.write.XmlWriter;
import app.table.ChildElement;
import app.table.GraphElement;
import app.view.Realizer;

import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The base node output: the node's frame as attributes of its element, then one "Child" element
 * for each attached child element, written by writeNestedNode and read by readChildNode.
 */
public abstract class BaseNodeSerializer implements NodeSerializer
{

	public String getLabel()
	{
		return getTypeName();
	}

	public String getXmlName()
	{
		return getTypeName();
	}

	public boolean canWrite( GraphElement node, WriterContext ctx )
	{
		// Exact class match, so an instance of a subclass of the node class is not accepted.
		return node.getClass() == getNodeClass();
	}

	public boolean canRead( Node item, ReaderContext ctx )
	{
		// Both the local name and the namespace must match; an element with no namespace has a
		// null URI and fails the check.
		return getXmlName().equals( item.getLocalName() ) &&
			"http://www.yworks.com/xml/graphml".equals( item.getNamespaceURI() );
	}

	/**
	 * @return a new instance of the node class
	 */
	public GraphElement createNode( Node n, ReaderContext ctx ) throws NodeCreateException
	{
		try
		{
			// Needs a no-argument constructor; any reflection failure, including an exception
			// thrown by the constructor, becomes a NodeCreateException that keeps the cause.
			return (GraphElement) getNodeClass().getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new NodeCreateException( "cannot create a " + getTypeName(), e );
		}
	}

	public void writeAttributes( GraphElement curElement, XmlWriter writer, WriterContext context )
	{
		writeFrame( curElement.getRealizer(), writer );
	}

	public void writeNode( GraphElement node, XmlWriter writer, WriterContext ctx ) throws XmlWriteException
	{
		for (Iterator it = node.getChildElements().iterator(); it.hasNext();)
		{
			writeNestedNode( (ChildElement) it.next(), writer, ctx );
		}
	}

	protected void writeNestedNode( ChildElement child, XmlWriter writer, WriterContext ctx )
		throws XmlWriteException
	{
		// The same namespace that readNode checks for, so written children are read back.
		writer.startElement( "Child", "http://www.yworks.com/xml/graphml" );
		writeFrame( child.getRealizer(), writer );
		writer.endElement();
	}

	public void readNode( GraphElement element, Node node, ReaderContext ctx ) throws XmlReadException
	{
		readFrame( element.getRealizer(), node );
		NodeList list = node.getChildNodes();
		// The type check skips text and other non-element nodes that lie between the children.
		for (int i = 0; i < list.getLength(); ++i)
		{
			final Node child = list.item( i );
			if (child.getNodeType() == Node.ELEMENT_NODE && "Child".equals( child.getLocalName() ) &&
				"http://www.yworks.com/xml/graphml".equals( child.getNamespaceURI() ))
			{
				readChildNode( element, child, ctx );
			}
		}
	}

	protected void readChildNode( GraphElement curElement, Node node, ReaderContext context )
		throws XmlReadException
	{
		// Each Child gets a new realizer starting at 0, so any attribute it lacks reads as 0.
		final ChildElement child = new ChildElement( new Realizer() );
		readFrame( child.getRealizer(), node );
		curElement.attach( child );
	}

	static void writeFrame( Realizer realizer, XmlWriter writer )
	{
		writer.attribute( "x", realizer.getX() )
			.attribute( "y", realizer.getY() )
			.attribute( "width", realizer.getWidth() )
			.attribute( "height", realizer.getHeight() );
	}

	/**
	 * A missing attribute keeps the realizer's current value.
	 */
	static void readFrame( Realizer realizer, Node node )
	{
		final NamedNodeMap hash = node.getAttributes();
		// A present attribute must parse as a double, or Double.parseDouble throws
		// NumberFormatException. Example: only width="40" on a realizer at 10, 20, 5, 5 gives 10,
		// 20, 40, 5.
		realizer.setFrame( value( hash, "x", realizer.getX() ), value( hash, "y", realizer.getY() ),
			value( hash, "width", realizer.getWidth() ), value( hash, "height", realizer.getHeight() ) );
	}

	private static double value( NamedNodeMap hash, String name, double current )
	{
		final Node value = hash.getNamedItem( name );
		return value == null ? current : Double.parseDouble( value.getNodeValue() );
	}
}
