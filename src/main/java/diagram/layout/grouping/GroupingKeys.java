package diagram.layout.grouping;

/**
 * Keys of the grouping data of a graph.
 */
public final class GroupingKeys {
	/**
	 * Answers for each node its parent group node, or null for a top-level node.
	 */
	public static final Object PORT_DPKEY = "diagram.layout.grouping.GroupingKeys.PORT_DPKEY";
}
