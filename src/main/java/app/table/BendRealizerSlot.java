package app.table;

/**
 * The bend slot of a realizer configuration, implemented by the registry's caller.
 */
public interface BendRealizerSlot {
}
