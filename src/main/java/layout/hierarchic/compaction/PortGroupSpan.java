package layout.hierarchic.compaction;

import diagram.base.Graph;
import diagram.base.Node;
import diagram.layout.ports.PortGroupInfo;
import diagram.layout.ports.PortInfo;

import java.util.List;

/**
 * The first and the last index, in the graph's port group order, of the groups of a node's
 * ports.
 */
record PortGroupSpan(int first, int last) {
	static PortGroupSpan of(Node node, Graph graph) {
		List order = PortGroupInfo.of(graph).getGroups();
		List groups = ((PortInfo) graph.getDataProvider(PortGroupInfo.PORT_INFO_DPKEY).get(node)).getGroups();
		int first = Integer.MAX_VALUE;
		int last = -1;
		for (int i = 0; i < groups.size(); i++) {
			first = Math.min(first, order.indexOf(groups.get(i)));
			last = Math.max(last, order.indexOf(groups.get(i)));
		}
		return new PortGroupSpan(first, last);
	}
}
