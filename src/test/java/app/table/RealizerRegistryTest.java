/*
 * Tests the shared RealizerRegistry singleton. The tests register config maps under tags, apply
 * them to nodes and look up slot implementations. They also cover unknown tags, tags registered
 * again or removed, and slot values of the wrong type. Since INSTANCE is shared across tests, each
 * test uses a tag of its own.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class RealizerRegistryTest {
  private final RealizerRegistry registry = RealizerRegistry.INSTANCE;

  interface InnerTest extends CoordinateTest {
  }

  @Test
  void appliedConfigurationInitializesAndRefreshesTheNode() {
    List events = new ArrayList();
    Map config = registry.newConfigMap();
    // The slot records the node's two counters as they stand during the call; "0/0" shows that it
    // runs before either count is raised.
    config.put(ContentRealizerSlot.class, (ContentRealizerSlot) node ->
        events.add(node.getConfigurationChanges() + "/" + node.getInvalidations()));
    registry.register("job", config);
    RealizedNode node = new RealizedNode();
    registry.apply(node, "job");
    // Applying the current tag a second time runs the slot no more and raises neither counter past
    // 1.
    registry.apply(node, "job");
    assertEquals(List.of("0/0"), events);
    assertEquals(1, node.getConfigurationChanges());
    assertEquals(1, node.getInvalidations());
    assertTrue(registry.getNames().contains("job"));
    registry.unregister("job");
    assertFalse(registry.getNames().contains("job"));
  }

  @Test
  void lookupMatchesSlotTypesByIdentity() {
    Map config = registry.newConfigMap();
    // The lambda has the subinterface type but is stored under CoordinateTest.class.
    InnerTest test = (node, x, y) -> true;
    config.put(CoordinateTest.class, test);
    registry.register("identity", config);
    assertSame(test, registry.lookup("identity", CoordinateTest.class));
    // Lookup by InnerTest finds nothing, so slot keys match by exact class and not by
    // assignability.
    assertNull(registry.lookup("identity", InnerTest.class));
    assertNull(registry.lookup("identity", FillRealizerSlot.class));
  }

  @Test
  void unknownTagGivesNullOnLookupButThrowsOnApply() {
    assertNull(registry.lookup("missing", CoordinateTest.class));
    RealizedNode node = new RealizedNode();
    // An unknown tag throws on apply and leaves the node on the registry's default config.
    assertThrows(IllegalArgumentException.class, () -> registry.apply(node, "missing"));
    assertSame(registry.getDefaultConfig(), node.config);
  }

  @Test
  void replacedOrRemovedTagLeavesNodesWithTheOldConfiguration() {
    registry.register("kept", registry.newConfigMap());
    RealizedNode node = new RealizedNode();
    registry.apply(node, "kept");
    RealizerConfig old = node.config;
    // Registering the tag again does not touch nodes already applied; only the next apply moves
    // the node to the new config, counting a second change.
    registry.register("kept", registry.newConfigMap());
    assertSame(old, node.config);
    registry.apply(node, "kept");
    assertEquals(2, node.getConfigurationChanges());
    RealizerConfig replaced = node.config;
    // Unregistering leaves the node holding the config it was last given.
    registry.unregister("kept");
    assertSame(replaced, node.config);
  }

  @Test
  void wronglyTypedSlotThrowsOnRegister() {
    Map config = registry.newConfigMap();
    // A String stored under a slot type makes register throw ClassCastException, and the tag is
    // not added.
    config.put(FontRealizerSlot.class, "serif");
    assertThrows(ClassCastException.class, () -> registry.register("wrong", config));
    assertFalse(registry.getNames().contains("wrong"));
  }
}
