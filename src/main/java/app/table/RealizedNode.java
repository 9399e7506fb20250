package app.table;

import java.util.Map;

/**
 * A node realizer that draws itself from a realizer configuration. It starts with the
 * registry's default configuration.
 */
public class RealizedNode extends NodeRealizer {
  RealizerConfig config = RealizerRegistry.INSTANCE.getDefaultConfig();
  private int configurationChanges;
  private int invalidations;

  /**
   * Takes a configuration built from the given map without registering it.
   */
  public void configure(String tag, Map config) {
    RealizerRegistry.configure(this, tag, config);
  }

  protected void configurationChanged() {
    configurationChanges++;
  }

  public void invalidate() {
    invalidations++;
  }

  /**
   * How often this node has been told that its configuration changed.
   */
  public int getConfigurationChanges() {
    return configurationChanges;
  }

  /**
   * How often this node has been invalidated, so that it is drawn anew.
   */
  public int getInvalidations() {
    return invalidations;
  }
}
