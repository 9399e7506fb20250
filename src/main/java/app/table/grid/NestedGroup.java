package app.table.grid;

/**
 * What holds rows: the table grid and a row.
 */
public interface NestedGroup {
  /**
   * Adds a new last row with the table's default height, minimum height and insets.
   */
  Row addRow();
}
