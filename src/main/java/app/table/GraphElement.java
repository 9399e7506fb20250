package app.table;

import app.view.Realizer;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a graph: its frame and the child elements attached to it.
 */
public class GraphElement {
  private final Realizer realizer = new Realizer();
  private final List children = new ArrayList();

  public Realizer getRealizer() {
    return realizer;
  }

  public void attach(ChildElement child) {
    children.add(child);
  }

  /**
   * @return the attached {@link ChildElement}s, in the order they were attached
   */
  public List getChildElements() {
    return children;
  }
}
