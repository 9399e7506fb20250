package app.table;

import diagram.base.Edge;
import diagram.base.Node;
import diagram.layout.LayoutGraph;

import java.util.HashMap;

/**
 * A graph that keeps a realizer for each of its nodes and edges, made when it is first asked
 * for.
 */
public class GraphHost extends LayoutGraph {
  private final HashMap nodeRealizers = new HashMap();
  private final HashMap edgeRealizers = new HashMap();

  public NodeRealizer getNodeRealizer(Node node) {
    NodeRealizer realizer = (NodeRealizer) nodeRealizers.get(node);
    if (realizer == null) {
      realizer = createNodeRealizer();
      nodeRealizers.put(node, realizer);
    }
    return realizer;
  }

  public EdgeRealizer getEdgeRealizer(Edge edge) {
    EdgeRealizer realizer = (EdgeRealizer) edgeRealizers.get(edge);
    if (realizer == null) {
      realizer = createEdgeRealizer();
      edgeRealizers.put(edge, realizer);
    }
    return realizer;
  }

  protected NodeRealizer createNodeRealizer() {
    return new NodeRealizer();
  }

  protected EdgeRealizer createEdgeRealizer() {
    return new EdgeRealizer();
  }
}
