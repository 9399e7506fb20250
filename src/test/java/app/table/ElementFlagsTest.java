/*
 * Tests how ElementFlags accepts or rejects graph items by a selection mask per item kind. The
 * constructor marks one node and the edge as selected and leaves the other node unselected. The
 * tests then call accepts under default masks, under one flipped mask per kind, after setter
 * changes, for bends of enabled and disabled edges, and for an object of no known kind.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import diagram.base.Edge;
import diagram.base.Node;
import org.junit.jupiter.api.Test;

class ElementFlagsTest {
  private final GraphHost graph = new GraphHost();
  private final Node selected = graph.createNode();
  private final Node unselected = graph.createNode();
  private final Edge edge = graph.createEdge(selected, unselected);

  ElementFlagsTest() {
    graph.getNodeRealizer(selected).setSelected(true);
    graph.getEdgeRealizer(edge).setSelected(true);
  }

  @Test
  void onlySelectedElementsPassByDefault() {
    ElementFlags flags = new ElementFlags(graph);
    assertTrue(flags.accepts(selected));
    assertFalse(flags.accepts(unselected));
    assertTrue(flags.accepts(edge));
  }

  @Test
  void eachKindAnswersToItsOwnMask() {
    // Every item here counts as selected, so with all masks SELECTED each one is accepted.
    Object[] selectedItems = {selected, edge, new NodeElement(graph.getNodeRealizer(selected)),
        new LabelElement(graph.getNodeRealizer(selected)), new PortElement(true)};
    for (int kind = 0; kind < 4; kind++) {
      // Each pass flips one kind's mask to UNSELECTED, so only the selected items of that kind
      // become rejected; for example, kind 2 rejects only the LabelElement at index 3.
      int[] masks = {ElementFlags.SELECTED, ElementFlags.SELECTED, ElementFlags.SELECTED, ElementFlags.SELECTED};
      masks[kind] = ElementFlags.UNSELECTED;
      ElementFlags flags = new ElementFlags(graph, masks[0], masks[1], masks[2], masks[3]);
      // nodes and node items follow the node mask, then edges, labels and ports their own
      boolean[] expected = {kind != 0, kind != 1, kind != 0, kind != 2, kind != 3};
      for (int i = 0; i < selectedItems.length; i++) {
        assertTrue(expected[i] == flags.accepts(selectedItems[i]), "kind " + kind + ", item " + i);
      }
    }
    ElementFlags flags = new ElementFlags(graph);
    // ALL lets even the unselected node pass, and a mask of 0 rejects even the selected edge.
    flags.setNodeFlags(ElementFlags.ALL);
    assertTrue(flags.accepts(unselected));
    flags.setEdgeFlags(0);
    assertFalse(flags.accepts(edge));
  }

  @Test
  void bendOfDisabledOwnerCountsAsUnselected() {
    ElementFlags flags = new ElementFlags(graph);
    EdgeRealizer owner = graph.getEdgeRealizer(edge);
    assertTrue(flags.accepts(new BendElement(owner, true)));
    // Once its owning edge is disabled, a bend counts as unselected: SELECTED rejects it and
    // UNSELECTED accepts it, so bends follow the port mask.
    owner.setEnabled(false);
    assertFalse(flags.accepts(new BendElement(owner, true)));
    flags.setPortFlags(ElementFlags.UNSELECTED);
    assertTrue(flags.accepts(new BendElement(owner, true)));
    flags.setPortFlags(ElementFlags.SELECTED);
    // With a null owner, only the boolean argument decides: true passes the SELECTED mask and
    // false fails it.
    assertTrue(flags.accepts(new BendElement(null, true)));
    assertFalse(flags.accepts(new BendElement(null, false)));
  }

  @Test
  void otherTypesAreRejected() {
    // A plain string belongs to no item kind, so even ALL on every mask rejects it.
    assertFalse(new ElementFlags(graph, ElementFlags.ALL, ElementFlags.ALL, ElementFlags.ALL, ElementFlags.ALL)
        .accepts("node"));
  }
}
