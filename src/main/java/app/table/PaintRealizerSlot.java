package app.table;

/**
 * The paint slot of a realizer configuration, implemented by the registry's caller.
 */
public interface PaintRealizerSlot {
}
