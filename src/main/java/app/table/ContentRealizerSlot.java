package app.table;

/**
 * The content slot of a realizer configuration, implemented by the registry's caller.
 */
public interface ContentRealizerSlot {
  /**
   * Sets up the content of a node that has just taken a configuration with this slot.
   */
  void initialize(RealizedNode node);
}
