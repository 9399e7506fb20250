package app.table;

/**
 * Draws an edge of a {@link GraphHost} and keeps its selection state.
 */
public class EdgeRealizer {
  private boolean selected;
  private boolean enabled = true;

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
