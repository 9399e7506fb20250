/*
 * Builds the option set for a balloon layout, then turns the chosen options into settings on a
 * layouter and runs it. createDefaultOptions takes its numeric and flag defaults from a throwaway
 * layouter instance. applyLayout creates a fresh layouter and copies the options onto it through
 * applyLayoutOptions. It then swaps unsupported label models on the graph through applyLabeling,
 * and only then launches the layouter. Both sides share nothing but the key and choice string
 * constants, so a key added in one place must be read by the same string in the other.
 */
package app.layout.balloon;

import app.table.BitKey;
import app.table.cd;
import app.table.dX;
import app.table.gm;
import app.table.j0;
import app.table.jb;
import app.table.jn;
import b.b.c5;
import b.b.co;
import b.b.ct;
import b.k.aU;
import b.k.ad;
import b.k.bU;
import b.k.h.bT;
import b.k.n.a.bC;
import b.k.n.a6;

/**
 * Layout module that builds the options for a balloon layout and
 * applies them to the layouter.
 */
public class BalloonConfigurator extends LayoutModuleBase
{
	// Option handler keys.
	protected static final String BALLOON_STYLE = "BALLOON";

	/**
	 * These strings serve as option keys and as choice values. applyLayoutOptions matches choices
	 * with equals against the same constants, so renaming one changes both what is stored and what
	 * is recognised.
	 */
	protected static final String GENERAL_GROUP = "GENERAL";
	protected static final String ROOT_NODE_POLICY_KEY = "ROOT_NODE_POLICY";
	protected static final String DIRECTED_ROOT_OPTION = "DIRECTED_ROOT";
	protected static final String CENTER_ROOT_OPTION = "CENTER_ROOT";
	protected static final String WEIGHTED_CENTER_ROOT_OPTION = "WEIGHTED_CENTER_ROOT";

	protected static final String NON_TREE_ROUTING_KEY = "ROUTING_STYLE_FOR_NON_TREE_EDGES";
	protected static final String ROUTE_ORGANIC_OPTION = "ROUTE_ORGANIC";
	protected static final String ROUTE_ORTHOGONAL_OPTION = "ROUTE_ORTHOGONAL";
	protected static final String ROUTE_STRAIGHTLINE_OPTION = "ROUTE_STRAIGHTLINE";
	protected static final String ROUTE_BUNDLED_OPTION = "ROUTE_BUNDLED";

	protected static final String ACT_ON_SELECTION_ONLY_KEY = "ACT_ON_SELECTION_ONLY";

	protected static final String PREFERRED_CHILD_WEDGE_KEY = "PREFERRED_CHILD_WEDGE";
	protected static final String PREFERRED_ROOT_WEDGE_KEY = "PREFERRED_ROOT_WEDGE";

	protected static final String MINIMAL_EDGE_LENGTH_KEY = "MINIMAL_EDGE_LENGTH";
	protected static final String COMPACTNESS_FACTOR_KEY = "COMPACTNESS_FACTOR";
	protected static final String ALLOW_OVERLAPS_KEY = "ALLOW_OVERLAPS";
	protected static final String FROM_SKETCH_KEY = "FROM_SKETCH";
	protected static final String PLACE_CHILDREN_INTERLEAVED_KEY = "PLACE_CHILDREN_INTERLEAVED";
	protected static final String STRAIGHTEN_CHAINS_KEY = "STRAIGHTEN_CHAINS";
	protected static final String EDGE_BUNDLING_STRENGTH_KEY = "EDGE_BUNDLING_STRENGTH";

	// Option handler keys.
	protected static final String LABELING_GROUP = "LABELING";
	protected static final String NODE_LABELING_STYLE_KEY = "NODE_LABELING_STYLE";
	protected static final String NODE_LABELING_STYLE_NONE_OPTION = "NODE_LABELING_STYLE_NONE";
	protected static final String NODE_LABELING_STYLE_HORIZONTAL_OPTION = "NODE_LABELING_STYLE_HORIZONTAL";
	protected static final String NODE_LABELING_STYLE_RAYLIKE_LEAVES_OPTION = "NODE_LABELING_STYLE_RAYLIKE_LEAVES";
	protected static final String NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION_OPTION = "NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION";
	protected static final String INTEGRATED_EDGE_LABELING_KEY = "INTEGRATED_EDGE_LABELING";

