package app;

import app.layout.balloon.BalloonConfigurator;
import app.table.dX;
import app.table.j0;
import app.table.jn;
import diagram.base.Edge;
import diagram.base.Node;
import diagram.base.NodeCursor;

/**
 * The library's one short example: each part of the library runs on a small input and prints
 * what it computed.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    balloon();
  }

  // A tree n0 -> n1, n2, n3; n1 -> n4, n5, plus n4 -> n2 outside the tree; its label and n4's
  // label have models of their own. Laid out with the defaults, then with orthogonal routes and
  // ray-like leaf labels.
  private static void balloon() {
    class OwnEdgeModel implements b.k.ad {
    }
    class OwnNodeModel implements b.k.G {
    }
    dX graph = new dX();
    Node[] n = new Node[6];
    for (int i = 0; i < n.length; i++) {
      n[i] = graph.createNode();
    }
    int[][] tree = {{0, 1}, {0, 2}, {0, 3}, {1, 4}, {1, 5}};
    for (int[] edge : tree) {
      graph.createEdge(n[edge[0]], n[edge[1]]);
    }
    Edge other = graph.createEdge(n[4], n[2]);
    graph.a_11(other).addLabel(new j0(new OwnEdgeModel(), null));
    graph.c_9(n[4]).addLabel(new jn(new OwnNodeModel(), null));
    BalloonConfigurator module = new BalloonConfigurator();
    for (int run = 0; run < 2; run++) {
      if (run == 1) {
        module.getOptionHandler().set("ROUTING_STYLE_FOR_NON_TREE_EDGES", "ROUTE_ORTHOGONAL");
        module.getOptionHandler().set("NODE_LABELING_STYLE", "NODE_LABELING_STYLE_RAYLIKE_LEAVES");
      }
      module.start(graph);
      StringBuilder text = new StringBuilder(run == 0 ? "balloon, defaults:" : "balloon, orthogonal, ray-like:");
      for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
        text.append(String.format(" %s(%.1f, %.1f)", c.node(), graph.getCenterX(c.node()), graph.getCenterY(c.node())));
      }
      text.append("\n  route n4->n2:");
      for (double[] point : graph.a_11(other).getPath()) {
        text.append(String.format(" (%.1f, %.1f)", point[0], point[1]));
      }
      System.out.println(text + "\n  label models: edge " + graph.a_11(other).c(0).b().getClass().getSimpleName()
          + ", node " + graph.c_9(n[4]).f(0).a_4().getClass().getSimpleName());
    }
  }
}
