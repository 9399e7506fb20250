package app;

import app.table.BendElement;
import app.table.ContentRealizerSlot;
import app.table.CoordinateTest;
import app.table.EdgeElement;
import app.table.ElementFlags;
import app.table.GraphHost;
import app.table.LabelElement;
import app.table.NodeElement;
import app.table.PortElement;
import app.table.RealizedNode;
import app.table.RealizerRegistry;
import diagram.base.Edge;
import diagram.base.Node;

import java.util.Map;
import java.util.TreeSet;

/**
 * The library's one short example: each part of the library runs on a small input and prints
 * what it computed.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    selectionFilter();
    realizerRegistry();
  }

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
    Object[] elements = {selectedNode, node, selectedEdge, edge,
        new BendElement(graph.getEdgeRealizer(edge), true), new EdgeElement(selectedNode),
        new NodeElement(graph.getNodeRealizer(node)), new PortElement(true),
        new LabelElement(graph.getNodeRealizer(selectedNode))};
    String[] names = {"selected node", "node", "selected edge", "edge",
        "selected bend of a disabled edge", "edge end at the selected node", "item of the node",
        "selected port", "label of the selected node"};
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
        passed.append(passed.length() == 0 ? "" : ", ").append(names[i]);
      }
    }
    System.out.println(title + ": " + passed);
  }

  private static void realizerRegistry() {
    System.out.println("== Realizer registry");
    RealizerRegistry registry = RealizerRegistry.INSTANCE;
    Map boxes = registry.newConfigMap();
    CoordinateTest insideBox = (realizer, x, y) -> Math.abs(x) <= 10 && Math.abs(y) <= 10;
    boxes.put(CoordinateTest.class, insideBox);
    boxes.put(ContentRealizerSlot.class, (ContentRealizerSlot) node -> System.out.println(
        "content slot initializes the node (changes heard so far: " + node.getConfigurationChanges() + ")"));
    registry.register("box", boxes);
    registry.register("plain", registry.newConfigMap());
    CoordinateTest test = (CoordinateTest) registry.lookup("box", CoordinateTest.class);
    System.out.println("box contains (3, 4): " + test.contains(null, 3, 4) + ", (30, 4): " + test.contains(null, 30, 4));
    RealizedNode node = new RealizedNode();
    registry.apply(node, "box");
    System.out.println("after apply: changes heard " + node.getConfigurationChanges() + ", invalidated " + node.getInvalidations());
    registry.apply(node, "box");
    System.out.println("same tag again: changes heard " + node.getConfigurationChanges() + ", invalidated " + node.getInvalidations());
    System.out.println("names: " + new TreeSet(registry.getNames()));
    registry.unregister("plain");
    System.out.println("after unregister: " + registry.getNames());
    try {
      registry.apply(node, "unknown");
    } catch (IllegalArgumentException e) {
      System.out.println("unknown tag: " + e.getMessage());
    }
  }
}