	private static final long KEY = BitKey.of(-6650905070747850572L, 7498737975650356691L, null).update(71632186427662L);

	/**
	 * The module name passed up is BALLOON_STYLE, which createDefaultOptions reuses as the option
	 * set name through getModuleName.
	 */
	public BalloonConfigurator()
	{
		super(BALLOON_STYLE);
		setEnabled(true);
	}
	
	/**
	 * The layouter created here is used only to read default values and is never launched. The
	 * layout itself runs on the separate instance made in applyLayout.
	 */
	protected b.b.U createDefaultOptions()
	{

		b.b.U options = new b.b.U(getModuleName());
		b.k.h.b_2 layouter = new b.k.h.b_2();

		options.a_4(GENERAL_GROUP);
		// The default index 0 selects DIRECTED_ROOT_OPTION. In the same way, index 0 of the next
		// choice selects ROUTE_ORGANIC_OPTION.
		options.a(ROOT_NODE_POLICY_KEY, new String[]{DIRECTED_ROOT_OPTION,
				CENTER_ROOT_OPTION,
				WEIGHTED_CENTER_ROOT_OPTION}, 0);

		co nonTreeRouting = options.a(NON_TREE_ROUTING_KEY, new String[]{ROUTE_ORGANIC_OPTION,
				ROUTE_ORTHOGONAL_OPTION,
				ROUTE_STRAIGHTLINE_OPTION,
				ROUTE_BUNDLED_OPTION}, 0);

		// The default is 0.99, clamped to the range 0 to 1. applyLayoutOptions reads it only when
		// ROUTE_BUNDLED_OPTION is chosen.
		c5 edgeBundlingStrength = options.a(EDGE_BUNDLING_STRENGTH_KEY, 0.99d, 0d, 1d);
		ct depFactory = new ct(options);
		// Links the strength option through ct to the routing choice taking the value
		// ROUTE_BUNDLED_OPTION, the one routing style that uses it.
		depFactory.a(depFactory.a(nonTreeRouting, ROUTE_BUNDLED_OPTION), edgeBundlingStrength);

		options.a(ACT_ON_SELECTION_ONLY_KEY, false);

		// The child wedge is limited to 1 to 359 and the root wedge to 1 to 360. The edge length
		// range is 10 to 400 and compactness is 0.1 to 0.9.
		options.a(PREFERRED_CHILD_WEDGE_KEY, layouter.a_5(), 1, 359);
		options.a(PREFERRED_ROOT_WEDGE_KEY, layouter.h_3(), 1, 360);
		options.a(MINIMAL_EDGE_LENGTH_KEY, layouter.r(), 10, 400);
		options.a(COMPACTNESS_FACTOR_KEY, layouter.d_3(), 0.1, 0.9);
		options.a(ALLOW_OVERLAPS_KEY, layouter.u());
		options.a(FROM_SKETCH_KEY, layouter.t());
		// Stored as a boolean that is true when layouter.x() returns 1. applyLayoutOptions writes
		// back 1 for true and 0 for false, so the default survives a round trip.
		options.a(PLACE_CHILDREN_INTERLEAVED_KEY, layouter.x() == 1);
		options.a(STRAIGHTEN_CHAINS_KEY, layouter.o_3());

		options.a_4(LABELING_GROUP);
		options.a(INTEGRATED_EDGE_LABELING_KEY, true);
		// The default index 3 selects NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION_OPTION.
		options.a(NODE_LABELING_STYLE_KEY,
							  new String[]{
								  NODE_LABELING_STYLE_NONE_OPTION,
								  NODE_LABELING_STYLE_HORIZONTAL_OPTION,
								  NODE_LABELING_STYLE_RAYLIKE_LEAVES_OPTION,
								  NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION_OPTION},
							  3);
		return options;
	}

