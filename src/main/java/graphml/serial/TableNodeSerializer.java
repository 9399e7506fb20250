/*
 * Extends group node serialization to table nodes by adding a Table element with default sizes,
 * default insets, grid insets and nested Columns and Rows trees. On writing, an IdGenerator is
 * registered on a wrapped writer context, and every column and row takes its id attribute from it.
 * On reading, a NodeIdMap is registered on a wrapped reader context, the Table element is read
 * first, and the group part is then read with table auto resize switched off. readTable zeroes the
 * default sizes and clears the default insets while its subelements are visited, then restores
 * them. readChildNode sends nested graph elements to NestedGraphReader and can drop their errors
 * when the constructor flag is set.
 */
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

public class TableNodeSerializer extends GroupNodeSerializer 
{

	/**
	 * When true, readChildNode swallows XmlReadException and RuntimeException thrown while reading
	 * one child node, instead of passing them on.
	 */
	private final boolean enabled;

	public TableNodeSerializer()
	{
		// The no-argument form uses false, so errors from child nodes propagate.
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
		return TableNode.class;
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
		// The IdGenerator is registered on a wrapper around the caller's context, keyed by its
		// class. writeColumn and writeRow fetch it with that same key to get column and row ids.
		ctx.register( IdGenerator.class, new IdGenerator() );
		// The wrapped context also goes to the group serializer, so the whole node is written
		// against the same IdGenerator.
		super.writeNode( curElement, writer, ctx );

		final TableNode table = (TableNode) curElement;

		// The Table element is written after everything the group serializer emits for this node.
		writeTable( table, writer, ctx );				
	}

	protected void writeTable( TableNode table, XmlWriter writer, WriterContext context ) 
	{
		// Table stays open until the end of this method; DefaultColumnInsets, DefaultRowInsets,
		// Insets, Columns and Rows are written inside it in that order.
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
		// An empty list writes no Columns element at all, which also ends the recursion through
		// writeColumn at columns with no children.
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
		// The id lookup needs a context on which an IdGenerator was registered, as writeNode does
		// before calling writeTable.
		writer
			.startElement( "Column", "http://www.yworks.com/xml/graphml" )
				.attribute( "id", ((IdGenerator) context.get( IdGenerator.class )).id( cur ) )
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
				.attribute( "id", ((IdGenerator) context.get( IdGenerator.class )).id( cur ) )
				.attribute( "minimumHeight", cur.getMinimumHeight() )
				.attribute( "height", cur.getHeight() );

		writeInsets( cur.getInsets(), "Insets", writer );

		// Rows nest through getChildren, while columns nest through getColumns; both end when the
		// child list is empty.
		writeRows( cur.getChildren(), writer, context );
		
		writer.endElement();
	}

	static void writeInsets( Insets input, String elementName, XmlWriter writer )
	{
		// All four sides are written as attributes of an empty element; parseInsets reads them
		// back. input is dereferenced directly, so it must not be null.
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
		// A GridRealizer is written by NestedGraphWriter with true and a NestedGridRealizer with
		// false; the returns keep either case from reaching the group serializer, which handles
		// every other realizer.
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
		// readColumn and readRow record the file ids in this map through the context, and the same
		// wrapper is passed to super.readNode, so the group part sees the map as well.
		ctx.register( NodeIdMap.class, new NodeIdMap() );

		final TableNode table = (TableNode) curElement;

		Node item = XmlUtils.findChild( curItem, "Table", "http://www.yworks.com/xml/graphml" );
		// Without a Table element the table's settings stay as they are and only the group part is
		// read.
		if (item != null)
		{
			readTable( table, item, ctx );
		}

		// disable auto resizing while the rest of the node is read
		boolean autoResize = table.isAutoResizeTable();
		// "autoResize" is taken after readTable, so it holds the autoResizeTable value read from the
		// file. Auto resizing is switched back on only if that value was true.
		if (autoResize)
		{
			table.setAutoResizeTable( false );
		}

		// The group part, including its child nodes, is read while table auto resize is off.
		super.readNode( curElement, curItem, ctx );

		if (autoResize)
		{
			table.setAutoResizeTable( true );
		}
	}

