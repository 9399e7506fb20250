package app.table;

/**
 * Draws a node of a {@link GraphHost} and keeps its selection state.
 */
public class NodeRealizer {
  private boolean selected;

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
