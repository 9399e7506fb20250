/*
 * A table row with its own height, minimum height, insets and an ordered list of child rows. Each
 * new row copies the owning table's defaults at creation.
 */
package app.table.grid;

import app.geom.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of a table node; it may hold child rows.
 */
public class Row implements NestedGroup {
  private final TableNode table;
  private final List rows = new ArrayList();
  private double minimumHeight;
  private double height;
  private Insets insets;

  /**
   * The defaults are copied once, so later changes to the table's defaults leave existing rows
   * unchanged.
   */
  Row(TableNode table) {
    this.table = table;
    this.minimumHeight = table.getDefaultMinimumRowHeight();
    this.height = table.getDefaultRowHeight();
    this.insets = table.getDefaultRowInsets();
  }

  public double getMinimumHeight() {
    return minimumHeight;
  }

  public void setMinimumHeight(double minimumHeight) {
    this.minimumHeight = minimumHeight;
  }

  public double getHeight() {
    return height;
  }

  public void setHeight(double height) {
    this.height = height;
  }

  public Insets getInsets() {
    return insets;
  }

  public void setInsets(Insets insets) {
    this.insets = insets;
  }

  /**
   * This returns the row's own list, so changes made to it by the caller change the row.
   */
  public List getChildren() {
    return rows;
  }

  /**
   * The child row shares this row's table, so it also takes that table's defaults, and it is
   * appended last.
   */
  public Row addRow() {
    Row r = new Row(table);
    rows.add(r);
    return r;
  }
}