	protected void applyLayout()
	{
		// A new layouter for each call means no setting carries over from an earlier run.
		b.k.h.b_2 layouter = new b.k.h.b_2();
		b.b.U options = getOptionHandler();
		applyLayoutOptions(layouter, options);
		applyLabeling(getGraph(), options);
		launchLayouter(layouter);
	}

	private
	void applyLabeling(dX graph, b.b.U options)
	{
		// Edge labels are rewritten only when integrated edge labeling is on, matching the flag
		// passed to layouter.i.
		if (options.m(INTEGRATED_EDGE_LABELING_KEY))
		{
			processEdgeLabels(graph);
		}

		// Node label models are replaced for the ray-like leaves and horizontal styles, which both
		// enable integrated node labeling. The other styles keep the models they have.
		if (NODE_LABELING_STYLE_RAYLIKE_LEAVES_OPTION.equals(options.b_4(NODE_LABELING_STYLE_KEY)) ||
				NODE_LABELING_STYLE_HORIZONTAL_OPTION.equals(options.b_4(NODE_LABELING_STYLE_KEY)))
		{
			processNodeLabels(graph);
		}
	}

	protected void applyLayoutOptions(b.k.h.b_2 layouter, b.b.U options)
	{
		bU layout = (bU) layouter.j();

		layout.a((byte) 8);

		// root node policy
		if ( options.f(ROOT_NODE_POLICY_KEY).equals(DIRECTED_ROOT_OPTION) )
		{
			// Choices map to bytes by position: DIRECTED_ROOT gives 0 and CENTER_ROOT gives 1. Any
			// other value, including WEIGHTED_CENTER_ROOT, falls through to 2.
			layouter.c((byte) 0);
		}
		else if ( options.f(ROOT_NODE_POLICY_KEY).equals(CENTER_ROOT_OPTION) )
		{
			layouter.c((byte) 1);
		}
		else
		{
			layouter.c((byte) 2);
		}

		// preferred wedges for the child components and the root
		layouter.a(options.i(PREFERRED_CHILD_WEDGE_KEY));
		layouter.d(options.i(PREFERRED_ROOT_WEDGE_KEY));

		// minimal edge length
		layouter.c(options.i(MINIMAL_EDGE_LENGTH_KEY));

		// compactness factor
		layouter.a(options.c(COMPACTNESS_FACTOR_KEY));

		// allow overlaps
		layouter.k(options.m(ALLOW_OVERLAPS_KEY));

		// use the node positions in the current layout as a 
		//  starting point
		layouter.l(options.m(FROM_SKETCH_KEY));

		// integrated edge labeling
		if (options.m(INTEGRATED_EDGE_LABELING_KEY))
		{
			layouter.i(true);
		}
		else
		{
			layouter.i(false);
		}

		// straighten chains
		layouter.j(options.m(STRAIGHTEN_CHAINS_KEY));
		// place children interleaved
		layouter.d(options.m(PLACE_CHILDREN_INTERLEAVED_KEY) ? (byte)1 : (byte)0);

		// reset the node labeling settings before applying the chosen style
		layouter.h(false);
		// Both flags are cleared first because NODE_LABELING_STYLE_NONE_OPTION matches no branch
		// below. That style leaves h and m false and never calls f.
		layouter.m(false);

		String labelingStyle = options.b_4(NODE_LABELING_STYLE_KEY);

		if (NODE_LABELING_STYLE_RAYLIKE_LEAVES_OPTION.equals(labelingStyle))
		{
			// ray-like leaf labeling
			layouter.h(true);
			// The ray-like leaves style passes 1 to f, and the horizontal style passes 2.
			layouter.f((byte) 1);
		}
		else if (NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION_OPTION.equals(labelingStyle))
		{
			// consider the current positions
			layouter.m(true);
		}
		else if (NODE_LABELING_STYLE_HORIZONTAL_OPTION.equals(labelingStyle))
		{
			layouter.h(true);
			layouter.f((byte) 2);
		}

		layouter.a(options.m(ACT_ON_SELECTION_ONLY_KEY));

		bT nonTreeEdgeStage = new bT();
		// The stage is handed to the layouter before the routing branches configure it. Those
		// branches change this same object, so their settings still reach the layouter.
		layouter.f(nonTreeEdgeStage);

		// The four checks read one stored string against distinct constants, so at most one branch
		// runs. An unmatched value leaves the stage as constructed.
		if ( ROUTE_ORGANIC_OPTION.equals(options.f(NON_TREE_ROUTING_KEY)) )
		{
			a6 router = new a6();
			nonTreeEdgeStage.b(router);
			// For organic routing, a new a6 router is set through b and the static a6.f value
			// through a.
			nonTreeEdgeStage.a(a6.f);
		}
		if ( ROUTE_ORTHOGONAL_OPTION.equals(options.f(NON_TREE_ROUTING_KEY)) )
		{
			bC router = new bC();
			router.c(true);
			router.a((byte)2);

			// For orthogonal routing, the router's s() value goes to the stage's a before the
			// router is set through b.
			nonTreeEdgeStage.a(router.s());
			nonTreeEdgeStage.b(router);
		}
		if ( ROUTE_STRAIGHTLINE_OPTION.equals(options.f(NON_TREE_ROUTING_KEY)) )
		{
			// For straight-line routing, the stage's own b() value is passed back to b.
			nonTreeEdgeStage.b(nonTreeEdgeStage.b());
		}
		if ( ROUTE_BUNDLED_OPTION.equals(options.f(NON_TREE_ROUTING_KEY)) )
		{
			// For bundled routing, the stage's e() object receives settings with b(true) and the
			// strength option from 0 to 1. Then b is reset to the stage's own b() value, as in
			// straight-line routing.
			aU bundling = nonTreeEdgeStage.e();
			b.k.X bundlingSettings = new b.k.X();
			bundlingSettings.b(true);
			bundling.a(bundlingSettings);
			bundling.b(options.c(EDGE_BUNDLING_STRENGTH_KEY));
			nonTreeEdgeStage.b(nonTreeEdgeStage.b());
		}
	}

