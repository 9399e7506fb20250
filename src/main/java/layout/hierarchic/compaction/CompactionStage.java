/*
 * Recomputes the layer assignment of an already layered graph by turning its current layering,
 * group nesting, port groups and given sequence constraints into a ConstraintGraph, layering that
 * graph with a ConstraintLayerer, and rebuilding the LayerSequence from the normalized result.
 * compactLayers drives the pass and calls the builders in a fixed order: markGroupSpans must run
 * first, because the other builders read the groupStarts, groupEnds and layer maps it fills. The
 * layerProvider field is set at the start of each pass and shared by every builder to turn nodes
 * into constraint-graph ids. Helper nodes added for group spans and port groups exist only until
 * layering is done, and the original node and edge order is restored at the end.
 */
package layout.hierarchic.compaction;

import app.table.BitKey;
import diagram.base.DataProvider;
import diagram.base.Edge;
import diagram.base.EdgeCursor;
import diagram.base.EdgeList;
import diagram.base.EdgeMap;
import diagram.base.Graph;
import diagram.base.ItemCursor;
import diagram.base.ItemList;
import diagram.base.Node;
import diagram.base.NodeCursor;
import diagram.base.NodeList;
import diagram.base.NodeMap;
import diagram.layout.LayoutGraph;
import diagram.layout.NodeKeys;
import diagram.layout.grouping.GroupingKeys;
import diagram.layout.grouping.GroupingSupport;
import diagram.layout.hierarchic.ConstraintGraph;
import diagram.layout.hierarchic.ConstraintLayerer;
import diagram.layout.hierarchic.LayerNormalizer;
import diagram.layout.ports.PortGroupInfo;
import diagram.layout.ports.PortInfo;
import diagram.util.Sorting;

import java.util.Collection;
import java.util.HashMap;

class CompactionStage {
	/**
	 * Set anew by every compactLayers call and read by the constraint builders to map a node to
	 * its id in the constraint graph; during layering it is also installed under the original-node
	 * key.
	 */
	DataProvider layerProvider;
	
	/**
	 * Looked up by a fixed string key in each pass; when null, isKeptLayer reports false for every
	 * node.
	 */
	private DataProvider keepLayersProvider;

	private static final long KEY = BitKey.of(-6880096922568085060L, -2722926402836587611L, null).update(34019679165407L);
	
	CompactionStage() {
	}

