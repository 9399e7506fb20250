/*
 * Runs five independent demonstrations in a fixed order, and each prints what it computed to
 * standard output. The first shows which elements a selection filter accepts under changing flags.
 * The second registers, looks up, applies and drops realizer configurations. The third writes
 * group and table nodes as GraphML, reads them back and writes them again. The fourth runs a
 * balloon layout twice with different options, and the last compacts the layers of a constrained
 * layered graph. Each demonstration builds its own input, and no demonstration reads another's
 * objects.
 */
package app;

import app.geom.Insets;
import app.io.graphml.read.ReaderContext;
import app.io.graphml.write.WriterContext;
import app.io.graphml.write.XmlWriter;
import app.layout.balloon.BalloonConfigurator;
import app.table.BendElement;
import app.table.ChildElement;
import app.table.ContentRealizerSlot;
import app.table.CoordinateTest;
import app.table.EdgeElement;
import app.table.ElementFlags;
import app.table.GraphElement;
import app.table.GraphHost;
import app.table.LabelElement;
import app.table.NodeElement;
import app.table.PortElement;
import app.table.RealizedNode;
import app.table.RealizerRegistry;
import app.table.dX;
import app.table.grid.GridRealizer;
import app.table.grid.NestedGridRealizer;
import app.table.grid.TableGrid;
import app.table.grid.TableNode;
import app.table.group.GroupNode;
import app.table.j0;
import app.table.jn;
import diagram.base.Edge;
import diagram.base.ItemList;
import diagram.base.ItemMap;
import diagram.base.Node;
import diagram.base.NodeCursor;
import diagram.base.NodeMap;
import diagram.layout.LayoutGraph;
import diagram.layout.grouping.GroupingKeys;
import graphml.serial.GroupNodeSerializer;
import graphml.serial.NodeSerializer;
import graphml.serial.TableNodeSerializer;
import layout.hierarchic.compaction.CompactionContext;
import layout.hierarchic.compaction.HierarchicKeys;
import layout.hierarchic.compaction.LayerCompaction;
import layout.hierarchic.compaction.LayerConstraintKeys;
import layout.hierarchic.compaction.LayerIndexMap;
import layout.hierarchic.compaction.LayerSequence;
import layout.hierarchic.compaction.SequenceConstraint;

