/*
 * Holds named realizer configurations in one shared instance and attaches them to realized nodes.
 * A caller fills a map that is keyed by slot interface Class and registers it under an id.
 * buildConfig copies each known slot into a RealizerConfig, and lookup later returns one slot by
 * tag and type. apply and configure set a node's config and then run refresh(). refresh
 * initializes the content slot first and then tells the node to update and repaint.
 */
package app.table;

import graph.view.style.StyleRealizerSlot;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RealizerRegistry {

    public static final RealizerRegistry INSTANCE = new RealizerRegistry();
    
    /**
     * Tagged "DEFAULT" but never put into configs, so lookup and getConfig do not find it under
     * that name unless a config is registered with that id.
     */
    private final RealizerConfig defaultConfig;
    
    Map configs;
    
    /**
     * A read-only live view of the configs key set, so later register and unregister calls show up
     * in it without rebuilding it.
     */
    Set names;

    private RealizerRegistry() {
        this.defaultConfig = new RealizerConfig("DEFAULT");
        this.configs = new HashMap();
        this.names = Collections.unmodifiableSet(configs.keySet());
    }
    
    /**
     * Returns an empty map for register(). Keys must be the slot Class objects that buildConfig
     * reads, and entries under any other key are ignored.
     */
    public Map newConfigMap() {
        return new HashMap();
    }
    
    /**
     * A RealizerConfig is built each time, so registering an id again replaces the earlier entry
     * with a new object. Nodes that still hold the old one keep it until apply is called again.
     */
    public void register(String id, Map config) {
        RealizerConfig rc = buildConfig(id, config);
        this.configs.put(id, rc);
    }
    
    // Returns the slot of the named configuration that is stored for the given type, or null.
    public Object lookup(String tag, Class type) {
        // Returns null for an unknown tag, for a type that is not one of the listed slot classes,
        // and for a slot the registered map did not supply.
        RealizerConfig rc = (RealizerConfig) configs.get(tag);
        if (rc != null) {
            if (type == NodeRealizerSlot.class) {
                return rc.nodeSlot;
            }
            if (type == EdgeRealizerSlot.class) {
                return rc.edgeSlot;
            }
            if (type == LabelRealizerSlot.class) {
                return rc.labelSlot;
            }
            if (type == PortRealizerSlot.class) {
                return rc.portSlot;
            }
            if (type == CoordinateTest.class) {
                return rc.coordinateTest;
            }
            if (type == BendRealizerSlot.class) {
                return rc.bendSlot;
            }
            if (type == ArrowRealizerSlot.class) {
                return rc.arrowSlot;
            }
            if (type == FillRealizerSlot.class) {
                return rc.fillSlot;
            }
            if (type == ShapeRealizerSlot.class) {
                return rc.shapeSlot;
            }
            if (type == ColorRealizerSlot.class) {
                return rc.colorSlot;
            }
            if (type == FontRealizerSlot.class) {
                return rc.fontSlot;
            }
            if (type == StyleRealizerSlot.class) {
                return rc.styleSlot;
            }
            if (type == GroupRealizerSlot.class) {
                return rc.groupSlot;
            }
            if (type == ContentRealizerSlot.class) {
                return rc.contentSlot;
            }
            if (type == PaintRealizerSlot.class) {
                return rc.paintSlot;
            }
            if (type == TextRealizerSlot.class) {
                return rc.textSlot;
            }
            if (type == ExtraRealizerSlot.class) {
                return rc.extraSlot;
            }
        }
        return null;
    }
    
    RealizerConfig getDefaultConfig() {
        return this.defaultConfig;
    }
    
    /**
     * Unlike lookup, an unknown tag is an error here, so apply fails before the node is changed.
     */
    RealizerConfig getConfig(String tag) {
        RealizerConfig rc = (RealizerConfig) configs.get(tag);
        if (rc == null) {
            throw new IllegalArgumentException("Given configuration for GenericNodeRealizer does not exist: \"" + tag + "\"");
        }
        return rc;
    }

    public void apply(RealizedNode node, String tag) {
        RealizerConfig realizerConfig = getConfig(tag);
        // Compares by identity, so applying the same tag twice refreshes only once. After the id
        // is registered again, it refreshes once more because the object is new.
        if (node.config != realizerConfig) {
            node.config = realizerConfig;
            refresh(node);
        }
    }

    public Set getNames() {
        return names;
    }

    /**
     * Nodes already configured with this tag keep their RealizerConfig reference and are not
     * refreshed.
     */
    public void unregister(String tag) {
        this.configs.remove(tag);
    }
    
    static void refresh(RealizedNode realizer) {
        RealizerConfig config = realizer.config;
        ContentRealizerSlot contentSlot = config.contentSlot;
        // The content slot is initialized before configurationChanged so that the node is notified
        // after its content is set up. A config without a content slot skips this step.
        if (contentSlot != null) contentSlot.initialize(realizer);
        realizer.configurationChanged();
        realizer.invalidate();
    }
    
    /**
     * The config built here is private to this realizer and is never added to configs or names.
     */
    static void configure(RealizedNode realizer, String tag, Map config) {
        realizer.config = buildConfig(tag, config);
        refresh(realizer);
    }
    
    /**
     * A slot missing from the map becomes null, and a value of the wrong type under a slot key
     * throws ClassCastException here.
     */
    private static RealizerConfig buildConfig(String tag, Map config) {
        RealizerConfig rc = new RealizerConfig(tag);
        rc.nodeSlot = (NodeRealizerSlot) config.get(NodeRealizerSlot.class);
        rc.edgeSlot = (EdgeRealizerSlot) config.get(EdgeRealizerSlot.class);
        rc.labelSlot = (LabelRealizerSlot) config.get(LabelRealizerSlot.class);
        rc.portSlot = (PortRealizerSlot) config.get(PortRealizerSlot.class);
        rc.coordinateTest = (CoordinateTest) config.get(CoordinateTest.class);
        rc.bendSlot = (BendRealizerSlot) config.get(BendRealizerSlot.class);
        rc.arrowSlot = (ArrowRealizerSlot) config.get(ArrowRealizerSlot.class);
        rc.fillSlot = (FillRealizerSlot) config.get(FillRealizerSlot.class);
        rc.shapeSlot = (ShapeRealizerSlot) config.get(ShapeRealizerSlot.class);
        rc.colorSlot = (ColorRealizerSlot) config.get(ColorRealizerSlot.class);
        rc.fontSlot = (FontRealizerSlot) config.get(FontRealizerSlot.class);
        rc.styleSlot = (StyleRealizerSlot) config.get(StyleRealizerSlot.class);
        rc.groupSlot = (GroupRealizerSlot) config.get(GroupRealizerSlot.class);
        rc.contentSlot = (ContentRealizerSlot) config.get(ContentRealizerSlot.class);
        rc.paintSlot = (PaintRealizerSlot) config.get(PaintRealizerSlot.class);
        rc.textSlot = (TextRealizerSlot) config.get(TextRealizerSlot.class);
        rc.extraSlot = (ExtraRealizerSlot) config.get(ExtraRealizerSlot.class);
        return rc;
    }
}