	/**
	 * Runs one pass: records order and slots, collects constraints, layers the constraint graph,
	 * removes helper nodes, normalizes, refills the sequence and restores the recorded node and
	 * edge order.
	 */
	public void compactLayers(final LayoutGraph graph, final LayerSequence sequence, final LayerIndexMap layerIndexMap) {
		long key = KEY ^ 0x5aca3daacbcdL;
		// Without a context provider the method returns at once, and neither begin nor end is
		// called on any context.
		DataProvider contextProvider = graph.getDataProvider(HierarchicKeys.COMPACTION_CONTEXT_DPKEY);
		if (contextProvider == null)
			return;
		layerProvider = new NodeIdentityProvider();
		final CompactionContext context = ((CompactionContext) contextProvider.get(graph));
		// Every path after begin calls end exactly once, either after constraint collection or in
		// the else branch.
		context.begin();
		if (context.isEnabled() && !GroupingSupport.isUnsupported(graph)) {
			// Stored in the field so isKeptLayer, which many builders call, can read it without
			// passing it around.
			keepLayersProvider = graph.getDataProvider("y.layout.hierarchic.incremental.LayerCompactor.KEEP_LAYERS_DPKEY");
			final NodeMap groupStarts = graph.createNodeMap();
			final NodeMap groupEnds = graph.createNodeMap();
			// Nodes are created and removed during the pass, so their current indices are saved
			// here and used by the final sortNodes call to restore their order.
			final NodeMap nodeOrder = graph.createNodeMap();
			for (final NodeCursor nodeCursor = graph.nodes(); nodeCursor.ok(); nodeCursor.next())
				nodeOrder.setInt(nodeCursor.node(), nodeCursor.node().index());

			// Slots are each edge's position in its node's in or out list, recorded before helper
			// nodes change the lists; e.g. a node with in-edges e1, e2, e3 gets slots 0, 1, 2.
			final EdgeMap incomingSlots = graph.createEdgeMap();
			final EdgeMap outgoingSlots = graph.createEdgeMap();
			// The sequence is emptied later, so these lists are the only record of which nodes
			// held a layer and must be refilled.
			final NodeList[] oldLayers = new NodeList[sequence.layerCount()];
			for (int layerIndex = 0; layerIndex < sequence.layerCount(); layerIndex++) {
				final NodeList layer = sequence.getLayer(layerIndex).getNodes();
				oldLayers[layerIndex] = layer;
				for (final NodeCursor nodeCursor = layer.nodes(); nodeCursor.ok(); nodeCursor.next()) {
					final Node node = nodeCursor.node();
					int inSlot = 0;
					for (Edge inEdge = node
							.firstInEdge(); inEdge != null; inEdge = inEdge
									.nextInEdge())
						incomingSlots.setInt(inEdge, inSlot++);
					int outSlot = 0;
					for (Edge outEdge = node
							.firstOutEdge(); outEdge != null; outEdge = outEdge
									.nextOutEdge())
						outgoingSlots.setInt(outEdge, outSlot++);
				}
			}

			/**
			 * Collect the constraints for the new layering
			 */
			final ConstraintLayerer layerer = new ConstraintLayerer();
			final ConstraintGraph adjacency = ConstraintLayerer.createConstraintGraph(graph);
			final NodeList createdNodes = new NodeList();
			final NodeMap nodeLayers = graph.createNodeMap(); // maps shadow nodes to their layer index
			// The original port provider is wrapped for the builders and put back right after
			// applySequenceConstraints.
			final DataProvider portProvider = graph.getDataProvider(GroupingKeys.PORT_DPKEY);
			final PortDataProvider portDataProvider = new PortDataProvider(portProvider);
			graph.addDataProvider(GroupingKeys.PORT_DPKEY, portDataProvider);
			// A null root means the whole graph; afterwards groupStarts, groupEnds and nodeLayers
			// hold the marker nodes and their layer indices that the following calls read.
			markGroupSpans(graph, adjacency, layerIndexMap, null, groupStarts,
					groupEnds, createdNodes, nodeLayers);
			compactAdjacentEdges(graph, adjacency, layerIndexMap);
			applyGroupEdgeConstraints(graph, groupStarts, groupEnds, layerIndexMap,
					adjacency, nodeLayers);
			final Node[] portChainNodes = createPortGroupNodes(graph, groupStarts,
					groupEnds, adjacency);
			applySequenceConstraints(graph, groupStarts, groupEnds, adjacency,
					layerIndexMap, sequence.layerCount());
			// Restored here, before layering, so the layerer sees the original port data.
			graph.addDataProvider(GroupingKeys.PORT_DPKEY, portProvider);
			context.end();
			final NodeMap shadowLayers = graph.createNodeMap();
			final EdgeList dummyEdges = new EdgeList();
			layerer.setUseConstraints(true);
			DataProvider originalProvider = graph.getDataProvider(NodeKeys.ORIGINAL_NODE_DPKEY);
			// The layerer reads node identities through this key; the try block ensures the
			// previous provider, or no provider, is back in place even if layering throws.
			graph.addDataProvider(NodeKeys.ORIGINAL_NODE_DPKEY, layerProvider);
			try {
				layerer.assignLayers(graph, shadowLayers, dummyEdges);
			} finally {
				graph.removeDataProvider(NodeKeys.ORIGINAL_NODE_DPKEY);
				if (originalProvider != null)
					graph.addDataProvider(NodeKeys.ORIGINAL_NODE_DPKEY, originalProvider);
			}
			// Dummy edges, span markers and port separators are removed before normalizing, so
			// only real nodes remain to be counted into layers.
			for (EdgeCursor edgeIterator = dummyEdges.edges(); edgeIterator
					.ok(); edgeIterator.next())
				graph.removeEdge(edgeIterator.edge());
			for (NodeCursor nodeIterator = createdNodes
					.nodes(); nodeIterator.ok(); nodeIterator.next())
				graph.removeNode(nodeIterator.node());
			if (portChainNodes != null) {
				for (int index = 0; index < portChainNodes.length; index++)
					graph.removeNode(portChainNodes[index]);
			}
			final NodeMap normalizedLayers = graph.createNodeMap();
			// Normalization maps the layerer's indices to consecutive indices starting at zero and
			// returns how many layers are used.
			int layerCount = new LayerNormalizer().normalize(graph, shadowLayers, normalizedLayers);
			int oldLayerCount = sequence.layerCount();
			// Removing index zero once per old layer empties the sequence, and the next loop
			// creates layerCount fresh layers at its front.
			for (int index = 0; index < oldLayerCount; index++)
				sequence.removeLayer(0);
			for (int index = 0; index < layerCount; index++)
				sequence.insertLayer((byte) 0, 0);
			// Only nodes that held a layer before are put back, each into the layer its normalized
			// index names.
			for (int index = 0; index < oldLayers.length; index++) {
				for (final NodeCursor nodeIterator = oldLayers[index]
						.nodes(); nodeIterator.ok(); nodeIterator.next()) {
					final Node node = nodeIterator.node();
					// normalizedLayers is expected to hold an index in [0, layerCount) for every
					// node in oldLayers.
					sequence.getLayer(normalizedLayers.getInt(node)).add(node);
				}
			}
			adjacency.dispose();
			graph.disposeNodeMap(shadowLayers);
			graph.disposeNodeMap(normalizedLayers);
			graph.disposeNodeMap(nodeLayers);
			// Restores the node order saved at the start, then each node's edge order from the
			// recorded slots.
			graph.sortNodes(new PositionComparator(nodeOrder));
			for (final NodeCursor nodeIterator = graph
					.nodes(); nodeIterator.ok(); nodeIterator
							.next()) {
				final Node node = nodeIterator.node();
				node.sortInEdges(new PositionComparator(incomingSlots));
				node.sortOutEdges(new PositionComparator(outgoingSlots));
			}
			graph.disposeNodeMap(nodeOrder);
			graph.disposeEdgeMap(incomingSlots);
			graph.disposeEdgeMap(outgoingSlots);
			graph.disposeNodeMap(groupEnds);
			graph.disposeNodeMap(groupStarts);
		} else
			context.end();
	}

