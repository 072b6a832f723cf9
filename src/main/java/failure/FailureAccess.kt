package failure

/** A future that can tell why it failed without blocking. */
interface FailureAccess {
    /** The failure's cause, or null when the future succeeded or is not done. */
    fun tryGetFailure(): Throwable?
}
