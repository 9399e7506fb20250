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

	public BalloonConfigurator()
	{
		super(BALLOON_STYLE);
		setEnabled(true);
	}
	
	protected b.b.U createDefaultOptions()
	{

		b.b.U options = new b.b.U(getModuleName());
		b.k.h.b_2 yrl = new b.k.h.b_2();

		options.a_4("GENERAL");
		// Default index 0 selects DIRECTED_ROOT_OPTION.
		options.a(ROOT_NODE_POLICY_KEY, new String[]{DIRECTED_ROOT_OPTION,
				CENTER_ROOT_OPTION,
				WEIGHTED_CENTER_ROOT_OPTION}, 0);

		// Default index 0 selects ROUTE_ORGANIC_OPTION.
		co nonTreeRouting = options.a(NON_TREE_ROUTING_KEY, new String[]{ROUTE_ORGANIC_OPTION,
				ROUTE_ORTHOGONAL_OPTION,
				ROUTE_STRAIGHTLINE_OPTION,
				ROUTE_BUNDLED_OPTION}, 0);

		// The strength defaults to 0.99 and is limited to the range 0 to 1.
		c5 edgeBundlingStrength = options.a(EDGE_BUNDLING_STRENGTH_KEY, 0.99d, 0d, 1d);
		ct depFactory = new ct(options);
		// The bundling strength option is tied to the bundled routing choice, so it only matters
		// when ROUTE_BUNDLED is selected.
		depFactory.a(depFactory.a(nonTreeRouting, ROUTE_BUNDLED_OPTION), edgeBundlingStrength);

		options.a(ACT_ON_SELECTION_ONLY_KEY, false);

		// The defaults come from a fresh layouter so the options start out matching its own
		// defaults. The child wedge stops at 359 while the root wedge may reach a full 360.
		options.a(PREFERRED_CHILD_WEDGE_KEY, yrl.a_5(), 1, 359);
		options.a(PREFERRED_ROOT_WEDGE_KEY, yrl.h_3(), 1, 360);
		options.a(MINIMAL_EDGE_LENGTH_KEY, yrl.r(), 10, 400);
		options.a(COMPACTNESS_FACTOR_KEY, yrl.d_3(), 0.1, 0.9);
		options.a(ALLOW_OVERLAPS_KEY, yrl.u());
		options.a(FROM_SKETCH_KEY, yrl.t());
		// The byte setting is shown as a boolean that is true only for 1; applyLayoutOptions
		// writes it back as 1 or 0.
		options.a(PLACE_CHILDREN_INTERLEAVED_KEY, yrl.x() == 1);
		options.a(STRAIGHTEN_CHAINS_KEY, yrl.o_3());

		options.a_4("LABELING");
		options.a(INTEGRATED_EDGE_LABELING_KEY, true);
		options.a(NODE_LABELING_STYLE_KEY,
							  new String[]{
								  NODE_LABELING_STYLE_NONE_OPTION,
								  NODE_LABELING_STYLE_HORIZONTAL_OPTION,
								  NODE_LABELING_STYLE_RAYLIKE_LEAVES_OPTION,
								  NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION_OPTION},
							  3);
		// The default index 3 picks NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION_OPTION, the
		// fourth entry, so reordering the array changes the default.
		return options;
	}

	protected void applyLayout()
	{
		// A fresh layouter is created on every run, so any setting not taken from the options
		// starts at its default.
		b.k.h.b_2 yrl = new b.k.h.b_2();
		b.b.U options = getOptionHandler();
		applyLayoutOptions(yrl, options);
		// Labels get their new models before the layouter starts, so the layout sees the replaced
		// models.
		applyEdgeLabeling(getGraph(), options);
		launchLayouter(yrl);
	}

	private
	void applyEdgeLabeling(dX graph, b.b.U options)
	{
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

	protected void applyLayoutOptions(b.k.h.b_2 yrl, b.b.U options)
	{
		bU layout = (bU) yrl.j();

		layout.a((byte) 8);

		// root node policy
		if ( options.f(ROOT_NODE_POLICY_KEY).equals(DIRECTED_ROOT_OPTION) )
		{
			yrl.c((byte) 0);
		}
		else if ( options.f(ROOT_NODE_POLICY_KEY).equals(CENTER_ROOT_OPTION) )
		{
			yrl.c((byte) 1);
		}
		else
		{
			yrl.c((byte) 2);
		}

		// preferred wedges for the child components and the root
		yrl.a(options.i(PREFERRED_CHILD_WEDGE_KEY));
		yrl.d(options.i(PREFERRED_ROOT_WEDGE_KEY));

		// minimal edge length
		yrl.c(options.i(MINIMAL_EDGE_LENGTH_KEY));

		// compactness factor
		yrl.a(options.c(COMPACTNESS_FACTOR_KEY));

		// allow overlaps
		yrl.k(options.m(ALLOW_OVERLAPS_KEY));

		// use the node positions in the current layout as a 
		//  starting point
		yrl.l(options.m(FROM_SKETCH_KEY));

		// integrated edge labeling
		if (options.m(INTEGRATED_EDGE_LABELING_KEY))
		{
			yrl.i(true);
		}
		else
		{
			yrl.i(false);
		}

		// straighten chains
		yrl.j(options.m(STRAIGHTEN_CHAINS_KEY));
		// place children interleaved
		yrl.d(options.m(PLACE_CHILDREN_INTERLEAVED_KEY) ? (byte)1 : (byte)0);

		// reset the node labeling settings before applying the chosen style
		yrl.h(false);
		yrl.m(false);

		String labelingStyle = options.b_4(NODE_LABELING_STYLE_KEY);

		if (NODE_LABELING_STYLE_RAYLIKE_LEAVES_OPTION.equals(labelingStyle))
		{
			// ray-like leaf labeling
			yrl.h(true);
			// Ray-like leaves and horizontal both enable labeling and differ only in the style
			// byte, 1 here and 2 below.
			yrl.f((byte) 1);
		}
		else if (NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION_OPTION.equals(labelingStyle))
		{
			// consider the current positions
			yrl.m(true);
		}
		else if (NODE_LABELING_STYLE_HORIZONTAL_OPTION.equals(labelingStyle))
		{
			yrl.h(true);
			yrl.f((byte) 2);
		}

		yrl.a(options.m(ACT_ON_SELECTION_ONLY_KEY));

		bT gatekeeperPrefix = new bT();
		// This object is registered before the routing branches fill it in. At most one branch
		// runs because all four test the same option value.
		yrl.f(gatekeeperPrefix);

		if ( ROUTE_ORGANIC_OPTION.equals(options.f(NON_TREE_ROUTING_KEY)) )
		{
			a6 router = new a6();
			gatekeeperPrefix.b(router);
			gatekeeperPrefix.a(a6.f);
		}
		if ( ROUTE_ORTHOGONAL_OPTION.equals(options.f(NON_TREE_ROUTING_KEY)) )
		{
			bC router = new bC();
			router.c(true);
			router.a((byte)2);

			gatekeeperPrefix.a(router.s());
			gatekeeperPrefix.b(router);
		}
		if ( ROUTE_STRAIGHTLINE_OPTION.equals(options.f(NON_TREE_ROUTING_KEY)) )
		{
			gatekeeperPrefix.b(gatekeeperPrefix.b());
		}
		if ( ROUTE_BUNDLED_OPTION.equals(options.f(NON_TREE_ROUTING_KEY)) )
		{
			aU bs = gatekeeperPrefix.e();
			b.k.X bwp = new b.k.X();
			bwp.b(true);
			bs.a(bwp);
			bs.b(options.c(EDGE_BUNDLING_STRENGTH_KEY));
			gatekeeperPrefix.b(gatekeeperPrefix.b());
		}
	}

	private static boolean isPlaceableLabel(ad edgeLabel)
	{
		return edgeLabel instanceof b.k.af ||
				edgeLabel instanceof app.table.H;
	}

	// Gives every edge label with an unsupported label model a new default one.
	private void processEdgeLabels(dX graph)
	{
		for(b.d.m cursur = graph.u(); cursur.f(); cursur.g())
		{
			gm nr = graph.a_11(cursur.b_4());
			for(int labelCount = 0; labelCount < nr.F(); ++labelCount)
			{
				j0 be = nr.c(labelCount);
				// Any label that is neither b.k.af nor app.table.H gets a new app.table.H model.
				if (!isPlaceableLabel(be.b()))
				{
					app.table.H label = new app.table.H();
					be.a(label, label.a_4());
				}
			}
		}
	}

	// Gives every node label with an unsupported label model a new default one.
	private void processNodeLabels(dX graph)
	{
		for(b.d.h cursur = graph.f(); cursur.f(); cursur.g())
		{
			jb nr = graph.c_9(cursur.a_7());
			for(int labelCount = 0; labelCount < nr.l(); ++labelCount)
			{
				jn p = nr.f(labelCount);

				// Labels rejected by isRoutableEdge get a new cd model.
				if (!isRoutableEdge(p.a_4()))
				{
					cd label = new cd();
					p.a(label, label.a_4());
				}
			}
		}
	}

    private static boolean isRoutableEdge(b.k.G edge)
    {
		return edge instanceof b.k.O ||
				edge instanceof cd;
    }
}
