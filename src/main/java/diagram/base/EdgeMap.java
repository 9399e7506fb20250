package diagram.base;

/**
 * Stores a value for each edge.
 */
public class EdgeMap extends ItemMap {
}
