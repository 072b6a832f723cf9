package app.locks

/** The one monitor that work needing exclusive access holds. */
object GlobalLock {
    /**
     * A bare object with no state of its own; it exists only for its monitor.
     */
    val lock = Any()
}
