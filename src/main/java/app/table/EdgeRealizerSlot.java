package app.table;

/**
 * The edge slot of a realizer configuration, implemented by the registry's caller.
 */
public interface EdgeRealizerSlot {
}
