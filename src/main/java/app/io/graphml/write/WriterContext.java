package app.io.graphml.write;

/**
 * What a serializer can look up while it writes.
 */
public interface WriterContext {
  /**
   * @return the value registered under the key, or null
   */
  Object get(Object key);
}
