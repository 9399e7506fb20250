/*
 * A table column with its own width, minimum width, insets and an ordered list of child columns.
 * Each new column copies the owning table's defaults at creation.
 */
package app.table.grid;

import app.geom.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * A column of a table node; it may hold child columns.
 */
public class Column implements Subgraph {
  private final TableNode table;
  private final List columns = new ArrayList();
  private double minimumWidth;
  private double width;
  private Insets insets;

  /**
   * The defaults are copied once, so later changes to the table's defaults leave existing columns
   * unchanged.
   */
  Column(TableNode table) {
    this.table = table;
    this.minimumWidth = table.getDefaultMinimumColumnWidth();
    this.width = table.getDefaultColumnWidth();
    this.insets = table.getDefaultColumnInsets();
  }

  public double getMinimumWidth() {
    return minimumWidth;
  }

  public void setMinimumWidth(double minimumWidth) {
    this.minimumWidth = minimumWidth;
  }

  public double getWidth() {
    return width;
  }

  public void setWidth(double width) {
    this.width = width;
  }

  public Insets getInsets() {
    return insets;
  }

  public void setInsets(Insets insets) {
    this.insets = insets;
  }

  /**
   * This returns the column's own list, so changes made to it by the caller change the column.
   */
  public List getColumns() {
    return columns;
  }

  /**
   * The child column shares this column's table, so it also takes that table's defaults, and it is
   * appended last.
   */
  public Column addColumn() {
    Column c = new Column(table);
    columns.add(c);
    return c;
  }
}
