package snapshot

/** A node of a repository's snapshot that values are applied at. */
class SnapshotNode
