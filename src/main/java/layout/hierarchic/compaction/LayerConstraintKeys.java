package layout.hierarchic.compaction;

/**
 * Keys of the layering constraints of a graph.
 */
public final class LayerConstraintKeys {
	/**
	 * Answers for the graph a data provider that answers for each node (or the original object
	 * it stands for) an ItemList of its {@link SequenceConstraint}s.
	 */
	public static final Object CONSTRAINTS_DPKEY = "layout.hierarchic.compaction.LayerConstraintKeys.CONSTRAINTS_DPKEY";
}
