/*
 * Tests layer compaction on a LayoutGraph. Each test places nodes into numbered layers of a
 * LayerSequence, and may group nodes through the parents map, add sequence constraints or register
 * more data providers. It then calls compact and compares the printed layering. The constructor
 * registers the parents map, the constraints and a compaction context as data providers on the
 * graph, so each compaction run sees them. The context counts its begin and end calls and reports
 * the enabled flag.
 */
package layout.hierarchic.compaction;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import diagram.base.Edge;
import diagram.base.ItemList;
import diagram.base.ItemMap;
import diagram.base.Node;
import diagram.base.NodeCursor;
import diagram.base.NodeMap;
import diagram.layout.LayoutGraph;
import diagram.layout.grouping.GroupingKeys;
import diagram.layout.ports.PortGroupInfo;
import diagram.layout.ports.PortInfo;

import java.util.List;
import java.util.StringJoiner;

import org.junit.jupiter.api.Test;

class CompactionStageTest {
	final LayoutGraph graph = new LayoutGraph();
	final LayerSequence sequence = new LayerSequence();
	final NodeMap parents = new NodeMap();
	final NodeMap constraints = new NodeMap();
	/**
	 * Read by the context's isEnabled; a test sets it to false to check that the layering is left
	 * as it was.
	 */
	boolean enabled = true;
	int begun, ended;

	CompactionStageTest() {
		graph.addDataProvider(GroupingKeys.PORT_DPKEY, parents);
		graph.addDataProvider(LayerConstraintKeys.CONSTRAINTS_DPKEY, holder(constraints));
		graph.addDataProvider(HierarchicKeys.COMPACTION_CONTEXT_DPKEY, holder(new CompactionContext() {
			public void begin() {
				begun++;
			}

			public void end() {
				ended++;
			}

			public boolean isEnabled() {
				return enabled;
			}
		}));
	}

	/**
	 * Keys the value by the graph itself, so a lookup on the graph's data provider with the graph
	 * as key returns the value.
	 */
	ItemMap holder(Object value) {
		ItemMap holder = new ItemMap();
		holder.set(graph, value);
		return holder;
	}

	/**
	 * Appends empty layers until the index exists, so node(3) on an empty sequence also creates
	 * empty layers 1 and 2.
	 */
	Node node(int layer) {
		Node node = graph.createNode();
		while (sequence.layerCount() <= layer)
			sequence.insertLayer((byte) 0, sequence.layerCount());
		sequence.getLayer(layer).add(node);
		return node;
	}

	/**
	 * The group node gets no layer; only its children are placed in layers.
	 */
	Node group(Node... children) {
		Node group = graph.createNode();
		for (Node child : children)
			parents.set(child, group);
		return group;
	}

	void constrain(Node node, int type, Node reference, int distance) {
		// Creates the node's constraint list on first use, so further constraints on the same node
		// are appended to it.
		if (constraints.get(node) == null)
			constraints.set(node, new ItemList());
		((ItemList) constraints.get(node)).add(new SequenceConstraint(type, reference, distance, 1));
	}

	/**
	 * An empty layer joins to an empty string, which is why expected strings such as "n0 |  |  |
	 * n1" hold double spaces.
	 */
	String layers() {
		String[] layers = new String[sequence.layerCount()];
		for (int i = 0; i < layers.length; i++) {
			StringJoiner nodes = new StringJoiner(" ");
			for (NodeCursor cursor = sequence.getLayer(i).getNodes().nodes(); cursor.ok(); cursor.next())
				nodes.add(cursor.node().toString());
			layers[i] = nodes.toString();
		}
		return String.join(" | ", layers);
	}

	String compact() {
		// Builds a new LayerIndexMap from the current sequence on each call, so a second compact
		// in one test starts from the layering left by the first.
		LayerCompaction.compact(graph, sequence, new LayerIndexMap(sequence));
		return layers();
	}