	/**
	 * Adds layering constraints between the layer range of group nodes and the
	 * nodes connected to them.
	 * 
	 * @param graph
	 *            the graph to compact
	 * @param groupStarts
	 *            maps group nodes to the node marking their first layer
	 * @param groupEnds
	 *            maps group nodes to the node marking their last layer
	 * @param layerIndexMap
	 *            provides the layer indices of the nodes
	 * @param adjacency
	 *            the constraint graph
	 * @param shadowLayers
	 *            maps shadow nodes to their layer indices
	 */
	protected void applyGroupEdgeConstraints(LayoutGraph graph,
			NodeMap groupStarts, NodeMap groupEnds,
			LayerIndexMap layerIndexMap, ConstraintGraph adjacency,
			NodeMap shadowLayers) {
		// Only group nodes with both span markers are handled; the range between their marker
		// layers is compared against each neighbour's range to choose a constraint.
		GroupingSupport helper = new GroupingSupport(graph);
		// Marks the edges that have already been handled
		EdgeMap usedEdges = graph.createEdgeMap();
		for (final NodeCursor nodeIterator = graph
				.nodes(); nodeIterator.ok(); nodeIterator
						.next()) {
			final Node node = nodeIterator.node();
			if (!helper.isGroupNode(node))
				continue;
			final Node groupStart = (Node) groupStarts
					.get(node);
			final Node groupEnd = (Node) groupEnds
					.get(node);
			// Groups skipped here are not ordered against their neighbours by this method.
			if (groupStart == null || groupEnd == null)
				continue;
			final int groupStartIndex = shadowLayers.getInt(groupStart);
			final int groupEndIndex = shadowLayers.getInt(groupEnd);
			// The incident edges are copied so the iteration works on a fixed list.
			EdgeList nodeEdges = new EdgeList(node.edges());
			for (final EdgeCursor nodeEdgeIterator = nodeEdges
					.edges(); nodeEdgeIterator.ok(); nodeEdgeIterator
							.next()) {
				final Edge edge = nodeEdgeIterator.edge();
				// An edge between two groups is reached from both ends; the flag makes it
				// constrained only once.
				if (usedEdges.getBool(edge))
					continue;

				Node opposite = edge.opposite(node);
				// If one end contains the other, the common ancestor is that end itself and the
				// edge is skipped; it is also skipped when both parents keep their layers.
				Node commonNode = findCommonAncestor(node, opposite, helper);
				if (commonNode == node || commonNode == opposite
						|| isKeptLayer(helper.getParent(node), graph,
								helper)
								&& isKeptLayer(
										helper.getParent(opposite), graph,
										helper)) {
					usedEdges.setBool(edge, true);
					continue;
				}
				/**
				 * For group nodes use the layer range of their marking nodes, for
				 * other nodes their own layer index for both ends.
				 */
				Node oppositeStart = opposite;
				// For a group without a marker, its own layer index stands in for the missing end
				// of its range.
				Node oppositeEnd = opposite;
				int oppositeStartIndex, oppositeEndIndex;
				if (helper.isGroupNode(opposite)) {
					Node start = (Node) groupStarts.get(opposite);
					if (start != null) {
						oppositeStart = start;
						oppositeStartIndex = shadowLayers.getInt(oppositeStart);
					} else {
						oppositeStartIndex = layerIndexMap.getEntry(opposite).layerIndex();
					}
					Node end = (Node) groupEnds.get(opposite);
					if (end != null) {
						oppositeEnd = end;
						oppositeEndIndex = shadowLayers.getInt(oppositeEnd);
					} else {
						oppositeEndIndex = layerIndexMap.getEntry(opposite).layerIndex();
					}
				} else {
					oppositeStartIndex = layerIndexMap.getEntry(oppositeStart).layerIndex();
					oppositeEndIndex = layerIndexMap.getEntry(oppositeEnd).layerIndex();
				}

				// Disjoint ranges get a gap of one layer, e.g. group range 2..5 and a neighbour at
				// 7 link groupEnd and the neighbour with length 1.
				if (groupEndIndex < oppositeStartIndex) {
					adjacency.placeBefore(layerProvider.get(groupEnd), layerProvider.get(oppositeStart), 1);
				} else if (oppositeEndIndex < groupStartIndex) {
					adjacency.placeBefore(layerProvider.get(oppositeEnd), layerProvider.get(groupStart), 1);
				} else {
					// Overlapping ranges keep the order of their starts and of their ends with
					// length 0; e.g. group 2..5 against 3..4 links the starts by placeBefore and
					// the ends by placeAfter, and equal indices add nothing.
					if (groupStartIndex < oppositeStartIndex) {
						adjacency.placeBefore(layerProvider.get(groupStart), layerProvider.get(oppositeStart), 0);
					} else if (groupStartIndex > oppositeStartIndex) {
						adjacency.placeAfter(layerProvider.get(groupStart), layerProvider.get(oppositeStart), 0);
					}
					if (groupEndIndex < oppositeEndIndex) {
						adjacency.placeBefore(layerProvider.get(groupEnd), layerProvider.get(oppositeEnd), 0);
					} else if (groupEndIndex > oppositeEndIndex) {
						adjacency.placeAfter(layerProvider.get(groupEnd), layerProvider.get(oppositeEnd), 0);
					}
				}
				usedEdges.setBool(edge, true);
			}
		}
		graph.disposeEdgeMap(usedEdges);
		helper.dispose();
	}

