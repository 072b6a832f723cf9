package db

import database.Path

/** A database error and its message. */
class DbError(@JvmField val message: String)

/** A database failure handed to a caller's task. */
class DbException(message: String) : RuntimeException(message)

/** A reference to the database location at [path]. */
class DbReference(val path: Path)

/** The value a committed transaction left. */
class Snapshot
