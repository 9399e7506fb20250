package app.table.grid;

import app.view.Realizer;

/**
 * The realizer of a child element that stands on a column.
 */
public class GridRealizer extends Realizer {
  private final Column column;

  public GridRealizer(Column column) {
    this.column = column;
  }

  public Column getColumn() {
    return column;
  }
}
