package graphml.serial;

import app.geom.Insets;
import app.io.graphml.read.ReaderContext;
import app.io.graphml.read.ReaderContextWrapper;
import app.io.graphml.read.XmlReadException;
import app.io.graphml.read.XmlUtils;
import app.io.graphml.write.WriterContext;
import app.io.graphml.write.WriterContextWrapper;
import app.io.graphml.write.XmlWriteException;
import app.io.graphml.write.XmlWriter;
import app.table.BitKey;
import app.table.ChildElement;
import app.table.GraphElement;
import app.table.grid.Column;
import app.table.grid.GridRealizer;
import app.table.grid.NestedGridRealizer;
import app.table.grid.NestedGroup;
import app.table.grid.Row;
import app.table.grid.Subgraph;
import app.table.grid.TableGrid;
import app.table.grid.TableNode;
import app.view.Realizer;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serializes table nodes: the group node data from the superclass, plus a "Table" element holding
 * the table defaults, the grid insets and the nested column and row trees.
 */
public class TableNodeSerializer extends GroupNodeSerializer 
{

	/**
	 * When true, readChildNode swallows read errors and runtime exceptions for a child node and
	 * skips that child.
	 */
	private final boolean enabled;

	public TableNodeSerializer()
	{
		// By default, errors while reading a child node propagate.
		this(false);
	}

	public TableNodeSerializer(boolean enable)
	{
		this.enabled = enable;
	}


	/**
	 * @return whether errors while reading child nodes are ignored
	 */
	public boolean isEnabled()
	{
		return enabled;
	}


	public String getTypeName()
	{
		return "TableNode";
	}

	/**
	 * Returns {@link TableNode}.class
	 *
	 * @see graphml.serial.GroupNodeSerializer#getNodeClass()
	 */
	public Class getNodeClass()
	{
		// The class is loaded by name once and cached in a static field.
		if (tableNodeClass == null)
		{
			return tableNodeClass = loadClass2("app.table.grid.TableNode");
		}
		return tableNodeClass;
	}

	/**
	 * Writes an instance of {@link TableNode}.
	 */
	public void writeNode( final GraphElement curElement, 
						   final XmlWriter writer, 
						   final WriterContext context ) 
		throws XmlWriteException 
	{
		// add an id generator for the ids of column & row objects
		WriterContextWrapper ctx = new WriterContextWrapper( context );
		// The IdGenerator is registered on a wrapper around the caller's context, keyed by the
		// loaded class. writeColumn and writeRow fetch it with that same key to get column and row
		// ids.
		ctx.register( ( idGeneratorClass == null ? 
								( idGeneratorClass = loadClass2("graphml.serial.IdGenerator") ) :
								idGeneratorClass
								), 
					  new IdGenerator() );
		// The superclass output is written first, so the "Table" element follows the group node
		// elements.
		super.writeNode( curElement, writer, ctx );

		final TableNode table = (TableNode) curElement;

		writeTable( table, writer, ctx );				
	}

	protected void writeTable( TableNode table, XmlWriter writer, WriterContext context ) 
	{
		// The default sizes go out as attributes; the insets, columns and rows follow as child
		// elements, in the order readTable's visitor will meet them.
		writer
			.startElement( "Table", "http://www.yworks.com/xml/graphml" )
			.attribute( "defaultMinimumColumnWidth", table.getDefaultMinimumColumnWidth() )
			.attribute( "defaultColumnWidth", table.getDefaultColumnWidth() )
			.attribute( "defaultMinimumRowHeight", table.getDefaultMinimumRowHeight() )
			.attribute( "defaultRowHeight", table.getDefaultRowHeight() )
			.attribute( "autoResizeTable", table.isAutoResizeTable() );

		writeInsets( table.getDefaultColumnInsets(), "DefaultColumnInsets", writer );
		writeInsets( table.getDefaultRowInsets(), "DefaultRowInsets", writer );

		final TableGrid grid = table.getTableGrid();

		writeInsets( grid.getInsets(), "Insets", writer );

		writeColumns( grid.getColumns(), writer, context );

		writeRows( grid.getRows(), writer, context );				
		
		writer.endElement();
	}

	private void writeColumns( List columns, XmlWriter writer, WriterContext context )
	{
		// An empty list writes no "Columns" element at all, not an empty one.
		if (!columns.isEmpty())
		{
			writer.startElement( "Columns", "http://www.yworks.com/xml/graphml" );
		
			for (Iterator it = columns.iterator(); it.hasNext();)
			{
				writeColumn( (Column)it.next(), writer, context );
			}

			writer.endElement();
		}
	}