	public void readTable( TableNode table, Node item, ReaderContext context )
	{				
		NamedNodeMap attributes = item.getAttributes();

		// read the defaults and clear them while the contents are read
		double defaultColumnWidth;
		// Each default is taken from its attribute, or from the table's current value if the
		// attribute is absent, and is then held at 0 on the table until the end of the method. For
		// example, defaultColumnWidth="40" keeps 40 locally, the table reports 0 while columns and
		// rows are read, and 40 is set back at the end.
		Node value = attributes.getNamedItem( "defaultColumnWidth" );
		if (value != null)
		{
			defaultColumnWidth = Double.parseDouble( value.getNodeValue() );
		} 
		else 
		{
			defaultColumnWidth = table.getDefaultColumnWidth();
		}
		table.setDefaultColumnWidth( 0 );
		
		double defaultMinimumColumnWidth;
		value = attributes.getNamedItem( "defaultMinimumColumnWidth" );
		if (value != null)
		{
			defaultMinimumColumnWidth = Double.parseDouble( value.getNodeValue() );
		} 
		else 
		{
			defaultMinimumColumnWidth = table.getDefaultMinimumColumnWidth();
		}
		table.setDefaultMinimumColumnWidth( 0 );

		double defaultRowHeight;
		value = attributes.getNamedItem( "defaultRowHeight" );
		if (value != null)
		{
			defaultRowHeight = Double.parseDouble( value.getNodeValue() );
		} 
		else 
		{
			defaultRowHeight = table.getDefaultRowHeight();
		}
		table.setDefaultRowHeight( 0 );

		double defaultMinimumRowHeight;
		value = attributes.getNamedItem( "defaultMinimumRowHeight" );
		if (value != null)
		{
			defaultMinimumRowHeight = Double.parseDouble( value.getNodeValue() );
		} 
		else 
		{
			defaultMinimumRowHeight = table.getDefaultMinimumRowHeight();
		}
		table.setDefaultMinimumRowHeight( 0 );


		boolean autoResizeTable;
		// autoResizeTable is not zeroed like the sizes; it is switched off below and restored from
		// this local at the end.
		value = attributes.getNamedItem( "autoResizeTable" );
		if (value != null)
		{
			autoResizeTable = Boolean.valueOf( value.getNodeValue() ).booleanValue();
		} 
		else 
		{
			autoResizeTable = table.isAutoResizeTable();
		}


		Insets defaultColumnInsets = table.getDefaultColumnInsets();
		// clear the default column insets while reading
		table.setDefaultColumnInsets( null );
		Insets defaultRowInsets = table.getDefaultRowInsets();
		// clear the default row insets while reading
		table.setDefaultRowInsets( null );

		// disable auto resizing while reading.
		table.setAutoResizeTable( false );

		// A two-slot array lets TableInsetsReader replace the default column insets (slot 0) and
		// the default row insets (slot 1); slots it does not touch keep the values the table had
		// before reading.
		final Insets[] insets = {defaultColumnInsets, defaultRowInsets};

		// iterate over the subelements
		forEachElement( item, new TableInsetsReader( this, insets, table, context ) );

		defaultColumnInsets = insets[0];
		defaultRowInsets = insets[1];

		//reset column/row insets
		table.setDefaultColumnInsets( defaultColumnInsets );
		// Defaults are restored only after all subelements were read, so anything created while
		// reading saw zero sizes and null default insets.
		table.setDefaultRowInsets( defaultRowInsets );	 

		// restore default width, height and resize table
		table.setDefaultColumnWidth( defaultColumnWidth );
		table.setDefaultMinimumColumnWidth( defaultMinimumColumnWidth );
		table.setDefaultRowHeight( defaultRowHeight );
		table.setDefaultMinimumRowHeight( defaultMinimumRowHeight );
		table.setAutoResizeTable( autoResizeTable );

	}

	void readSubgraph( Subgraph element, Node node, ReaderContext ctx )
	{
		// Each graphml-namespace child of node is passed to a SubgraphReader for the given
		// subgraph.
		forEachElement( node, new SubgraphReader(this, element, ctx) );
	}

