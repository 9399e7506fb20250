package app.table;

/**
 * The label slot of a realizer configuration, implemented by the registry's caller.
 */
public interface LabelRealizerSlot {
}
