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
	DataProvider layerProvider;
	
	private DataProvider keepLayersProvider;

	private static final long KEY = BitKey.of(-6880096922568085060L, -2722926402836587611L, null).update(34019679165407L);
	
	private CompactionStage() {
	}

	public void compactLayers(final LayoutGraph graph, final LayerSequence sequence, final LayerIndexMap layerIndexMap) {
		long key = KEY ^ 0x5aca3daacbcdL;
		DataProvider contextProvider = graph.getDataProvider(HierarchicKeys.COMPACTION_CONTEXT_DPKEY);
		if (contextProvider == null)
			return;
		// A new provider per run. Every constraint built below goes through it, so it must exist
		// first.
		layerProvider = new ChildLayerProvider(this);
		final CompactionContext context = ((CompactionContext) contextProvider.get(graph));
		context.begin();
		// The context is ended on both paths. Only the early return before begin() skips it.
		if (context.isEnabled() && !GroupingSupport.isUnsupported(graph)) {
			keepLayersProvider = graph.getDataProvider("y.layout.hierarchic.incremental.LayerCompactor.KEEP_LAYERS_DPKEY");
			final NodeMap fragment = graph.createNodeMap();
			final NodeMap looseEnd = graph.createNodeMap();
			// The original node indices and edge slot positions are recorded before helper nodes
			// and edges are added. They are used after layering to sort the node list and each
			// node's edge lists back into this order.
			final NodeMap _nodeOrder = graph.createNodeMap();
			for (final NodeCursor nodeCursor = graph.nodes(); nodeCursor.ok(); nodeCursor.next())
				_nodeOrder.setInt(nodeCursor.node(), nodeCursor.node().index());

			final EdgeMap _incomingSlots = graph.createEdgeMap();
			final EdgeMap _outgoingSlots = graph.createEdgeMap();
			// The old layer lists are kept so that each node is later put into its new layer in
			// its old within-layer order. The refill loop reads them after the layers are removed
			// from the sequence.
			final NodeList[] nodeOrder = new NodeList[sequence.layerCount()];
			for (int layerIndex = 0; layerIndex < sequence.layerCount(); layerIndex++) {
				final NodeList layer = sequence.getLayer(layerIndex).getNodes();
				nodeOrder[layerIndex] = layer;
				for (final NodeCursor nodeCursor = layer.nodes(); nodeCursor.ok(); nodeCursor.next()) {
					final Node node = nodeCursor.node();
					int inSlot = 0;
					for (Edge inEdge = node
							.firstInEdge(); inEdge != null; inEdge = inEdge
									.nextInEdge())
						_incomingSlots.setInt(inEdge, inSlot++);
					int outSlot = 0;
					for (Edge outEdge = node
							.firstOutEdge(); outEdge != null; outEdge = outEdge
									.nextOutEdge())
						_outgoingSlots.setInt(outEdge, outSlot++);
				}
			}

			/**
			 * Collect the constraints for the new layering
			 */
			final ConstraintLayerer compactor = new ConstraintLayerer();
			final ConstraintGraph adjacency = ConstraintLayerer.createConstraintGraph(graph);
			final NodeList graphNodes = new NodeList();
			final NodeMap nodeLayers = graph.createNodeMap(); // maps shadow
													// nodes
													// to their
													// layer
													// index
			final DataProvider portProvider = graph.getDataProvider(GroupingKeys.PORT_DPKEY);
			final PortDataProvider portDataProvider = new PortDataProvider(this, portProvider);
			// The wrapper is registered only while the constraints are built. The original port
			// provider is restored before layering runs.
			graph.addDataProvider(GroupingKeys.PORT_DPKEY, portDataProvider);
			createPortChain(graph, adjacency, layerIndexMap, null, fragment,
					looseEnd, graphNodes, nodeLayers);
			compactAdjacentEdges(graph, adjacency, layerIndexMap);
			applyLayerConstraints(graph, fragment, looseEnd, layerIndexMap,
					adjacency, nodeLayers);
			final Node[] portChainNodes = createPortGroupNodes(graph, fragment,
					looseEnd, adjacency);
			applyPortConstraints(graph, fragment, looseEnd, adjacency,
					layerIndexMap, sequence.layerCount());
			graph.addDataProvider(GroupingKeys.PORT_DPKEY, portProvider);
			// The context is ended once constraints are built, before the layering runs.
			context.end();
			final NodeMap shadowLayers = graph.createNodeMap();
			final EdgeList dummyEdges = new EdgeList();
			compactor.setUseConstraints(true);
			DataProvider originalProvider = graph.getDataProvider(NodeKeys.ORIGINAL_NODE_DPKEY);
			// assignLayers must see layerProvider under ORIGINAL_NODE_DPKEY. The finally block
			// removes it even when layering throws, and puts back the earlier provider only if
			// there was one.
			graph.addDataProvider(NodeKeys.ORIGINAL_NODE_DPKEY, layerProvider);
			try {
				compactor.assignLayers(graph, shadowLayers, dummyEdges);
			} finally {
				graph.removeDataProvider(NodeKeys.ORIGINAL_NODE_DPKEY);
				if (originalProvider != null)
					graph.addDataProvider(NodeKeys.ORIGINAL_NODE_DPKEY, originalProvider);
			}
			// The dummy edges, marking nodes and port group separators are removed before
			// normalizing, so only the remaining nodes take part in it.
			for (EdgeCursor edgeIterator = dummyEdges.edges(); edgeIterator
					.ok(); edgeIterator.next())
				graph.removeEdge(edgeIterator.edge());
			for (NodeCursor nodeIterator = graphNodes
					.nodes(); nodeIterator.ok(); nodeIterator.next())
				graph.removeNode(nodeIterator.node());
			if (portChainNodes != null) {
				for (int index = 0; index < portChainNodes.length; index++)
					graph.removeNode(portChainNodes[index]);
			}
			final NodeMap normalizedLayers = graph.createNodeMap();
			int layerCount = new LayerNormalizer().normalize(graph, shadowLayers, normalizedLayers);
			int oldLayerCount = sequence.layerCount();
			// The count is read first because layerCount() shrinks as layers are removed. Removing
			// index 0 repeatedly empties the sequence.
			for (int index = 0; index < oldLayerCount; index++)
				sequence.removeLayer(0);
			for (int index = 0; index < layerCount; index++)
				sequence.insertLayer((byte) 0, 0);
			for (int index = 0; index < nodeOrder.length; index++) {
				for (final NodeCursor nodeIterator = nodeOrder[index]
						.nodes(); nodeIterator.ok(); nodeIterator.next()) {
					final Node node = nodeIterator.node();
					// normalizedLayers is expected to hold an index in [0, layerCount) for every
					// node in nodeOrder.
					sequence.getLayer(normalizedLayers.getInt(node)).add(node);
				}
			}
			adjacency.dispose();
			graph.disposeNodeMap(shadowLayers);
			graph.disposeNodeMap(normalizedLayers);
			graph.disposeNodeMap(nodeLayers);
			graph.sortNodes(new LayerNodeListener(this, _nodeOrder));
			for (final NodeCursor nodeIterator2 = graph
					.nodes(); nodeIterator2.ok(); nodeIterator2
							.next()) {
				final Node node = nodeIterator2.node();
				node.sortInEdges(new SourceEdgeListener(this, _incomingSlots));
				node.sortOutEdges(new TargetEdgeListener(this, _outgoingSlots));
			}
			graph.disposeNodeMap(_nodeOrder);
			graph.disposeEdgeMap(_incomingSlots);
			graph.disposeEdgeMap(_outgoingSlots);
			graph.disposeNodeMap(looseEnd);
			graph.disposeNodeMap(fragment);
		} else
			context.end();
	}

	/**
	 * Adds layering constraints between the layer range of group nodes and the
	 * nodes connected to them.
	 * 
	 * @param graph
	 *            the graph to compact
	 * @param longestSourceSlot
	 *            maps group nodes to the node marking their first layer
	 * @param longestTargetSlot
	 *            maps group nodes to the node marking their last layer
	 * @param layerIndexMap
	 *            provides the layer indices of the nodes
	 * @param adjacency
	 *            the constraint graph
	 * @param shadowLayers
	 *            maps shadow nodes to their layer indices
	 */
	protected void applyLayerConstraints(LayoutGraph graph,
			NodeMap longestSourceSlot, NodeMap longestTargetSlot,
			LayerIndexMap layerIndexMap, ConstraintGraph adjacency,
			NodeMap shadowLayers) {
		GroupingSupport helper = new GroupingSupport(graph);
		// Marks the edges that have already been handled
		EdgeMap usedEdges = graph.createEdgeMap();
		for (final NodeCursor nodeIterator = graph
				.nodes(); nodeIterator.ok(); nodeIterator
						.next()) {
			final Node node = nodeIterator.node();
			if (!helper.isGroupNode(node))
				continue;
			final Node srcStart = (Node) longestSourceSlot
					.get(node);
			final Node tgtStart = (Node) longestTargetSlot
					.get(node);
			if (srcStart == null || tgtStart == null)
				continue;
			final int srcStartIndex = shadowLayers.getInt(srcStart);
			final int tgtStartIndex = shadowLayers.getInt(tgtStart);
			EdgeList nodeEdges = new EdgeList(node.edges());
			for (final EdgeCursor nodeEdgeIterator = nodeEdges
					.edges(); nodeEdgeIterator.ok(); nodeEdgeIterator
							.next()) {
				final Edge edge = nodeEdgeIterator.edge();
				// An edge between two group nodes is met once from each end, so marking it keeps
				// its constraints from being added twice.
				if (usedEdges.getBool(edge))
					continue;

				Node opposite = edge.opposite(node);
				Node commonNode = findCommonAncestor(node, opposite, helper);
				// The && binds tighter than ||: the edge is skipped when one end contains the
				// other, or when the parents of both ends keep their layers. Skipped edges are
				// still marked as used.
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
				Node oppositeEnd = opposite;
				int oppositeStartIndex, oppositeEndIndex;
				if (helper.isGroupNode(opposite)) {
					Node start = (Node) longestSourceSlot.get(opposite);
					if (start != null) {
						oppositeStart = start;
						oppositeStartIndex = shadowLayers.getInt(oppositeStart);
					} else {
						oppositeStartIndex = layerIndexMap.getEntry(opposite).layerIndex();
					}
					Node end = (Node) longestTargetSlot.get(opposite);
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

				// Three cases, by the group's marked span against the opposite span. Group before
				// opposite: at least one layer apart. Opposite before group: the same. Overlap:
				// only the current order of the first and last layers is kept, with distance 0.
				// Example: group 2..5 and a plain node at 7 takes the first branch; a plain node
				// at 3 gets start 2 before 3 and end 5 after 3.
				if (tgtStartIndex < oppositeStartIndex) {
					adjacency.placeBefore(layerProvider.get(tgtStart), layerProvider.get(oppositeStart), 1);
				} else if (oppositeEndIndex < srcStartIndex) {
					adjacency.placeBefore(layerProvider.get(oppositeEnd), layerProvider.get(srcStart), 1);
				} else {
					if (srcStartIndex < oppositeStartIndex) {
						adjacency.placeBefore(layerProvider.get(srcStart), layerProvider.get(oppositeStart), 0);
					} else if (srcStartIndex > oppositeStartIndex) {
						adjacency.placeAfter(layerProvider.get(srcStart), layerProvider.get(oppositeStart), 0);
					}
					if (tgtStartIndex < oppositeEndIndex) {
						adjacency.placeBefore(layerProvider.get(tgtStart), layerProvider.get(oppositeEnd), 0);
					} else if (tgtStartIndex > oppositeEndIndex) {
						adjacency.placeAfter(layerProvider.get(tgtStart), layerProvider.get(oppositeEnd), 0);
					}
				}
				usedEdges.setBool(edge, true);
			}
		}
		graph.disposeEdgeMap(usedEdges);
		helper.dispose();
	}

	private static Node findCommonAncestor(Node node, Node otherNode, GroupingSupport helper) {
		if (node == otherNode)
			return node;
		if (node == null || otherNode == null)
			return null;
		// The array is indexed by node.index(), so every index must be below nodeCount(). The
		// first node of the second parent chain found on the first chain is the nearest common
		// ancestor. Two top-level nodes have no common parent and give null.
		int[] counts = new int[node.getGraph().nodeCount()];
		for (Node currentNode = node; currentNode != null; currentNode = helper
				.getParent(currentNode)) {
			counts[currentNode.index()]++;
		}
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
	 * @param fragment
	 *            output parameter mapping group nodes to the node marking their first layer
	 * @param looseEnd
	 *            output parameter mapping group nodes to the node marking their last layer
	 * @param graphNodes
	 *            output parameter collecting all nodes created here
	 * @param nodeLayers
	 *            output parameter mapping marking nodes to layer indices
	 */
	protected void createPortChain(LayoutGraph graph, ConstraintGraph adjacency,
			LayerIndexMap layerIndexMap, Node rootNode, NodeMap fragment,
			NodeMap looseEnd, NodeList graphNodes,
			NodeMap nodeLayers) {
		GroupingSupport helper = new GroupingSupport(graph);
		// If this group or an ancestor (or the graph, for null) keeps its layers, the whole
		// subtree is handled at once. Otherwise child groups are handled recursively.
		if (isKeptLayer(rootNode, graph, helper)) {
			compactNodeGroup(graph, adjacency, helper, layerIndexMap, rootNode, fragment, looseEnd, graphNodes, nodeLayers);
		} else {
			createGroupSpanNodes(helper, rootNode, graph, adjacency, layerIndexMap, fragment, looseEnd,
					graphNodes, nodeLayers);
		}
		helper.dispose();
	}

	private void createGroupSpanNodes(GroupingSupport helper, Node rootNode, LayoutGraph graph, ConstraintGraph adjacency,
			LayerIndexMap layerIndexMap, NodeMap fragment,
			NodeMap looseEnd, NodeList graphNodes,
			NodeMap nodeLayers) {

		// Child groups are handled first, so their marking nodes and layer range already exist
		// when this group reads them.
		for (NodeCursor i = helper.getChildren(rootNode).nodes(); i.ok(); i.next()) {
			Node child = i.node();
			if (helper.isGroupNode(child))
				createPortChain(graph, adjacency, layerIndexMap, child, fragment, looseEnd, graphNodes,
						nodeLayers);
		}

		if (rootNode != null) {
			/**
			 * Create the nodes marking the first and the last layer of 'rootNode'
			 */
			Node fragNode = graph.createNode();
			graph.setCenter(fragNode, 0.0, 0.0);
			Node looseEndNode = graph.createNode();
			graph.setCenter(looseEndNode, 0.0, 0.0);
			fragment.set(rootNode, fragNode);
			looseEnd.set(rootNode, looseEndNode);
			graphNodes.add(fragNode);
			graphNodes.add(looseEndNode);

			/**
			 * Connect with all nodes it stretches over. Additionally store the layer range of these nodes to the
			 * marking nodes.
			 */
			Node child;
			boolean isGroup;
			// A group without children keeps the start values: MAX_VALUE as first layer and 0 as
			// last.
			int leftAdjustment = Integer.MAX_VALUE;
			int rightAdjustment = 0;
			for (NodeCursor ib = helper.getChildren(rootNode).nodes(); ib.ok(); ib.next()) {
				child = ib.node();
				isGroup = helper.isGroupNode(child);
				if (isGroup) {
					adjacency.placeBefore(layerProvider.get(fragNode), layerProvider.get(fragment.get(child)), 0);
					adjacency.placeAfter(layerProvider.get(looseEndNode), layerProvider.get(looseEnd.get(child)), 0);
					leftAdjustment = Math.min(leftAdjustment, nodeLayers.getInt(fragment.get(child)));
					rightAdjustment = Math.max(rightAdjustment, nodeLayers.getInt(looseEnd.get(child)));
				} else {
					adjacency.placeBefore(layerProvider.get(fragNode), layerProvider.get(child), 0);
					adjacency.placeAfter(layerProvider.get(looseEndNode), layerProvider.get(child), 0);
					leftAdjustment = Math.min(leftAdjustment, layerIndexMap.getEntry(child).layerIndex());
					rightAdjustment = Math.max(rightAdjustment, layerIndexMap.getEntry(child).layerIndex());
				}
			}
			// The heavy weight pulls the two marking nodes together, so the group spans as few
			// layers as its children allow. It grows with the edge count, e.g. 40 edges give
			// 40000.
			adjacency.placeAfterWeighted(layerProvider.get(fragNode), layerProvider.get(looseEndNode), 0, graph.edgeCount() * 1000);
			nodeLayers.setInt(fragNode, leftAdjustment);
			nodeLayers.setInt(looseEndNode, rightAdjustment);
		}
	}

	private void compactNodeGroup(LayoutGraph graph, ConstraintGraph adjacency,
			GroupingSupport helper, LayerIndexMap layerIndexMap, Node rootNode,
			NodeMap fragment, NodeMap looseEnd, NodeList graphNodes,
			NodeMap nodeLayers) {
		// A group that keeps its layers gets no new marking nodes. Its first and last layers are
		// marked by real descendants chosen here.
		this.computeSpanBounds(graph, rootNode, helper, layerIndexMap, fragment, looseEnd, nodeLayers);

		/**
		 * Keep all non-group descendants of 'rootNode' that share a layer index in the same layer.
		 */
		NodeList children = helper.getDescendants(rootNode);
		// Keyed by the old layer index. The first non-group descendant met on a layer represents
		// it, and later ones on that layer are tied to it.
		HashMap layerBestNode = new HashMap();
		for (NodeCursor ib = children.nodes(); ib.ok(); ib
				.next()) {
			final Node child = ib.node();
			if (!helper.isGroupNode(child)) {
				Integer layerIndex = new Integer(layerIndexMap.getEntry(child).layerIndex());
				Node previousChild = (Node) layerBestNode.get(layerIndex);
				if (previousChild != null) {
					adjacency.placeInSameLayer(layerProvider.get(previousChild), layerProvider.get(child));
				} else {
					layerBestNode.put(layerIndex, child);
				}
			}
		}
		/**
		 * Sort in ascending order of layer index and chain.
		 */
		if (layerBestNode.size() > 0) {
			Collection layerNodes = layerBestNode
					.values();
			final Node[] otherNodeArray = (Node[]) layerNodes
					.toArray(
							new Node[layerNodes
									.size()]);
			// The representatives are chained in ascending old layer order, each at least one
			// layer after the previous one. This keeps the distinct layers of a group that keeps
			// its layers. Example: descendants on 3, 3 and 5 give one shared layer for the two on
			// 3 and one at least one layer later for the one on 5.
			Sorting.sort(otherNodeArray, new LayerIndexComparator(this, layerIndexMap));
			if (otherNodeArray.length > 1) {
				for (int i = 1; i < otherNodeArray.length; i++) {
					final int weight = Math.min(1000 * graph.edgeCount(), Integer.MAX_VALUE - 1);
					final Node child = otherNodeArray[i];
					final Node sibling = otherNodeArray[i - 1];
					adjacency.placeAfterWeighted(layerProvider.get(sibling), layerProvider.get(child), 1, weight);
				}
			}
		}
	}

	private void computeSpanBounds(LayoutGraph graph, Node rootNode,
			GroupingSupport helper, LayerIndexMap layerIndexMap,
			NodeMap fragment, NodeMap looseEnd, NodeMap nodeLayers) {

		int minLayerIndex = Integer.MAX_VALUE;
		int maxLayerIndex = -1;
		Node leftMargin = null;
		Node rightMargin = null;
		for (NodeCursor i = helper.getChildren(rootNode).nodes(); i.ok(); i.next()) {

			final Node child = i.node();
			Node leftChild, rightChild;
			int minChildLayerIndex;
			int maxChildLayerIndex;
			if (helper.isGroupNode(child)) {
				computeSpanBounds(graph, child, helper, layerIndexMap, fragment, looseEnd, nodeLayers);

				leftChild = (Node) fragment.get(child);
				rightChild = (Node) looseEnd.get(child);
				minChildLayerIndex = nodeLayers.getInt(leftChild);
				maxChildLayerIndex = nodeLayers.getInt(rightChild);
			} else {
				leftChild = rightChild = child;
				minChildLayerIndex = maxChildLayerIndex = layerIndexMap.getEntry(child)
						.layerIndex();
			}
			// The strict comparisons keep the first child met at the minimum or maximum as the
			// margin. A leaf that marks several nested groups always gets its own layer index, so
			// the shared map stays consistent.
			if (maxChildLayerIndex > maxLayerIndex) {
				maxLayerIndex = maxChildLayerIndex;
				rightMargin = rightChild;
			}
			if (minChildLayerIndex < minLayerIndex) {
				minLayerIndex = minChildLayerIndex;
				leftMargin = leftChild;
			}
		}
		if (rootNode != null) {
			fragment.set(rootNode, leftMargin);
			looseEnd.set(rootNode, rightMargin);
			nodeLayers.setInt(leftMargin, minLayerIndex);
			nodeLayers.setInt(rightMargin, maxLayerIndex);
		}
	}

	private int findLayerIndex(Node node, GroupingSupport helper, LayerIndexMap layerIndexMap) {
		Node childNode = node;
		// A group takes the layer of its first non-group descendant in descendant order. Without
		// one, the group itself is looked up. A node without an entry gives -1.
		if (helper != null && helper.isGroupNode(node)) {
			for (NodeCursor ibi = helper.getDescendants(node).nodes(); ibi.ok(); ibi
					.next()) {
				node = ibi.node();
				if (!helper.isGroupNode(node)) {
					childNode = node;
					break;
				}
			}

		}
		LayerIndexEntry entry = layerIndexMap.getEntry(childNode);
		return entry != null ? entry.layerIndex() : -1;
	}

	private Node[] createPortGroupNodes(LayoutGraph graph,
			NodeMap fragment, NodeMap looseEnd,
			ConstraintGraph adjacency) {
		PortGroupInfo rootGraphPortInfo = PortGroupInfo.of(graph);
		if (rootGraphPortInfo != null) {
			/**
			 * Chain one separating node between each pair of consecutive port groups.
			 */
			GroupingSupport helper = new GroupingSupport(graph);
			Node[] childNodes = graph.getNodeArray();
			int portGroupCount = rootGraphPortInfo.getGroups().size();
			// k port groups get k-1 separator nodes, chained in group order.
			Node[] groupNodes = new Node[portGroupCount - 1];

			for (int i = 0; i < groupNodes.length; i++) {
				groupNodes[i] = graph.createNode();
				if (i > 0) {
					adjacency.chain(groupNodes[i - 1], groupNodes[i]);
				}
			}

			DataProvider portInfoProvider = graph.getDataProvider(PortGroupInfo.PORT_INFO_DPKEY);
			for (int i = 0; i < childNodes.length; i++) {
				Node node = childNodes[i];
				PortInfo portInfo = (PortInfo) portInfoProvider.get(node);
				if (portInfo != null) {
					PortGroupSpan portPair = PortGroupSpan.of(node, graph);
					// Example with 3 groups and separators s0, s1: a node spanning groups 1..1
					// goes after s0 and before s1. Groups use their marking nodes.
					if (portPair.first() > 0) {
						adjacency.placeAfter((helper.isGroupNode(node) ? fragment.get(node) : node), groupNodes[portPair.first() - 1],
								1);
					}
					if (portPair.last() < portGroupCount - 1) {
						adjacency.placeBefore((helper.isGroupNode(node) ? looseEnd.get(node) : node), groupNodes[portPair.last()],
								1);
					}
				}
			}
			helper.dispose();
			return groupNodes;
		}
		return null;
	}

	private void applyPortConstraints(LayoutGraph graph, NodeMap fragment,
			NodeMap looseEnd, ConstraintGraph adjacency,
			LayerIndexMap layerIndexMap, int layerCount) {

		DataProvider constraintsProvider = graph.getDataProvider(LayerConstraintKeys.CONSTRAINTS_DPKEY);
		if (constraintsProvider == null)
			return;
		DataProvider constraintMap = (DataProvider) constraintsProvider.get(graph);
		if (constraintMap == null)
			return;
		DataProvider groupProvider = graph.getDataProvider(NodeKeys.ORIGINAL_NODE_DPKEY);
		HashMap rootNodes = new HashMap();
		if (groupProvider != null) {
			for (NodeCursor i = graph.nodes(); i.ok(); i.next()) {
				Node currentNode = i.node();
				Object rootNode = (groupProvider.get(currentNode) != null ? groupProvider.get(currentNode)
						: currentNode);
				// Maps each original node to its current node, so a constraint's reference node
				// can be resolved. If several nodes share one original, the last one visited wins.
				rootNodes.put(rootNode, currentNode);
			}
		} else {
			for (NodeCursor i = graph.nodes(); i.ok(); i.next()) {
				Node currentNode = i.node();
				rootNodes.put(currentNode, currentNode);
			}
		}
		final GroupingSupport helper = new GroupingSupport(graph);
		// Apply explicitly given layer constraints
		for (NodeCursor nodeIterator = graph
				.nodes(); nodeIterator.ok(); nodeIterator.next()) {
			Node currentNode = nodeIterator.node();
			Object rootNode = (groupProvider != null
					&& groupProvider.get(currentNode) != null ? groupProvider.get(currentNode) : currentNode);
			ItemList constraintData = (ItemList) constraintMap.get(rootNode);
			if (constraintData != null) {
				int layerIndex = findLayerIndex(currentNode, helper, layerIndexMap);
				for (ItemCursor constraints = constraintData.cursor(); constraints.ok(); constraints.next()) {
					Object constraint = constraints.current();
					if (constraint instanceof SequenceConstraint) {
						SequenceConstraint dpConstraint = (SequenceConstraint) constraint;
						Object otherRootNode = dpConstraint.getReferenceNode();
						Node otherNode = (Node) rootNodes.get(otherRootNode);
						switch (dpConstraint.getType()) {

						case 0: {
							int otherLayerIndex = findLayerIndex(otherNode, helper, layerIndexMap);
							// A same-layer constraint is applied only to nodes that already share
							// a layer.
							if (layerIndex != otherLayerIndex) {
								break;
							}
							if (!helper.isGroupNode(currentNode) || !helper.isGroupNode(otherNode)) {
								if (helper.isGroupNode(currentNode)) {
									Node fragNode = (Node) fragment.get(currentNode);
									if (fragNode == null) {
										break;
									}
									adjacency.placeInSameLayer(otherNode, fragNode);
								} else if (helper.isGroupNode(otherNode)) {
									Node fragNode = (Node) fragment.get(otherNode);
									if (fragNode == null) {
										break;
									}
									adjacency.placeInSameLayer(fragNode, currentNode);
								} else {
									adjacency.placeInSameLayer(otherNode, currentNode);
								}
							} else {
								Node fragNode = (Node) fragment.get(currentNode);
								Node otherFragNode = (Node) fragment.get(otherNode);
								if (fragNode == null || otherFragNode == null) {
									break;
								}
								adjacency.placeInSameLayer(otherFragNode, fragNode);
							}
							break;
						}
						case -1: {
							int otherLayerIndex = findLayerIndex(otherNode, helper, layerIndexMap);
							// Only applied when the reference node is not before the current node
							// in the current layering.
							if (otherLayerIndex < layerIndex)
								break;
							// The distance is capped at the current layer gap, e.g. distance 3
							// with a gap of 2 gives 2.
							int constraintLength = Math.min(dpConstraint.getDistance(), otherLayerIndex - layerIndex);
							if (!helper.isGroupNode(currentNode) || !helper.isGroupNode(otherNode)) {
								if (helper.isGroupNode(currentNode)) {
									Node fragNode = (Node) looseEnd.get(currentNode);
									if (fragNode == null) {
										break;
									}
									adjacency.placeBeforeWeighted(otherNode, fragNode, constraintLength, dpConstraint.getWeight());
								} else if (helper.isGroupNode(otherNode)) {
									Node fragNode = (Node) fragment.get(otherNode);
									if (fragNode == null) {
										break;
									}
									adjacency.placeBeforeWeighted(fragNode, currentNode, constraintLength, dpConstraint.getWeight());
								} else {
									adjacency.placeBeforeWeighted(otherNode, currentNode, constraintLength, dpConstraint.getWeight());
								}
							} else {
								Node fragNode = (Node) looseEnd.get(currentNode);
								Node otherFragNode = (Node) fragment.get(otherNode);
								if (fragNode == null || otherFragNode == null) {
									break;
								}
								adjacency.placeBeforeWeighted(otherFragNode, fragNode, constraintLength, dpConstraint.getWeight());
							}
							break;
						}
						case 1: {
							int otherLayerIndex = findLayerIndex(otherNode, helper, layerIndexMap);
							if (otherLayerIndex > layerIndex)
								break;
							// Mirror of the case above: the reference node must not be after the
							// current node.
							int constraintLength = Math.min(dpConstraint.getDistance(), layerIndex - otherLayerIndex);
							if (!helper.isGroupNode(currentNode) || !helper.isGroupNode(otherNode)) {
								if (helper.isGroupNode(currentNode)) {
									Node fragNode = (Node) fragment.get(currentNode);
									if (fragNode == null) {
										break;
									}
									adjacency.placeAfterWeighted(otherNode, fragNode, constraintLength, dpConstraint.getWeight());
								} else if (helper.isGroupNode(otherNode)) {
									Node fragNode = (Node) looseEnd.get(otherNode);
									if (fragNode == null) {
										break;
									}
									adjacency.placeAfterWeighted(fragNode, currentNode, constraintLength, dpConstraint.getWeight());
								} else {
									adjacency.placeAfterWeighted(otherNode, currentNode, constraintLength, dpConstraint.getWeight());
								}
							} else {
								Node fragNode = (Node) fragment.get(currentNode);
								Node otherLooseEndNode = (Node) looseEnd.get(otherNode);
								if (fragNode == null || otherLooseEndNode == null) {
									break;
								}
								adjacency.placeAfterWeighted(otherLooseEndNode, fragNode, constraintLength, dpConstraint.getWeight());
							}
							break;
						}
						case 2: {
							// Only top-level nodes that are already in the first layer are pinned
							// to the top.
							if (layerIndex != 0 || helper.getParent(currentNode) != null)
								break;

							if (helper.isGroupNode(currentNode)) {
								adjacency.placeAtTop((Node) fragment.get(currentNode));
							} else {
								adjacency.placeAtTop(currentNode);
							}
							break;
						}
						case -2: {
							// Only top-level nodes that are already in the last layer are pinned
							// to the bottom.
							if (layerIndex != layerCount - 1 || helper.getParent(currentNode) != null)
								break;

							if (helper.isGroupNode(currentNode)) {
								adjacency.placeAtBottom((Node) fragment.get(currentNode));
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
			// Only edges between two non-group nodes that both have a layer entry are constrained.
			if (srcEntry != null && dstEntry != null && !helper.isGroupNode(src)
					&& !helper.isGroupNode(dst)) {
				final int srcOrder = srcEntry.layerIndex();
				final int dstOrder = dstEntry.layerIndex();
				final Node srcGroupNode = helper.getParent(src);
				final Node dstGroupNode = helper.getParent(dst);
				final Object srcId = layerProvider.get(src);
				final Object dstId = layerProvider.get(dst);
				// Two top-level nodes both have a null parent, and isKeptLayer then reads the
				// graph-level flag. Forward edges within a parent are weighted 100 per graph edge,
				// and other edges keep their direction at distance 1.
				if (srcGroupNode == dstGroupNode && !isKeptLayer(srcGroupNode, graph, helper)) {
					if (srcOrder < dstOrder)
						adjacency.placeAfterWeighted(srcId, dstId, 1, 100 * graph.edgeCount());
					else if (dstOrder < srcOrder)
						adjacency.placeBefore(dstId, srcId, 1);
					else
						adjacency.placeInSameLayer(srcId, dstId);
				}
				// Across different parents the order is kept unless both parents keep their
				// layers.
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

	private boolean isKeptLayer(Node node, Graph graph,
			GroupingSupport helper) {
		// Without the provider nothing keeps its layers. Otherwise the flag is inherited from any
		// ancestor, and for a null node from the graph itself.
		if (keepLayersProvider == null)
			return false;
		if (node == null)
			return keepLayersProvider.getBool(graph);
		return keepLayersProvider.getBool(node)
				|| isKeptLayer(helper.getParent(node), graph, helper);
	}

	CompactionStage(CompactionStageAccess dummy) {
		this();
	}
}
