package app;

import diagram.base.ItemList;
import diagram.base.ItemMap;
import diagram.base.Node;
import diagram.base.NodeCursor;
import diagram.base.NodeMap;
import diagram.layout.LayoutGraph;
import diagram.layout.grouping.GroupingKeys;
import java.util.StringJoiner;
import java.util.function.Supplier;
import layout.hierarchic.compaction.CompactionContext;
import layout.hierarchic.compaction.HierarchicKeys;
import layout.hierarchic.compaction.LayerCompaction;
import layout.hierarchic.compaction.LayerConstraintKeys;
import layout.hierarchic.compaction.LayerIndexMap;
import layout.hierarchic.compaction.LayerSequence;
import layout.hierarchic.compaction.SequenceConstraint;

/**
 * The library's one short example: each part of the library runs on a small input and prints
 * what it computed.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    compaction();
  }

  // Group n5 holds n0 (layer 0) and n4 (layer 3); n2 is joined to both; n3 must come after n1.
  private static void compaction() {
    LayoutGraph graph = new LayoutGraph();
    LayerSequence sequence = new LayerSequence();
    int[] layerOf = {0, 0, 1, 2, 3};
    Node[] n = new Node[layerOf.length];
    for (int i = 0; i < n.length; i++) {
      if (layerOf[i] == sequence.layerCount())
        sequence.insertLayer((byte) 0, layerOf[i]);
      sequence.getLayer(layerOf[i]).add(n[i] = graph.createNode());
    }
    NodeMap grouping = new NodeMap();
    Node group = graph.createNode();
    grouping.set(n[0], group);
    grouping.set(n[4], group);
    graph.addDataProvider(GroupingKeys.PORT_DPKEY, grouping);
    graph.createEdge(n[0], n[2]);
    graph.createEdge(n[2], n[4]);
    graph.createEdge(n[1], n[3]);
    ItemList constraints = new ItemList();
    constraints.add(new SequenceConstraint(1, n[1], 1, 1));
    NodeMap constraintMap = new NodeMap();
    constraintMap.set(n[3], constraints);
    ItemMap constraintData = new ItemMap();
    constraintData.set(graph, constraintMap);
    graph.addDataProvider(LayerConstraintKeys.CONSTRAINTS_DPKEY, constraintData);
    ItemMap contextData = new ItemMap();
    contextData.set(graph, new CompactionContext() {
      public void begin() {}
      public void end() {}
      public boolean isEnabled() { return true; }
    });
    graph.addDataProvider(HierarchicKeys.COMPACTION_CONTEXT_DPKEY, contextData);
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
    System.out.println("compaction after:  " + layers.get() + " (" + graph.nodeCount() + " nodes, "
        + graph.edgeCount() + " edges)");
  }
}
