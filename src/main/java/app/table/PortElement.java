package app.table;

/**
 * A port, with its own selection state.
 */
public class PortElement {
  private final boolean selected;

  public PortElement(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }
}
