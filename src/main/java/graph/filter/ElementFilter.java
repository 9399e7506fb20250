package graph.filter;

/**
 * Decides which graph elements pass.
 */
public interface ElementFilter {
  boolean accepts(Object o);
}
