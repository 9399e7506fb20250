package app.table;

/**
 * Starts the key tables of {@link BitKey} before the first key is built, and links the keys
 * that {@link BitKey#of} builds.
 */
public class EntryTable {
  private static EntryTable table;
  private static boolean enabled;

  public static void setEnabled(boolean on) {
    if (table == null) BitKey.loadShifts(new EntryTable());
    enabled = on;
  }

  public static ConfigSource link(ConfigSource first, ConfigSource second) {
    if (enabled) first.setNext(second);
    return first;
  }

  void initialize() {
    BitKey.reSortPool(this);
  }

  void prepare() {
    table = this;
  }
}