	/**
	 * Walks up both parent chains and returns the first ancestor they share, counting each node as
	 * its own ancestor; returns null if either is null or the chains never meet.
	 */
	private static Node findCommonAncestor(Node node, Node otherNode, GroupingSupport helper) {
		if (node == otherNode)
			return node;
		if (node == null || otherNode == null)
			return null;
		// Indexed by node index, so every node on the chain must have an index below nodeCount.
		int[] counts = new int[node.getGraph().nodeCount()];
		for (Node currentNode = node; currentNode != null; currentNode = helper
				.getParent(currentNode)) {
			counts[currentNode.index()]++;
		}
		// The first marked node on the second chain is the lowest shared ancestor; e.g. two
		// siblings in group G yield G.
		for (Node currentNode = otherNode; currentNode != null; currentNode = helper
				.getParent(currentNode)) {
			if (counts[currentNode.index()] > 0)
				return currentNode;
		}
		return null;
	}

	/**
	 * Determines for the group nodes below 'rootNode' the nodes marking their
	 * first and last layer.
	 * 
	 * @param graph
	 *            the graph to be compacted
	 * @param adjacency
	 *            the constraint graph
	 * @param layerIndexMap
	 *            provides the layer indices of the nodes
	 * @param rootNode
	 *            the group node to start at, or null for the whole graph
	 * @param groupStarts
	 *            output parameter mapping group nodes to the node marking their first layer
	 * @param groupEnds
	 *            output parameter mapping group nodes to the node marking their last layer
	 * @param createdNodes
	 *            output parameter collecting all nodes created here
	 * @param nodeLayers
	 *            output parameter mapping marking nodes to layer indices
	 */
	protected void markGroupSpans(LayoutGraph graph, ConstraintGraph adjacency,
			LayerIndexMap layerIndexMap, Node rootNode, NodeMap groupStarts,
			NodeMap groupEnds, NodeList createdNodes,
			NodeMap nodeLayers) {
		// A group that keeps its layers, directly or through an ancestor or the graph flag, is
		// handled with all its descendants by compactNodeGroup and is not recursed into here.
		GroupingSupport helper = new GroupingSupport(graph);
		if (isKeptLayer(rootNode, graph, helper)) {
			compactNodeGroup(graph, adjacency, helper, layerIndexMap, rootNode, groupStarts, groupEnds, createdNodes, nodeLayers);
		} else {
			createGroupSpanNodes(helper, rootNode, graph, adjacency, layerIndexMap, groupStarts, groupEnds,
					createdNodes, nodeLayers);
		}
		helper.dispose();
	}

	/**
	 * Gives each non-kept group a new start and end node placed between its children's bounds, so
	 * the group's span can be constrained as a unit.
	 */
	private void createGroupSpanNodes(GroupingSupport helper, Node rootNode, LayoutGraph graph, ConstraintGraph adjacency,
			LayerIndexMap layerIndexMap, NodeMap groupStarts,
			NodeMap groupEnds, NodeList createdNodes,
			NodeMap nodeLayers) {

		// Child groups are handled first so their markers and nodeLayers entries exist before the
		// parent reads them.
		for (NodeCursor i = helper.getChildren(rootNode).nodes(); i.ok(); i.next()) {
			Node child = i.node();
			if (helper.isGroupNode(child))
				markGroupSpans(graph, adjacency, layerIndexMap, child, groupStarts, groupEnds, createdNodes,
						nodeLayers);
		}

		// A null root stands for the graph itself and gets no markers.
		if (rootNode != null) {
			/**
			 * Create the nodes marking the first and the last layer of 'rootNode'
			 */
			Node startNode = graph.createNode();
			// The centre is set because the markers are real graph nodes during layering.
			graph.setCenter(startNode, 0.0, 0.0);
			Node endNode = graph.createNode();
			graph.setCenter(endNode, 0.0, 0.0);
			groupStarts.set(rootNode, startNode);
			groupEnds.set(rootNode, endNode);
			createdNodes.add(startNode);
			createdNodes.add(endNode);

			/**
			 * Connect with all nodes it stretches over. Additionally store the layer range of these nodes to the
			 * marking nodes.
			 */
			Node child;
			boolean isGroup;
			// For a group with no children these stay at Integer.MAX_VALUE and 0.
			int firstLayer = Integer.MAX_VALUE;
			int lastLayer = 0;
			for (NodeCursor i = helper.getChildren(rootNode).nodes(); i.ok(); i.next()) {
				child = i.node();
				isGroup = helper.isGroupNode(child);
				if (isGroup) {
					// Child groups are bounded through their markers, plain children directly, so
					// the parent's span encloses every child.
					adjacency.placeBefore(layerProvider.get(startNode), layerProvider.get(groupStarts.get(child)), 0);
					adjacency.placeAfter(layerProvider.get(endNode), layerProvider.get(groupEnds.get(child)), 0);
					firstLayer = Math.min(firstLayer, nodeLayers.getInt(groupStarts.get(child)));
					lastLayer = Math.max(lastLayer, nodeLayers.getInt(groupEnds.get(child)));
				} else {
					adjacency.placeBefore(layerProvider.get(startNode), layerProvider.get(child), 0);
					adjacency.placeAfter(layerProvider.get(endNode), layerProvider.get(child), 0);
					firstLayer = Math.min(firstLayer, layerIndexMap.getEntry(child).layerIndex());
					lastLayer = Math.max(lastLayer, layerIndexMap.getEntry(child).layerIndex());
				}
			}
			// The weight grows with the graph, e.g. 20 edges give 20000, so this start-to-end
			// constraint outweighs the edge constraints weighted 100 per edge.
			adjacency.placeAfterWeighted(layerProvider.get(startNode), layerProvider.get(endNode), 0, graph.edgeCount() * 1000);
			// Records the layer range the children currently occupy, read by a parent group and by
			// applyGroupEdgeConstraints.
			nodeLayers.setInt(startNode, firstLayer);
			nodeLayers.setInt(endNode, lastLayer);
		}
	}

