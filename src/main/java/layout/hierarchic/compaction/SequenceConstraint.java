package layout.hierarchic.compaction;

/**
 * A layering constraint of a node. Types: 0 the same layer as the reference node, -1 before it,
 * 1 after it (by at least the distance, with the weight on the gap), 2 the top layer, -2 the
 * bottom layer.
 */
public class SequenceConstraint {
	private final int type;
	private final Object referenceNode;
	private final int distance;
	private final int weight;

	public SequenceConstraint(int type, Object referenceNode, int distance, int weight) {
		this.type = type;
		this.referenceNode = referenceNode;
		this.distance = distance;
		this.weight = weight;
	}

	public int getType() {
		return type;
	}

	public Object getReferenceNode() {
		return referenceNode;
	}

	public int getDistance() {
		return distance;
	}

	public int getWeight() {
		return weight;
	}
}
