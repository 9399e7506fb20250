package app.table;

import diagram.base.Node;

/**
 * An edge end item at a node; it counts as selected while its node is.
 */
public class EdgeElement {
  private final Node node;

  public EdgeElement(Node node) {
    this.node = node;
  }

  public Node getNode() {
    return node;
  }
}