	/**
	 * Keeps the current layer structure inside a group: no markers are created; existing extreme
	 * nodes serve as its bounds.
	 */
	private void compactNodeGroup(LayoutGraph graph, ConstraintGraph adjacency,
			GroupingSupport helper, LayerIndexMap layerIndexMap, Node rootNode,
			NodeMap groupStarts, NodeMap groupEnds, NodeList createdNodes,
			NodeMap nodeLayers) {
		// Sets groupStarts and groupEnds of this group and of its subgroups to real descendant
		// nodes.
		this.computeSpanBounds(graph, rootNode, helper, layerIndexMap, groupStarts, groupEnds, nodeLayers);

		/**
		 * Keep all non-group descendants of 'rootNode' that share a layer index in the same layer.
		 */
		NodeList children = helper.getDescendants(rootNode);
		// Maps a layer index to the first plain descendant found in that layer.
		HashMap layerRepresentatives = new HashMap();
		for (NodeCursor i = children.nodes(); i.ok(); i
				.next()) {
			final Node child = i.node();
			if (!helper.isGroupNode(child)) {
				Integer layerIndex = new Integer(layerIndexMap.getEntry(child).layerIndex());
				Node previousChild = (Node) layerRepresentatives.get(layerIndex);
				// Later nodes in an already seen layer are tied to that layer's first node.
				if (previousChild != null) {
					adjacency.placeInSameLayer(layerProvider.get(previousChild), layerProvider.get(child));
				} else {
					layerRepresentatives.put(layerIndex, child);
				}
			}
		}
		/**
		 * Sort in ascending order of layer index and chain.
		 */
		if (layerRepresentatives.size() > 0) {
			Collection layerNodes = layerRepresentatives
					.values();
			final Node[] representatives = (Node[]) layerNodes
					.toArray(
							new Node[layerNodes
									.size()]);
			// Sorted by current layer index and chained with length 1; e.g. descendants in layers
			// 3, 3, 5 and 8 give representatives for 3, 5 and 8 and links 3 to 5 and 5 to 8.
			Sorting.sort(representatives, new LayerIndexComparator(layerIndexMap));
			if (representatives.length > 1) {
				for (int i = 1; i < representatives.length; i++) {
					// The weight is 1000 per edge, taken as the minimum with Integer.MAX_VALUE -
					// 1.
					final int weight = Math.min(1000 * graph.edgeCount(), Integer.MAX_VALUE - 1);
					final Node child = representatives[i];
					final Node sibling = representatives[i - 1];
					adjacency.placeAfterWeighted(layerProvider.get(sibling), layerProvider.get(child), 1, weight);
				}
			}
		}
	}

