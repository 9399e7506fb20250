package app.table;

/**
 * The font slot of a realizer configuration, implemented by the registry's caller.
 */
public interface FontRealizerSlot {
}
