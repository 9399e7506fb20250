package app.table;

/**
 * A source of key bits that can be chained to further sources.
 */
public interface ConfigSource {
  long update(long bits);

  boolean lessOrEqual(ConfigSource other);

  void setNext(ConfigSource source);
}
