package app.table.grid;

import app.view.Realizer;

/**
 * The realizer of a child element that stands on a row.
 */
public class NestedGridRealizer extends Realizer {
  private final Row row;

  public NestedGridRealizer(Row row) {
    this.row = row;
  }

  public Row getRow() {
    return row;
  }
}
