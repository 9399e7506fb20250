/*
 * Tests the balloon layout module on a fixed four-node graph with one edge outside the tree. They
 * check that start places the tree and routes that edge, and that each option reaches the
 * layouter. They also check that the bundling strength item is enabled only under bundled routing,
 * and which label models are replaced under which settings. JUnit makes a new instance per test
 * method, so each test gets its own graph, module and option handler from the field initializers.
 */
package app.layout.balloon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.table.H;
import app.table.cd;
import app.table.dX;
import app.table.j0;
import app.table.jn;
import b.b.U;
import b.k.G;
import b.k.O;
import b.k.ad;
import b.k.af;
import b.k.h.b_2;
import diagram.base.Edge;
import diagram.base.Node;
import java.util.List;
import org.junit.jupiter.api.Test;

class BalloonConfiguratorTest {
  // A tree n0 -> n1, n2; n1 -> n3, and n3 -> n2 outside it.
  private final dX graph = new dX();
  private final Node[] n = {graph.createNode(), graph.createNode(), graph.createNode(), graph.createNode()};
  private final Edge[] tree = {graph.createEdge(n[0], n[1]), graph.createEdge(n[0], n[2]), graph.createEdge(n[1], n[3])};
  private final Edge other = graph.createEdge(n[3], n[2]);
  private final BalloonConfigurator module = new BalloonConfigurator();
  /**
   * The module's own handler: the tests that call start rely on it reading these same values.
   */
  private final U options = module.getOptionHandler();

  @Test
  void startLaysOutTheTreeRoutesTheOtherEdgeAndGivesLabelsSupportedModels() {
    // An anonymous ad subclass is attached so that the final assertion can tell that a replacement
    // took place.
    graph.a_11(other).addLabel(new j0(new ad() {}, null));
    module.start(graph);
    // Each tree edge must join centres at least 40 apart, with 1e-9 allowed for floating-point
    // rounding.
    for (Edge edge : tree) {
      assertTrue(Math.hypot(graph.getCenterX(edge.source()) - graph.getCenterX(edge.target()),
          graph.getCenterY(edge.source()) - graph.getCenterY(edge.target())) >= 40 - 1e-9);
    }
    // With default settings the edge gets two points, the first at n[3]'s centre x and the second
    // at n[2]'s centre y.
    List<double[]> path = graph.a_11(other).getPath();
    assertEquals(2, path.size());
    assertEquals(graph.getCenterX(n[3]), path.get(0)[0]);
    assertEquals(graph.getCenterY(n[2]), path.get(1)[1]);
    assertInstanceOf(H.class, graph.a_11(other).c(0).b());
  }

  @Test
  void eachOptionReachesTheLayouter() {
    options.set("PREFERRED_CHILD_WEDGE", 200);
    options.set("PREFERRED_ROOT_WEDGE", 180);
    options.set("MINIMAL_EDGE_LENGTH", 77);
    options.set("COMPACTNESS_FACTOR", 0.3);
    options.set("ALLOW_OVERLAPS", true);
    options.set("FROM_SKETCH", true);
    options.set("PLACE_CHILDREN_INTERLEAVED", true);
    options.set("STRAIGHTEN_CHAINS", true);
    options.set("INTEGRATED_EDGE_LABELING", false);
    options.set("ACT_ON_SELECTION_ONLY", true);
    // A fresh layouter, so every value read back below must have been written by
    // applyLayoutOptions.
    b_2 layouter = new b_2();
    module.applyLayoutOptions(layouter, options);
    assertEquals(200, layouter.a_5());
    assertEquals(180, layouter.h_3());
    assertEquals(77, layouter.r());
    assertEquals(0.3, layouter.d_3());
    // The five boolean options set above show up here; INTEGRATED_EDGE_LABELING false is expected
    // as edgeLabeling off.
    assertTrue(layouter.u() && layouter.t() && layouter.o_3() && layouter.selectionOnly && !layouter.edgeLabeling);
    assertEquals(1, layouter.x());

    // The policies are expected to map to rootPolicy 0, 1 and 2 in the order listed; the same
    // layouter is reused, so each call must overwrite the last value.
    String[] policies = {"DIRECTED_ROOT", "CENTER_ROOT", "WEIGHTED_CENTER_ROOT"};
    for (int i = 0; i < policies.length; i++) {
      options.set("ROOT_NODE_POLICY", policies[i]);
      module.applyLayoutOptions(layouter, options);
      assertEquals(i, layouter.rootPolicy);
    }
    // style, then labeling on, considering positions, style byte
    Object[][] styles = {{"HORIZONTAL", true, false, 2}, {"NONE", false, false, 2},
        {"RAYLIKE_LEAVES", true, false, 1}, {"CONSIDER_CURRENT_POSITION", false, true, 1}};
    // Only HORIZONTAL and RAYLIKE_LEAVES turn node labeling on, only CONSIDER_CURRENT_POSITION
    // turns considerNodeLabels on, and the style byte is 2 for the first two rows and 1 for the
    // last two.
    for (Object[] style : styles) {
      options.set("NODE_LABELING_STYLE", "NODE_LABELING_STYLE_" + style[0]);
      module.applyLayoutOptions(layouter, options);
      assertEquals(style[1], layouter.nodeLabeling);
      assertEquals(style[2], layouter.considerNodeLabels);
      assertEquals(((Integer) style[3]).byteValue(), layouter.nodeLabelingStyle);
    }

    // the routing choice reaches the router: the other edge gets its route
    String[] routings = {"ROUTE_ORGANIC", "ROUTE_STRAIGHTLINE", "ROUTE_ORTHOGONAL", "ROUTE_BUNDLED"};
    // Selection-only was left on by the checks above; it is turned off so that start acts on the
    // whole graph and routes the other edge.
    options.set("ACT_ON_SELECTION_ONLY", false);
    // Full strength is what lets the bundled check below expect the middle point exactly at the
    // mean of the centres.
    options.set("EDGE_BUNDLING_STRENGTH", 1.0);
    for (String routing : routings) {
      options.set("ROUTING_STYLE_FOR_NON_TREE_EDGES", routing);
      module.start(graph);
      List<double[]> path = graph.a_11(other).getPath();
      // endsWith picks organic and straight-line routes (the latter ends in "LINE") for two
      // points; orthogonal and bundled routes are expected to have three.
      assertEquals(routing.endsWith("ORGANIC") || routing.endsWith("LINE") ? 2 : 3, path.size(), routing);
      if (routing.endsWith("ORTHOGONAL")) {
        // The middle orthogonal point takes n[2]'s x and n[3]'s y, the corner between the two
        // centres.
        assertEquals(graph.getCenterX(n[2]), path.get(1)[0]);
        assertEquals(graph.getCenterY(n[3]), path.get(1)[1]);
      }
      if (routing.endsWith("BUNDLED")) { // full strength: the bend is at the mean of the centres
        // The mean of the four centre x values, summed as x/4 per node.
        double mean = 0;
        for (Node node : n) {
          mean += graph.getCenterX(node) / n.length;
        }
        assertEquals(mean, path.get(1)[0], 1e-9);
      }
    }
  }

