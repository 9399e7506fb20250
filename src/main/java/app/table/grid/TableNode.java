/*
 * Holds the defaults a table node keeps for new columns and rows, next to the one grid it owns.
 * Each setter just stores its value; the numbers start at 0, the flag at false, and both insets at
 * zero on every side.
 */
package app.table.grid;

import app.geom.Insets;
import app.table.group.GroupNode;

/**
 * A group node laid out as a table: a {@link TableGrid} of nested columns and rows, and the
 * defaults new columns and rows take.
 */
public class TableNode extends GroupNode {
  /**
   * Built while the node is still being constructed, before the insets fields below are set, so
   * the grid's constructor must not read node state; TableGrid's constructor only stores the
   * reference.
   */
  private final TableGrid grid = new TableGrid(this);
  private double defaultMinimumColumnWidth;
  private double defaultColumnWidth;
  private double defaultMinimumRowHeight;
  private double defaultRowHeight;
  /**
   * Separate from the autoResize flag inherited from GroupNode; each is stored on its own and
   * neither setter touches the other.
   */
  private boolean autoResizeTable;
  private Insets defaultColumnInsets = new Insets(0, 0, 0, 0);
  private Insets defaultRowInsets = new Insets(0, 0, 0, 0);

  public TableGrid getTableGrid() {
    return grid;
  }

  public double getDefaultMinimumColumnWidth() {
    return defaultMinimumColumnWidth;
  }

  public void setDefaultMinimumColumnWidth(double width) {
    this.defaultMinimumColumnWidth = width;
  }

  public double getDefaultColumnWidth() {
    return defaultColumnWidth;
  }

  public void setDefaultColumnWidth(double width) {
    this.defaultColumnWidth = width;
  }

  public double getDefaultMinimumRowHeight() {
    return defaultMinimumRowHeight;
  }

  public void setDefaultMinimumRowHeight(double height) {
    this.defaultMinimumRowHeight = height;
  }

  public double getDefaultRowHeight() {
    return defaultRowHeight;
  }

  public void setDefaultRowHeight(double height) {
    this.defaultRowHeight = height;
  }

  public boolean isAutoResizeTable() {
    return autoResizeTable;
  }

  public void setAutoResizeTable(boolean autoResizeTable) {
    this.autoResizeTable = autoResizeTable;
  }

  public Insets getDefaultColumnInsets() {
    return defaultColumnInsets;
  }

  public void setDefaultColumnInsets(Insets insets) {
    // Stores the given Insets object itself, so a caller that keeps and changes that object
    // changes this default too.
    this.defaultColumnInsets = insets;
  }

  public Insets getDefaultRowInsets() {
    return defaultRowInsets;
  }

  public void setDefaultRowInsets(Insets insets) {
    this.defaultRowInsets = insets;
  }
}
