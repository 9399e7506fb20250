package app.table;

/**
 * The color slot of a realizer configuration, implemented by the registry's caller.
 */
public interface ColorRealizerSlot {
}
