package operations

import callbacks.ValueTree
import database.Path

/** Acknowledges the writes under [path] that [affected] marks. */
class AckWriteOperation(val path: Path, val affected: ValueTree, val confirmed: Boolean)
