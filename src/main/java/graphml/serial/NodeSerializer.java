package graphml.serial;

import app.io.graphml.read.NodeCreateException;
import app.io.graphml.read.ReaderContext;
import app.io.graphml.read.XmlReadException;
import app.io.graphml.write.WriterContext;
import app.io.graphml.write.XmlWriteException;
import app.io.graphml.write.XmlWriter;
import app.table.GraphElement;

import org.w3c.dom.Node;

/**
 * Serializer for instances of a certain Node type.
 */
public interface NodeSerializer {

	/**
	 * Type name of the serialized node: "TableNode" from TableNodeSerializer, "GenericGroupNode"
	 * from GroupNodeSerializer. In this package, writeNode implementations call the superclass
	 * first, so subclass elements follow the base output. TableNodeSerializer reads its "Table"
	 * element before delegating readNode.
	 */
	public String getTypeName();

	public String getLabel();

	public String getXmlName();

	/**
	 * @return the node class that this serializer can serialize.
	 */
	public Class getNodeClass();

	/**
	 * Read the node from a graphml document.
	 *
	 * @param curItem the node item for the current node to read.
	 * @param node the node instance
	 * @param ctx a reader context
	 */
	public void readNode(GraphElement node, Node curItem, ReaderContext ctx)
		throws XmlReadException;

	/**
	 * Writes the node to the graphml document.
	 *
	 * @param node the node.
	 * @param writer an output writer.
	 * @param ctx a writer context.
	 */
	public void writeNode( GraphElement node, XmlWriter writer, WriterContext ctx ) throws XmlWriteException;

	/**
	 * Write the attributes of this node.
	 */
	public void writeAttributes( GraphElement curElement, XmlWriter writer, WriterContext context );

	/**
	 * @return whether this serializer can write the graph element.
	 */
	public boolean canWrite( GraphElement node, WriterContext ctx );

	/**
	 * @return whether this serializer can read the node item.
	 */
	public boolean canRead( Node item, ReaderContext ctx );

	/**
	 * Create the node
	 *
	 * @param n the node item representing this node in the graphml dom tree
	 */
	public GraphElement createNode( Node n, ReaderContext ctx ) throws NodeCreateException, XmlReadException;

}
