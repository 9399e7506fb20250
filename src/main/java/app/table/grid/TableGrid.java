/*
 * Keeps a table node's columns and rows in creation order: addColumn and addRow build each one for
 * the owning table node and append it, and the getters hand out the lists themselves, so changes
 * made through them change the grid.
 */
package app.table.grid;

import app.geom.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * The columns and rows of a table node, and the insets around them.
 */
public class TableGrid implements Subgraph, NestedGroup {
  private final TableNode table;
  private final List columns = new ArrayList();
  private final List rows = new ArrayList();
  /**
   * Zero on every side until setInsets replaces it.
   */
  private Insets insets = new Insets(0, 0, 0, 0);

  TableGrid(TableNode table) {
    this.table = table;
  }

  public Insets getInsets() {
    return insets;
  }

  public void setInsets(Insets insets) {
    this.insets = insets;
  }

  public List getColumns() {
    return columns;
  }

  public List getRows() {
    return rows;
  }

  public Column addColumn() {
    Column c = new Column(table);
    columns.add(c);
    return c;
  }

  public Row addRow() {
    Row r = new Row(table);
    rows.add(r);
    return r;
  }
}
