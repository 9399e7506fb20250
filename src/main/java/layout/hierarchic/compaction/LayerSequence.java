package layout.hierarchic.compaction;

import java.util.ArrayList;

/**
 * The layers of a hierarchic layering, from top to bottom.
 */
public class LayerSequence {
	private final ArrayList layers = new ArrayList();

	public int layerCount() {
		return layers.size();
	}

	public Layer getLayer(int index) {
		return (Layer) layers.get(index);
	}

	public void removeLayer(int index) {
		layers.remove(index);
	}

	/**
	 * Inserts a new empty layer of the given type at the given index and returns it.
	 */
	public Layer insertLayer(byte type, int index) {
		Layer layer = new Layer(type);
		layers.add(index, layer);
		return layer;
	}
}