	protected void readColumn( Column column, Node item, ReaderContext ctx )
	{
		NamedNodeMap attributes = item.getAttributes();

		Node value = attributes.getNamedItem( "id" );
		// The id string from the file is mapped to this column in the NodeIdMap registered by
		// readNode; without an id attribute nothing is recorded.
		if (value != null)
		{			
			((NodeIdMap) ctx.get( NodeIdMap.class )).put( value.getNodeValue(), column );
		}
	
		value = attributes.getNamedItem( "minimumWidth" );
		if (value != null)
		{
			column.setMinimumWidth( Double.parseDouble( value.getNodeValue() ) );
		}

		value = attributes.getNamedItem( "width" );
		if (value != null)
		{
			column.setWidth( Double.parseDouble( value.getNodeValue() ) );
		}

		// After the column's own attributes, its child elements are handled by ColumnReader.
		forEachElement( item, new ColumnReader(this, column, ctx) );				
		
	}

	void readNestedGroup( NestedGroup container, Node node, ReaderContext ctx )
	{
		// Each graphml-namespace child of node is passed to a NestedGroupReader for the given
		// container.
		forEachElement( node, new NestedGroupReader( this, container, ctx ) );
	}

	protected void readRow( Row row, Node item, ReaderContext ctx )
	{
		NamedNodeMap attributes = item.getAttributes();
	
		Node value = attributes.getNamedItem( "id" );
		if (value != null)
		{
			((NodeIdMap) ctx.get( NodeIdMap.class )).put( value.getNodeValue(), row );
		}

		value = attributes.getNamedItem( "minimumHeight" );
		if (value != null)
		{
			row.setMinimumHeight( Double.parseDouble( value.getNodeValue() ) );
		}

		value = attributes.getNamedItem( "height" );
		if (value != null)
		{
			row.setHeight( Double.parseDouble( value.getNodeValue() ) );
		}

		// After the row's own attributes, its child elements are handled by RowReader.
		forEachElement( item, new RowReader( this, row, ctx ) );		
		
	}

	static Insets parseInsets( Node item )
	{
		// A missing side defaults to 0. For example, an element with top="2" and right="5" gives
		// new Insets(2, 0, 0, 5), in the constructor order top, left, bottom, right.
		final NamedNodeMap attributes = item.getAttributes();
		Node value = attributes.getNamedItem( "top" );
		double top = 0;
		if (value != null)
		{
			top = Double.parseDouble( value.getNodeValue() );
		}
		value = attributes.getNamedItem( "left" );
		double left = 0;
		if (value != null)
		{
			left = Double.parseDouble( value.getNodeValue() );
		}
		value = attributes.getNamedItem( "bottom" );
		double bottom = 0;
		if (value != null)
		{
			bottom = Double.parseDouble( value.getNodeValue() );
		}
		value = attributes.getNamedItem( "right" );
		double right = 0;
		if (value != null)
		{
			right = Double.parseDouble( value.getNodeValue() );
		}
		return new Insets( top, left, bottom, right );
	}

	protected void readChildNode( GraphElement curElement, Node node, ReaderContext context ) 
		throws XmlReadException 
	{
		// when enabled, errors while reading a child node are ignored
		boolean ignoreErrors = isEnabled();
		try 
		{
			// A nested graph is created and read first and attached to curElement only afterwards,
			// so an exception during create or read leaves nothing attached.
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
			// With errors ignored, the method returns without attaching anything for this child
			// and without reporting the error.
			if (ignoreErrors) return;
			throw e;
		} 
		catch (RuntimeException e2) 
		{
			if (ignoreErrors) return;
			throw e2;
		}
	}


	// visits the child elements in the graphml namespace until the visitor returns false
	private static void forEachElement( Node node, ElementVisitor visitor ) 
	{
		// Only direct children are visited; deeper descendants are reached only through the
		// visitor's own calls.
		final NodeList list = node.getChildNodes();
		if (list != null)
		{
			final int len = list.getLength();
			for (int i = 0; i < len; ++i)
			{
				final Node item = list.item( i );
				// Text and comment nodes are skipped.
				if (item.getNodeType() == Node.ELEMENT_NODE)
				{
					final String ns = item.getNamespaceURI();
					if ("http://www.yworks.com/xml/graphml".equals( ns ))
					{
						// A false result from visit skips all remaining sibling elements.
						if (!visitor.visit( item )) break;
					}
				}
			}
		}
	}

	private static final long decodeKey2 = BitKey.of(-4605334545987261194L, -802160609530614383L, null).update(9132762498133L);
}
