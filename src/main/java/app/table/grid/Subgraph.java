package app.table.grid;

/**
 * What holds columns: the table grid and a column.
 */
public interface Subgraph {
  /**
   * Adds a new last column with the table's default width, minimum width and insets.
   */
  Column addColumn();
}
