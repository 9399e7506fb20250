package app.table;

/**
 * A label; it counts as selected while the realizer it belongs to is.
 */
public class LabelElement {
  private final NodeRealizer realizer;

  public LabelElement(NodeRealizer realizer) {
    this.realizer = realizer;
  }

  public NodeRealizer getRealizer() {
    return realizer;
  }
}
