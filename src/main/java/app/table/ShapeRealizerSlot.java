package app.table;

/**
 * The shape slot of a realizer configuration, implemented by the registry's caller.
 */
public interface ShapeRealizerSlot {
}
