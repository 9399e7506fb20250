package diagram.base;

/**
 * Stores a value for each node.
 */
public class NodeMap extends ItemMap {
}