	protected void writeColumn( Column cur, XmlWriter writer, WriterContext context )
	{
		// Each column is written with its insets, followed by its child columns in a nested
		// "Columns" element. The recursion ends at columns with no children.
		writer
			.startElement( "Column", "http://www.yworks.com/xml/graphml" )
				.attribute( "id", ((IdGenerator) context.get( ( idGeneratorClass == null ? 
								( idGeneratorClass = loadClass2("graphml.serial.IdGenerator") ) :
								idGeneratorClass
													  ) 
					))
					.id( cur ) )
				.attribute( "minimumWidth", cur.getMinimumWidth() )
				.attribute( "width", cur.getWidth() );

		writeInsets( cur.getInsets(), "Insets", writer );

		// write child columns
		writeColumns( cur.getColumns(), writer, context );
				
		writer.endElement();
	}

	private void writeRows( List rows, XmlWriter writer, WriterContext context )
	{
		if (!rows.isEmpty())
		{			
			writer.startElement( "Rows", "http://www.yworks.com/xml/graphml" );
								
			for (Iterator it = rows.iterator(); it.hasNext();)
			{
				writeRow( (Row)it.next(), writer, context );
			}

			writer.endElement();
		}
	}

	protected void writeRow( Row cur, XmlWriter writer, WriterContext context )
	{
		// write values in row:
		writer
			.startElement( "Row", "http://www.yworks.com/xml/graphml" )
				.attribute( "id", ((IdGenerator) context.get( ( idGeneratorClass == null ? 
								( idGeneratorClass = loadClass2("graphml.serial.IdGenerator") ) :
								idGeneratorClass
													  ) 
					))
					.id( cur ) )
				.attribute( "minimumHeight", cur.getMinimumHeight() )
				.attribute( "height", cur.getHeight() );

		writeInsets( cur.getInsets(), "Insets", writer );

		// Child rows nest recursively under their parent "Row", the same way child columns do.
		writeRows( cur.getChildren(), writer, context );
		
		writer.endElement();
	}

	static void writeInsets( Insets input, String elementName, XmlWriter writer )
	{
		// All four sides are always written. parseInsets reads any missing side back as 0.
		writer.startElement( elementName, "http://www.yworks.com/xml/graphml" )
			.attribute( "top", input.top )
			.attribute( "left", input.left )
			.attribute( "bottom", input.bottom )
			.attribute( "right", input.right )
			.endElement();
	}

	protected void writeNestedNode( final ChildElement child, final XmlWriter writer, final WriterContext ctx ) 
		throws XmlWriteException 
	{
		final Realizer realizer = child.getRealizer();
		// Grid realizers get a NestedGraphWriter built with true, nested grid realizers one built
		// with false. Any other realizer falls through to the superclass.
		if (realizer instanceof GridRealizer)
		{
			// write the nested graph at the very beginning
			(new NestedGraphWriter(true)).write( child, writer, ctx );
			return;
		} 
		else 
			if (realizer instanceof NestedGridRealizer)
			{
				// write the nested graph at the very beginning
				(new NestedGraphWriter(false)).write( child, writer, ctx );
				return;
			}
		super.writeNestedNode( child, writer, ctx );		
	}

	/**
	 * Reads {@link TableNode} instances.
	 */
	public void readNode( final GraphElement curElement, 
						  final Node curItem, 
						  final ReaderContext context ) 
		throws XmlReadException 
	{
		// add a node id map for ids of column & row objects
		ReaderContextWrapper ctx = new ReaderContextWrapper( context );
		// A fresh NodeIdMap is registered for each table node. readColumn and readRow put ids into
		// it under this class key.
		ctx.register( ( nodeIdMapClass == null ? 
							( nodeIdMapClass = loadClass2("graphml.serial.NodeIdMap") ) :
							nodeIdMapClass
						), 
					  new NodeIdMap() );

		final TableNode table = (TableNode) curElement;

		// The "Table" element is read before the superclass reads the rest of the node. A node
		// with no "Table" element keeps its current defaults.
		Node item = XmlUtils.findChild( curItem, "Table", "http://www.yworks.com/xml/graphml" );
		if (item != null)
		{
			readTable( table, item, ctx );
		}

		// disable auto resizing while the rest of the node is read
		boolean old = table.isAutoResizeTable();
		// "old" is taken after readTable, so it holds the autoResizeTable value read from the
		// file. Auto resizing is switched back on only if that value was true.
		if (old)
		{
			table.setAutoResizeTable( false );
		}

		super.readNode( curElement, curItem, ctx );

		if (old)
		{
			table.setAutoResizeTable( true );
		}
	}

