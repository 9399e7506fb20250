package diagram.layout.ports;

import diagram.base.DataProvider;
import diagram.base.Graph;

import java.util.List;

/**
 * The ordered port groups of a graph. The provider under {@link #PORT_INFO_DPKEY} answers this
 * for the graph and a {@link PortInfo} for each node that has ports.
 */
public class PortGroupInfo {
	public static final Object PORT_INFO_DPKEY = "diagram.layout.ports.PortGroupInfo.PORT_INFO_DPKEY";

	private final List groups;

	public PortGroupInfo(List groups) {
		this.groups = groups;
	}

	/**
	 * The port groups of the graph, or null where it has none.
	 */
	public static PortGroupInfo of(Graph graph) {
		DataProvider provider = graph.getDataProvider(PORT_INFO_DPKEY);
		Object info = provider != null ? provider.get(graph) : null;
		return info instanceof PortGroupInfo ? (PortGroupInfo) info : null;
	}

	public List getGroups() {
		return groups;
	}
}
