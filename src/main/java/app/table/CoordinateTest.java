package app.table;

/**
 * Serves as a slot key, so lookup and buildConfig match exactly on CoordinateTest.class.
 */
public interface CoordinateTest {
  /**
   * Tests if the given coordinate is inside of the realized node.
   * @param node the realized node in question
   * @param x the x-coordinate of the current position
   * @param y the y-coordinate of the current position
   * @return <code>true</code> if the coordinate lies within the realized
   *         node.
   */
  boolean contains(NodeRealizer node, double x, double y);
}