	/**
	 * Sets a group's start and end to the child nodes in its lowest and highest layers, descending
	 * into subgroups first and recording those layers in nodeLayers.
	 */
	private void computeSpanBounds(LayoutGraph graph, Node rootNode,
			GroupingSupport helper, LayerIndexMap layerIndexMap,
			NodeMap groupStarts, NodeMap groupEnds, NodeMap nodeLayers) {

		int minLayerIndex = Integer.MAX_VALUE;
		// Starting at -1 lets any real layer index, including 0, replace it.
		int maxLayerIndex = -1;
		Node leftMargin = null;
		Node rightMargin = null;
		for (NodeCursor i = helper.getChildren(rootNode).nodes(); i.ok(); i.next()) {

			final Node child = i.node();
			Node leftChild, rightChild;
			int minChildLayerIndex;
			int maxChildLayerIndex;
			if (helper.isGroupNode(child)) {
				// The subgroup's bounds must exist before its markers are read just below.
				computeSpanBounds(graph, child, helper, layerIndexMap, groupStarts, groupEnds, nodeLayers);

				leftChild = (Node) groupStarts.get(child);
				rightChild = (Node) groupEnds.get(child);
				minChildLayerIndex = nodeLayers.getInt(leftChild);
				maxChildLayerIndex = nodeLayers.getInt(rightChild);
			} else {
				leftChild = rightChild = child;
				minChildLayerIndex = maxChildLayerIndex = layerIndexMap.getEntry(child)
						.layerIndex();
			}
			// Strict comparisons keep the earliest child when several share the extreme layer.
			if (maxChildLayerIndex > maxLayerIndex) {
				maxLayerIndex = maxChildLayerIndex;
				rightMargin = rightChild;
			}
			if (minChildLayerIndex < minLayerIndex) {
				minLayerIndex = minChildLayerIndex;
				leftMargin = leftChild;
			}
		}
		// For a null root only the recursion into top-level groups takes effect.
		if (rootNode != null) {
			groupStarts.set(rootNode, leftMargin);
			groupEnds.set(rootNode, rightMargin);
			nodeLayers.setInt(leftMargin, minLayerIndex);
			nodeLayers.setInt(rightMargin, maxLayerIndex);
		}
	}

	/**
	 * A group node has no layer entry of its own use here, so the first plain node among its
	 * descendants stands for it; with no such node, or no helper, the node itself is looked up,
	 * and -1 is returned when it has no entry.
	 */
	private int findLayerIndex(Node node, GroupingSupport helper, LayerIndexMap layerIndexMap) {
		Node childNode = node;
		if (helper != null && helper.isGroupNode(node)) {
			for (NodeCursor i = helper.getDescendants(node).nodes(); i.ok(); i
					.next()) {
				node = i.node();
				if (!helper.isGroupNode(node)) {
					childNode = node;
					break;
				}
			}

		}
		LayerIndexEntry entry = layerIndexMap.getEntry(childNode);
		return entry != null ? entry.layerIndex() : -1;
	}

	/**
	 * Adds k - 1 separator nodes for k port groups and places every node with port info between
	 * the separators of its span; returns them so the caller can remove them, or null when the
	 * graph has no port group info.
	 */
	private Node[] createPortGroupNodes(LayoutGraph graph,
			NodeMap groupStarts, NodeMap groupEnds,
			ConstraintGraph adjacency) {
		PortGroupInfo rootGraphPortInfo = PortGroupInfo.of(graph);
		if (rootGraphPortInfo != null) {
			/**
			 * Chain one separating node between each pair of consecutive port groups.
			 */
			GroupingSupport helper = new GroupingSupport(graph);
			// The node array is taken before the separators are created, so they are not visited
			// in the loop below.
			Node[] nodes = graph.getNodeArray();
			int portGroupCount = rootGraphPortInfo.getGroups().size();
			Node[] separators = new Node[portGroupCount - 1];

			for (int i = 0; i < separators.length; i++) {
				separators[i] = graph.createNode();
				if (i > 0) {
					// Consecutive separators are chained, giving them a fixed order.
					adjacency.chain(separators[i - 1], separators[i]);
				}
			}

			DataProvider portInfoProvider = graph.getDataProvider(PortGroupInfo.PORT_INFO_DPKEY);
			for (int i = 0; i < nodes.length; i++) {
				Node node = nodes[i];
				PortInfo portInfo = (PortInfo) portInfoProvider.get(node);
				if (portInfo != null) {
					// For 3 groups the separators are s0 and s1; a node spanning group 1 only is
					// linked with s0 because first is 1, and with s1 because last is 1, which is
					// below 2.
					PortGroupSpan span = PortGroupSpan.of(node, graph);
					// A group node is represented by its start or end marker, so its whole span
					// falls between the separators.
					if (span.first() > 0) {
						adjacency.placeAfter((helper.isGroupNode(node) ? groupStarts.get(node) : node), separators[span.first() - 1],
								1);
					}
					if (span.last() < portGroupCount - 1) {
						adjacency.placeBefore((helper.isGroupNode(node) ? groupEnds.get(node) : node), separators[span.last()],
								1);
					}
				}
			}
			helper.dispose();
			return separators;
		}
		return null;
	}

