package app.table;

/**
 * Draws an edge of a {@link GraphHost} and keeps its selection state.
 */
public class EdgeRealizer {
  private boolean selected;

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