import java.io.StringReader;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.function.Supplier;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The library's one short example: each part of the library runs on a small input and prints
 * what it computed.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    selectionFilter();
    realizerRegistry();
    graphml();
    balloon();
    compaction();
  }

  /**
   * Two nodes get two edges, one in each direction. The first node and the first edge are selected
   * and the second edge is disabled, so every kind of wrapped element below has a selected and an
   * unselected case to test.
   */
  private static void selectionFilter() {
    System.out.println("== Selection filter");
    GraphHost graph = new GraphHost();
    Node selectedNode = graph.createNode();
    Node node = graph.createNode();
    Edge selectedEdge = graph.createEdge(selectedNode, node);
    Edge edge = graph.createEdge(node, selectedNode);
    graph.getNodeRealizer(selectedNode).setSelected(true);
    graph.getEdgeRealizer(selectedEdge).setSelected(true);
    graph.getEdgeRealizer(edge).setEnabled(false);
    // This array and the names array are read with the same index in printAccepted, so they must
    // keep the same length and order.
    Object[] elements = {selectedNode, node, selectedEdge, edge,
        new BendElement(graph.getEdgeRealizer(edge), true), new EdgeElement(selectedNode),
        new NodeElement(graph.getNodeRealizer(node)), new PortElement(true),
        new LabelElement(graph.getNodeRealizer(selectedNode))};
    String[] names = {"selected node", "node", "selected edge", "edge",
        "selected bend of a disabled edge", "edge end at the selected node", "item of the node",
        "selected port", "label of the selected node"};
    // One flags object is changed between the prints, so each print shows the combined effect of
    // every setter called so far, which is why the last title starts with "and".
    ElementFlags flags = new ElementFlags(graph);
    printAccepted("defaults", flags, elements, names);
    flags.setNodeFlags(ElementFlags.ALL);
    printAccepted("setNodeFlags(ALL)", flags, elements, names);
    flags.setEdgeFlags(0);
    printAccepted("and setEdgeFlags(0)", flags, elements, names);
  }

  private static void printAccepted(String title, ElementFlags flags, Object[] elements, String[] names) {
    StringBuilder passed = new StringBuilder();
    for (int i = 0; i < elements.length; i++) {
      if (flags.accepts(elements[i])) {
        // A separator is added only after a first name, so the list never starts with a comma.
        // When nothing is accepted, the line ends right after the colon.
        passed.append(passed.length() == 0 ? "" : ", ").append(names[i]);
      }
    }
    System.out.println(title + ": " + passed);
  }

  private static void realizerRegistry() {
    System.out.println("== Realizer registry");
    // INSTANCE is one registry shared by the whole program, so the tags registered here stay until
    // they are unregistered.
    RealizerRegistry registry = RealizerRegistry.INSTANCE;
    Map boxes = registry.newConfigMap();
    // A point counts as inside when both coordinates lie within 10 of zero: (3, 4) passes, and
    // (30, 4) fails because 30 > 10. The realizer argument is not read, so null is passed to it
    // below.
    CoordinateTest insideBox = (realizer, x, y) -> Math.abs(x) <= 10 && Math.abs(y) <= 10;
    // The config map is keyed by slot interface class. A lookup with the same class returns the
    // object put here.
    boxes.put(CoordinateTest.class, insideBox);
    // The cast gives the lambda its target type, because the raw Map has none.
    boxes.put(ContentRealizerSlot.class, (ContentRealizerSlot) node -> System.out.println(
        "content slot initializes the node (changes heard so far: " + node.getConfigurationChanges() + ")"));
    registry.register("box", boxes);
    registry.register("plain", registry.newConfigMap());
    // lookup returns Object, so the result is cast back to the slot type that was used as the key.
    CoordinateTest test = (CoordinateTest) registry.lookup("box", CoordinateTest.class);
    System.out.println("box contains (3, 4): " + test.contains(null, 3, 4) + ", (30, 4): " + test.contains(null, 30, 4));
    RealizedNode node = new RealizedNode();
    registry.apply(node, "box");
    System.out.println("after apply: changes heard " + node.getConfigurationChanges() + ", invalidated " + node.getInvalidations());
    // The same tag is applied a second time, and the counters are printed again so the two outputs
    // can be compared.
    registry.apply(node, "box");
    System.out.println("same tag again: changes heard " + node.getConfigurationChanges() + ", invalidated " + node.getInvalidations());
    // Copying into a TreeSet sorts the names, so this line does not depend on the registry's own
    // order.
    System.out.println("names: " + new TreeSet(registry.getNames()));
    registry.unregister("plain");
    System.out.println("after unregister: " + registry.getNames());
    // Only IllegalArgumentException is caught here, so any other failure from apply ends main.
    try {
      registry.apply(node, "unknown");
    } catch (IllegalArgumentException e) {
      System.out.println("unknown tag: " + e.getMessage());
    }
  }

  /** Writes a closed and an open group node and a table node as GraphML, reads them back. */
  private static void graphml() throws Exception {
    System.out.println("== GraphML");
    // Both group nodes get identical settings and differ only in the closed flag set below, so any
    // difference in their output comes from that flag.
    GroupNode[] groups = {new GroupNode(), new GroupNode()};
    for (GroupNode g : groups) {
      g.getRealizer().setFrame(10, 20, 200, 120);
      g.setClosedWidth(60);
      g.setClosedHeight(30);
      // Insets take top, left, bottom, right in that order, so 15 is the top inset.
      g.setInsets(new Insets(15, 5, 5, 5));
      g.setBorderInsets(new Insets(1, 2, 3, 4));
      g.setAutoResize(true);
    }
    groups[0].setClosed(true);
    TableNode table = new TableNode();
    table.getRealizer().setFrame(0, 0, 300, 200);
    // Columns and rows copy the table's defaults when they are created. That is why every default
    // is set before the first addColumn or addRow, and changes made later would not reach them.
    table.setDefaultColumnWidth(80);
    table.setDefaultMinimumColumnWidth(20);
    table.setDefaultRowHeight(40);
    table.setDefaultMinimumRowHeight(10);
    table.setDefaultColumnInsets(new Insets(20, 0, 0, 0));
    table.setDefaultRowInsets(new Insets(0, 20, 0, 0));
    table.setAutoResizeTable(true);
    TableGrid grid = table.getTableGrid();
    grid.setInsets(new Insets(2, 2, 2, 2));
    ChildElement onColumn = new ChildElement(new GridRealizer(grid.addColumn()));
    // A top-level column is made with the default width 80, and a child column is made inside it.
    // Only the child's width is set to 50.
    grid.addColumn().addColumn().setWidth(50);
    ChildElement onRow = new ChildElement(new NestedGridRealizer(grid.addRow()));
    // Likewise, only the nested row gets height 30, and its parent row keeps the default 40.
    grid.addRow().addRow().setHeight(30);
    onColumn.getRealizer().setFrame(5, 25, 60, 30);
    onRow.getRealizer().setFrame(25, 5, 40, 20);
    table.attach(onColumn);
    table.attach(onRow);

    // The nodes, names and serializers arrays are indexed together, so entry i of each belongs to
    // the same node.
    GraphElement[] nodes = {groups[0], groups[1], table};
    String[] names = {"closed group node", "open group node", "table node"};
    NodeSerializer[] serializers = {new GroupNodeSerializer(), new GroupNodeSerializer(), new TableNodeSerializer()};
    // Both contexts return null for every key, so the serializers find nothing registered.
    WriterContext out = key -> null;
    ReaderContext in = key -> null;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Namespace awareness is needed for getLocalName and getNamespaceURI, which element matching
    // such as XmlUtils.findChild relies on.
    factory.setNamespaceAware(true);
    for (int i = 0; i < nodes.length; i++) {
      NodeSerializer s = serializers[i];
      GraphElement node = nodes[i];
      String[] xml = new String[2];
      boolean canRead = false;
      // the second pass writes the node read back, to compare it with the original's output
      for (int pass = 0; pass < 2; pass++) {
        // Each pass starts a fresh writer. The root element has no parent, so it declares its
        // namespace with xmlns.
        XmlWriter writer = new XmlWriter().startElement(s.getXmlName(), "http://www.yworks.com/xml/graphml");
        s.writeAttributes(node, writer, out);
        s.writeNode(node, writer, out);
        xml[pass] = writer.endElement().toString();
        // Only the first pass parses its output and replaces node with the node read back. The
        // second pass therefore writes that read node.
        if (pass == 0) {
          Element e = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml[0]))).getDocumentElement();
          canRead = s.canRead(e, in);
          node = s.createNode(e, in);
          s.readNode(node, e, in);
        }
      }
      // By now node refers to the node read back, so this checks the type of the read result.
      if (node instanceof TableNode) System.out.println(xml[0]);
      // The text written for the original is compared with the text written for the read node, so
      // equal means the same serialized output.
      System.out.println(names[i] + ": canRead " + canRead + ", read node equals the original: " + xml[0].equals(xml[1]));
    }
  }

  // A tree n0 -> n1, n2, n3; n1 -> n4, n5, plus n4 -> n2 outside the tree; its label and n4's
  // label have models of their own. Laid out with the defaults, then with orthogonal routes and
  // ray-like leaf labels.
  private static void balloon() {
    System.out.println("== Balloon layout");
    // These empty local classes give their own simple names, which the output at the end of each
    // run prints for the two labels.
    class OwnEdgeModel implements b.k.ad {
    }
    class OwnNodeModel implements b.k.G {
    }
    dX graph = new dX();
    Node[] n = new Node[6];
    for (int i = 0; i < n.length; i++) {
      n[i] = graph.createNode();
    }
    // Each pair is {parent, child} as indexes into n. The n4 -> n2 edge is added separately
    // because it is not part of the tree.
    int[][] tree = {{0, 1}, {0, 2}, {0, 3}, {1, 4}, {1, 5}};
    for (int[] edge : tree) {
      graph.createEdge(n[edge[0]], n[edge[1]]);
    }
    Edge other = graph.createEdge(n[4], n[2]);
    graph.a_11(other).addLabel(new j0(new OwnEdgeModel(), null));
    graph.c_9(n[4]).addLabel(new jn(new OwnNodeModel(), null));
    BalloonConfigurator module = new BalloonConfigurator();
    // The same module and graph serve both runs. The options set for the second run remain set on
    // the module afterwards.
    for (int run = 0; run < 2; run++) {
      if (run == 1) {
        module.getOptionHandler().set("ROUTING_STYLE_FOR_NON_TREE_EDGES", "ROUTE_ORTHOGONAL");
        module.getOptionHandler().set("NODE_LABELING_STYLE", "NODE_LABELING_STYLE_RAYLIKE_LEAVES");
      }
      // start stores the graph in the module and then calls applyLayout.
      module.start(graph);
      StringBuilder text = new StringBuilder(run == 0 ? "balloon, defaults:" : "balloon, orthogonal, ray-like:");
      for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
        text.append(String.format(" %s(%.1f, %.1f)", c.node(), graph.getCenterX(c.node()), graph.getCenterY(c.node())));
      }
      text.append("\n  route n4->n2:");
      // getPath yields each point as an {x, y} array.
      for (double[] point : graph.a_11(other).getPath()) {
        text.append(String.format(" (%.1f, %.1f)", point[0], point[1]));
      }
      System.out.println(text + "\n  label models: edge " + graph.a_11(other).c(0).b().getClass().getSimpleName()
          + ", node " + graph.c_9(n[4]).f(0).a_4().getClass().getSimpleName());
    }
  }

  // Group n5 holds n0 (layer 0) and n4 (layer 3); n2 is joined to both; n3 must come after n1.
  private static void compaction() {
    System.out.println("== Layer compaction");
    LayoutGraph graph = new LayoutGraph();
    LayerSequence sequence = new LayerSequence();
    // Gives the layer of each node index: n0 and n1 are in layer 0, n2 in 1, n3 in 2 and n4 in 3.
    int[] layerOf = {0, 0, 1, 2, 3};
    Node[] n = new Node[layerOf.length];
    for (int i = 0; i < n.length; i++) {
      // A layer is appended only when the node's layer equals the current count. This works
      // because layerOf never falls and rises by at most one: i=0 adds layer 0, i=1 adds none, and
      // i=2, 3 and 4 each add one, giving four layers.
      if (layerOf[i] == sequence.layerCount())
        sequence.insertLayer((byte) 0, layerOf[i]);
      sequence.getLayer(layerOf[i]).add(n[i] = graph.createNode());
    }
    NodeMap grouping = new NodeMap();
    // The group node is created after the layered nodes and is put in no layer.
    Node group = graph.createNode();
    grouping.set(n[0], group);
    grouping.set(n[4], group);
    // The grouping map sends n0 and n4 to the group node and is registered with the graph as a
    // data provider.
    graph.addDataProvider(GroupingKeys.PORT_DPKEY, grouping);
    graph.createEdge(n[0], n[2]);
    graph.createEdge(n[2], n[4]);
    graph.createEdge(n[1], n[3]);
    ItemList constraints = new ItemList();
    constraints.add(new SequenceConstraint(1, n[1], 1, 1));
    // The constraint list is reached in two steps. The ItemMap holds the node map under the graph
    // itself, and that node map holds the list under n3.
    NodeMap constraintMap = new NodeMap();
    constraintMap.set(n[3], constraints);
    ItemMap constraintData = new ItemMap();
    constraintData.set(graph, constraintMap);
    graph.addDataProvider(LayerConstraintKeys.CONSTRAINTS_DPKEY, constraintData);
    ItemMap contextData = new ItemMap();
    // The context does nothing on begin and end and always reports enabled.
    contextData.set(graph, new CompactionContext() {
      public void begin() {}
      public void end() {}
      public boolean isEnabled() { return true; }
    });
    graph.addDataProvider(HierarchicKeys.COMPACTION_CONTEXT_DPKEY, contextData);
    // The supplier reads the sequence each time it is called, so the same code prints the layers
    // before and after compaction.
    Supplier<String> layers = () -> {
      StringJoiner text = new StringJoiner(" | ", sequence.layerCount() + " layers: ", "");
      for (int i = 0; i < sequence.layerCount(); i++) {
        StringJoiner layer = new StringJoiner(" ");
        for (NodeCursor c = sequence.getLayer(i).getNodes().nodes(); c.ok(); c.next())
          layer.add(c.node().toString());
        text.add(layer.toString());
      }
      return text.toString();
    };
    System.out.println("compaction before: " + layers.get());
    LayerCompaction.compact(graph, sequence, new LayerIndexMap(sequence));
    // These counts are taken after compaction. Before it, the graph had six nodes, including the
    // group node, and three edges.
    System.out.println("compaction after:  " + layers.get() + " (" + graph.nodeCount() + " nodes, "
        + graph.edgeCount() + " edges)");
  }
}
