package graph.view.style;

/**
 * The style slot of a realizer configuration, implemented by the registry's caller.
 */
public interface StyleRealizerSlot {
}
