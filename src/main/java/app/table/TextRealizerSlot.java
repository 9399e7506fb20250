package app.table;

/**
 * The text slot of a realizer configuration, implemented by the registry's caller.
 */
public interface TextRealizerSlot {
}
