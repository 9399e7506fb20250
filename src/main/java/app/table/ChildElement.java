package app.table;

import app.view.Realizer;

/**
 * An element attached to a graph element, drawn by its own realizer.
 */
public class ChildElement {
  private final Realizer realizer;

  public ChildElement(Realizer realizer) {
    this.realizer = realizer;
  }

  public Realizer getRealizer() {
    return realizer;
  }
}
