package diagram.layout.ports;

import java.util.Arrays;
import java.util.List;

/**
 * The port groups that the ports of a node belong to.
 */
public class PortInfo {
	private final List groups;

	public PortInfo(Object... groups) {
		this.groups = Arrays.asList(groups);
	}

	public List getGroups() {
		return groups;
	}
}
