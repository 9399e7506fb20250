package app.io.graphml.read;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a context: values registered here are looked up first, all other keys in the wrapped
 * context.
 */
public class ReaderContextWrapper implements ReaderContext {
  private final ReaderContext wrapped;
  private final Map values = new HashMap();

  public ReaderContextWrapper(ReaderContext wrapped) {
    this.wrapped = wrapped;
  }

  public void register(Object key, Object value) {
    values.put(key, value);
  }

  public Object get(Object key) {
    return values.containsKey(key) ? values.get(key) : wrapped.get(key);
  }
}
