package diagram.layout;

/**
 * Keys of node data providers.
 */
public final class NodeKeys {
	/**
	 * Answers for each node the object it stands for; a node it answers null for stands for
	 * itself.
	 */
	public static final Object ORIGINAL_NODE_DPKEY = "diagram.layout.NodeKeys.ORIGINAL_NODE_DPKEY";
}
