package app.table;

/**
 * The extra slot of a realizer configuration, implemented by the registry's caller.
 */
public interface ExtraRealizerSlot {
}
