package app.table;

/**
 * A bend of an edge, with its own selection state.
 */
public class BendElement {
  private final EdgeRealizer owner;
  private final boolean selected;

  public BendElement(EdgeRealizer owner, boolean selected) {
    this.owner = owner;
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }

  public EdgeRealizer getOwner() {
    return owner;
  }
}
