package context

/** The context of work that has none. */
object EmptyContext {
    /**
     * Gives a readable name in logs instead of the default identity hash.
     */
    override fun toString() = "EmptyContext"
}
