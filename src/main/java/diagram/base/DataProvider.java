package diagram.base;

/**
 * Answers a value for a data holder, such as a node, an edge or a graph.
 */
public interface DataProvider {
	Object get(Object dataHolder);

	int getInt(Object dataHolder);

	boolean getBool(Object dataHolder);
}
