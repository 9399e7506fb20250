package layout.hierarchic.compaction;

/**
 * The token that opens the constructor of {@link CompactionStage} to this package.
 */
final class CompactionStageAccess {
}