	/**
	 * Applies the given sequence constraints to the constraint graph, but only those that the
	 * current layering already satisfies, substituting group markers for group nodes.
	 */
	private void applySequenceConstraints(LayoutGraph graph, NodeMap groupStarts,
			NodeMap groupEnds, ConstraintGraph adjacency,
			LayerIndexMap layerIndexMap, int layerCount) {

		DataProvider constraintsProvider = graph.getDataProvider(LayerConstraintKeys.CONSTRAINTS_DPKEY);
		if (constraintsProvider == null)
			return;
		DataProvider constraintMap = (DataProvider) constraintsProvider.get(graph);
		if (constraintMap == null)
			return;
		DataProvider originalProvider = graph.getDataProvider(NodeKeys.ORIGINAL_NODE_DPKEY);
		// Maps each original node, or the node itself when it has no original, to the current
		// node, so reference nodes named in constraints can be found.
		HashMap currentNodes = new HashMap();
		if (originalProvider != null) {
			for (NodeCursor i = graph.nodes(); i.ok(); i.next()) {
				Node currentNode = i.node();
				Object originalNode = (originalProvider.get(currentNode) != null ? originalProvider.get(currentNode)
						: currentNode);
				currentNodes.put(originalNode, currentNode);
			}
		} else {
			for (NodeCursor i = graph.nodes(); i.ok(); i.next()) {
				Node currentNode = i.node();
				currentNodes.put(currentNode, currentNode);
			}
		}
		final GroupingSupport helper = new GroupingSupport(graph);
		// Apply explicitly given layer constraints
		for (NodeCursor nodeIterator = graph
				.nodes(); nodeIterator.ok(); nodeIterator.next()) {
			Node currentNode = nodeIterator.node();
			Object originalNode = (originalProvider != null
					&& originalProvider.get(currentNode) != null ? originalProvider.get(currentNode) : currentNode);
			// Constraints are keyed by the original node, so the lookup uses the same substitution
			// as the map above.
			ItemList constraintData = (ItemList) constraintMap.get(originalNode);
			if (constraintData != null) {
				int layerIndex = findLayerIndex(currentNode, helper, layerIndexMap);
				for (ItemCursor constraints = constraintData.cursor(); constraints.ok(); constraints.next()) {
					Object constraint = constraints.current();
					// Other entries in the list are ignored.
					if (constraint instanceof SequenceConstraint) {
						SequenceConstraint dpConstraint = (SequenceConstraint) constraint;
						Object otherOriginalNode = dpConstraint.getReferenceNode();
						Node otherNode = (Node) currentNodes.get(otherOriginalNode);
						switch (dpConstraint.getType()) {

						// Applied only when both nodes now share a layer index; group nodes are
						// represented by their start markers and the constraint is dropped if a
						// marker is missing.
						case 0: {
							int otherLayerIndex = findLayerIndex(otherNode, helper, layerIndexMap);
							if (layerIndex != otherLayerIndex) {
								break;
							}
							if (!helper.isGroupNode(currentNode) || !helper.isGroupNode(otherNode)) {
								if (helper.isGroupNode(currentNode)) {
									Node startNode = (Node) groupStarts.get(currentNode);
									if (startNode == null) {
										break;
									}
									adjacency.placeInSameLayer(otherNode, startNode);
								} else if (helper.isGroupNode(otherNode)) {
									Node startNode = (Node) groupStarts.get(otherNode);
									if (startNode == null) {
										break;
									}
									adjacency.placeInSameLayer(startNode, currentNode);
								} else {
									adjacency.placeInSameLayer(otherNode, currentNode);
								}
							} else {
								Node startNode = (Node) groupStarts.get(currentNode);
								Node otherStartNode = (Node) groupStarts.get(otherNode);
								if (startNode == null || otherStartNode == null) {
									break;
								}
								adjacency.placeInSameLayer(otherStartNode, startNode);
							}
							break;
						}
						// Dropped when the other node now lies in a lower layer; the length is
						// capped by the current gap, e.g. distance 3 with layers 2 and 4 gives 2.
						case -1: {
							int otherLayerIndex = findLayerIndex(otherNode, helper, layerIndexMap);
							if (otherLayerIndex < layerIndex)
								break;
							// Capping keeps the constraint from asking for more distance than the
							// current layering has.
							int constraintLength = Math.min(dpConstraint.getDistance(), otherLayerIndex - layerIndex);
							if (!helper.isGroupNode(currentNode) || !helper.isGroupNode(otherNode)) {
								if (helper.isGroupNode(currentNode)) {
									Node endNode = (Node) groupEnds.get(currentNode);
									if (endNode == null) {
										break;
									}
									adjacency.placeBeforeWeighted(otherNode, endNode, constraintLength, dpConstraint.getWeight());
								} else if (helper.isGroupNode(otherNode)) {
									Node startNode = (Node) groupStarts.get(otherNode);
									if (startNode == null) {
										break;
									}
									adjacency.placeBeforeWeighted(startNode, currentNode, constraintLength, dpConstraint.getWeight());
								} else {
									adjacency.placeBeforeWeighted(otherNode, currentNode, constraintLength, dpConstraint.getWeight());
								}
							} else {
								Node endNode = (Node) groupEnds.get(currentNode);
								Node otherStartNode = (Node) groupStarts.get(otherNode);
								if (endNode == null || otherStartNode == null) {
									break;
								}
								adjacency.placeBeforeWeighted(otherStartNode, endNode, constraintLength, dpConstraint.getWeight());
							}
							break;
						}
						// Mirror of the case above: dropped when the other node lies in a higher
						// layer, with the current node's start marker and the other's end marker
						// used for groups.
						case 1: {
							int otherLayerIndex = findLayerIndex(otherNode, helper, layerIndexMap);
							if (otherLayerIndex > layerIndex)
								break;
							int constraintLength = Math.min(dpConstraint.getDistance(), layerIndex - otherLayerIndex);
							if (!helper.isGroupNode(currentNode) || !helper.isGroupNode(otherNode)) {
								if (helper.isGroupNode(currentNode)) {
									Node startNode = (Node) groupStarts.get(currentNode);
									if (startNode == null) {
										break;
									}
									adjacency.placeAfterWeighted(otherNode, startNode, constraintLength, dpConstraint.getWeight());
								} else if (helper.isGroupNode(otherNode)) {
									Node endNode = (Node) groupEnds.get(otherNode);
									if (endNode == null) {
										break;
									}
									adjacency.placeAfterWeighted(endNode, currentNode, constraintLength, dpConstraint.getWeight());
								} else {
									adjacency.placeAfterWeighted(otherNode, currentNode, constraintLength, dpConstraint.getWeight());
								}
							} else {
								Node startNode = (Node) groupStarts.get(currentNode);
								Node otherEndNode = (Node) groupEnds.get(otherNode);
								if (startNode == null || otherEndNode == null) {
									break;
								}
								adjacency.placeAfterWeighted(otherEndNode, startNode, constraintLength, dpConstraint.getWeight());
							}
							break;
						}
						// Applied only to a top-level node already in layer 0.
						case 2: {
							if (layerIndex != 0 || helper.getParent(currentNode) != null)
								break;

							if (helper.isGroupNode(currentNode)) {
								adjacency.placeAtTop((Node) groupStarts.get(currentNode));
							} else {
								adjacency.placeAtTop(currentNode);
							}
							break;
						}
						// Applied only to a top-level node already in the last layer; a group is
						// represented by its start marker here as well.
						case -2: {
							if (layerIndex != layerCount - 1 || helper.getParent(currentNode) != null)
								break;

							if (helper.isGroupNode(currentNode)) {
								adjacency.placeAtBottom((Node) groupStarts.get(currentNode));
							} else {
								adjacency.placeAtBottom(currentNode);
							}
							break;
						}
						}
					}
				}
			}
		}
		helper.dispose();
	}

