package app.io.graphml.read;

/**
 * What a serializer can look up while it reads.
 */
public interface ReaderContext {
  /**
   * @return the value registered under the key, or null
   */
  Object get(Object key);
}
