package diagram.layout.hierarchic;

import diagram.base.DataProvider;
import diagram.base.EdgeCursor;
import diagram.base.EdgeList;
import diagram.base.Graph;
import diagram.base.Node;
import diagram.base.NodeMap;
import diagram.layout.LayoutGraph;
import diagram.layout.NodeKeys;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.PivotSelectionRule;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

/**
 * Assigns each node a layer by a linear program: every constraint is met and the sum of the
 * weighted spans is as small as it can be. Each constraint bounds the difference of two layers,
 * so the program's matrix is totally unimodular and the simplex method ends on whole numbers.
 * Constraints name nodes by what the provider under {@link NodeKeys#ORIGINAL_NODE_DPKEY} answers
 * for them. Without constraints in use, every edge puts its target at least one layer below its
 * source.
 */
public class ConstraintLayerer {
	private boolean useConstraints;

	/**
	 * Makes the constraint graph that {@link #assignLayers} reads for the given graph, until it is
	 * disposed.
	 */
	public static ConstraintGraph createConstraintGraph(Graph graph) {
		return new ConstraintGraph(graph);
	}

	public void setUseConstraints(boolean useConstraints) {
		this.useConstraints = useConstraints;
	}

	/**
	 * Stores a layer index of at least 0 for each node in layers. Adds no dummy edges, so
	 * dummyEdges stays as it was.
	 */
	public void assignLayers(LayoutGraph graph, NodeMap layers, EdgeList dummyEdges) {
		Node[] nodes = graph.getNodeArray();
		if (nodes.length == 0)
			return;
		DataProvider originals = graph.getDataProvider(NodeKeys.ORIGINAL_NODE_DPKEY);
		Object[] keys = new Object[nodes.length];
		HashMap variables = new HashMap();
		for (int i = 0; i < nodes.length; i++) {
			keys[i] = originals != null && originals.get(nodes[i]) != null ? originals.get(nodes[i]) : nodes[i];
			variables.put(keys[i], Integer.valueOf(i));
		}
		ConstraintGraph constraints = useConstraints ? ConstraintGraph.of(graph) : null;
		ArrayList spans = new ArrayList();
		if (constraints != null)
			spans.addAll(constraints.spans);
		else
			for (EdgeCursor cursor = graph.edges(); cursor.ok(); cursor.next())
				spans.add(new Object[] { keys[cursor.edge().source().index()], keys[cursor.edge().target().index()],
						Integer.valueOf(1), Integer.valueOf(1) });

		double[] objective = new double[nodes.length];
		ArrayList rows = new ArrayList();
		for (int i = 0; i < spans.size(); i++) {
			Object[] span = (Object[]) spans.get(i);
			Integer a = (Integer) variables.get(span[0]);
			Integer b = (Integer) variables.get(span[1]);
			if (a == null || b == null)
				continue;
			double[] row = new double[nodes.length];
			row[b.intValue()] += 1;
			row[a.intValue()] -= 1;
			rows.add(new LinearConstraint(row, Relationship.GEQ, ((Integer) span[2]).intValue()));
			objective[b.intValue()] += ((Integer) span[3]).intValue();
			objective[a.intValue()] -= ((Integer) span[3]).intValue();
		}
		if (constraints != null) {
			// All layers are at least 0, so the first layer is 0.
			for (int i = 0; i < constraints.top.size(); i++) {
				Integer a = (Integer) variables.get(constraints.top.get(i));
				if (a != null)
					rows.add(new LinearConstraint(unit(nodes.length, a.intValue()), Relationship.EQ, 0));
			}
			for (int i = 0; i < constraints.bottom.size(); i++) {
				Integer a = (Integer) variables.get(constraints.bottom.get(i));
				for (int v = 0; a != null && v < nodes.length; v++) {
					double[] row = unit(nodes.length, a.intValue());
					row[v] -= 1;
					rows.add(new LinearConstraint(row, Relationship.GEQ, 0));
				}
			}
		}
		double[] point = new SimplexSolver().optimize(new LinearObjectiveFunction(objective, 0),
				new LinearConstraintSet(rows), GoalType.MINIMIZE, new NonNegativeConstraint(true),
				PivotSelectionRule.BLAND, new MaxIter(Integer.MAX_VALUE)).getPoint();
		for (int i = 0; i < nodes.length; i++)
			layers.setInt(nodes[i], (int) Math.round(point[i]));
	}

	private static double[] unit(int size, int index) {
		double[] row = new double[size];
		row[index] = 1;
		return row;
	}
}