	public void readTable( TableNode table, Node item, ReaderContext context )
	{				
		// A missing attribute falls back to the table's current value. A malformed number throws
		// NumberFormatException out of parseDouble.
		NamedNodeMap hash = item.getAttributes();

		// read the defaults and clear them while the contents are read
		double w1 = 0;

		Node value = hash.getNamedItem( "defaultColumnWidth" );
		if (value != null)
		{
			w1 = Double.parseDouble( value.getNodeValue() );
		} 
		else 
		{
			w1 = table.getDefaultColumnWidth();
		}
		double default_columnWidth = w1;
		table.setDefaultColumnWidth( 0 );
		
		value = hash.getNamedItem( "defaultMinimumColumnWidth" );
		if (value != null)
		{
			w1 = Double.parseDouble( value.getNodeValue() );
		} 
		else 
		{
			w1 = table.getDefaultMinimumColumnWidth();
		}
		double default_minimumColumnWidth = w1;
		table.setDefaultMinimumColumnWidth( 0 );

		value = hash.getNamedItem( "defaultRowHeight" );
		if (value != null)
		{
			w1 = Double.parseDouble( value.getNodeValue() );
		} 
		else 
		{
			w1 = table.getDefaultRowHeight();
		}
		double default_rowHeight = w1;
		table.setDefaultRowHeight( 0 );

		value = hash.getNamedItem( "defaultMinimumRowHeight" );
		if (value != null)
		{
			w1 = Double.parseDouble( value.getNodeValue() );
		} 
		else 
		{
			w1 = table.getDefaultMinimumRowHeight();
		}
		double default_minimumRowHeight = w1;
		table.setDefaultMinimumRowHeight( 0 );


		boolean w2 = false;
		value = hash.getNamedItem( "autoResizeTable" );
		if (value != null)
		{
			// Only "true", in any case, gives true; any other present value gives false.
			w2 = Boolean.valueOf( value.getNodeValue() ).booleanValue();
		} 
		else 
		{
			w2 = table.isAutoResizeTable();
		}
		boolean auto_resizeTable = w2;


		Insets default_columnInsets = table.getDefaultColumnInsets();
		// clear the default column insets while reading
		table.setDefaultColumnInsets( (Insets)null );
		Insets default_rowInsets = table.getDefaultRowInsets();
		// clear the default row insets while reading
		table.setDefaultRowInsets( (Insets)null );

		// disable auto resizing while reading.
		table.setAutoResizeTable( false );

		// The array lets TableInsetsReader hand back replaced default insets. Each slot starts
		// with the current default, so an absent element keeps it.
		final Insets[] insets = {default_columnInsets, default_rowInsets};

		// iterate over the subelements
		forEachElement( item, new TableInsetsReader( this, insets, table, context ) );

		// Slot 0 holds the column insets and slot 1 the row insets.
		default_columnInsets = insets[0];
		default_rowInsets = insets[1];

		//reset column/row insets
		table.setDefaultColumnInsets( default_columnInsets );
		table.setDefaultRowInsets( default_rowInsets );	 

		// restore default width, height and resize table
		table.setDefaultColumnWidth( default_columnWidth );
		table.setDefaultMinimumColumnWidth( default_minimumColumnWidth );
		table.setDefaultRowHeight( default_rowHeight );
		table.setDefaultMinimumRowHeight( default_minimumRowHeight );
		// The restore runs only after all sub-elements are read. Columns and rows are therefore
		// created while the defaults are zero or null and auto resizing is off.
		table.setAutoResizeTable( auto_resizeTable );

	}

	private void readSubgraph( Subgraph element, Node node, ReaderContext ctx )
	{
		forEachElement( node, new SubgraphReader(this, element, ctx) );
	}

	protected void readColumn( Column column, Node item, ReaderContext ctx )
	{
		NamedNodeMap hash = null;
		
		hash = item.getAttributes();

		// The id is put into the NodeIdMap under its string value. A column without an id is not
		// put into the map.
		Node xname = hash.getNamedItem( "id" );
		if (xname != null)
		{			
			 ((NodeIdMap) ctx.get( ( nodeIdMapClass == null ? 
				( nodeIdMapClass = loadClass2("graphml.serial.NodeIdMap") ) :
				nodeIdMapClass
			))).put( xname.getNodeValue(), column );
		}
	
		// Attributes are applied before child elements are visited, so nested content sees the
		// column's size from the file.
		xname = hash.getNamedItem( "minimumWidth" );
		if (xname != null)
		{
			column.setMinimumWidth( Double.parseDouble( xname.getNodeValue() ) );
		}

		xname = hash.getNamedItem( "width" );
		if (xname != null)
		{
			column.setWidth( Double.parseDouble( xname.getNodeValue() ) );
		}

		forEachElement( item, new ColumnReader(this, column, ctx) );				
		
	}

	private void readNestedGroup( NestedGroup container, Node node, ReaderContext ctx )
	{
		forEachElement( node, new NestedGroupReader( this, container, ctx ) );
	}