	private static boolean isSupportedEdgeLabelModel(ad model)
	{
		// instanceof is false for null, so a label with no model counts as unsupported and gets a
		// new one.
		return model instanceof b.k.af ||
				model instanceof app.table.H;
	}

	// Gives every edge label with an unsupported label model a new default one.
	private void processEdgeLabels(dX graph)
	{
		// Advances the cursor with g until f reports false, and checks every label of each
		// element's realizer.
		for(b.d.m cursor = graph.u(); cursor.f(); cursor.g())
		{
			gm realizer = graph.a_11(cursor.b_4());
			for(int i = 0; i < realizer.F(); ++i)
			{
				j0 label = realizer.c(i);
				if (!isSupportedEdgeLabelModel(label.b()))
				{
					app.table.H model = new app.table.H();
					// Each label gets its own H instance, with that instance's a_4() value as the
					// second argument. Because H passes the check, running this again leaves these
					// labels unchanged.
					label.a(model, model.a_4());
				}
			}
		}
	}

	// Gives every node label with an unsupported label model a new default one.
	private void processNodeLabels(dX graph)
	{
		for(b.d.h cursor = graph.f(); cursor.f(); cursor.g())
		{
			jb realizer = graph.c_9(cursor.a_7());
			for(int i = 0; i < realizer.l(); ++i)
			{
				jn label = realizer.f(i);

				// Labels rejected by isSupportedNodeLabelModel get a new cd model.
				if (!isSupportedNodeLabelModel(label.a_4()))
				{
					// A new cd per label keeps labels from sharing one model. Since cd passes
					// isSupportedNodeLabelModel, a repeated run skips labels already replaced.
					cd model = new cd();
					label.a(model, model.a_4());
				}
			}
		}
	}

    /**
     * Accepts O or cd models. Null, or any other model, returns false and leads to replacement in
     * processNodeLabels.
     */
    private static boolean isSupportedNodeLabelModel(b.k.G model)
    {
		return model instanceof b.k.O ||
				model instanceof cd;
    }
}
