package app.table;

/**
 * The port slot of a realizer configuration, implemented by the registry's caller.
 */
public interface PortRealizerSlot {
}