	protected void readRow( Row row, Node item, ReaderContext ctx )
	{
		NamedNodeMap hash = null;

		hash = item.getAttributes();
	
		Node xnname = hash.getNamedItem( "id" );
		if (xnname != null)
		{
			 ((NodeIdMap) ctx.get( ( nodeIdMapClass == null ? 
				( nodeIdMapClass = loadClass2("graphml.serial.NodeIdMap") ) :
				nodeIdMapClass
			))).put( xnname.getNodeValue(), row );
		}

		xnname = hash.getNamedItem( "minimumHeight" );
		if (xnname != null)
		{
			row.setMinimumHeight( Double.parseDouble( xnname.getNodeValue() ) );
		}

		xnname = hash.getNamedItem( "height" );
		if (xnname != null)
		{
			row.setHeight( Double.parseDouble( xnname.getNodeValue() ) );
		}

		forEachElement( item, new RowReader( this, row, ctx ) );		
		
	}

	/**
	 * Each missing side defaults to 0; for example, only top="5" gives insets (5, 0, 0, 0).
	 */
	private static Insets parseInsets( Node item )
	{
		final NamedNodeMap hash = item.getAttributes();
		Node xval = hash.getNamedItem( "top" );
		double top = 0;
		if (xval != null)
		{
			top = Double.parseDouble( xval.getNodeValue() );
		}
		xval = hash.getNamedItem( "left" );
		double left = 0;
		if (xval != null)
		{
			left = Double.parseDouble( xval.getNodeValue() );
		}
		xval = hash.getNamedItem( "bottom" );
		double bottom = 0;
		if (xval != null)
		{
			bottom = Double.parseDouble( xval.getNodeValue() );
		}
		xval = hash.getNamedItem( "right" );
		double right = 0;
		if (xval != null)
		{
			right = Double.parseDouble( xval.getNodeValue() );
		}
		return new Insets( top, left, bottom, right );
	}

	protected void readChildNode( GraphElement curElement, Node node, ReaderContext context ) 
		throws XmlReadException 
	{
		// when enabled, errors while reading a child node are ignored
		boolean success = isEnabled();
		// XmlReadException and RuntimeException are caught, but Errors always propagate. A nested
		// graph that fails to read is never attached, because attach comes last.
		try 
		{
			if (NestedGraphReader.isNestedGraph( node ))	
			{
				NestedGraphReader r = new NestedGraphReader( (TableNode) curElement );
				final ChildElement ce = r.create( context, node );					
				r.read( context, node, ce );
				curElement.attach( ce );					
			} 
			else 
			{
				super.readChildNode( curElement, node, context );
			}
		} 
		catch (XmlReadException e) 
		{
			if (success) return;
			throw e;
		} 
		catch (RuntimeException e2) 
		{
			if (success) return;
			throw e2;
		}
	}


	// visits the child elements in the graphml namespace until the visitor returns false
	private static void forEachElement( Node node, ElementVisitor visitor ) 
	{
		final NodeList list = node.getChildNodes();
		if (list != null)
		{
			final int len = list.getLength();
			for (int i = 0; i < len; ++i)
			{
				final Node item = list.item( i );
				// 1 is the DOM ELEMENT_NODE type, so text and comment nodes are skipped.
				if (1 == item.getNodeType())
				{
					final String ns = item.getNamespaceURI();
					if ("http://www.yworks.com/xml/graphml".equals( ns ))
					{
						// Elements from other namespaces are skipped without stopping the loop; a
						// visitor returning false ends it.
						if (!visitor.visit( item )) break;
					}
				}
			}
		}
	}

	static Class tableNodeClass;

	static Class idGeneratorClass;

	static Class nodeIdMapClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need no throws clause.
	 */
	static Class loadClass2(String name) {
		try {
			return Class.forName(name);
		}
		catch(ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	/**
	 * These static accessors let other classes in the package reach the private read helpers.
	 */
	static Insets readInsets(org.w3c.dom.Node node) {
		return parseInsets(node);
	}

	static void readSubgraph(TableNodeSerializer serializer, Subgraph element, org.w3c.dom.Node node, ReaderContext ctx) {
		serializer.readSubgraph(element, node, ctx);
	}

	static void readNestedGroup(TableNodeSerializer serializer, NestedGroup container, org.w3c.dom.Node node, ReaderContext ctx) {
		serializer.readNestedGroup(container, node, ctx);
	}

	static void visitElements(org.w3c.dom.Node node, ElementVisitor visitor) {
		forEachElement(node, visitor);
	}

	private static final long decodeKey2 = BitKey.of(-4605334545987261194L, -802160609530614383L, null).update(9132762498133L);
}
