package app.table;

/**
 * An item of a node; it counts as selected while the node's realizer is.
 */
public class NodeElement {
  private final NodeRealizer realizer;

  public NodeElement(NodeRealizer realizer) {
    this.realizer = realizer;
  }

  public NodeRealizer getRealizer() {
    return realizer;
  }
}
