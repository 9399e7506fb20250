package layout.hierarchic.compaction;

/**
 * Handed in by the caller through the graph: tells whether layers are compacted, and is told
 * when the compaction begins and when its constraints are built.
 */
public interface CompactionContext {
	void begin();

	void end();

	boolean isEnabled();
}