	/**
	 * Adds one constraint per edge between plain nodes that both have layer entries, keeping the
	 * direction the edge has in the current layering.
	 */
	protected void compactAdjacentEdges(LayoutGraph graph,
			ConstraintGraph adjacency,
			LayerIndexMap layerIndexMap) {

		GroupingSupport helper = new GroupingSupport(graph);
		for (final EdgeCursor edgeIter = graph
				.edges(); edgeIter.ok(); edgeIter.next()) {
			final Edge edge = edgeIter.edge();
			final Node src = edge.source();
			final Node dst = edge.target();
			final LayerIndexEntry srcEntry = layerIndexMap.getEntry(src);
			final LayerIndexEntry dstEntry = layerIndexMap.getEntry(dst);
			if (srcEntry != null && dstEntry != null && !helper.isGroupNode(src)
					&& !helper.isGroupNode(dst)) {
				final int srcOrder = srcEntry.layerIndex();
				final int dstOrder = dstEntry.layerIndex();
				final Node srcGroupNode = helper.getParent(src);
				final Node dstGroupNode = helper.getParent(dst);
				final Object srcId = layerProvider.get(src);
				final Object dstId = layerProvider.get(dst);
				// Within a group that does not keep its layers, a forward edge gets a weighted
				// length-1 constraint, e.g. 50 edges give weight 5000.
				if (srcGroupNode == dstGroupNode && !isKeptLayer(srcGroupNode, graph, helper)) {
					if (srcOrder < dstOrder)
						adjacency.placeAfterWeighted(srcId, dstId, 1, 100 * graph.edgeCount());
					else if (dstOrder < srcOrder)
						adjacency.placeBefore(dstId, srcId, 1);
					else
						adjacency.placeInSameLayer(srcId, dstId);
				}
				// Across groups a constraint is added unless both groups keep their layers; a
				// forward edge then gets only the unweighted minimum length.
				if (srcGroupNode != dstGroupNode && (!isKeptLayer(srcGroupNode, graph, helper)
						|| !isKeptLayer(dstGroupNode, graph, helper))) {
					if (srcOrder < dstOrder)
						adjacency.placeBefore(srcId, dstId, 1);
					else if (dstOrder < srcOrder)
						adjacency.placeBefore(dstId, srcId, 1);
					else
						adjacency.placeInSameLayer(srcId, dstId);
				}
			}
		}
		helper.dispose();
	}

	/**
	 * Decides whether a node or any ancestor is flagged to keep its layers; once the parent chain
	 * ends in null, the graph's own value decides.
	 */
	private boolean isKeptLayer(Node node, Graph graph,
			GroupingSupport helper) {
		if (keepLayersProvider == null)
			return false;
		// A null node stands for the graph, as for the null root in markGroupSpans.
		if (node == null)
			return keepLayersProvider.getBool(graph);
		return keepLayersProvider.getBool(node)
				|| isKeptLayer(helper.getParent(node), graph, helper);
	}
}
