package app.table;

/**
 * The group slot of a realizer configuration, implemented by the registry's caller.
 */
public interface GroupRealizerSlot {
}
