package app.io.graphml.write;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a context: values registered here are looked up first, all other keys in the wrapped
 * context.
 */
public class WriterContextWrapper implements WriterContext {
  private final WriterContext wrapped;
  private final Map values = new HashMap();

  public WriterContextWrapper(WriterContext wrapped) {
    this.wrapped = wrapped;
  }

  public void register(Object key, Object value) {
    values.put(key, value);
  }

  public Object get(Object key) {
    return values.containsKey(key) ? values.get(key) : wrapped.get(key);
  }
}
