package layout.hierarchic.compaction;

import diagram.layout.LayoutGraph;

/**
 * Lays a hierarchic layering out again on as few layers as its constraints allow.
 */
public class LayerCompaction {
	public static void compact(LayoutGraph graph, LayerSequence sequence, LayerIndexMap layerIndexMap) {
		new CompactionStage().compactLayers(graph, sequence, layerIndexMap);
	}
}
