package app.table;

/**
 * The fill slot of a realizer configuration, implemented by the registry's caller.
 */
public interface FillRealizerSlot {
}
