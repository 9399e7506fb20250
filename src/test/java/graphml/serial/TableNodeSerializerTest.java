/*
 * Round-trip and error tests for the GraphML node serializers. One helper writes a node inside a
 * wrapper element through an XmlWriter. Another parses XML with a namespace-aware DOM parser and
 * reads it into a node, creating the node when none is given. The cases cover nested columns and
 * rows with child elements on them, closed sizes of group nodes, bad numbers, unknown ids, empty
 * lists, missing values and repeated elements.
 */
package graphml.serial;

import static org.junit.jupiter.api.Assertions.*;

import app.geom.Insets;
import app.io.graphml.read.XmlReadException;
import app.io.graphml.write.XmlWriter;
import app.table.ChildElement;
import app.table.GraphElement;
import app.table.grid.Column;
import app.table.grid.GridRealizer;
import app.table.grid.NestedGridRealizer;
import app.table.grid.Row;
import app.table.grid.TableNode;
import app.table.group.GroupNode;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class TableNodeSerializerTest
{
	private static final String NS = "http://www.yworks.com/xml/graphml";

	private static String write( NodeSerializer s, GraphElement node ) throws Exception
	{
		// The wrapper carries the serializer's own name and namespace, so the output parses back
		// with the node's element at the top; every context lookup answers null.
		XmlWriter w = new XmlWriter().startElement( s.getXmlName(), NS );
		s.writeAttributes( node, w, key -> null );
		s.writeNode( node, w, key -> null );
		return w.endElement().toString();
	}

	private static Element parse( String xml ) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness matters because the readers match children by getLocalName, which
		// DOM leaves null on a parser that is not namespace aware.
		f.setNamespaceAware( true );
		return f.newDocumentBuilder().parse( new InputSource( new StringReader( xml ) ) ).getDocumentElement();
	}

	private static GraphElement read( NodeSerializer s, GraphElement node, String xml ) throws Exception
	{
		Element e = parse( xml );
		// With no node given, canRead must accept the element before createNode builds one;
		// otherwise the given node is read into in place.
		if (node == null)
		{
			assertTrue( s.canRead( e, key -> null ) );
			node = s.createNode( e, key -> null );
		}
		s.readNode( node, e, key -> null );
		return node;
	}

	@Test
	void tableNodeRoundTrip() throws Exception
	{
		TableNode t = new TableNode();
		t.setDefaultColumnWidth( 80 );
		t.setAutoResizeTable( true );
		t.getTableGrid().setInsets( new Insets( 1, 2, 3, 4 ) );
		Column column = t.getTableGrid().addColumn();
		column.addColumn().setWidth( 50 );
		Row row = t.getTableGrid().addRow();
		row.addRow().setHeight( 30 );
		// The child elements point at the outer column and row, so reading must resolve them by id
		// to the newly read column and row.
		t.attach( new ChildElement( new GridRealizer( column ) ) );
		t.attach( new ChildElement( new NestedGridRealizer( row ) ) );
		TableNodeSerializer s = new TableNodeSerializer();
		String xml = write( s, t );

		TableNode r = (TableNode) read( s, null, xml );
		// Writing the read node again must give the same text, which checks every written value at
		// once.
		assertEquals( xml, write( s, r ) );
		assertEquals( 80, r.getDefaultColumnWidth() );
		assertTrue( r.isAutoResizeTable() );
		Column c = (Column) r.getTableGrid().getColumns().get( 0 );
		assertEquals( 50, ((Column) c.getColumns().get( 0 )).getWidth() );
		assertSame( c, ((GridRealizer) ((ChildElement) r.getChildElements().get( 0 )).getRealizer()).getColumn() );
		assertSame( r.getTableGrid().getRows().get( 0 ),
			((NestedGridRealizer) ((ChildElement) r.getChildElements().get( 1 )).getRealizer()).getRow() );
	}

	@Test
	void openAndClosedGroupNodesKeepTheirClosedSize() throws Exception
	{
		for (boolean closed : new boolean[] {false, true})
		{
			GroupNode g = new GroupNode();
			g.getRealizer().setFrame( 0, 0, 200, 120 );
			g.setClosedWidth( 60 );
			g.setClosedHeight( 30 );
			g.setBorderInsets( new Insets( 1, 2, 3, 4 ) );
			g.setClosed( closed );
			GroupNode r = (GroupNode) read( new GroupNodeSerializer(), null, write( new GroupNodeSerializer(), g ) );
			assertEquals( closed, r.isClosed() );
			assertEquals( 60, r.getClosedWidth() );
			assertEquals( 30, r.getClosedHeight() );
			assertEquals( g.getBorderInsets(), r.getBorderInsets() );
		}
	}

	@Test
	void errorPaths() throws Exception
	{
		// A non-numeric width surfaces as a NumberFormatException, not as an XmlReadException.
		assertThrows( NumberFormatException.class, () -> read( new TableNodeSerializer(), null,
			"<TableNode xmlns='" + NS + "'><Table defaultColumnWidth='wide'/></TableNode>" ) );
		// "nope" names no column, so the default serializer throws; the one built with true keeps
		// only the child on "c", whose x attribute reads as 7.
		String xml = "<TableNode xmlns='" + NS + "'><Table><Columns><Column id='c'/></Columns></Table>"
			+ "<Child column='nope'/><Child column='c' x='7'/></TableNode>";
		assertThrows( XmlReadException.class, () -> read( new TableNodeSerializer(), null, xml ) );
		GraphElement r = read( new TableNodeSerializer( true ), null, xml );
		assertEquals( 1, r.getChildElements().size() );
		assertEquals( 7, ((ChildElement) r.getChildElements().get( 0 )).getRealizer().getX() );
	}

	@Test
	void emptyColumnAndRowListsWriteNoElement() throws Exception
	{
		String xml = write( new TableNodeSerializer(), new TableNode() );
		// With no columns and no rows, neither list element is written at all.
		assertFalse( xml.contains( "Columns" ) || xml.contains( "Rows" ) );
	}

	@Test
	void missingValuesReadAsZeroOrKeepTheTables() throws Exception
	{
		TableNode t = new TableNode();
		t.setDefaultColumnWidth( 80 );
		t.setDefaultRowInsets( new Insets( 9, 9, 9, 9 ) );
		t.setAutoResizeTable( true );
		// Insets are (top, left, bottom, right) and absent sides read as 0: top='5' gives (5, 0,
		// 0, 0). Table values absent from the XML keep what t already held.
		read( new TableNodeSerializer(), t, "<TableNode xmlns='" + NS + "'><Insets top='5'/>"
			+ "<Table defaultRowHeight='7'><Insets right='3'/></Table></TableNode>" );
		assertEquals( new Insets( 5, 0, 0, 0 ), t.getInsets() );
		assertEquals( new Insets( 0, 0, 0, 3 ), t.getTableGrid().getInsets() );
		assertEquals( 7, t.getDefaultRowHeight() );
		assertEquals( 80, t.getDefaultColumnWidth() );
		assertEquals( new Insets( 9, 9, 9, 9 ), t.getDefaultRowInsets() );
		assertTrue( t.isAutoResizeTable() );
	}

	@Test
	void laterElementWithTheSameNameWins() throws Exception
	{
		// A repeated element overwrites the earlier one, so the values read are top 2, closed true
		// and left 2.
		TableNode t = (TableNode) read( new TableNodeSerializer(), null, "<TableNode xmlns='" + NS + "'>"
			+ "<BorderInsets top='1'/><BorderInsets top='2'/><State closed='false'/><State closed='true'/>"
			+ "<Table><DefaultColumnInsets left='1'/><DefaultColumnInsets left='2'/></Table></TableNode>" );
		assertEquals( new Insets( 2, 0, 0, 0 ), t.getBorderInsets() );
		assertTrue( t.isClosed() );
		assertEquals( new Insets( 0, 2, 0, 0 ), t.getDefaultColumnInsets() );
	}
}
