package layout.hierarchic.compaction;

/**
 * The layer of a layered node.
 */
public record LayerIndexEntry(int layerIndex) {
}