  @Test
  void bundlingStrengthIsEnabledOnlyWhileBundledRoutingIsChosen() {
    // The item starts disabled, before any routing is chosen.
    assertFalse(options.item("EDGE_BUNDLING_STRENGTH").isEnabled());
    // Bundled sits between two other routings, so the item is seen being turned on and then off
    // again.
    for (String routing : new String[] {"ROUTE_ORTHOGONAL", "ROUTE_BUNDLED", "ROUTE_STRAIGHTLINE"}) {
      options.set("ROUTING_STYLE_FOR_NON_TREE_EDGES", routing);
      assertEquals(routing.equals("ROUTE_BUNDLED"), options.item("EDGE_BUNDLING_STRENGTH").isEnabled());
    }
  }

  @Test
  void edgeLabelModelsAreReplacedOnlyWhereUnsupportedAndWithIntegratedLabeling() {
    // Two models of named types and an anonymous one: only the anonymous model is expected to be
    // replaced, and only by an H instance.
    ad[] models = {new af(), new H(), new ad() {}};
    for (ad model : models) {
      graph.a_11(other).addLabel(new j0(model, null));
    }
    // With integrated labeling off, even the anonymous model at index 2 must survive start.
    options.set("INTEGRATED_EDGE_LABELING", false);
    module.start(graph);
    assertSame(models[2], graph.a_11(other).c(2).b());
    // With integrated labeling on, the models at indexes 0 and 1 stay the same objects while index
    // 2 is expected to become an H.
    options.set("INTEGRATED_EDGE_LABELING", true);
    module.start(graph);
    assertSame(models[0], graph.a_11(other).c(0).b());
    assertSame(models[1], graph.a_11(other).c(1).b());
    assertInstanceOf(H.class, graph.a_11(other).c(2).b());
  }

  @Test
  void nodeLabelModelsAreReplacedOnlyForTheStylesThatPlaceNodeLabels() {
    // As for edges: instances of the two named types are expected to stay, and the anonymous one
    // to be replaced by a cd instance.
    G[] models = {new O(), new cd(), new G() {}};
    for (G model : models) {
      graph.c_9(n[3]).addLabel(new jn(model, null));
    }
    // These two styles leave even the anonymous model at index 2 in place.
    for (String style : new String[] {"NONE", "CONSIDER_CURRENT_POSITION"}) {
      options.set("NODE_LABELING_STYLE", "NODE_LABELING_STYLE_" + style);
      module.start(graph);
      assertSame(models[2], graph.c_9(n[3]).f(2).a_4(), style);
    }
    for (String style : new String[] {"HORIZONTAL", "RAYLIKE_LEAVES"}) {
      graph.c_9(n[3]).f(2).a(models[2], null);
      options.set("NODE_LABELING_STYLE", "NODE_LABELING_STYLE_" + style);
      module.start(graph);
      assertSame(models[0], graph.c_9(n[3]).f(0).a_4(), style);
      assertSame(models[1], graph.c_9(n[3]).f(1).a_4(), style);
      assertInstanceOf(cd.class, graph.c_9(n[3]).f(2).a_4(), style);
    }
  }
}
