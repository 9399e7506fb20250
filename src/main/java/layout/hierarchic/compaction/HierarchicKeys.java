package layout.hierarchic.compaction;

/**
 * Keys of graph data providers read by the hierarchic layering stages.
 */
public final class HierarchicKeys {
	/**
	 * Answers for the graph the {@link CompactionContext} of the layer compaction.
	 */
	public static final Object COMPACTION_CONTEXT_DPKEY = "layout.hierarchic.compaction.HierarchicKeys.COMPACTION_CONTEXT_DPKEY";
}