	@Test
	void compactsAGroupWithSlackAndKeepsTheGraphAsItWas() {
		Node c1 = node(0), a = node(0), x = node(1), y = node(2), c2 = node(3);
		group(c1, c2);
		Edge e1 = graph.createEdge(c1, x);
		graph.createEdge(x, c2);
		graph.createEdge(a, y);
		Edge e4 = graph.createEdge(a, x);
		constrain(y, 1, a, 1);
		Node[] nodes = graph.getNodeArray();
		// Four layers are expected to become three, while the node array, the edge count and the
		// order of x's in-edges stay the same.
		assertEquals("n0 n1 | n2 n3 | n4", compact());
		assertArrayEquals(nodes, graph.getNodeArray());
		assertEquals(4, graph.edgeCount());
		assertSame(e1, x.firstInEdge());
		assertSame(e4, e1.nextInEdge());
		assertEquals(1, ended);
	}

	@Test
	void disabledOrMissingContextLeavesTheLayering() {
		Node a = node(0);
		graph.createEdge(a, node(3));
		enabled = false;
		assertEquals("n0 |  |  | n1", compact());
		assertEquals(1, begun);
		assertEquals(1, ended);
		// Once the context provider is removed, compaction is still expected to keep the layering.
		graph.removeDataProvider(HierarchicKeys.COMPACTION_CONTEXT_DPKEY);
		assertEquals("n0 |  |  | n1", compact());
	}

	@Test
	void groupSpansShrinkAndStayBetweenTheirNeighbours() {
		Node p = node(0), c1 = node(1);
		node(2);
		Node c2 = node(3), r = node(4);
		Node g = group(c1, c2);
		graph.createEdge(p, g);
		graph.createEdge(g, r);
		assertEquals("n0 n2 | n1 n3 | n4", compact());
	}

	@Test
	void sameLayerEdgesKeepTheirEndsTogether() {
		Node a = node(0), b = node(1), c = node(1), d = node(1);
		group(d);
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		graph.createEdge(c, d);
		assertEquals("n0 | n1 n2 n3", compact());
	}

	@Test
	void beforeAndAfterConstraintsAreCappedAtTheCurrentGap() {
		Node a = node(0), x = node(1), b = node(1), y = node(2), c = node(1);
		graph.createEdge(a, x);
		graph.createEdge(x, y);
		constrain(b, 1, a, 3);
		constrain(c, -1, y, 5);
		// Both gaps are one layer, so b and c are expected in x's layer even though their
		// constraint distances are 3 and 5.
		assertEquals("n0 | n1 n2 n4 | n3", compact());
	}

	@Test
	void onlyTopLevelNodesInTheFirstOrLastLayerArePinned() {
		Node a = node(0), t = node(0), k = node(0), b = node(1), w = node(1), u = node(2), v = node(2);
		group(k);
		graph.createEdge(a, b);
		graph.createEdge(b, u);
		graph.createEdge(t, u);
		graph.createEdge(k, u);
		graph.createEdge(a, w);
		graph.createEdge(a, v);
		constrain(t, 2, null, 0);
		constrain(k, 2, null, 0);
		constrain(w, 2, null, 0);
		constrain(v, -2, null, 0);
		// t and the grouped k carry the same type 2 constraint, yet only t is expected to stay in
		// the first layer, while k ends up in layer 1.
		assertEquals("n0 n1 | n2 n3 n4 | n5 n6", compact());
	}

	@Test
	void portGroupsStayInOrder() {
		Node a = node(0), c = node(1), b = node(2);
		ItemMap ports = holder(new PortGroupInfo(List.of("P", "Q")));
		ports.set(a, new PortInfo("P"));
		ports.set(c, new PortInfo("P"));
		ports.set(b, new PortInfo("Q"));
		graph.addDataProvider(PortGroupInfo.PORT_INFO_DPKEY, ports);
		assertEquals("n0 n1 | n2", compact());
	}

	@Test
	void aGroupThatKeepsItsLayersKeepsThem() {
		Node c1 = node(0), d1 = node(0), c2 = node(2), c3 = node(2), d2 = node(2);
		NodeMap keep = new NodeMap();
		keep.setBool(group(c1, c2, c3), true);
		group(d1, d2);
		graph.addDataProvider("y.layout.hierarchic.incremental.LayerCompactor.KEEP_LAYERS_DPKEY", keep);
		assertEquals("n0 n1 n4 | n2 n3", compact());
	}
}
