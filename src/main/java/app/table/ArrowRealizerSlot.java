package app.table;

/**
 * The arrow slot of a realizer configuration, implemented by the registry's caller.
 */
public interface ArrowRealizerSlot {
}
