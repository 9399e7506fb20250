package app.table;

/**
 * The node slot of a realizer configuration, implemented by the registry's caller.
 */
public interface NodeRealizerSlot {
}
